/*
 * Stand-in for the game's ranking server (rank.example), which can't be had here: an HTTP server on
 * 127.0.0.1 that answers 200 to every request, prints the URL it received (path and query) and
 * keeps it for its caller. The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run alone: java stubs/java/rank/RankServer.java PORT
 */
package rank;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankServer {
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	/** Starts on the port given, or on any free one for 0. */
	public RankServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String url = exchange.getRequestURI().toString();
			System.out.println(url);
			requests.add(url);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new RankServer(Integer.parseInt(args[0]));
	}
}
