package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for the app's back-ends, which are unreachable here: the hosts the app names map to
 * 127.0.0.1 (stubs/hosts), and this server answers them on port 80 and on port 443, where TLS with
 * target/stub-server.jks ends in front of the same handler. Every answer is computed from the
 * request and the files in stubs/data (system property stub.data, else stubs/data).
 */
public final class StubServer {
	/**
	 * Robolectric loads test classes again in each sandbox; all copies use the one in the
	 * application class loader, so there is one server per JVM and the records below are shared.
	 */
	private static final Class<?> HOME = home();

	/** Path and query of each device registration, in arrival order. */
	public static final List<String> registrations = shared("registrations", Collections.synchronizedList(new ArrayList<>()));
	/** Path and query of each feed request (menu, app control, lists, search, detail...), in arrival order. */
	public static final List<String> feedRequests = shared("feedRequests", Collections.synchronizedList(new ArrayList<>()));
	/** Parts of the last best-match upload by part name (metadata.xml, image.jpg). */
	public static final Map<String, byte[]> lastUpload = shared("lastUpload", new ConcurrentHashMap<>());

	private static final Pattern IMAGE = Pattern.compile("(?i)\\.(jpe?g|png|gif)$|/images/|/NewsImg/");
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
	private static Feeds data;

	private record Reply(int status, String type, byte[] body) {
		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private StubServer() {
	}

	/** Starts the HTTP (127.0.0.1:80) and HTTPS (127.0.0.1:443) servers once per JVM, on daemon threads. */
	public static synchronized void start() {
		try {
			if (HOME != StubServer.class) {
				HOME.getMethod("start").invoke(null);
				return;
			}
			if (data != null) return;
			data = new Feeds(Paths.get(System.getProperty("stub.data", "stubs/data")));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			ServerSocket tls = sslContext().getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			http.createContext("/", StubServer::handle);
			http.setExecutor(pool);
			// The server's dispatcher thread takes its daemon flag from the thread that starts it.
			Thread tlsLoop = new Thread(() -> {
				http.start();
				try {
					while (true) {
						Socket client = tls.accept();
						pool.execute(() -> relay(client, pool));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}, "stub-server-tls");
			tlsLoop.setDaemon(true);
			tlsLoop.start();
		} catch (Exception e) {
			data = null;
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/**
	 * The HTTPS side: TLS ends here and the request goes on to the HTTP server, one request per
	 * connection. A leading "//" in the request line (EDIT_PROFILE_URL and SIGNUP_URL have one, and
	 * HttpURLConnection sends it as it is) becomes "/": com.sun.net.httpserver refuses it otherwise.
	 * The request gains X-Forwarded-Proto: https.
	 */
	private static void relay(Socket client, ExecutorService pool) {
		try (client; Socket server = new Socket("127.0.0.1", 80)) {
			InputStream in = client.getInputStream();
			OutputStream out = server.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) line.write(c);
			String[] request = line.toString(StandardCharsets.ISO_8859_1).split(" ", 3);
			if (request.length < 3) return;
			out.write((request[0] + " " + request[1].replaceFirst("^/+", "/") + " " + request[2] + "\nConnection: close\r\nX-Forwarded-Proto: https\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// the exchange is over
				}
			});
			server.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Starts the servers and waits, for manual runs (from the project folder, as root). */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = answer(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, JSON, Feeds.result("Failed", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		ex.getResponseBody().write(reply.body);
		ex.close();
	}

	private static Reply answer(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath(), rawQuery = ex.getRequestURI().getRawQuery();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> q = params(rawQuery);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, StandardCharsets.UTF_8)));

		if (path.equals("/appFeed/money/") || path.equals("/newsapp2010/feed/money/app_feeds.php")) {
			feedRequests.add(path + "?" + rawQuery);
			return json(data.feed(q));
		}
		if (path.startsWith("/device_registration_money/")) {
			registrations.add(path + (rawQuery == null ? "" : "?" + rawQuery));
			// Segments: registration id, platform, latitude, longitude, mobile number, city.
			String[] seg = path.substring("/device_registration_money/".length()).split("/", -1);
			return json(Feeds.json(Feeds.obj("status", "Success", "msg", "Device registered", "regid", seg[0],
					"device", seg.length > 1 ? seg[1] : "", "channel_slno", q.getOrDefault("channel_slno", ""))));
		}
		if (path.startsWith("/webapi/")) return json(data.form(path.split("/")[2], q));
		if (path.startsWith("/modus/rest/api2/query/best25/")) return bestMatch(ex, path, body);
		if (IMAGE.matcher(path).find()) return png(path);
		Matcher story = Pattern.compile("^/news/(\\d+)\\.html$").matcher(path);
		String page = story.find() ? data.storyPage(story.group(1)) : null;
		if (page != null) return new Reply(200, HTML, page);
		String name = path.substring(path.lastIndexOf('/') + 1);
		return new Reply(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Feeds.html(name)
				+ "</title></head><body><p>" + Feeds.html(ex.getRequestHeaders().getFirst("Host") + path) + "</p></body></html>");
	}

	private static Reply json(String body) {
		return body == null ? new Reply(404, JSON, Feeds.result("Failed", "Not found")) : new Reply(200, JSON, body);
	}

	/**
	 * The demo's image query, over HTTPS only: checks Modus-Authorization against stubs/data/modus.properties, reads
	 * the multipart parts metadata.xml and image.jpg, and answers with what it received.
	 */
	private static Reply bestMatch(HttpExchange ex, String path, byte[] body) throws Exception {
		if (!"https".equals(ex.getRequestHeaders().getFirst("X-Forwarded-Proto")))
			return new Reply(403, JSON, Feeds.result("Failed", "credentials only over https"));
		Map<String, byte[]> parts = multipart(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body);
		lastUpload.clear();
		lastUpload.putAll(parts);
		String auth = ex.getRequestHeaders().getFirst("Modus-Authorization");
		if (auth == null || !new String(Base64.getMimeDecoder().decode(auth), StandardCharsets.UTF_8).equals(data.modusCredentials()))
			return new Reply(401, JSON, Feeds.result("Failed", "Modus-Authorization refused"));
		byte[] meta = parts.get("metadata.xml"), image = parts.get("image.jpg");
		if (meta == null || image == null)
			return new Reply(400, JSON, Feeds.result("Failed", "metadata.xml and image.jpg parts are required"));

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(meta));
		NodeList subcat = doc.getElementsByTagName("subcat"), extraNodes = doc.getElementsByTagName("extra");
		Map<String, Object> extras = new LinkedHashMap<>();
		for (int i = 0; i < extraNodes.getLength(); i++) {
			Element e = (Element) extraNodes.item(i);
			extras.put(e.getAttribute("key"), e.getAttribute("value"));
		}
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
		return new Reply(200, JSON, Feeds.json(Feeds.obj("status", "OK",
				"category", path.substring(path.lastIndexOf('/') + 1),
				"subcat", subcat.getLength() > 0 ? subcat.item(0).getTextContent() : "",
				"image", Feeds.obj("part", "image.jpg", "bytes", image.length,
						"width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight()),
				"extras", extras,
				"locale", String.valueOf(ex.getRequestHeaders().getFirst("Modus-Locale")),
				"package", String.valueOf(ex.getRequestHeaders().getFirst("Modus-Package-Name")))));
	}

	/** Parts of a multipart/form-data body by their Content-Disposition name. */
	private static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find()) return parts;
		byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// The first delimiter has no line break before it.
		int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (at >= 0) {
			int start = at + delimiter.length - 2;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, headEnd);
			if (headEnd < 0 || next < 0) break;
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1));
			if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
			at = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** A solid PNG, coloured by the path's hash, sized by a "WxH" token in the path (else 100x100). */
	private static Reply png(String path) throws IOException {
		Matcher size = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(path);
		int w = 100, h = 100;
		if (size.find()) {
			w = Math.max(1, Math.min(800, Integer.parseInt(size.group(1))));
			h = Math.max(1, Math.min(800, Integer.parseInt(size.group(2))));
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	/** Query or form parameters; a value that is not valid URL encoding is kept as it is. */
	private static Map<String, String> params(String raw) {
		Map<String, String> p = new LinkedHashMap<>();
		if (raw == null) return p;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				p.put(key, value);
			}
		}
		return p;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub-server.jks")), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static Class<?> home() {
		try {
			return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StubServer.class;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T shared(String field, T own) {
		if (HOME == StubServer.class) return own;
		try {
			return (T) HOME.getField(field).get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
