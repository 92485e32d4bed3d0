package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The built-in home app (system.home): passcode lock, settings, sign-in, country, cache, updates. */
public class HomeAppTest extends AppTestSupport {

	static SearchTarget main;

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		main = screen();
	}

	/** Back to a sane state: background work done, no dialog, no passcode, normal font, signed out, on the home page. */
	@After
	public void reset() throws Exception {
		idle();
		serverSetting("status", "");
		serverSetting("update.version", "");
		Settings s = Settings.getInstance();
		s.setPasscode("");
		s.putSetting("textsize", "0");
		s.putSetting("listsize", "0");
		s.putSetting("startapp", "");
		s.saveUser(null, null, null, null);
		onUi(() -> display().setCurrent(main));
		waitFor("the main screen", () -> current() == main);
		home();
		waitPage("home");
	}

	@Test
	public void pinLockRefusesAWrongPinAndOpensWithTheRightOne() throws Exception {
		settings();
		tap("passcode");
		MenuScreen entry = pinScreen(UiStrings.enterPasscodeHint); // none set yet: a first one
		keys(entry, '1', '2', '3', -6); // 3 digits, OK
		assertEquals(UiStrings.passcodePrompt, alert());
		dismiss();
		waitFor("the passcode screen again", () -> current() == entry);
		assertEquals("", Settings.getInstance().getPasscode());
		keys(entry, '4', -6);
		waitFor("the passcode", () -> "1234".equals(Settings.getInstance().getPasscode()));
		waitPage("settings");
		tap("passcode");
		keys(pinScreen(UiStrings.enterNewPasscode), '5', '6', '7', '8', -6); // one set: a new one
		waitFor("the new passcode", () -> "5678".equals(Settings.getInstance().getPasscode()));
		AppController2 app = session();
		onUi(() -> app.refresh(true)); // the start routine
		MenuScreen lock = pinScreen(UiStrings.enterPasscode);
		keys(lock, '1', '2', '3', '4'); // the old one
		assertEquals(UiStrings.enterPasscode, alert());
		assertEquals(AlertType.ERROR, ((Alert) current()).getType());
		dismiss();
		waitFor("the passcode screen, still locked", () -> current() == lock);
		keys(lock, '5', '6', '7', '8');
		waitPage("home");
		settings();
		tap("passcodeoff");
		waitFor("the lock off", () -> "".equals(Settings.getInstance().getPasscode()));
	}

	/** Waits for the passcode screen with that title. */
	static MenuScreen pinScreen(String title) throws Exception {
		waitFor("the passcode screen " + title, () -> current() instanceof MenuScreen
				&& title.equals(title(current())));
		return (MenuScreen) current();
	}

	@Test
	public void settingsOpenFromTheHomeMenuAndKeepAChoice() throws Exception {
		settings();
		tap("textsize");
		waitFor("the choice list", () -> current() instanceof ContactScreen);
		keys((ContactScreen) current(), -2, -2, -5, -6); // down to "Large", pick it, OK
		waitFor("the choice kept", () -> Settings.getInstance().getTextSize() == 16);
		assertEquals("16", item("textsize").value);
		Constructor<Settings> fresh = Settings.class.getDeclaredConstructor();
		fresh.setAccessible(true);
		assertEquals("stored", 16, fresh.newInstance().getTextSize());
	}

	/** Ann signs in (one library sync), then out; Bob, who signs in next, sees only his own library and name. */
	@Test
	public void signInShowsTheLibrary() throws Exception {
		long syncs = answered("/uws/batch?token=tok-ann-1");
		signIn();
		assertEquals("tok-ann-1", Settings.getInstance().getUserToken());
		assertEquals("the password in no address", 0, answered("password="));
		waitFor("the synced library", () -> item("Trial app (licence expired)") != null);
		idle();
		assertEquals("one library sync", syncs + 1, answered("/uws/batch?token=tok-ann-1"));
		settings();
		tap("Sign out");
		waitPage("home");
		assertFalse(SessionManager.isLoggedIn());
		signIn("bob@example.com", "bob123");
		waitPage("library");
		waitFor("bob's library", () -> item("CRM app (licence expired)") != null);
		assertNull("none of ann's", item("Trial app (licence expired)"));
		settings();
		waitFor("bob's name", () -> item("Bob Baker (bob@example.com)") != null);
		assertNull(item("Ann Archer (ann@example.com)"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		signIn("ann@example.com", "wrong");
		assertEquals(UiStrings.loginFailed, alert());
		assertFalse(SessionManager.isLoggedIn());
	}

	@Test
	public void signUpAddsTheUserAndRefusesADuplicate() throws Exception {
		signUp();
		waitPage("library");
		String users = new String(Files.readAllBytes(new File(data, "users.tsv").toPath()), "UTF-8");
		assertTrue(users, users.contains("cy@example.com\tcy123\tCy Cole\tCole Inc"));
		assertEquals("Cy Cole", Settings.getInstance().getUserName());
		reset();
		signUp();
		assertEquals(UiStrings.duplicateAccount, alert());
		assertFalse(SessionManager.isLoggedIn());
	}

	@Test
	public void countryChoiceSetsTheCatalog() throws Exception {
		tap("Country");
		waitPage("country");
		tap("Singapore");
		waitPage("library");
		assertEquals("sg", Settings.getInstance().getSetting("country"));
		assertEquals("SGD", Settings.getInstance().getSetting("currency"));
		assertTrue("the catalog's user", SessionManager.isLoggedIn());
		settings();
		tap("Sign out");
		waitPage("home");
		tap("Country");
		waitPage("country");
		tap("Singapore"); // the same country again
		waitPage("library");
		assertTrue("the catalog's user again", SessionManager.isLoggedIn());
		settings();
		tap("Country");
		waitPage("country");
		tap("Other");
		waitPage("home");
		assertEquals("", Settings.getInstance().getSetting("country"));
		assertFalse(SessionManager.isLoggedIn());
	}

	@Test
	public void clearCacheDropsTheStoresAndFetchesThemAgain() throws Exception {
		signIn();
		idle();
		assertTrue(rows("system.home.settings").contains("currency"));
		RecordStore2 rs = RecordStoreUtil.openStore("system.home.settings", true);
		rs.addRow(new Object[] {"local.only", "1"});
		rs.close();
		settings();
		tap("Clear cache");
		waitPage("library");
		waitFor("the settings rows fetched again", () -> rows("system.home.settings").equals(Arrays.asList("currency", "supportphone")));
	}

	/** The start app opens once the library that holds its licence has synced, and the page stays when it is refused. */
	@Test
	public void expiredStartAppIsRefusedOnTheLibrary() throws Exception {
		settings();
		tap("startapp");
		type("sample.trial"); // before the first sign-in
		signIn("ann@example.com", "ann123"); // in ann's library, expired
		assertEquals(UiStrings.licenseExpired, alert());
		dismiss();
		waitPage("library");
		settings();
		waitPage("settings");
	}

	@Test
	public void serverCode600ClearsTheData() throws Exception {
		signIn();
		idle();
		assertTrue(rows("system.home.library").contains("sample.trial"));
		serverSetting("status", "600");
		startApp("sample.office"); // its first page syncs its tables
		waitFor("the stores cleared", () -> !Arrays.asList(RecordStoreUtil.listStores()).contains("system.home.library"));
		assertTrue("signed in still", SessionManager.isLoggedIn());
	}

	@Test
	public void updateCheckWithNoNewerVersion() throws Exception {
		settings();
		tap("Check for updates");
		assertEquals(UiStrings.latestVersion, alert());
	}

	@Test
	public void updateCheckOffersANewerVersion() throws Exception {
		serverSetting("update.version", "9.0");
		settings();
		tap("Check for updates");
		assertEquals(UiStrings.newVersionAvailable, alert());
		press(Command.CANCEL);
		waitFor("the page again", () -> current() == main);
	}

	@Test
	public void appNeedingANewerRuntimeAsksForTheUpdate() throws Exception {
		Files.write(new File(data, "apps/needs.newer.xml").toPath(),
				"<max id=\"needs.newer\" version=\"1.0\" minruntimevers=\"9.0\"><page id=\"main\"><title>T</title></page></max>".getBytes("UTF-8"));
		serverSetting("update.version", "9.0");
		signIn();
		startApp("needs.newer");
		assertEquals(UiStrings.appVersionRequired, alert());
		assertEquals(AlertType.WARNING, ((Alert) current()).getType());
	}

	// ---- helpers

	static void signUp() throws Exception {
		tap("Create account");
		type("Cy@example.com");
		tap("password");
		type("cy123");
		tap("name");
		type("Cy Cole");
		tap("company");
		type("Cole Inc");
		tap("Create account");
	}

	/** The first column of a store's rows. */
	static List<Object> rows(String store) {
		List<Object> ids = new ArrayList<Object>();
		RecordStore2 rs = RecordStoreUtil.openStore(store, true);
		int[] at = rs.toIndices(null);
		for (int i = 0; at != null && i < at.length; i++) {
			ids.add(rs.getAt(at[i], 0));
		}
		rs.close();
		return ids;
	}
}
