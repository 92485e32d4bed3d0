// Stand-in for the vendor's server: answers the client's /uws/ requests (apps, table sync, outbox, mail, files, sign-in, updates) on loopback.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/** Serves every host's /uws/ paths; the client reaches it as its http proxy. Usage: StubServer [port] [datadir]. */
public final class StubServer implements HttpHandler {
	/** The client's placeholder key AppConfig.KEY_DATA: 32 zero bytes. */
	private static final byte[] KEY = new byte[32];
	private static final Pattern QUERY = Pattern.compile("<query([^>]*)>([^<]*)</query>");
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final File dir;
	private final Properties conf = new Properties();
	private final Map<String, Table> tables = new HashMap<String, Table>();

	/** One reply: body, content type, HTTP code and the optional X-Status-Code. */
	private static final class Reply {
		byte[] data = new byte[0];
		String type = "text/plain; charset=utf-8";
		int http = 200, status;

		Reply(String text, String type) {
			data = text.getBytes(StandardCharsets.UTF_8);
			this.type = type == null ? this.type : type;
		}

		Reply(int http, int status) {
			this.http = http;
			this.status = status;
		}
	}

	private StubServer(File dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		File dir = new File(args.length > 1 ? args[1] : "stubs/data");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new StubServer(dir));
		server.start();
		System.out.println("Stand-in server on 127.0.0.1:" + port + ", data in " + dir.getAbsolutePath());
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		boolean rc4 = "rc4".equals(q.get("enc"));
		Reply r;
		try {
			conf.clear();
			File cf = new File(dir, "server.properties");
			if (cf.exists()) {
				try (InputStream in = new FileInputStream(cf)) {
					conf.load(in);
				}
			}
			byte[] raw = readAll(ex.getRequestBody());
			if (rc4 && raw.length > 0) {
				raw = rc4(Base64.getMimeDecoder().decode(raw));
			}
			r = dispatch(ex.getRequestURI().getRawPath(), q, new String(raw, StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, 0);
		}
		System.out.println(new Date() + " " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.http
				+ (r.status != 0 ? " X-Status-Code " + r.status : "") + ", " + r.data.length + " bytes");
		byte[] data = r.data;
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", r.type);
		if (r.status != 0) {
			h.set("X-Status-Code", String.valueOf(r.status));
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (data.length > 0 && accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
				gz.write(data);
			}
			data = bo.toByteArray();
			h.set("Content-Encoding", "gzip");
		}
		if (data.length > 0 && rc4) {
			data = rc4(data);
			h.set("X-Encryption", "rc4");
		}
		ex.sendResponseHeaders(r.http, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private Reply dispatch(String path, Map<String, String> q, String body) throws IOException {
		int at = path.indexOf("/uws/");
		if (at < 0) {
			return new Reply(404, 0);
		}
		String p = path.substring(at + 5);
		if (p.startsWith("max/")) {
			File f = new File(dir, "apps/" + safe(p.substring(4)) + ".xml");
			return f.exists() ? new Reply(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), "text/xml; charset=utf-8") : new Reply(404, 0);
		}
		String status = conf.getProperty("status", "").trim();
		if (status.length() > 0) {
			// server.properties status=600 (the client must clear its data) or 601 (reset and quit) answers every other request
			return new Reply(200, Integer.parseInt(status));
		}
		if (p.equals("batch")) {
			return batch(q, body);
		}
		Map<String, String> all = new LinkedHashMap<String, String>(q);
		all.putAll(form(body));
		if (p.startsWith("sendmail")) {
			String line = new Date() + "\t" + user(q) + "\t" + all.get("mailto") + "\t" + String.valueOf(all.get("body")).replace("\n", "\\n") + "\n";
			Files.write(new File(dir, "mail.log").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return new Reply("", null);
		}
		if (p.startsWith("downloadfile")) {
			return download(all.get("id"));
		}
		if (p.startsWith("softwareupdate")) {
			String v = conf.getProperty("update.version", "");
			return new Reply(v.length() > 0 && compareVersions(v, String.valueOf(q.get("version"))) > 0 ? conf.getProperty("update.url", "") : "", null);
		}
		if (p.startsWith("login") || p.startsWith("signup")) {
			return sign(p.startsWith("signup"), all);
		}
		String user = user(q);
		if (p.startsWith("user/") && user == null) {
			return new Reply(200, 602);
		}
		Table t = table(p, user);
		if (body.length() == 0) {
			return new Reply("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\">" + channel(p, t, q, q.get("lbd"), "1".equals(q.get("rsd"))) + "</rss>", "text/xml; charset=utf-8");
		}
		write(p, t, q.get("meth"), form(body));
		return new Reply("", null);
	}

	/** A batch: GET queries answer one channel each, in order; the others are outbox writes. */
	private Reply batch(Map<String, String> q, String body) throws IOException {
		String user = user(q);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\">");
		Matcher m = QUERY.matcher(body);
		while (m.find()) {
			Map<String, String> a = new HashMap<String, String>();
			for (Matcher am = ATTR.matcher(m.group(1)); am.find();) {
				a.put(am.group(1), unxml(am.group(2)));
			}
			String path = unxml(m.group(2)).trim();
			int at = path.indexOf("/uws/");
			String p = at < 0 ? path : path.substring(at + 5);
			Map<String, String> params = form(a.get("params"));
			if (p.startsWith("user/") && user == null) {
				sb.append("<channel><error>602</error></channel>");
			} else if ("GET".equals(a.get("type"))) {
				sb.append(channel(p, table(p, user), params, a.get("lastBuildDate"), "1".equals(a.get("returnSystemDate"))));
			} else {
				write(p, table(p, user), a.get("type"), params);
			}
		}
		return new Reply(sb.append("</rss>").toString(), "text/xml; charset=utf-8");
	}

	/** The table's rows as an RSS channel: all live rows, or only those changed since lbd (with _deleted for removed ones). */
	private String channel(String p, Table t, Map<String, String> params, String lbd, boolean rsd) {
		long since = -1;
		try {
			since = lbd == null ? -1 : Long.parseLong(lbd.trim());
		} catch (NumberFormatException e) {
			since = -1;
		}
		Map<String, String> filter = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (t.cols.contains(e.getKey()) && !e.getKey().startsWith("_")) {
				filter.put(e.getKey(), e.getValue());
			}
		}
		if (!filter.isEmpty()) {
			since = -1;
		}
		boolean library = p.endsWith("system.home.library");
		StringBuilder sb = new StringBuilder("<channel><title>").append(xml(p)).append("</title><lastBuildDate>").append(Table.now())
				.append("</lastBuildDate><ttl>").append(conf.getProperty("ttl", "5")).append("</ttl>");
		for (Map<String, String> r : t.rows) {
			boolean deleted = "1".equals(r.get(Table.DELETED));
			long rev = Long.parseLong(r.get(Table.REV));
			if ((since >= 0 ? rev <= since : deleted) || !t.matches(r, filter)) {
				continue;
			}
			sb.append("<item>");
			if (deleted) {
				sb.append(field(t.key(), r.get(t.key()))).append("<_deleted>1</_deleted>");
			} else {
				for (int i = 0; i < t.cols.size(); i++) {
					String c = t.cols.get(i), v = library && i == 3 ? "1" : r.get(c);
					if (v != null && !c.equals(Table.REV) && !c.equals(Table.DELETED) && !(c.equals("content") && p.endsWith("system.user.files"))) {
						sb.append(field(c, v));
					}
				}
				if (rsd && !t.cols.contains("_date")) {
					sb.append(field("_date", String.valueOf(rev)));
				}
			}
			sb.append("</item>");
		}
		return sb.append("</channel>").toString();
	}

	/** An outbox row: POST upserts by the key column; DELETE removes the rows matching all fields; UPDATEMULTIPLE sets the
	 * fields on the rows matching the key column (or else the first field). */
	private void write(String p, Table t, String meth, Map<String, String> fields) throws IOException {
		fields.remove(Table.REV);
		fields.remove(Table.DELETED);
		if (p.endsWith("system.home.library") && t.cols.size() > 3) {
			fields.remove(t.cols.get(3));
		}
		if ("DELETE".equals(meth) || "UPDATEMULTIPLE".equals(meth)) {
			Map<String, String> filter = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (t.cols.contains(e.getKey()) && ("DELETE".equals(meth) || (fields.containsKey(t.key()) ? e.getKey().equals(t.key()) : filter.isEmpty()))) {
					filter.put(e.getKey(), e.getValue());
				}
			}
			fields.keySet().removeAll(filter.keySet());
			for (Map<String, String> r : t.rows) {
				if (!filter.isEmpty() && !"1".equals(r.get(Table.DELETED)) && t.matches(r, filter)) {
					if ("DELETE".equals(meth)) {
						t.delete(r);
					} else {
						t.put(r, fields);
					}
				}
			}
		} else {
			String k = fields.get(t.key());
			if (k == null || k.length() == 0) {
				fields.put(t.key(), k = "s" + Table.stamp());
			}
			t.put(t.find(t.key(), k), fields);
		}
		t.save();
	}

	/** Sign-in (login) checks the user table; sign-up adds a user. Both answer lines token, name, company; or X-Status-Code 602 / 603. */
	private Reply sign(boolean up, Map<String, String> in) throws IOException {
		Table users = users();
		String email = String.valueOf(in.get("email")).trim().toLowerCase(), pwd = String.valueOf(in.get("password"));
		Map<String, String> u = users.find("email", email);
		if (u != null && "1".equals(u.get(Table.DELETED))) {
			u = null;
		}
		if (!up) {
			return u != null && pwd.equals(u.get("password")) ? new Reply(u.get("token") + "\n" + u.get("name") + "\n" + u.get("company"), null) : new Reply(200, 602);
		}
		if (u != null || email.indexOf('@') < 1) {
			return new Reply(200, u != null ? 603 : 602);
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("email", email);
		f.put("password", pwd);
		f.put("name", String.valueOf(in.containsKey("name") ? in.get("name") : ""));
		f.put("company", String.valueOf(in.containsKey("company") ? in.get("company") : ""));
		f.put("token", java.util.UUID.randomUUID().toString());
		users.put(null, f);
		users.save();
		return new Reply(f.get("token") + "\n" + f.get("name") + "\n" + f.get("company"), null);
	}

	/** A file uploaded through the outbox (system.user.files, content in Base64), or one kept in the data folder's files/. */
	private Reply download(String id) throws IOException {
		if (id == null) {
			return new Reply(404, 0);
		}
		File f = new File(dir, "files/" + safe(id));
		byte[] data = null;
		if (f.exists()) {
			data = Files.readAllBytes(f.toPath());
		} else {
			File[] users = new File(dir, "tables/user").listFiles();
			for (int i = 0; users != null && i < users.length && data == null; i++) {
				File tf = new File(users[i], "system.user.files.tsv");
				Map<String, String> r = tf.exists() ? table("user/system.user.files", users[i].getName()).find("id", id) : null;
				if (r != null && r.get("content") != null && !"1".equals(r.get(Table.DELETED))) {
					data = Base64.getMimeDecoder().decode(r.get("content"));
				}
			}
		}
		if (data == null) {
			return new Reply(404, 0);
		}
		Reply r = new Reply("", "application/octet-stream");
		r.data = data;
		return r;
	}

	private Table users() throws IOException {
		return tableAt(new File(dir, "users.tsv"), null);
	}

	/** The signed-in user: any request parameter that equals a user's token. */
	private String user(Map<String, String> q) throws IOException {
		Table users = users();
		for (String v : q.values()) {
			Map<String, String> u = v.length() > 0 ? users.find("token", v) : null;
			if (u != null && !"1".equals(u.get(Table.DELETED))) {
				return u.get("email");
			}
		}
		return null;
	}

	/** The store of a table path: user/NAME per user (first filled from tables/user/_seed/), public/NAME, or NAME;
	 * user/system.home.users is the signed-in user's row of users.tsv, kept in memory. */
	private Table table(String p, String user) throws IOException {
		String name = safe(p.substring(p.startsWith("user/") ? 5 : p.startsWith("public/") ? 7 : 0));
		if (name.equals("system.home.users")) {
			Table t = tableAt(new File(dir, "tables/user/" + safe(user) + "/" + name + ".tsv"), null);
			Map<String, String> u = users().find("email", user), f = new LinkedHashMap<String, String>(), row = t.find("email", user);
			for (String c : new String[] {"email", "name", "company"}) {
				f.put(c, u.get(c) == null ? "" : u.get(c));
			}
			if (row == null || !t.matches(row, f)) {
				t.put(row, f);
			}
			return t;
		}
		if (p.startsWith("user/")) {
			return tableAt(new File(dir, "tables/user/" + safe(user) + "/" + name + ".tsv"), new File(dir, "tables/user/_seed/" + name + ".tsv"));
		}
		return tableAt(new File(dir, "tables/" + (p.startsWith("public/") ? "public/" : "base/") + name + ".tsv"), null);
	}

	private Table tableAt(File f, File seed) throws IOException {
		Table t = tables.get(f.getPath());
		if (t == null) {
			tables.put(f.getPath(), t = new Table(f, seed));
		}
		return t;
	}

	private static String safe(String s) {
		return s.replace('/', '.').replaceAll("[^A-Za-z0-9@._-]", "_");
	}

	private static String field(String name, String value) {
		return "<" + name + ">" + xml(value.replace("&", "&amp;")) + "</" + name + ">";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unxml(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.length() == 0) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				if (k.length() > 0) {
					m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (IllegalArgumentException | IOException e) {
				System.out.println("bad parameter: " + pair);
			}
		}
		return m;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(num(x, i), num(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Plain RC4 with KEY, restarting from the key for every message, as RC4Cipher does. */
	private static byte[] rc4(byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (KEY[i % KEY.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
