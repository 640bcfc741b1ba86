/*
 * Starts Vert.x through the standard launcher, always running MainVerticle whatever arguments are
 * passed. Before Vert.x starts, it reads a JSON config file into the shared config field and turns
 * on ZooKeeper clustering when a "zookeepr" section exists. Before deployment it merges that same
 * config into the verticle's deployment config, so beforeStartingVertx must run first to fill the
 * field.
 */
package com.next.jv2d.core;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.VertxOptions;
import io.vertx.core.json.DecodeException;
import io.vertx.core.json.JsonObject;
import io.vertx.core.spi.cluster.ClusterManager;
import io.vertx.spi.cluster.zookeeper.ZookeeperClusterManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class Launcher extends io.vertx.core.Launcher {		
	JsonObject config;
	public static void main(String[] args) {
		// The incoming arguments are replaced, so every launch behaves like "run MainVerticle".
		args = new String[2];		
		args[0] = "run";
		args[1] = MainVerticle.class.getName();
		new Launcher().dispatch(args);
		
	}
	@Override
	public void beforeStartingVertx(VertxOptions options) {
		// Loads the configuration and, when a zookeeper section is present,
		// configures Vert.x to start in cluster mode
		File conf = new File("src/config/config.json");
		config = getConfiguration(conf);
		System.out.println(config.toString());
		JsonObject zkConfig =  new JsonObject();
		// Only this exact key enables clustering; without it the options are left non-clustered.
		if(config.getJsonObject("zookeepr") != null ) {
			zkConfig.put("zookeeperHosts", config.getJsonObject("zookeepr").getString("hosts"));
			zkConfig.put("rootPath",config.getJsonObject("zookeepr").getString("rootPath"));
			ClusterManager mgr = new ZookeeperClusterManager(zkConfig);
			options.setClustered(true)
				.setClusterManager(mgr);
		}
		
    }
	@Override
	public void beforeDeployingVerticle(DeploymentOptions deploymentOptions) {
		super.beforeDeployingVerticle(deploymentOptions);
		if (deploymentOptions.getConfig() == null) {
			deploymentOptions.setConfig(new JsonObject());
		}
		// Values from the file overwrite keys of the same name already in the deployment config.
		deploymentOptions.getConfig().mergeIn(config);
	}	
	private JsonObject getConfiguration(File file) {
	    JsonObject conf = new JsonObject();
	    if (file.isFile()) {
	      System.out.println("Reading config file: " + file.getAbsolutePath());
	      // The \\A delimiter matches only the start of input, so next() returns the whole file as
	      // one token.
	      try (Scanner scanner = new Scanner(file).useDelimiter("\\A")) {
	        String sconf = scanner.next();
	        try {
	          conf = new JsonObject(sconf);
	        } catch (DecodeException e) {
	          System.err.println("Configuration file " + sconf + " does not contain a valid JSON object");
	        }
	      } catch (FileNotFoundException e) {
	        // Ignore it.
	      }
	    } else {
	      System.out.println("Config file not found " + file.getAbsolutePath());
	    }
	    // A missing or invalid file yields an empty object, so callers never receive null.
	    return conf;
	  }
}
