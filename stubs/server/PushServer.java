/*
 * Binds a JDK HttpServer to the loopback address with two contexts, and the longer /api prefix
 * takes those requests. The API handler splits the URL-encoded form body into a map. The file
 * handler answers 404 for paths that are not files inside the folder, and with a range start it
 * replies 206, sending the bytes from that offset to the end.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push ad server, which is not rebuilt. On 127.0.0.1 it answers the push POST
 * (action=get_push_msg) on /api with the given JSON file, "${server}" in it replaced by its own
 * address; prints every other action posted there as a report; and serves the files of its folder,
 * honouring "Range: bytes=N-".
 * Run: java stubs/server/PushServer.java PORT PUSHES.json FOLDER
 */
public class PushServer {
	private final HttpServer server;
	private final File pushes;
	private final File folder;

	public PushServer(int port, File pushes, File folder) throws IOException {
		this.pushes = pushes;
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				api(exchange);
			}
		});
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				file(exchange);
			}
		});
	}

	public static void main(String[] args) throws IOException {
		PushServer server = new PushServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		server.start();
		System.out.println("push server on " + server.getAddress());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String reply = "{}";
		if ("get_push_msg".equals(form.get("action"))) {
			reply = new String(readAll(new FileInputStream(pushes)), "UTF-8").replace("${server}", getAddress());
		} else {
			System.out.println("report action=" + form.get("action") + " resId=" + form.get("resId"));
		}
		send(exchange, 200, reply.getBytes("UTF-8"));
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
			send(exchange, 404, new byte[0]);
			return;
		}
		long start = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			start = Long.parseLong(range.substring(6, range.length() - 1));
		}
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		byte[] body = new byte[(int) Math.max(0, raf.length() - start)];
		raf.seek(start);
		raf.readFully(body);
		if (start > 0) {
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + start + "-" + (raf.length() - 1) + "/" + raf.length());
		}
		raf.close();
		send(exchange, start > 0 ? 206 : 200, body);
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		for (int len; (len = in.read(buff)) != -1; ) {
			out.write(buff, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
