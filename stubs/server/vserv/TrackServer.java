package vserv;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the analytics tracking server that VservAgent reports to
 * (http://www.vserv.mobi/market/analytic/track.php), which can't be had here. Run it as it is,
 * `java stubs/server/vserv/TrackServer.java PORT`, and start the emulator's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so that the agent's requests come here.
 * It answers every track.php request with 200: a request without a uId gets a new id in the
 * X-VSER-ANALYTIC-ID header, counting up from 1, and one with a uId gets that same id back.
 * It prints each request's parameters on one line.
 */
public class TrackServer {
	/** The parameters of each track.php request, in the order they came. */
	public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
	private static int lastId = 0;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("tracking stand-in on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", TrackServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		// through a proxy the request names the whole URL; its path says what is asked
		if (!exchange.getRequestURI().getPath().endsWith("/track.php")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> params = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String id = params.get("uId");
		if (id == null || id.isEmpty()) {
			synchronized (TrackServer.class) {
				id = String.valueOf(++lastId);
			}
		}
		exchange.getResponseHeaders().set("X-VSER-ANALYTIC-ID", id);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
		System.out.println("track.php " + params);
		received.add(params);
	}
}
