package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the readers: app definitions, sync replies, HTML text and its layout. */
public class ParserTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	private static final String APP = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<max id=\"t.app\" version=\"2.1\" minruntimevers=\"9.0\" datamodelversion=\"4\"><title>T</title>"
			+ "<strings><res en=\"Tasks\" de=\"Aufgaben\">tasks</res><res en=\"Done\" de=\"\">done</res></strings>"
			+ "<datasrc id=\"tasks\" orderbydesc=\"due\"><field type=\"primarykey\">id</field><field>title</field>"
			+ "<field type=\"bogus\">skipped</field><field type=\"date\">due</field><field type=\"list\" values=\"a:A|b:B\">tags</field>"
			+ "<field type=\"decimal\">price</field><field type=\"integer\">qty</field><field type=\"geo\">at</field>"
			+ "<webservice ttl=\"60\">{UWS.USER}/tasks</webservice></datasrc>"
			+ "<datasrc id=\"people\" external=\"other.app\" orderby=\"name\"><field type=\"primarykey\">id</field><field>name</field></datasrc>"
			+ "<datasrc id=\"ids\" orderbydesc=\"id\"><field type=\"primarykey\">id</field></datasrc>"
			+ "<page id=\"edit\" style=\"editform\" nextprevious=\"true\" onload=\"load()\" redirect=\"max://t.app/r\" onnext=\"next()\""
			+ " onprevious=\"prev()\" autorefresh=\"30\" onoutbox=\"out()\" searchbox=\"false\" trackingid=\"T1\">"
			+ "<title label=\"1 of 2\">{tasks}</title><textarea href=\"max://t.app/x\">Some &lt;b&gt;text&lt;/b&gt;</textarea><img>http://h.example/i.png</img>"
			+ "<query id=\"rows\" type=\"select\" groupby=\"tags\" _repeater=\"r\">tasks?id=[id]</query>"
			+ "<query id=\"nosource\" type=\"insert\"></query><query type=\"insert\">tasks</query>"
			+ "<item id=\"title\" label=\"Title\" type=\"text\" required=\"1\" visible=\"[x]\" selected=\"1\" options=\"a:A\" style=\"button\""
			+ " icon=\"form\" onclick=\"save()\" ondelete=\"del()\" href=\"max://t.app/p\" _repeater=\"r\">[title]</item>"
			+ "<action onclick=\"window.reload()\">Reload</action>"
			+ "<menu><item href=\"settings\">Settings</item><item onclick=\"history.back()\">Back</item></menu></page>"
			+ "<page style=\"form\"><item>no id</item></page>"
			+ "<page id=\"list\"><item href=\"edit\">Edit</item></page><page id=\"grid\" style=\"grid\"/><page id=\"form\" style=\"form\"/>"
			+ "<page id=\"elist\" style=\"editlist\"/><page id=\"search\" style=\"listsearch\" searchbox=\"maybe\"/></max>";

	@Test
	public void applicationParserMapsTheAppDefinition() throws Exception {
		ApplicationParser parser = new ApplicationParser();
		parser.setLanguage("de");
		Page app = parser.parse(APP.getBytes("UTF-8"));
		assertEquals("t.app", app.name);
		assertEquals("4", app.dataModelVersion);
		assertTrue(app.isVersionAtLeast("2.1") && !app.isVersionAtLeast("2.2"));
		assertTrue("needs a newer runtime", app.needsNewerRuntime());
		assertEquals("Aufgaben", app.strings.get("tasks"));
		assertEquals("English when the language has none", "Done", app.strings.get("done"));

		Request tasks = app.findDataSource("tasks");
		assertEquals("t.app.tasks", tasks.fullName);
		assertEquals("http://www.appservice.example/uws/user/tasks", tasks.getUrl());
		assertEquals(60, tasks.cacheAge);
		String[] names = {"id", "title", "due", "tags", "price", "qty", "at"};
		int[] types = {1, 2, 4, 5, 6, 3, 7};
		assertEquals("an unknown field type is left out", names.length, tasks.getParamCount());
		for (short i = 0; i < names.length; i++) {
			ColumnInfo c = tasks.getParam(i);
			assertEquals(names[i] + "@" + i, names[i], c.name);
			assertEquals(names[i], i, c.index);
			assertEquals(names[i], types[i], c.type);
		}
		assertEquals("a:A|b:B", tasks.findParam("tags").values);
		assertEquals("id", tasks.getKeyParamName());
		assertEquals("descending by due (index + 1)", -3, tasks.order);
		Request people = app.findDataSource("people");
		assertEquals("other.app.people", people.fullName);
		assertEquals(2, people.order);
		// descending on the first field (index 0) sorts too
		Request ids = app.findDataSource("ids");
		RecordStoreUtil.deleteStore(ids.fullName);
		RecordStore2 store = RecordStoreUtil.openStore(ids.fullName, false);
		store.addRow(new Object[] {"1"});
		store.addRow(new Object[] {"3"});
		store.addRow(new Object[] {"2"});
		store.close();
		assertEquals("3", RecordStoreUtil.getCachedStore(ids.fullName, ids.order).getAt(0, 0));
		RecordStoreUtil.deleteStore(ids.fullName);
		assertNull(people.getUrl());

		PageState edit = app.getPage("edit");
		assertSame("the first page is the default", edit, app.getPage(null));
		assertSame(edit, app.getPage(""));
		assertEquals(3, edit.kind);
		assertTrue(edit.nextPrevious);
		assertFalse(edit.searchBox);
		assertEquals("load()", edit.onLoad);
		assertEquals("max://t.app/r", edit.redirect);
		assertEquals("next()", edit.onNext);
		assertEquals("prev()", edit.onPrevious);
		assertEquals(30, edit.autoRefresh);
		assertEquals("out()", edit.onOutbox);
		assertEquals("T1", edit.trackingId);
		assertEquals("{tasks}", edit.titleItem.value);
		assertEquals("1 of 2", edit.titleItem.label);
		assertEquals("Some <b>text</b>", edit.textArea.value);
		assertEquals("max://t.app/x", edit.textArea.href);
		assertEquals("http://h.example/i.png", edit.image.value);

		assertEquals("queries need an id and a source", 1, edit.queries.size());
		QueryRequest q = (QueryRequest) edit.queries.get(0);
		assertEquals("rows|select|tags|tasks?id=[id]|r", q.id + "|" + q.operation + "|" + q.groupBy + "|" + q.source + "|" + q.getRepeater());

		assertEquals(1, edit.fields.size());
		FormItem f = (FormItem) edit.fields.get(0);
		assertEquals("title|Title|[title]|max://t.app/p|save()|del()|text|a:A|button|form|[x]|1|1|r",
				f.elementId + "|" + f.label + "|" + f.value + "|" + f.href + "|" + f.onClick + "|" + f.onDelete + "|" + f.type + "|" + f.options
						+ "|" + f.style + "|" + f.icon + "|" + f.condition + "|" + f.required + "|" + f.focus + "|" + f.getRepeater());
		assertEquals("actions and menu items", 3, edit.options.size());
		assertEquals("window.reload()", ((FormItem) edit.options.get(0)).onClick);
		assertEquals("Settings", ((FormItem) edit.options.get(1)).value);
		assertEquals("settings", ((FormItem) edit.options.get(1)).href);
		assertEquals("history.back()", ((FormItem) edit.options.get(2)).onClick);

		PageState list = app.getPage("list");
		assertEquals("a page without id is skipped, not its followers", 1, list.fields.size());
		assertEquals(0, list.kind);
		assertTrue(list.searchBox);
		assertFalse(list.nextPrevious);
		assertEquals(4, app.getPage("grid").kind);
		assertEquals(2, app.getPage("form").kind);
		assertEquals(5, app.getPage("elist").kind);
		assertEquals(0, app.getPage("search").kind);
		assertTrue(app.getPage("search").searchBox);
	}

	@Test
	public void applicationParserRefusesOtherDocumentsAndFillsDefaults() throws Exception {
		assertNull(new ApplicationParser().parse("<rss><channel/></rss>".getBytes()));
		assertNull(new ApplicationParser().parse("<max version=\"1.0\"><page id=\"p\"/></max>".getBytes()));
		assertNull(new ApplicationParser().parse("not xml".getBytes()));
		Page app = new ApplicationParser().parse("<max id=\"m\"><strings><res en=\"Hi\" de=\"Hallo\">hi</res></strings><page id=\"p\"/></max>".getBytes());
		assertEquals("English by default", "Hi", app.strings.get("hi"));
		assertTrue("version 1.0", app.isVersionAtLeast("1.0") && !app.isVersionAtLeast("1.0.1"));
		assertFalse("any runtime", app.needsNewerRuntime());
		assertEquals(0, app.dataSources.size());
		assertEquals("p", app.getPage(null).id);
	}

	@Test
	public void rssParserReadsChannelsItemsAndDeletions() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\">\n"
				+ "<channel><title>t</title><link>l</link><description>d</description><lastBuildDate>1700</lastBuildDate><ttl>60</ttl>\n"
				+ "<item><id>42</id><name>Ann &amp;amp; Bob &amp;#x1F600;</name><due>1704067200000</due><price>2.5</price></item>\n"
				+ "<item><id>17</id><_deleted>1</_deleted></item>\n</channel>\n"
				+ "<channel><error>602</error></channel>\n"
				+ "<channel><title>empty</title><lastBuildDate>1800</lastBuildDate></channel></rss>";
		RssParser rss = new RssParser(xml.getBytes("UTF-8"));
		HttpResponse head = rss.readChannel();
		assertEquals("1700", head.lastBuildDate);
		assertEquals(60, head.ttl);
		assertNull(head.error);
		StoredRecord row = rss.nextItem();
		assertEquals("42", row.getValue("id", 1));
		assertEquals("escaped twice by the server; a code point above 16 bits", "Ann & Bob \uD83D\uDE00", row.getValue("name", 2));
		assertEquals(new Long(1704067200000L), row.getValue("due", 4));
		assertEquals(new Double(2.5), row.getValue("price", 6));
		assertNull(row.getValue("missing", 2));
		assertFalse(row.isDeleted());
		row = rss.nextItem();
		assertEquals("17", row.getValue("id", 1));
		assertTrue(row.isDeleted());
		assertNull(rss.nextItem());

		head = rss.readChannel();
		assertEquals("602", head.error);
		assertNull(rss.nextItem());
		head = rss.readChannel();
		assertEquals("1800", head.lastBuildDate);
		assertEquals(0, head.ttl);
		assertNull(rss.nextItem());
		assertNull("no more channels", rss.readChannel());
		assertNull("not a sync reply", new RssParser("<html><body>oops</body></html>".getBytes()).readChannel());
	}

	private static final String LINK = "max://t.app/next";

	/** The text of each non-empty line, as laid out in the width (a space where there is a gap); checks every word stays inside it. */
	private static List<String> layout(TextWrapper t, String html, int width) {
		t.layoutText(html, new TagStack(0));
		t.collectLinks();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < t.getLineCount(); i++) {
			TextLine line = t.getLine(i);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < line.entryCount(); j++) {
				TextEntry e = line.entryAt(j);
				assertTrue(e.text + " inside " + width, e.x >= 0 && e.x + e.textWidth <= width);
				assertEquals(e.text, e.text.equals("the") || e.text.equals("link") ? LINK : null, e.link);
				sb.append(j > 0 && e.x > line.entryAt(j - 1).x + line.entryAt(j - 1).textWidth ? " " : "").append(e.text);
			}
			if (sb.length() > 0) {
				lines.add(sb.toString());
			}
		}
		return lines;
	}

	@Test
	public void textWrapperLaysOutHtmlWithinTheWidth() throws Exception {
		String html = "<p>Hello <b>bold</b>, &amp; &copy; <a href=\"" + LINK + "\">the link</a>.<br/>Supercalifragilisticexpialidocious end</p><ul><li>one</li></ul>";
		onUi(() -> {
			TextWrapper wide = new TextWrapper(240);
			assertEquals("[Hello bold, & \u00a9 the link., Supercalifragilisticexpialidocious end,  , \u2022 one]", layout(wide, html, 240).toString());
			assertEquals(1, wide.getLine(1).entryAt(1).font.font.getStyle());
			assertEquals(0, wide.getLine(1).entryAt(0).font.font.getStyle());
			Region link = wide.getLink(0);
			assertEquals(LINK, link.name);
			assertEquals("[1,5]-[1,6]", "[" + link.firstLine + "," + link.firstEntry + "]-[" + link.lastLine + "," + link.lastEntry + "]");

			TextWrapper narrow = new TextWrapper(48);
			List<String> lines = layout(narrow, html, 48);
			assertTrue(lines.toString(), lines.size() >= 6);
			StringBuilder word = new StringBuilder();
			for (String line : lines) {
				if (line.endsWith("-")) {
					word.append(line, 0, line.length() - 1);
				} else if (word.length() > 0) {
					word.append(line.split(" ")[0]);
					break;
				}
			}
			assertEquals("a word wider than a line is split with hyphens", "Supercalifragilisticexpialidocious", word.toString());
			link = narrow.getLink(0);
			assertEquals("the link wraps onto the next line", link.firstLine + 1, link.lastLine);
			assertEquals("the", narrow.getLine(link.firstLine).entryAt(link.firstEntry).text);
			assertEquals("link", narrow.getLine(link.lastLine).entryAt(link.lastEntry).text);
		});
		assertEquals("Hello ''bold'' & more\n\n* one\n* two\n",
				AppController2.stripHtml("<p>Hello <b>bold</b> &amp; more</p><ul><li>one</li><li>two</li></ul>"));
	}
}
