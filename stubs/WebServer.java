/*
 * Stand-in for the product's web server, which is not part of this project: a small HTTP server
 * on loopback with the pages the dialogs post to. Run it from the project's root:
 *
 *     java stubs/WebServer.java PORT
 *
 * (PORT 0 takes a free port.) It prints the port it listens on, then serves:
 *   POST /counsellors  guid, room_id, list_type (A: every counsellor, O: every one not logged
 *                      out) -> the counsellor list that SENDSESSION shows, from
 *                      stubs/counsellors.csv
 *   POST /shortmessages guid -> the chat's short messages, from stubs/shortmessages.csv
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/counsellors", WebServer::counsellors);
		server.createContext("/shortmessages", WebServer::shortMessages);
		server.start();
		System.out.println(server.getAddress().getPort());
	}

	private static void counsellors(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String listType = form.getOrDefault("list_type", "A");
		List<String> list = new ArrayList<>();
		for (String[] row : readData("counsellors.csv", 5)) {
			if (listType.equals("O") && row[4].equals("30"))
				continue;
			list.add("{\"agentId\":" + quote(row[0]) + ",\"username\":" + quote(row[1]) + ",\"screenName\":"
					+ quote(row[2]) + ",\"userFullname\":" + quote(row[3]) + ",\"status\":" + quote(row[4]) + "}");
		}
		reply(exchange, "{\"pageSize\":" + list.size() + ",\"fullListSize\":" + list.size()
				+ ",\"page\":1,\"firstRecordIndex\":0,\"guid\":" + quote(form.getOrDefault("guid", ""))
				+ ",\"listType\":" + quote(listType) + ",\"list\":[" + String.join(",", list) + "]}");
	}

	private static void shortMessages(HttpExchange exchange) throws IOException {
		readForm(exchange);
		List<String> list = new ArrayList<>();
		for (String[] row : readData("shortmessages.csv", 2))
			list.add("{\"id\":" + quote(row[0]) + ",\"message\":" + quote(row[1]) + "}");
		reply(exchange, "{\"retcode\":\"100\",\"list\":[" + String.join(",", list) + "]}");
	}

	/** The rows of a comma-separated file in stubs/, less blank lines and # comments. */
	private static List<String[]> readData(String name, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of("stubs", name), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.split(",", columns));
		}
		return rows;
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int pos = pair.indexOf('=');
			if (pos > 0)
				form.put(URLDecoder.decode(pair.substring(0, pos), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
