/*
 * A stand-in for the part of Wikipedia's API that the app asks for: action=parse, prop=wikitext,
 * format=json, formatversion=2 on /w/api.php. It answers the wikitext of the pages kept in
 * stubs/wiki/pages (one file a title), or the API's "missingtitle" error, on 127.0.0.1 port 80, where
 * stubs/hosts points pl.wikipedia.org. The tests that need it start and stop it.
 */
package wiki;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WikiStub {

	private final HttpServer server;

	public WikiStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/w/api.php", exchange -> {
			String page = "";
			// Only the page parameter is read; every other parameter is ignored here, unlike the
			// MediaWiki API, which answers according to action, prop and format.
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("page=")) page = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
			Path file = Path.of("stubs/wiki/pages", page + ".txt");
			String body = Files.isRegularFile(file)
					? "{\"parse\":{\"title\":" + quote(page) + ",\"wikitext\":" + quote(Files.readString(file)) + "}}"
					: "{\"error\":{\"code\":\"missingtitle\",\"info\":\"The page you specified doesn't exist.\"}}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
