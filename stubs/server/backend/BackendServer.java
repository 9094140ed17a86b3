// Replacement for the app's HTTP backend: the HTTP side (proxy-style absolute URIs, uploads, file serving).
package backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	private final Api api = new Api();
	private final HttpServer http;
	private final ServerSocket front;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		return t;
	});

	private BackendServer(int port) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		front = new ServerSocket(port, 50, lo);
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		pool.execute(() -> {
			while (!front.isClosed()) {
				try {
					Socket c = front.accept();
					pool.execute(() -> relay(c));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public void reset() {
		api.reset();
	}

	public void makeMember(String userId) {
		api.makeMember(userId);
	}

	// A system notice, posted from the school's web pages, which are not served here.
	public void addSystemNotice() {
		api.addSystemNotice();
	}

	// Votes and offers are posted from the school's web pages too.
	public void addVote() {
		api.addVote();
	}

	public void addOffer() {
		api.addOffer();
	}

	// A school that stores no ad.
	public void removeAds() {
		api.removeAds();
	}

	public void addVersion(int serialNumber, String url, String remark) {
		api.addVersion(serialNumber, url, remark);
	}

	// A further child (a parent's account) in a class, as the school's web pages would enrol one.
	public void addStudent(long userId, String studentName, long classId) {
		api.addStudent(userId, studentName, classId);
	}

	// The app sends some query values raw (UTF-8 bytes, spaces), which the JDK server refuses: percent-encode them in the
	// request line, ask for one request per connection, and pass the connection on to the HttpServer.
	private void relay(Socket c) {
		try (c; Socket b = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			OutputStream out = b.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
				line.write(ch);
			}
			String l = line.toString(StandardCharsets.ISO_8859_1).trim();
			int from = l.indexOf(' '), to = l.lastIndexOf(' ');
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < l.length(); i++) {
				char x = l.charAt(i);
				boolean hex = i + 2 < l.length() && l.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}");
				sb.append(i > from && i < to && (x <= ' ' || x >= 0x7f || "\"<>\\^`{|}".indexOf(x) >= 0 || x == '%' && !hex) ? String.format("%%%02X", (int) x) : x);
			}
			out.write((sb + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// the exchange is over
				}
			});
			b.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// client went away
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			URI u = ex.getRequestURI();
			String path = String.valueOf(u.getRawPath()).replaceAll("/+", "/");
			Map<String, String> q = new HashMap<>();
			Api.parse(u.getRawQuery(), q);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
				Api.parse(new String(body, StandardCharsets.UTF_8), q);
			}
			if (path.equals("/uploadService")) {
				type = "text/plain; charset=UTF-8";
				out = upload(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, q).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/files/") || path.equals("/imgService")) {
				String name = path.equals("/imgService") ? api.image(q) : path.substring(7);
				out = api.file(name);
				type = name.endsWith(".png") ? "image/png" : name.endsWith(".amr") ? "audio/amr" : "image/jpeg";
			} else {
				out = path.endsWith(".do") ? api.call(path.substring(path.lastIndexOf('/') + 1, path.length() - 3), q) : null;
			}
			if (out == null) {
				code = 404;
				out = "{\"success\":false,\"data\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			}
		} catch (RuntimeException e) {
			code = 500;
			out = JSON.toJSONString(Api.res(false, e.toString())).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private String upload(String contentType, byte[] b, Map<String, String> q) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!m.find()) {
			return "fail:not multipart";
		}
		byte[] mark = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		String fileName = null;
		byte[] data = null;
		for (int i = find(b, mark, 0); i >= 0;) {
			int start = i + mark.length + 2;
			int head = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = head < 0 ? -1 : find(b, mark, head + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
			String name = attr(headers, "name"), fn = attr(headers, "filename");
			if (fn != null) {
				fileName = fn;
				data = Arrays.copyOfRange(b, head + 4, next - 2);
			} else if (name != null) {
				q.put(name, new String(b, head + 4, next - 2 - head - 4, StandardCharsets.UTF_8).trim());
			}
			i = next;
		}
		return api.upload(q, fileName, data);
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
