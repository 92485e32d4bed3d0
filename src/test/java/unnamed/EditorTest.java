package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each field editor of the sample app's edit form (sample.office/edittask): picking the field's row opens it,
 * the editor the core picks comes up, the test answers it through the editor's own keys or commands, and the value
 * lands in the page item and, through the outbox, in the stand-in's tasks table.
 */
public class EditorTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		signIn();
	}

	@Test
	public void typedTextNumberAndMinutesAreSaved() throws Exception {
		edit("t2");
		field("title");
		type("Buy toner");
		assertEquals(TextField.NUMERIC, ((TextBox) field("qty")).getConstraints());
		type("12");
		Displayable minutes = field("minutes");
		assertEquals(TextBox.class, minutes.getClass());
		assertEquals("30", ((TextBox) minutes).getString());
		type("90");
		waitValue("minutes", "90");
		assertEquals("Buy toner", value("title"));
		assertEquals("12", value("qty"));
		waitServer("t2", "title", "Buy toner");
		waitServer("t2", "qty", "12");
		waitServer("t2", "minutes", "90");
	}

	@Test
	public void dateIsSavedFromThePickerAndFromAPreset() throws Exception {
		edit("t1");
		long due = Long.parseLong(value("due"));
		TimedListScreen dates = (TimedListScreen) field("due");
		select(dates, "choice", 0);
		keys(dates, FIRE);
		keys(dates, RIGHT);
		keys(dates, UP);
		keys(dates, LEFT_SOFT);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(due);
		next.add(Calendar.DAY_OF_MONTH, 1);
		String picked = String.valueOf(next.getTimeInMillis());
		waitValue("due", picked);
		waitServer("t1", "due", picked);

		dates = (TimedListScreen) field("due");
		select(dates, "choice", 2);
		keys(dates, FIRE);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, next.get(Calendar.HOUR_OF_DAY));
		tomorrow.set(Calendar.MINUTE, next.get(Calendar.MINUTE));
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		String preset = String.valueOf(tomorrow.getTimeInMillis());
		waitValue("due", preset);
		waitServer("t1", "due", preset);
	}

	@Test
	public void timeRepeatAndCurrencyPickersAreSaved() throws Exception {
		edit("t4");
		long start = Long.parseLong(value("start"));
		SetTimeScreen time = (SetTimeScreen) field("start");
		TimeField clock = (TimeField) get(SetTimeScreen.class, time, "model");
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(start);
		for (int hour = at.get(Calendar.HOUR_OF_DAY); hour > 0; hour--) {
			keys(time, DOWN);
		}
		assertEquals("12 AM", clock.getNameAt(0) + " " + clock.getNameAt(2));
		keys(time, RIGHT);
		keys(time, RIGHT);
		keys(time, UP);
		assertEquals("12 PM", clock.getNameAt(0) + " " + clock.getNameAt(2));
		keys(time, LEFT_SOFT);
		at.set(Calendar.HOUR_OF_DAY, 12);
		String noon = String.valueOf(at.getTimeInMillis());
		waitValue("start", noon);

		DetailScreen repeat = (DetailScreen) field("repeat");
		select(repeat, "choice", 2);
		keys(repeat, FIRE);
		waitValue("repeat", "7");

		CurrencyConverterScreen currency = (CurrencyConverterScreen) field("currency");
		Convert codes = (Convert) get(CurrencyConverterScreen.class, currency, "currencies");
		int eur = 1;
		while (!"EUR".equals(codes.currencyAt(eur))) {
			eur++;
		}
		select(currency, "currencyList", eur);
		keys(currency, FIRE);
		waitValue("currency", "EUR");

		waitServer("t4", "start", noon);
		waitServer("t4", "repeat", "7");
		waitServer("t4", "currency", "EUR");
	}

	@Test
	public void singleAndMultipleChoicesAreSaved() throws Exception {
		edit("t3");
		ContactScreen status = (ContactScreen) field("status");
		select(status, "list", 0);
		keys(status, FIRE);
		keys(status, LEFT_SOFT);
		waitValue("status", "open");
		waitServer("t3", "status", "open");
		status = (ContactScreen) field("status");
		keys(status, '3', FIRE, FIRE, LEFT_SOFT); // "d" leaves one row, Done: picked twice
		waitValue("status", "done");

		ContactScreen tags = (ContactScreen) field("tags");
		for (int row = 0; row < 3; row++) {
			select(tags, "list", row);
			keys(tags, FIRE);
		}
		keys(tags, LEFT_SOFT);
		waitValue("tags", "home|urgent");
		waitServer("t3", "status", "done");
		waitServer("t3", "tags", "home|urgent");
	}

	@Test
	public void checkboxAndConfirmAreSaved() throws Exception {
		edit("t2");
		pick(page().indexOf(page().findByName("done")));
		waitValue("done", "1");
		waitServer("t2", "done", "1");

		PageState edit = page();
		FormItem reopen = null;
		for (int i = 0; i < edit.fields.size(); i++) {
			if ("confirm".equals(((FormItem) edit.fields.get(i)).type)) {
				reopen = (FormItem) edit.fields.get(i);
			}
		}
		pick(edit.indexOf(reopen));
		assertEquals("Reopen this task?", alert());
		press(Command.OK);
		waitServer("t2", "done", "0");
		waitFor("the reloaded form", () -> "0".equals(value("done")));
	}

	@Test
	public void cancelLeavesTheValue() throws Exception {
		edit("t4");
		String title = value("title");
		TextBox prompt = (TextBox) field("title");
		onUi(() -> prompt.setString("Something else"));
		press(Command.CANCEL);
		screen();
		assertEquals(title, value("title"));

		String due = value("due");
		TimedListScreen dates = (TimedListScreen) field("due");
		select(dates, "choice", 2);
		keys(dates, RIGHT_SOFT);
		screen();
		assertEquals(due, value("due"));
	}

	private static void edit(String id) throws Exception {
		open("sample.office/edittask?id=" + id, "edittask");
		waitFor("the task's values", () -> id.equals(value("tid")));
	}

	private static void waitValue(String id, String expected) throws Exception {
		waitFor(id + " = " + expected + " on the page", () -> current() instanceof SearchTarget && expected.equals(value(id)));
	}

	/** Picks the field's row on the edit page and returns the editor put on the display. */
	private static Displayable field(String id) throws Exception {
		PageState p = waitPage("edittask");
		pick(p.indexOf(p.findByName(id)));
		waitFor("the editor of " + id, () -> !(current() instanceof SearchTarget) && current() != null);
		return current();
	}

	/** Moves the screen's list to the row with the keys. */
	private static void select(BaseScreen screen, String listField, int row) throws Exception {
		ListView list = (ListView) get(screen.getClass(), screen, listField);
		for (int i = 0; i < 20; i++) {
			int at = (Integer) get(ListView.class, list, "selectedIndex");
			if (at == row) {
				return;
			}
			keys(screen, at < row ? DOWN : UP);
		}
		throw new AssertionError("row " + row + " not reached");
	}

	private static void waitServer(String id, String column, String expected) throws Exception {
		waitFor("the stand-in's tasks." + column + " = " + expected, () -> expected.equals(serverRow(id).get(column)));
	}

	/** The row of the signed-in user's tasks table in the stand-in's data dir. */
	private static Map<String, String> serverRow(String id) throws Exception {
		File f = new File(data, "tables/user/ann@example.com/tasks.tsv");
		Map<String, String> row = new HashMap<>();
		if (!f.exists()) {
			return row;
		}
		List<String> lines;
		try {
			lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return row;
		}
		lines.removeIf(l -> l.startsWith("#"));
		String[] cols = lines.get(0).split("\t", -1);
		for (String line : lines) {
			String[] cells = line.split("\t", -1);
			if (cells[0].equals(id)) {
				for (int i = 0; i < cols.length && i < cells.length; i++) {
					row.put(cols[i], cells[i]);
				}
			}
		}
		return row;
	}
}
