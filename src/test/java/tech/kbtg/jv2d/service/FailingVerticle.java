/*
 * Throws from start, which makes its deployment fail and lets the failure show up in the output.
 */
package tech.kbtg.jv2d.service;

import io.vertx.core.AbstractVerticle;

public class FailingVerticle extends AbstractVerticle {

	@Override
	public void start() throws Exception {
		throw new Exception("Service failed to start");
	}

}
