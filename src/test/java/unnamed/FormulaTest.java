package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Templates, formulas and the date and time pickers' rules, evaluated as the program evaluates them. */
public class FormulaTest extends AppTestSupport {

	private static final String APP = "<max id=\"ft.app\" version=\"1.0\">"
			+ "<strings><res en=\"Office\" de=\"Buero\">appname</res></strings>"
			+ "<datasrc id=\"t\" orderbydesc=\"minutes\"><field type=\"primarykey\">id</field>"
			+ "<field values=\"open:Open|done:Done\">status</field><field type=\"integer\">minutes</field>"
			+ "<field type=\"decimal\">price</field></datasrc>"
			+ "<datasrc id=\"u\"><field type=\"primarykey\">id</field><field type=\"list\" values=\"open:Open\">status</field></datasrc>"
			+ "<page id=\"p\" style=\"form\">"
			+ "<query id=\"all\" type=\"select\" groupby=\"status\">t</query>"
			+ "<query id=\"big\" type=\"select\">t?minutes=&gt;{request.over}</query>"
			+ "<item id=\"max\">{all.max('minutes')}</item><item id=\"min\">{all.min('minutes')}</item>"
			+ "<item id=\"sum\">{sum(all.minutes * all.price)}</item><item id=\"big\">{big.count}</item>"
			+ "<item id=\"open\">{all.groupcount('open') > 2 ? 'Busy' : 'Quiet'}</item>"
			+ "<item _repeater=\"all\" label=\"{all.id}\">{all.status.displayvalue} {all.minutes}</item>"
			+ "</page><page id=\"q\"><query id=\"one\" type=\"select\">u</query><item id=\"s\">[{one.status.displayvalue}][{one.status.count}]</item>"
			+ "</page></max>";

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	private static String eval(String template, String query) {
		AppCache strings = new AppCache(4);
		strings.put("appname", "Office");
		NameValue[] params = query == null ? null : AppUri.parse("p?" + query).params;
		return FieldCursor.expandTemplate(template, new ScriptContext(params, strings), false);
	}

	@Test
	public void templatesComputeWithPrecedenceAndFallBackToTheirText() {
		String q = "n=4&a=x&b=y";
		assertEquals("Total: 7 items", eval("Total: {1 + 2 * 3} items", q));
		assertEquals("9", eval("{(1 + 2) * 3}", q));
		assertEquals("5", eval("{10 - 3 - 2}", q));
		assertEquals("3.5", eval("{7 / 2}", q));
		assertEquals("{7 / 0}", eval("{7 / 0}", q));
		assertEquals("5", eval("{request.n + 1}", q));
		assertEquals("xy", eval("{request.a + request.b}", q));
		assertEquals("four", eval("{request.n > 3 && request.n < 5 ? 'four' : 'other'}", q));
		assertEquals("1", eval("{request.n == 4 || false}", q));
		assertEquals("0", eval("{request.a != 'x'}", q));
		assertEquals("a + b, c?", eval("{'a + b, c?'}", q));
		assertEquals("Office: n=4&a=x&b=y", eval("{appname}: {request.querystring}", q));
		assertEquals("[]", eval("[{request.missing}]", q));
		assertEquals("{abc", eval("{abc", q));
	}

	@Test(timeout = 10000)
	public void mendedSlipsInTheParserAndEvaluator() {
		// a trailing operator ends the expression (an empty operand counts 0) instead of looping
		assertEquals("1", eval("{request.n +}", "n=1"));
		// the operator after a function's .format is kept
		assertEquals("6", eval("{adddays(5, 0).raw + 1}", null));
		// a whole-number date result stays a long
		long before = DateUtil.todayStart();
		String next = eval("{date.today + 1}", null);
		assertTrue(next, next.equals(String.valueOf(before + 1)) || next.equals(String.valueOf(DateUtil.todayStart() + 1)));
		// the tokenizer reads the source's last character too
		Tokenizer t = new Tokenizer("a", false);
		assertEquals("a\0", "" + t.readChar() + t.readChar());
	}

	@Test
	public void formulaFunctionsAndFormats() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2026, Calendar.FEBRUARY, 27, 9, 30);
		long day = cal.getTime().getTime();
		cal.set(2026, Calendar.MARCH, 2, 9, 30);
		assertEquals(String.valueOf(cal.getTime().getTime()), eval("{adddays(request.d, 3)}", "d=" + day));
		assertEquals(String.valueOf(DateUtil.addDays(DateUtil.todayStart(), 2)), eval("{today(2)}", null));
		assertEquals("1 0 1", eval("{minruntimevers('3.6.4')} {minruntimevers('3.6.10')} {minruntimevers('2.9')}", null));
		assertEquals("2", eval("{listget('a:1|b:2', 'b')}", null));
		assertEquals("a:1|b:2", eval("{listset('a:1', 'b', '2')}", null));
		assertEquals("hello, a, b, http://Example.com/Docs/A", eval("{request.s.lowercase}, {request.l.formatlist}, {request.u.url}",
				"s=HeLLo&l=a|b&u=Example.com/Docs/A"));
		assertEquals("$12,345,678.50", eval("{formatprice(12345678.5, 'USD')}", null));
	}

	@Test
	public void pageQueriesGiveMaxMinSumCountsAndSortedRows() throws Exception {
		Page app = new ApplicationParser().parse(APP.getBytes("UTF-8"));
		RecordStoreUtil.deleteStore("ft.app.t");
		RecordStore2 store = RecordStoreUtil.openStore("ft.app.t", true);
		Object[][] rows = {{"a", "open", 30, 2.0}, {"b", "done", 5, 1.5}, {"c", "open", 120, 0.5},
				{"d", "open", 45, 1.0}, {"e", "done", 60, 3.0}};
		for (Object[] row : rows) {
			store.addRow(row);
		}
		store.close();
		PageState template = app.getPage("p");
		template.app = app;
		PageState page = ServerRequest.resolve(template, new AppUri(null, "max://ft.app/p?over=40", null, 0));
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < page.fields.size(); i++) {
			FormItem item = (FormItem) page.fields.get(i);
			values.append(item.elementId != null ? item.elementId : item.label).append('=').append(item.value).append(';');
		}
		assertEquals("max=120;min=5;sum=352.5;big=3;open=Busy;c=Open 120;e=Done 60;d=Open 45;a=Open 30;b=Done 5;",
				values.toString());
		RecordStoreUtil.deleteStore("ft.app.t");
		// a row stored before its table had the status field
		RecordStoreUtil.deleteStore("ft.app.u");
		store = RecordStoreUtil.openStore("ft.app.u", true);
		store.addRow(new Object[] {"x"});
		store.close();
		template = app.getPage("q");
		template.app = app;
		page = ServerRequest.resolve(template, new AppUri(null, "max://ft.app/q", null, 0));
		assertEquals("unresolved, as {one.status} is", "[{one.status.displayvalue}][0]", ((FormItem) page.fields.get(0)).value);
		RecordStoreUtil.deleteStore("ft.app.u");
	}

	@Test
	public void timeAndDatePickerRules() {
		// AM/PM in the time picker moves 12 hours within the day
		SnoozeDate time = new SnoozeDate();
		int[][] cases = {{3, 12, 15}, {15, 12, 3}, {15, -12, 3}, {3, -12, 15}, {0, -12, 12}, {11, 12, 23}};
		for (int[] c : cases) {
			time.hour = c[0];
			time.rollHour(c[1]);
			assertEquals(c[0] + "+" + c[1], c[2], time.hour);
		}
		// the date picker highlights the preset that equals the current date, else "Custom"
		long today = DateUtil.todayStart();
		long at = 10 * 3600000L + 30 * 60000L;
		assertEquals(1, new SnoozeItems(today + at).getSelectedIndex());
		assertEquals(2, new SnoozeItems(DateUtil.addDays(today, 1) + at).getSelectedIndex());
		assertEquals(3, new SnoozeItems(DateUtil.addDays(today, 2) + at).getSelectedIndex());
		assertEquals(4, new SnoozeItems(DateUtil.addDays(today, 7) + at).getSelectedIndex());
		assertEquals(0, new SnoozeItems(DateUtil.addDays(today, 3) + at).getSelectedIndex());
		assertEquals(DateUtil.addDays(today, 7) + at, new SnoozeItems(today + at).getSnoozeDate(4));
	}
}
