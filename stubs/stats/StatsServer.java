/*
 * Stand-in for the stats server (stats.example:18044) that the analytics beans upload to: the real
 * server can't be had here. It takes POSTs of JSON on /Data/login/log, /Data/event/log and
 * /Data/pay/log, answers 200, prints each record with its path and keeps it in a list; other
 * paths answer 404. Run it alone with: java stubs/stats/StatsServer.java
 */
package stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatsServer {

	public static final int PORT = 18044;

	private static final List<String> PATHS = Arrays.asList("/Data/login/log", "/Data/event/log", "/Data/pay/log");

	// 收到的数据，每条为 "路径 JSON"
	private static final List<String> mRecords = new ArrayList<String>();

	private static HttpServer mServer = null;

	public static synchronized void start() throws IOException {
		mRecords.clear();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				int code = 200;
				if (!PATHS.contains(path)) {
					code = 404;
				} else if (!exchange.getRequestMethod().equals("POST")) {
					code = 405;
				} else {
					InputStream in = exchange.getRequestBody();
					record(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
		mServer.start();
		System.out.println("stats stand-in listening on " + PORT);
	}

	public static synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	private static synchronized void record(String record) {
		mRecords.add(record);
		System.out.println("stats stand-in received: " + record);
		StatsServer.class.notifyAll();
	}

	// 等到收到count条数据或超时，返回收到的数据
	public static synchronized List<String> waitFor(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (mRecords.size() < count && System.currentTimeMillis() < end) {
			StatsServer.class.wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return new ArrayList<String>(mRecords);
	}

	public static void main(String[] args) throws IOException {
		start();
	}
}
