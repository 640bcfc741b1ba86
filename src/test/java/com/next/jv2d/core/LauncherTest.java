/*
 * Runs the launcher end to end in a separate JVM whose working directory is a fresh temporary
 * folder, optionally holding src/config/config.json, then polls its combined output log for each
 * expected text. Each test forcibly kills the child process and waits for it to exit. One test
 * also starts an in-process ZooKeeper server on a free port and checks that the launcher
 * registered a child node under /jv2d/cluster/nodes.
 */
package com.next.jv2d.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.Test;

public class LauncherTest {

	@Test
	public void deploysServicesWithTheConfig() throws Exception {
		// The first argument is the config and the rest are texts to wait for; the name line
		// matches what ConfigVerticle prints from that config.
		start("{\"name\":\"jv2d\"}", "{\"name\":\"jv2d\"}", "Service config name: jv2d", "Deployment id is: ", "Deployment failed!").destroyForcibly().waitFor();
	}

	@Test
	public void startsWithoutAValidConfig() throws Exception {
		// A null config writes no file, yet deployment must still be reached.
		start(null, "Config file not found ", "Deployment id is: ").destroyForcibly().waitFor();
		start("not json", "does not contain a valid JSON object", "Deployment id is: ").destroyForcibly().waitFor();
	}

	@Test
	public void joinsTheZooKeeperCluster() throws Exception {
		File data = Files.createTempDirectory("zk").toFile();
		// Port 0 lets the OS choose a free port, read back through getLocalPort; 10 is the
		// per-client connection limit.
		ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
		factory.startup(new ZooKeeperServer(data, data, 2000));
		String hosts = "127.0.0.1:" + factory.getLocalPort();
		Process launcher = start("{\"zookeepr\":{\"hosts\":\"" + hosts + "\",\"rootPath\":\"jv2d\"}}", "Deployment id is: ");
		try {
			ZooKeeper client = new ZooKeeper(hosts, 5000, event -> {});
			assertFalse(client.getChildren("/jv2d/cluster/nodes", false).isEmpty());
			client.close();
		} finally {
			launcher.destroyForcibly().waitFor();
			factory.shutdown();
		}
	}

	private Process start(String config, String... expected) throws Exception {
		File dir = Files.createTempDirectory("jv2d").toFile();
		if (config != null) {
			new File(dir, "src/config").mkdirs();
			Files.write(new File(dir, "src/config/config.json").toPath(), config.getBytes());
		}
		File out = new File(dir, "out.log");
		// Reuses the test's own java binary and classpath, so the child can load the test
		// verticles; clusterHost keeps clustering on loopback.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dvertx.options.clusterHost=127.0.0.1",
				"-cp", System.getProperty("java.class.path"), Launcher.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		for (String text : expected) {
			// Each text gets its own 60-second window, re-reading the whole log every 200 ms; the
			// texts are matched anywhere in the log, not by position.
			for (long end = System.currentTimeMillis() + 60000; !new String(Files.readAllBytes(out.toPath())).contains(text); Thread.sleep(200)) {
				if (System.currentTimeMillis() > end) {
					// Kill first so a failed wait does not leave the child JVM running.
					process.destroyForcibly();
					fail("No \"" + text + "\" in: " + new String(Files.readAllBytes(out.toPath())));
				}
			}
		}
		return process;
	}

}
