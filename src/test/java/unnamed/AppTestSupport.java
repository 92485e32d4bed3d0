package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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

	static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		data = Files.createTempDirectory("stubdata").toFile();
		copy(new File("stubs/data").toPath(), data.toPath());
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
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

	/** Sends a Notifier event from the main screen, as its widgets do. */
	static void send(int code, Object arg) throws Exception {
		SearchTarget s = screen();
		onUi(() -> s.listener.showMessage(code, arg));
	}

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

	/** Signs in as the stand-in's user ann, as the sign-in page does. */
	static void signIn() throws Exception {
		SessionManager sessions = (SessionManager) get(AppController2.class, null, "syncService");
		onUi(() -> sessions.login("ann@example.com", "ann123"));
		waitFor("sign-in", SessionManager::isLoggedIn);
	}

	/** Opens a max:// address and waits for the page on show. */
	static PageState open(String uri, String pageId) throws Exception {
		send(25, uri);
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
}
