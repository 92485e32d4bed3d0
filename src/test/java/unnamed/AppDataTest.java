package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Apps and their data: open (download, parse, store), licence refusal, table sync, outbox, templates, auto-refresh. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppDataTest extends AppTestSupport {
	@BeforeClass
	public static void setUp() throws Exception {
		start();
		// a second app, with one table outside {UWS.*} and a page that refreshes every second
		Files.write(new File(data, "apps/sample.feed.xml").toPath(), ("<max id=\"sample.feed\" version=\"1.0\" minruntimevers=\"3.0\">"
				+ "<datasrc id=\"cats\"><field type=\"primarykey\">id</field><field>name</field>"
				+ "<webservice>http://www.appservice.example/uws/public/categories</webservice></datasrc>"
				+ "<datasrc id=\"tasks\"><field type=\"primarykey\">id</field><field>title</field><webservice>{UWS.USER}/tasks</webservice></datasrc>"
				+ "<page id=\"main\" style=\"list\"><title>Feed</title><query id=\"c\" type=\"select\">cats</query><item _repeater=\"c\">{c.name}</item></page>"
				+ "<page id=\"live\" style=\"list\" autorefresh=\"1\"><title>Live</title><query id=\"c\" type=\"select\">cats</query><item _repeater=\"c\">{c.name}</item></page>"
				+ "</max>").getBytes(StandardCharsets.UTF_8));
		signIn();
		waitFor("the library synced after sign-in", () -> values(waitPage("library")).contains("Trial app (licence expired)"));
	}

	@Test
	public void aOpensAnAppFromALinkAndStoresItsDefinition() throws Exception {
		PageState main = open("sample.office", "main");
		assertEquals("sample.office", main.app.name);
		assertEquals("[Tasks, New task, Contacts, Photos, Summary, About]", values(main).toString());
		assertEquals(1, answered("GET http://www.fieldbase.example/uws/max/sample.office?"));
		assertArrayEquals(Files.readAllBytes(new File(data, "apps/sample.office.xml").toPath()), RecordStoreUtil.readFile("sample.office.xml"));

		// a second open, with the parsed apps dropped from memory, reads the stored definition
		AppLoader loader = (AppLoader) get(AppController2.class, null, "loader");
		((AppCache) get(AppLoader.class, loader, "cache")).clear();
		assertEquals("[Tasks, New task, Contacts, Photos, Summary, About]", values(open("sample.office", "main")).toString());
		assertEquals(1, answered("/uws/max/sample.office?"));
	}

	@Test
	public void bRefusesAnAppWhoseLicenceExpired() throws Exception {
		home();
		waitPage("library");
		tap("Trial app (licence expired)");
		assertEquals(UiStrings.licenseExpired, alert());
		dismiss();
		assertEquals("library", waitPage("library").id);
		assertEquals(0, answered("/uws/max/sample.trial"));
	}

	@Test
	public void cSyncsAPagesTablesInOneBatchOrOneRequestPerTable() throws Exception {
		// all tables {UWS.*}: one POST /uws/batch (after Clear cache, the page shown syncs its tables again)
		serverWrite("user/contacts?token=tok-ann-1", "id=c9&name=Zoe+Young&jobtitle=Chef");
		home();
		waitPage("library");
		settings();
		tap("Clear cache");
		waitPage("library");
		idle();
		long batches = answered("POST http://sync.example/uws/batch?"), gets = answered("/uws/user/");
		open("sample.office/contacts", "contacts");
		waitFor("the new contact on the page", () -> values(page()).contains("Zoe Young=Chef"));
		assertEquals(batches + 1, answered("POST http://sync.example/uws/batch?"));
		assertEquals(gets, answered("/uws/user/"));

		// a table with its own address: a GET for each table, on the app's first open
		serverWrite("public/categories", "id=g9&name=Garden");
		open("sample.feed", "main");
		waitFor("the new category on the page", () -> values(page()).contains("Garden"));
		assertEquals("[Office, Supplies, Home, Garden]", values(page()).toString());
		assertEquals(1, answered("GET http://www.appservice.example/uws/public/categories?"));
		assertEquals(1, answered("GET http://www.appservice.example/uws/user/tasks?"));
		assertEquals(batches + 1, answered("POST http://sync.example/uws/batch?"));
	}

	@Test
	public void dTemplatesComputeAPagesValues() throws Exception {
		PageState task = open("sample.office/task?id=t3", "task");
		String due = new SimpleDateFormat("EEEE MMM d, yy", Locale.US).format(new Date(1796806800000L));
		assertEquals("Send the monthly report", task.titleItem.value);
		assertEquals("[Status=Done, Due=" + due + "]", values(task).subList(0, 2).toString());
		assertTrue(values(task).toString(), values(task).containsAll(Arrays.asList("Category=Office", "Contact=Eve Fox", "Cost=$0.00")));
	}

	@Test
	public void eUploadsAnEditThroughTheOutbox() throws Exception {
		PageState edit = open("sample.office/edittask?id=t2", "edittask");
		pick(edit.indexOf(edit.findByName("title")));
		type("Buy A4 paper");
		File tasks = new File(data, "tables/user/ann@example.com/tasks.tsv");
		waitFor("the edit in the server's table", () -> tasks.exists() && new String(Files.readAllBytes(tasks.toPath()), StandardCharsets.UTF_8).contains("\nt2\tBuy A4 paper\t"));
	}

	@Test
	public void fRefreshesAPageOnItsTimer() throws Exception {
		open("sample.feed/live", "live");
		DelayedTrigger timer = (DelayedTrigger) get(AppController.class, engine(), "refreshTimer");
		waitFor("the timer set to the page's second", () -> get(DelayedTrigger.class, timer, "seconds").equals(1));
		String cats = "GET http://www.appservice.example/uws/public/categories?";
		long gets = answered(cats);
		serverWrite("public/categories", "id=g8&name=Tools");
		waitFor("the new category on the page", () -> values(page()).contains("Tools"));
		assertTrue(answered(cats) > gets);
		// shown again before its pending tick (0, then 1): one refresh a second still, not two
		onUi(() -> { timer.setInterval(0); timer.setInterval(1); });
		gets = answered(cats);
		Thread.sleep(5000);
		home();
		waitPage("library");
		idle();
		assertTrue(answered(cats) - gets + " refreshes in 5 s", answered(cats) - gets <= 7);
		waitFor("the timer stopped", () -> get(DelayedTrigger.class, timer, "seconds").equals(0));
	}

	@Test
	public void gUpdatesEveryMatchingRowFromTheMenu() throws Exception {
		open("sample.office/tasks", "tasks");
		menu(1); // "Mark open tasks done"
		assertEquals("[Tasks=4, Open=0]", values(open("sample.office/summary", "summary")).subList(0, 2).toString());
		File tasks = new File(data, "tables/user/ann@example.com/tasks.tsv");
		waitFor("no open task in the server's table", () -> !new String(Files.readAllBytes(tasks.toPath()), StandardCharsets.UTF_8).contains("\topen\t"));
		for (String row : Files.readAllLines(tasks.toPath())) {
			assertTrue(row, !row.startsWith("t") || row.split("\t")[13].equals("1"));
		}
	}

	/** The page's items on show, as label=value (or value), in order. */
	private static List<String> values(PageState p) {
		List<String> v = new ArrayList<String>();
		for (int i = 0; i < p.fields.size(); i++) {
			FormItem f = (FormItem) p.fields.get(i);
			if (f.active) {
				v.add(f.label == null ? f.value : f.label + "=" + f.value);
			}
		}
		return v;
	}

	/** A change made on the server by another client: a row posted to a table of the stand-in. */
	private static void serverWrite(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/uws/" + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
