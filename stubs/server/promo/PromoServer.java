/*
 * Stand-in for the promo server, which can't be had here: a JDK HttpServer on loopback that
 * serves the promoted apps list, apps.json beside this file, and the apps' images, the files
 * beside it, by path. The app's URLs stay as they are: start() points the JVM's http.proxyHost
 * and http.proxyPort at this server, so their requests reach it.
 */
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

	private static final String ROOT = "/admin/our_other_apps/";
	private static final String LIST = "our_other_apps_process.php";
	private static final Path FILES = Paths.get("stubs/server/promo");

	private final HttpServer server;

	private PromoServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String name = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
			Path file = FILES.resolve(name.equals(LIST) ? "apps.json" : name);
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type",
						name.equals(LIST) ? "application/json" : "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	/** Starts the server and points the JVM's HTTP proxy settings at it. */
	public static PromoServer start() throws IOException {
		PromoServer promo = new PromoServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(promo.server.getAddress().getPort()));
		return promo;
	}

	public void stop() {
		server.stop(0);
	}

}
