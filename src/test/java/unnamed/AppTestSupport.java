package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet once per test JVM, as the program runs: inside MicroEmulator (headless, memory RMS), with the
 * server stand-in on loopback reached through the JVM's http proxy properties.
 */
public abstract class AppTestSupport {

	static File data;
	static int port;
	private static boolean started;

	/** Key codes of the phone's keys, as MicroEmulator's device passes them to keyPressed. */
	static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		data = Files.createTempDirectory("stubdata").toFile();
		copy(new File("stubs/data").toPath(), data.toPath());
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setOut(new java.io.PrintStream(System.out, true) {
			@Override
			public void println(String line) {
				served.add(line);
				super.println(line);
			}
		});
		stubserver.StubServer.main(new String[] {String.valueOf(port), data.getPath()});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("microedition.pim.version", "1.0");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Evsavan.j2me.MainMidlet"});
		waitFor("the setup screen or the main screen", () -> current() instanceof SetupCanvas || current() instanceof SearchTarget);
		if (current() instanceof SetupCanvas) {
			Displayable setup = current();
			onUi(() -> ((SetupCanvas) setup).keyPressed(-6));
		}
		waitFor("the main screen", () -> current() instanceof SearchTarget);
		platformRequests();
		started = true;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	interface Check {
		boolean ok() throws Exception;
	}

	interface Step {
		void run() throws Exception;
	}

	static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				if (check.ok()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	static MIDlet midlet() throws Exception {
		return MIDletBridge.getCurrentMIDlet();
	}

	static Display display() throws Exception {
		return Display.getDisplay(midlet());
	}

	static Displayable current() {
		try {
			return display().getCurrent();
		} catch (Exception e) {
			return null;
		}
	}

	/** Runs the step on the UI thread, as the screens' events run, and waits for it. */
	static void onUi(Step step) throws Exception {
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		display().callSerially(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				error[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 20000;
			while (!done[0] && System.currentTimeMillis() < end) {
				done.wait(100);
			}
		}
		if (error[0] instanceof Exception) {
			throw (Exception) error[0];
		} else if (error[0] != null) {
			throw new AssertionError(error[0]);
		}
	}

	/** The main screen. */
	static SearchTarget screen() throws Exception {
		waitFor("the main screen", () -> current() instanceof SearchTarget);
		return (SearchTarget) current();
	}

	/** Sends a Notifier event from the main screen, as its title bar's icon (4) and arrows (6, 9) do. */
	static void send(int code) throws Exception {
		SearchTarget s = screen();
		onUi(() -> s.listener.setState(code));
	}

	static AppController engine() throws Exception {
		return (AppController) screen().listener;
	}

	static AppController2 session() throws Exception {
		return (AppController2) get(AppController.class, engine(), "session");
	}

	static NavHistory history() throws Exception {
		return (NavHistory) get(AppController2.class, session(), "navigation");
	}

	/** The page on show. */
	static PageState page() throws Exception {
		return history().view;
	}

	/** Signs in on the sign-in page of the home page, as a user does. */
	static void signIn(String email, String password) throws Exception {
		tap("Sign in");
		type(email);
		tap("password");
		type(password);
		tap("Sign in");
	}

	/** Signs in as the stand-in's user ann and waits for the library. */
	static void signIn() throws Exception {
		signIn("ann@example.com", "ann123");
		waitPage("library");
	}

	/** Goes home, as the title bar's icon does: the library when signed in, else the home page. */
	static void home() throws Exception {
		send(4);
	}

	/** Opens an address as a user does: types it as "Start app" on the settings page, then goes home, where the
	 * library opens it. The setting is emptied again, so that home shows the library. */
	static void startApp(String address) throws Exception {
		home();
		waitPage("library");
		settings();
		tap("startapp");
		type(address);
		home();
		Settings.getInstance().putSetting("startapp", "");
	}

	static PageState open(String address, String pageId) throws Exception {
		startApp(address);
		return waitPage(pageId);
	}

	static PageState waitPage(String pageId) throws Exception {
		waitFor("page " + pageId, () -> page() != null && pageId.equals(page().id) && current() instanceof SearchTarget);
		return page();
	}

	static Object get(Class<?> type, Object target, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/** The lines printed from the start on: the stand-in prints one per request it answers. */
	static final java.util.List<String> served = new java.util.concurrent.CopyOnWriteArrayList<String>();

	/** How many requests the stand-in has answered whose line holds the text. */
	static long answered(String text) {
		return served.stream().filter(line -> line.contains(text)).count();
	}

	private static java.util.List<String> requests;

	/** The URLs handed to MIDlet.platformRequest from the first call on (MicroEmulator headless reports each as a message). */
	static synchronized java.util.List<String> platformRequests() {
		if (requests == null) {
			requests = new java.util.concurrent.CopyOnWriteArrayList<String>();
			String prefix = "MIDlet requests that the device handle the following URL: ";
			org.microemu.app.ui.Message.addListener((level, title, text, error) -> {
				if (text != null && text.startsWith(prefix)) {
					requests.add(text.substring(prefix.length()));
				}
			});
		}
		return requests;
	}

	/** Moves the list's selection with the up/down keys to the row of the page's field, then presses fire. */
	static void pick(int field) throws Exception {
		SearchTarget s = screen();
		ListView list = (ListView) get(SearchTarget.class, s, "list");
		for (int i = 0; i < 60 && list.getSelectedId() != field; i++) {
			int key = s.getKeyCode(list.getSelectedId() < field ? javax.microedition.lcdui.Canvas.DOWN : javax.microedition.lcdui.Canvas.UP);
			onUi(() -> s.keyPressed(key));
		}
		if (list.getSelectedId() != field) {
			throw new AssertionError("no row for field " + field);
		}
		onUi(() -> s.keyPressed(s.getKeyCode(javax.microedition.lcdui.Canvas.FIRE)));
	}

	/** The text in the screen's title bar. */
	static String title(Displayable s) throws Exception {
		return (String) get(SpinnerWidget.class, get(BaseScreen.class, s, "titleBar"), "text");
	}

	/** Presses the keys on the screen, one after the other. */
	static void keys(BaseScreen s, int... codes) throws Exception {
		for (int code : codes) {
			onUi(() -> s.keyPressed(code));
		}
	}

	/** Opens the page's Options menu (its actions) with the left soft key, moves down to the row and fires it. */
	static void menu(int row) throws Exception {
		SearchTarget s = screen();
		keys(s, LEFT_SOFT);
		if (!((WrappedRequest) get(CommandBar.class, get(BaseScreen.class, s, "commandBar"), "menu")).active) {
			throw new AssertionError("no Options menu on " + page().id);
		}
		for (int i = 0; i < row; i++) {
			keys(s, DOWN);
		}
		keys(s, FIRE);
	}

	/** Opens the settings page with the left soft key, the page's one action. */
	static void settings() throws Exception {
		waitFor("a page with the settings action", () -> page().options.size() == 1);
		keys(screen(), LEFT_SOFT);
		waitPage("settings");
	}

	/** The page's item showing the text (or with that id). */
	static FormItem item(String text) throws Exception {
		PageState p = page();
		for (int i = 0; i < p.fields.size(); i++) {
			FormItem f = (FormItem) p.fields.get(i);
			if (text.equals(f.value) || text.equals(f.elementId)) {
				return f;
			}
		}
		return null;
	}

	/** The value of the page's item with that id. */
	static String value(String id) throws Exception {
		return page().findByName(id).value;
	}

	/** Picks the page's item showing the text (or with that id) in the list, once background syncs are done. */
	static void tap(String text) throws Exception {
		idle();
		FormItem f = item(text);
		if (f == null) {
			throw new AssertionError("no item " + text + " on " + page().id);
		}
		pick(page().indexOf(f));
	}

	/** Runs the command of that type of the displayable on show through its listener, as its soft key does. */
	static void press(int type) throws Exception {
		Displayable d = current();
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		for (Object c : (java.util.Vector<?>) m.invoke(d)) {
			if (((Command) c).getCommandType() == type) {
				CommandListener l = (CommandListener) get(Displayable.class, d, "listener");
				onUi(() -> l.commandAction((Command) c, d));
				return;
			}
		}
		throw new AssertionError("no command " + type + " on " + d);
	}

	/** Types into the text box on show and presses OK. */
	static void type(String text) throws Exception {
		waitFor("a text box", () -> current() instanceof TextBox);
		TextBox box = (TextBox) current();
		onUi(() -> box.setString(text));
		press(Command.OK);
	}

	/** Waits for an alert and returns its text. */
	static String alert() throws Exception {
		waitFor("an alert", () -> current() instanceof Alert);
		return ((Alert) current()).getString();
	}

	/** Dismisses the alert on show, as its Done key does. */
	static void dismiss() throws Exception {
		Alert a = (Alert) current();
		CommandListener l = (CommandListener) get(Displayable.class, a, "listener");
		onUi(() -> l.commandAction(Alert.DISMISS_COMMAND, a));
	}

	/** Waits until the UI events and the background queue (requests, syncs) have run. */
	static void idle() throws Exception {
		onUi(() -> {});
		boolean[] done = new boolean[1];
		AppInstaller.send(arg -> done[0] = true, null);
		waitFor("the background queue", () -> done[0]);
		onUi(() -> {});
	}

	/** Adds a line to the stand-in's server.properties (read on every request). */
	static void serverSetting(String key, String value) throws Exception {
		Files.write(new File(data, "server.properties").toPath(), ("\n" + key + "=" + value + "\n").getBytes("UTF-8"),
				java.nio.file.StandardOpenOption.APPEND);
	}
}
