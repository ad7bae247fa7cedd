// Stand-in for the platform's server, which cannot be had: a small working server on 127.0.0.1
// (JDK HttpServer + Gson, state in memory) that answers the app's requests.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rd.ayd.vo.BaseParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The stand-in server: routes, request parsing, the signature check and the replies. */
public class StubServer {
	/** A handler: a returned String goes out as text/html, anything else as JSON. */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	static final long SIGN_WINDOW = 300;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final State state = new State();
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private StubServer(int port) throws IOException {
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
	}

	/** Area route classes, one line each. */
	private void routes() {
		AuthApi.register(this);
		HomeApi.register(this);
		InvestApi.register(this);
		MoneyApi.register(this);
		BorrowApi.register(this);
		MoreApi.register(this);
		ProjectApi.register(this);
		AssetsApi.register(this);
	}

	/** Starts a server with fresh seeded state; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public State state() {
		return state;
	}

	/** Adds a route; the path may be a full URL (a BaseParam.URL_* constant) or a relative path. */
	public void route(String path, Route r) {
		routes.put(path(path), r);
	}

	/** The path of a URL relative to the server's root, e.g. "user/login.html". */
	public static String path(String url) {
		if (url.startsWith(BaseParam.URL))
			return url.substring(BaseParam.URL.length());
		if (url.startsWith("http"))
			url = URI.create(url).getPath();
		return url.startsWith("/") ? url.substring(1) : url;
	}

	public static Map<String, Object> ok(String msg) {
		return State.rec("res_code", "1", "res_msg", msg);
	}

	public static Map<String, Object> fail(String code, String msg) {
		return State.rec("res_code", code, "res_msg", msg);
	}

	/** Puts page number page (1-based) of all under listKey, with the paging keys. */
	public static Map<String, Object> page(Map<String, Object> reply, String listKey, List<?> all, int page,
			int epage) {
		epage = epage < 1 ? 10 : epage;
		page = Math.max(page, 1);
		int total = all.size(), from = Math.min((page - 1) * epage, total);
		reply.put(listKey, new ArrayList<Object>(all.subList(from, Math.min(from + epage, total))));
		reply.put("page", page);
		reply.put("epage", epage);
		reply.put("total_number", total);
		reply.put("total_page", (total + epage - 1) / epage);
		return reply;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when appkey, ts (real clock, within 300 s) and signa (plain or with token and uid) match. */
	static boolean signed(Map<String, String> p) {
		String ts = p.get("ts"), signa = p.get("signa"), token = p.get("oauth_token"), uid = p.get("uid");
		if (!BaseParam.AILC_APPKEY.equals(p.get("appkey")) || ts == null || signa == null)
			return false;
		try {
			if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > SIGN_WINDOW)
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
		String inner = md5(BaseParam.AILC_SEC + ts);
		return signa.equals(md5(inner + BaseParam.AILC_APPKEY).toUpperCase())
				|| token != null && uid != null
						&& signa.equals(md5(inner + BaseParam.AILC_APPKEY + token + uid).toUpperCase());
	}

	private void serve(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod(), path = path(ex.getRequestURI().getPath());
		Object out;
		int status = 200;
		try {
			if (method.equals("GET") && path.matches("(?i)data/upload/.*|.*\\.(png|jpe?g|gif)$")) {
				send(ex, 200, "image/png", png(path));
				System.out.println(method + " /" + path + " -> png");
				return;
			}
			Req req = new Req(this, method, path);
			parse(ex, req);
			Route r = routes.get(path);
			if (r == null) {
				status = 404;
				out = fail("0", "接口不存在");
			} else if (!signed(req.params) && !(method.equals("GET") && req.params.isEmpty())) { // plain pages: unsigned
				out = fail("0", "签名错误");
			} else {
				synchronized (state) {
					try {
						out = r.handle(req);
					} catch (Reply e) {
						out = e.body;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = fail("0", "服务器错误 " + e);
		}
		boolean html = out instanceof String;
		send(ex, status, html ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8",
				(html ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
		System.out.println(method + " /" + path + " -> "
				+ (html ? "html" : String.valueOf(((Map<?, ?>) out).get("res_code"))));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Fills params from the query string and the body (urlencoded or multipart). */
	private static void parse(HttpExchange ex, Req req) throws IOException {
		form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, req.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher cs = Pattern.compile("(?i)charset=\"?([^;\"\\s]+)").matcher(type);
		Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
		Matcher b = Pattern.compile("(?i)boundary=\"?([^;\"]+)").matcher(type);
		if (type.toLowerCase().startsWith("multipart/form-data") && b.find())
			multipart(body, b.group(1), req);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.ISO_8859_1), charset, req.params);
	}

	private static void form(String s, Charset cs, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\""),
			FILE = Pattern.compile("(?i)filename=\"([^\"]*)\""), PART_CS = Pattern.compile("(?i)charset=([^;\\s]+)");

	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = { '\r', '\n', '\r', '\n' };
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start);
			int hdrEnd = indexOf(body, crlf2, start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next)
				break;
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			Matcher n = NAME.matcher(headers), f = FILE.matcher(headers), c = PART_CS.matcher(headers);
			if (n.find()) {
				if (f.find())
					req.files.put(n.group(1), new Req.Upload(n.group(1), f.group(1), data));
				else
					req.params.put(n.group(1),
							new String(data, c.find() ? Charset.forName(c.group(1)) : StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/**
	 * A plain placeholder picture (any .png, .jpg or .gif, and anything under data/upload/), its colour
	 * taken from the path.
	 */
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 160; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	/** Starts the server on args[0], or on the port of BaseParam.URL. */
	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : URI.create(BaseParam.URL).getPort());
		System.out.println("stand-in server on http://127.0.0.1:" + s.port() + "/");
		System.out.println("user: " + State.DEMO_USER + "  password: " + State.DEMO_PASSWORD + "  pay password: "
				+ State.DEMO_PAY_PASSWORD);
	}
}
