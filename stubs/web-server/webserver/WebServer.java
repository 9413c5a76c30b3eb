/*
 * Stand-in for the crash report server (http://crash.example:8888/crash.php, BaseApplication.HandlerCrash)
 * and the update server the version check downloads packages from: a JDK HTTP server on 127.0.0.1:8888.
 * A POST (NetUtil.uploadFile's form: "content" in Base64, "name") is stored as <dir>/crash/<name>.log and
 * answered "0"; a GET serves the file at that path under <dir>. Point crash.example at 127.0.0.1 with
 * -Djdk.net.hosts.file=... on the app's side. By hand: java stubs/web-server/webserver/WebServer.java [dir]
 */
package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class WebServer {
	public static final int PORT = 8888;
	private final File dir;
	private final HttpServer server;

	/** Starts serving dir (reports go to dir/crash/). */
	public WebServer(File dir) throws IOException {
		this.dir = dir.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public File reports() {
		return new File(dir, "crash");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		System.out.println("web-server: " + ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				String name = form.get("name"), content = form.get("content");
				if (name == null || content == null || !name.matches("[\\w.-]+")) {
					reply(ex, 400, "1".getBytes());
					return;
				}
				reports().mkdirs();
				Files.write(new File(reports(), name + ".log").toPath(), Base64.getMimeDecoder().decode(content));
				reply(ex, 200, "0".getBytes());
			} else {
				File file = new File(dir, ex.getRequestURI().getPath()).getCanonicalFile();
				if (!file.isFile() || !file.getPath().startsWith(dir.getPath() + File.separator)) {
					reply(ex, 404, new byte[0]);
					return;
				}
				reply(ex, 200, Files.readAllBytes(file.toPath()));
			}
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : ".");
		new WebServer(dir);
		System.out.println("web-server: http://127.0.0.1:" + PORT + "/ serving " + dir.getCanonicalPath());
	}
}
