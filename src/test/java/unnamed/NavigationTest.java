package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Moving through the sample app's pages: rows, menu, back, next/previous, filter, text links, images. */
public class NavigationTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		signIn();
	}

	/** Opens the task list and waits for its rows. */
	private static void tasks() throws Exception {
		open("sample.office/tasks", "tasks");
		waitFor("the tasks", () -> page().fields.size() == 4);
	}

	private static String labelled(String label) throws Exception {
		for (int i = 0; i < page().fields.size(); i++) {
			FormItem f = (FormItem) page().fields.get(i);
			if (label.equals(f.label)) {
				return f.value;
			}
		}
		return null;
	}

	private static RowSource rows() throws Exception {
		return (RowSource) get(ListView.class, get(SearchTarget.class, screen(), "list"), "model");
	}

	/** Paints the widget, laid out 240 x 200, at x on a 270 x 200 image and returns the image's pixels. */
	private static int[] paint(Widget w, int x) throws Exception {
		int[] px = new int[270 * 200];
		onUi(() -> {
			Image img = Image.createImage(270, 200);
			w.layout(240, 200);
			w.paint(new Painter(img.getGraphics()), x, 0);
			img.getRGB(px, 0, 270, 0, 0, 270, 200);
		});
		return px;
	}

	/** Put at x 30 instead of 0, the time picker draws the same 30 to the right, and a grid takes a touch on a cell
	 * where it draws that cell. */
	@Test
	public void pickerAndGridDrawAndTakeTouchesAtTheirOrigin() throws Exception {
		SetTimeScreen time = new SetTimeScreen(display(), "Starts", 0L);
		Widget picker = (Widget) get(BaseScreen.class, time, "panel");
		int[] at0 = paint(picker, 0);
		int[] at30 = paint(picker, 30);
		for (int i = 0; i < at0.length; i++) {
			if (i % 270 < 240) {
				assertEquals("pixel " + i, at0[i], at30[i + 30]);
			}
		}
		ItemGridView grid = new ItemGridView(time);
		grid.setItems(new ChoiceList("b", NameValue.parsePairs("a:A|b:B|c:C"), false));
		paint(grid, 0);
		HitRect first = (HitRect) ((ObjectList) get(ItemGridView.class, grid, "hitRegions")).get(0);
		paint(grid, 30);
		onUi(() -> grid.pointerPressed(30 + first.x + first.width - 1, first.y + 1));
		assertEquals(0, grid.getSelectedId());
	}

	@Test
	public void listRowOpensItsPage() throws Exception {
		tasks();
		pick(1);
		waitFor("task t1", () -> "task".equals(page().id) && "t1".equals(value("tid")));
		assertEquals("Call Carla about the order", page().titleItem.value);
		assertEquals("Carla Diaz", labelled("Contact"));
	}

	@Test
	public void menuActionOpensItsPage() throws Exception {
		open("sample.office/task?id=t2", "task");
		waitFor("task t2", () -> "t2".equals(value("tid")));
		menu(0); // Options, Edit
		waitPage("edittask");
		assertEquals("Buy printer paper", value("title"));
	}

	@Test
	public void backReturnsToTheListAndItsRow() throws Exception {
		tasks();
		int depth = ((ObjectList) get(NavHistory.class, history(), "stack")).size();
		pick(2);
		waitFor("task t2", () -> "task".equals(page().id) && "t2".equals(value("tid")));
		keys(screen(), RIGHT_SOFT); // Back
		waitPage("tasks");
		assertEquals(depth, ((ObjectList) get(NavHistory.class, history(), "stack")).size());
		assertEquals(2, ((ListView) get(SearchTarget.class, screen(), "list")).getSelectedId());
	}

	@Test
	public void nextAndPreviousRecord() throws Exception {
		tasks();
		pick(1);
		waitFor("task t1", () -> "task".equals(page().id) && "t1".equals(value("tid")));
		waitFor("title", () -> "Call Carla about the order (2 of 4)".equals(title(screen())));
		send(6);
		waitFor("task t2", () -> "t2".equals(value("tid")));
		waitFor("title", () -> "Buy printer paper (3 of 4)".equals(title(screen())));
		send(9);
		send(9);
		waitFor("task t3", () -> "t3".equals(value("tid")));
		assertEquals("1 of 4", page().titleItem.label);
		assertEquals("Done", labelled("Status"));
	}

	@Test
	public void typingFiltersTheList() throws Exception {
		tasks();
		assertEquals(4, rows().getCount());
		keys(screen(), '2', '2');
		assertEquals(1, rows().getCount());
		assertEquals("Buy printer paper", rows().getItem(0).title);
		keys(screen(), RIGHT_SOFT);
		assertEquals(4, rows().getCount());
		keys(screen(), '2', '2');
		keys(screen(), FIRE);
		waitFor("task t2", () -> "task".equals(page().id) && "t2".equals(value("tid")));
	}

	@Test
	public void textPageLinkOpensItsPage() throws Exception {
		open("sample.office/about", "about");
		PagedTextView text = (PagedTextView) get(SearchTarget.class, screen(), "text");
		waitFor("the laid out text", () -> get(PagedTextView.class, text, "content") != null);
		int seen = platformRequests().size();
		keys(screen(), FIRE);
		waitFor("the web page", () -> platformRequests().size() > seen);
		assertEquals("http://www.example.com/office?token=tok-ann-1", platformRequests().get(seen));
		assertEquals("about", page().id);
	}

	@Test
	public void pageImageIsDownloadedAndShown() throws Exception {
		PageState logo = open("sample.office/logo", "logo");
		ImageWidget image = (ImageWidget) get(SearchTarget.class, screen(), "image");
		waitFor("the image", () -> get(BaseScreen.class, screen(), "panel") == image && get(ImageWidget.class, image, "image") != null);
		byte[] served = Files.readAllBytes(new File(data, "files/logo.png").toPath());
		assertArrayEquals(served, RecordStoreUtil.readFile(StringUtil.basename(logo.image.value)));
	}
}
