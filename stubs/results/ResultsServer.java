// Stand-in for the results server that the app fetches from (results.example and points.example):
// a small file server on this machine. It answers GET /ipl/<name>, whatever the host, with the file
// <name> of its folder and its Content-Length, or 404 when the folder has no such file. The app
// reaches it through the JVM's proxy setting: http.proxyHost=127.0.0.1, http.proxyPort=<its port>.
package results;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ResultsServer {

	private final HttpServer server;
	private final File folder;

	/** Serves folder on the given port of the loopback address; port 0 takes a free one. */
	public ResultsServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ipl/", this::answer);
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/ipl/".length());
		File file = new File(folder, name);
		if (!"GET".equals(exchange.getRequestMethod()) || name.contains("/") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream body = exchange.getResponseBody()) {
			Files.copy(file.toPath(), body);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: the folder to serve and the port. */
	public static void main(String[] args) throws IOException {
		ResultsServer server = new ResultsServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on 127.0.0.1:" + server.port());
	}
}
