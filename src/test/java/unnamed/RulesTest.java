package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/** The pure rules the jobs rest on: filters, sorting, versions, addresses. They need no host. */
public class RulesTest {

	private static boolean match(int type, String filter, Object value) {
		FilterCondition c = new FilterCondition(new ColumnInfo(1, "f", type, null), new NameValue("f", filter));
		return FilterCondition.matchAll(new Object[] {"key", value}, new FilterCondition[] {c});
	}

	private static long at(int year, int month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day, hour, 0);
		return cal.getTime().getTime();
	}

	@Test
	public void filterOperatorsMatchByTheirRule() {
		// = on text is exact; [in] on text takes a '|' list of wanted values
		assertTrue(match(2, "open", "open"));
		assertFalse(match(2, "open", "done"));
		assertTrue(match(2, "[in]open|done", "done"));
		assertFalse(match(2, "[in]open|done", "late"));
		// > and < on numbers compare numerically (10 > 9), not as text
		assertTrue(match(3, ">9", new Integer(10)));
		assertFalse(match(3, ">10", new Integer(10)));
		assertTrue(match(3, "<10", new Integer(9)));
		assertFalse(match(3, "<9", new Integer(10)));
		assertTrue(match(6, ">2.5", new Double(2.75)));
		assertTrue(match(3, "7", new Integer(7)));
		// list columns: [contains] one value; [in] any of the row's values among the wanted ones
		assertTrue(match(5, "[contains]work", "home|work"));
		assertFalse(match(5, "[contains]urgent", "home|work"));
		assertTrue(match(5, "[in]urgent|work", "home|work"));
		assertFalse(match(5, "[in]urgent|work", "home"));
		// dates: same day, same Sunday-based week, same month
		long wed = at(2026, Calendar.MARCH, 11, 10);
		assertTrue(match(4, "[day]" + at(2026, Calendar.MARCH, 11, 0), new Long(wed)));
		assertFalse(match(4, "[day]" + at(2026, Calendar.MARCH, 12, 0), new Long(wed)));
		assertTrue(match(4, "[week]" + at(2026, Calendar.MARCH, 8, 0), new Long(wed)));
		assertTrue(match(4, "[week]" + at(2026, Calendar.MARCH, 14, 23), new Long(wed)));
		assertFalse(match(4, "[week]" + at(2026, Calendar.MARCH, 15, 0), new Long(wed)));
		assertFalse(match(4, "[week]" + at(2026, Calendar.MARCH, 7, 23), new Long(wed)));
		assertTrue(match(4, "[month]" + at(2026, Calendar.MARCH, 31, 23), new Long(wed)));
		assertFalse(match(4, "[month]" + at(2025, Calendar.MARCH, 11, 10), new Long(wed)));
		assertTrue(match(4, ">" + at(2026, Calendar.MARCH, 10, 0), new Long(wed)));
		// all conditions must hold
		FilterCondition[] both = {new FilterCondition(0, "a"), new FilterCondition(1, "b")};
		assertTrue(FilterCondition.matchAll(new Object[] {"a", "b"}, both));
		assertFalse(FilterCondition.matchAll(new Object[] {"a", "c"}, both));
	}

	@Test
	public void shellSorterOrdersRowsAscendingAndDescending() {
		Object[] values = {new Integer(10), new Integer(9), new Integer(100), new Integer(-3), new Integer(9),
				new Integer(42), new Integer(0), new Integer(7), new Integer(10), new Integer(55), new Integer(1)};
		Object[] rows = new Object[values.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] {"r" + i, values[i]};
		}
		ShellSorter.sortRows(rows, 1, true);
		assertEquals("[-3, 0, 1, 7, 9, 9, 10, 10, 42, 55, 100]", Arrays.toString(column(rows, 1)));
		ShellSorter.sortRows(rows, 1, false);
		assertEquals("[100, 55, 42, 10, 10, 9, 9, 7, 1, 0, -3]", Arrays.toString(column(rows, 1)));
		// text sorts ignoring case
		Object[] names = {row("delta"), row("Bravo"), row("alpha"), row("echo"), row("Charlie")};
		ShellSorter.sortRows(names, 0, true);
		assertEquals("[alpha, Bravo, Charlie, delta, echo]", Arrays.toString(column(names, 0)));
	}

	private static Object[] row(String s) {
		return new Object[] {s};
	}

	private static Object[] column(Object[] rows, int c) {
		Object[] out = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			out[i] = ((Object[]) rows[i])[c];
		}
		return out;
	}

	@Test
	public void versionsCompareFieldByFieldAsNumbers() {
		assertEquals(1, new Version("1.2.10").compareTo(new Version("1.2.9")));
		assertEquals(1, new Version("1.10").compareTo(new Version("1.9.9")));
		assertEquals(-1, new Version("3.6.4").compareTo(new Version("3.7")));
		assertEquals(-1, new Version("2.9").compareTo(new Version("10.0")));
		assertEquals(0, new Version("2").compareTo(new Version("2.0.0")));
		assertEquals(0, new Version(null).compareTo(new Version("0.0")));
		assertEquals(1, new Version("0.0.1").compareTo(new Version(null)));
	}

	@Test
	public void aRequestMadeWithoutNamesTakesParams() {
		Request r = new Request();
		r.addParam(new ColumnInfo(0, "id", 1, null));
		assertEquals("id", r.getKeyParamName());
		assertFalse(r.hasDateParam());
	}

	@Test
	public void appUrisParseHostPagesParamsAndSchemes() {
		AppUri uri = new AppUri(null, "max://Sample.Office/task?id=7&name=a+b%26c&=x&flag", "Task", 3);
		assertEquals(1, uri.type);
		assertEquals("sample.office", uri.host);
		assertEquals("task", uri.path);
		assertEquals(3, uri.params.length);
		assertEquals("id", uri.params[0].key);
		assertEquals("7", uri.params[0].value);
		assertEquals("a b&c", uri.params[1].value);
		assertEquals("flag", uri.params[2].key);
		assertEquals("", uri.params[2].value);
		assertEquals("max://sample.office/task?id=7&name=a+b%26c&flag=", uri.toUriString());

		AppUri home = new AppUri(null, "max://system.home", null, 0);
		assertEquals("system.home", home.host);
		assertNull(home.path);
		assertEquals("max://system.home", home.toUriString());

		// a relative address stays in the context's app
		AppUri rel = new AppUri(uri, "contacts?q=", null, 0);
		assertEquals("sample.office", rel.host);
		assertEquals("contacts", rel.path);
		assertEquals("q", rel.params[0].key);
		assertTrue(rel.sameAs(new AppUri(null, "max://sample.office/contacts?q=", null, 0)));
		assertFalse(rel.sameAs(uri));
		assertNull(new AppUri(uri, "tasks?", null, 0).params);
		assertNull(new AppUri(uri, "tasks?=1", null, 0).params);

		assertEquals("tasks", AppUri.stripQuery("tasks?id=1"));
		assertEquals("id=1", AppUri.getQuery("tasks?id=1"));
		assertNull(AppUri.getQuery("tasks"));
		StringBuffer sb = new StringBuffer("tasks");
		AppUri.appendParam(sb, "q", "a b");
		AppUri.appendParam(sb, "n", "1");
		assertEquals("tasks?q=a+b&n=1", sb.toString());

		assertArrayEquals(new int[] {1, 2, 3, 4, 6, 5, 7, 1, 0}, new int[] {AppUri.getSchemeType("max://a"),
				AppUri.getSchemeType("http://x.example/"), AppUri.getSchemeType("mailto:a@b.example"),
				AppUri.getSchemeType("tel:+123"), AppUri.getSchemeType("sms:+123"), AppUri.getSchemeType("geo:1,2"),
				AppUri.getSchemeType("share:x"), AppUri.getSchemeType("tasks?id=1"), AppUri.getSchemeType(null)});
	}
}
