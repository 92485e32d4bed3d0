package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.HttpConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the network layer: QueryCache freshness, OutboxSender batching and retry, HttpFetcher statuses. */
public class TransportTest extends AppTestSupport {

	/** How many of the printed lines the last requests call has looked at. */
	private static int seen;

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	/** The requests the stand-in answered since the last call ("METHOD uri -> code"), whose line contains the text. */
	private static List<String> requests(String text) {
		List<String> lines = new ArrayList<String>(served);
		List<String> found = new ArrayList<String>();
		for (String line : lines.subList(seen, lines.size())) {
			if (line.contains(" -> ") && line.contains(text)) {
				found.add(line.replaceFirst("^.*? (?=(GET|POST) )", ""));
			}
		}
		seen = lines.size();
		return found;
	}

	/** Runs the step with the http proxy pointing at a closed port: every connection is refused. */
	private static void offline(Step step) throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	private static Request table(String name, String url) {
		Request r = new Request("t.app", name, null);
		r.addParam(new ColumnInfo(0, "id", 1, null));
		r.addParam(new ColumnInfo(1, "text", 2, null));
		r.setUrl(url, 0);
		return r;
	}

	/** A row of system.querycache2 as QueryCache.put writes it, synced the given minutes ago. */
	private static void synced(String name, int minutesAgo, int ttl, String lbd, int full) {
		RecordStore2 rs = RecordStoreUtil.openStore("system.querycache2", false);
		rs.addRow(new Object[] {name, new Long(System.currentTimeMillis() - minutesAgo * 60000L), new Integer(ttl), lbd, new Integer(full)});
		rs.close();
	}

	@Test
	public void queryCacheSaysWhichTablesMustBeFetched() throws Exception {
		Request never = table("never", "http://h.example/never"), fresh = table("fresh", "http://h.example/fresh"),
				old = table("old", "http://h.example/old"), recent = table("recent", "http://h.example/recent"),
				full = table("full", "http://h.example/full"), user = table("mine", "{UWS.USER}/mine");
		synced(old.fullName, 6, 5, "lbd-old", 0);
		synced(recent.fullName, 4, 5, "lbd-recent", 0);
		synced(full.fullName, 1, 5, "lbd-full", 1);
		QueryCache cache = new QueryCache();
		cache.put(fresh.fullName, 5, "lbd-fresh", false);

		assertTrue("never synced", cache.needsSync(never, false));
		assertNull(never.lastBuildDate);
		assertTrue("ttl of 5 min expired 6 min ago", cache.needsSync(old, false));
		assertEquals("lbd-old", old.lastBuildDate);
		assertFalse("synced 4 min ago, ttl 5", cache.needsSync(recent, false));
		assertEquals("lbd-recent", recent.lastBuildDate);
		assertFalse("just synced", cache.needsSync(fresh, false));
		assertTrue("forced", cache.needsSync(fresh, true));
		assertEquals("lbd-fresh", fresh.lastBuildDate);
		assertFalse(cache.needsSync(full, false));
		assertNull("a full refresh sends no lastBuildDate", full.lastBuildDate);
		assertFalse("a user table while signed out", cache.needsSync(user, true));

		QueryCache restarted = new QueryCache();
		assertFalse("kept in the store", restarted.needsSync(fresh, false));
		assertEquals("lbd-fresh", fresh.lastBuildDate);
		restarted.put(fresh.fullName, 5, null, false);
		assertFalse(restarted.needsSync(fresh, false));
		assertNull("replaced, not added", fresh.lastBuildDate);
		restarted.invalidate(fresh.fullName);
		assertTrue(new QueryCache().needsSync(fresh, false));
	}

	/** Queues a write of the table as DataController.process does for a page's query. */
	private static void write(Request t, String operation, String params) {
		Page app = new Page();
		app.init("t.app", "1.0", "0.1", null);
		app.dataSources.add(t);
		QueryRequest q = new QueryRequest();
		q.id = "q";
		q.operation = operation;
		q.source = t.name + "?" + params;
		assertTrue(q.prepare(app));
		AppController2.state.process(q);
	}

	private static OutboxSender outbox() throws Exception {
		return (OutboxSender) get(DataController.class, AppController2.state, "outbox");
	}

	private static String served(String path) throws Exception {
		File f = new File(data, "tables/" + path + ".tsv");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	@Test
	public void outboxSendsOneBatchWhenEveryUrlQualifiesAndKeepsItOnNetworkError() throws Exception {
		Settings.getInstance().setNetworkMode(false);
		try {
			Request t = table("batched", "http://api.syncserver.example/uws/batched");
			write(t, "insert", "id=n1&text=first");
			write(t, "insert", "id=n2&text=second");
			write(t, "delete", "id=n1");
			requests("");
			offline(() -> outbox().onTick(null));
			assertTrue(AppController2.state.hasPending("text=first") && AppController2.state.hasPending("text=second"));
			assertTrue(AppController2.state.hasPending("id=n1"));

			outbox().onTick(null);
			List<String> reqs = requests("api.syncserver.example");
			assertEquals(reqs.toString(), 1, reqs.size());
			assertTrue(reqs.get(0), reqs.get(0).startsWith("POST http://api.syncserver.example/uws/batch -> 200"));
			assertFalse(AppController2.state.hasPending("id="));
			String rows = served("base/batched");
			assertTrue(rows, rows.matches("(?s).*\nn1\tfirst\t\\d+\t1\n.*"));
			assertTrue(rows, rows.matches("(?s).*\nn2\tsecond\t\\d+\t\n.*"));
		} finally {
			AppController2.state.resetOutbox();
			Settings.getInstance().setNetworkMode(true);
		}
	}

	@Test
	public void outboxSendsRowByRowOtherwiseAndKeepsRowsThatFail() throws Exception {
		Settings.getInstance().setNetworkMode(false);
		try {
			Request t = table("single", "http://www.appservice.example/uws/single");
			write(table("gone", "http://www.appservice.example/gone"), "insert", "id=g1&text=rejected");
			write(t, "insert", "id=s1&text=one");
			write(t, "delete", "id=s1");
			write(table("usr", "http://www.appservice.example/uws/user/usr"), "insert", "id=u1&text=signedout");
			write(t, "insert", "id=s2&text=two");
			requests("");
			offline(() -> outbox().onTick(null));
			assertTrue(AppController2.state.hasPending("text=one") && AppController2.state.hasPending("text=two"));

			outbox().onTick(null);
			List<String> reqs = requests("POST http://www.appservice.example/");
			assertEquals(reqs.toString(), 4, reqs.size());
			assertTrue(reqs.get(0), reqs.get(0).startsWith("POST http://www.appservice.example/gone -> 404"));
			assertTrue(reqs.get(1), reqs.get(1).startsWith("POST http://www.appservice.example/uws/single -> 200"));
			assertTrue(reqs.get(2), reqs.get(2).startsWith("POST http://www.appservice.example/uws/single?meth=DELETE -> 200"));
			assertTrue(reqs.get(3), reqs.get(3).startsWith("POST http://www.appservice.example/uws/user/usr -> 200 X-Status-Code 602"));
			assertFalse("a refused row is dropped", AppController2.state.hasPending("text=rejected"));
			assertFalse("sent rows leave the outbox", AppController2.state.hasPending("text=one") || AppController2.state.hasPending("id=s1"));
			assertTrue("X-Status-Code keeps the row", AppController2.state.hasPending("text=signedout"));
			assertTrue("and the rows after it", AppController2.state.hasPending("text=two"));
			assertTrue(served("base/single"), served("base/single").matches("(?s).*\ns1\tone\t\\d+\t1\n.*"));

			outbox().onTick(null);
			reqs = requests("POST http://www.appservice.example/");
			assertEquals("retried", 1, reqs.size());
			assertTrue(reqs.get(0), reqs.get(0).contains("/uws/user/usr -> 200 X-Status-Code 602"));
		} finally {
			AppController2.state.resetOutbox();
			Settings.getInstance().setNetworkMode(true);
		}
	}

	private static String fetch(String url, boolean gzip, boolean rc4) throws Exception {
		HttpFetcher f = new HttpFetcher();
		if (gzip) {
			f.enableGzip();
		}
		assertTrue(f.fetch(url, null, rc4));
		HttpConnection reply = (HttpConnection) get(HttpClient.class, get(HttpFetcher.class, f, "connection"), "connection");
		assertEquals(gzip ? "gzip" : null, reply.getEncoding());
		byte[] body = f.readBody();
		assertEquals(200, f.getStatus());
		return new String(body).replaceAll("<lastBuildDate>\\d+</lastBuildDate>", "");
	}

	@Test
	public void fetcherDecodesGzipAndRc4Replies() throws Exception {
		String url = "http://www.appservice.example/uws/public/categories";
		String plain = fetch(url, false, false);
		assertTrue(plain, plain.startsWith("<?xml") && plain.contains("<item>"));
		assertEquals(plain, fetch(url, true, false));
		assertEquals(plain, fetch(url, true, true));
		List<String> reqs = requests(url);
		assertTrue(reqs.toString(), reqs.get(reqs.size() - 1).startsWith("GET " + url + "?enc=rc4 -> 200"));
	}

	@Test
	public void fetcherTurnsServerAndNetworkFailuresIntoStatuses() throws Exception {
		HttpFetcher f = new HttpFetcher();
		assertTrue(f.fetch("http://www.appservice.example/uws/user/tasks", null, false));
		assertNull("the body of an X-Status-Code reply is ignored", f.readBody());
		assertEquals(602, f.getStatus());

		f = new HttpFetcher();
		assertFalse(f.fetch("http://www.appservice.example/uws/max/no.such.app", null, false));
		assertEquals(6, f.getStatus());
		assertEquals(404, f.getResponseCode());

		HttpFetcher down = new HttpFetcher();
		offline(() -> assertFalse(down.fetch("http://www.appservice.example/uws/public/categories", null, false)));
		assertEquals("network unavailable", 2, down.getStatus());
	}
}
