/*
 * Stand-in for the game's order server, on loopback: POST /GenOrder takes the order's JSON and
 * answers {"sign": md5 of its fields as name=value, sorted by name, joined with &}.
 */
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServer implements HttpHandler {

	private final HttpServer server;

	public OrderServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/GenOrder", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		try {
			JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer = new JSONObject().put("sign", sign(order)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream outs = exchange.getResponseBody();
		outs.write(answer);
		outs.close();
	}

	public static String sign(JSONObject order) {
		TreeMap<String, String> fields = new TreeMap<String, String>();
		for (Iterator<String> keys = order.keys(); keys.hasNext();) {
			String key = keys.next();
			fields.put(key, order.optString(key));
		}
		StringBuilder text = new StringBuilder();
		for (String key : fields.keySet())
			text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(fields.get(key));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
