package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Spigot resource site's update API, on this machine: GET
 * /legacy/update.php?resource=ID answers the version given for ID as plain text, and 404 for an
 * ID that has none. Started as "UpdateApi PORT ID=VERSION...".
 */
public class UpdateApi {
	public static HttpServer start(int port, Map<String, String> versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/legacy/update.php", exchange -> {
			String version = versions.get(String.valueOf(exchange.getRequestURI().getQuery()).replace("resource=", ""));
			byte[] body = (version == null ? "No such resource" : version).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> versions = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			versions.put(args[i].split("=")[0], args[i].split("=")[1]);
		}
		start(Integer.parseInt(args[0]), versions);
	}
}
