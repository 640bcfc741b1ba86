/*
 * Prints the name value from its deployment config so a test can find it in the output.
 */
package tech.kbtg.jv2d.service;

import io.vertx.core.AbstractVerticle;

public class ConfigVerticle extends AbstractVerticle {

	@Override
	public void start() throws Exception {
		System.out.println("Service config name: " + config().getString("name"));
	}

}
