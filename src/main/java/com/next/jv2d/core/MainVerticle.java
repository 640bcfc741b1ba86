/*
 * Scans a package on the classpath for every AbstractVerticle subclass and deploys each one by
 * class name, passing along this verticle's own config, which the Launcher filled from the config
 * file. Deployments are started asynchronously without waiting, so they may complete in any order
 * and start returns before any of them finishes.
 */
package com.next.jv2d.core;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.DeploymentOptions;

import java.util.Iterator;
import java.util.Set;

import org.reflections.Reflections;

public class MainVerticle extends AbstractVerticle {
	
	@Override
	public void start() throws Exception {
		Reflections reflections = new Reflections("tech.kbtg.jv2d.service");
		Set<Class<? extends AbstractVerticle>> verticles = reflections.getSubTypesOf(AbstractVerticle.class);
	    Iterator<Class<? extends AbstractVerticle>> iterator = verticles.iterator();
	    while(iterator.hasNext())
	    {
	        Class<? extends AbstractVerticle> cls = iterator.next();
	        System.out.println("string deployment verticle :: "+cls.getName());
	        
	        vertx.deployVerticle(cls.getName(), new DeploymentOptions().setConfig(config()), res -> {
	        	  if (res.succeeded()) {
	        		  	System.out.println("Deployment id is: " + res.result());
	        		  	
	        	  } else {
	        		  	System.out.println("Deployment failed!");
	        	  }
	        	});
	    }
	}

}
