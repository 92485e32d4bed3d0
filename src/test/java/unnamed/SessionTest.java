package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server ends the session (X-Status-Code 601): the app drops its data and settings and quits; so in a JVM of its own. */
public class SessionTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	@Test
	public void serverCode601ResetsTheAppAndQuits() throws Exception {
		MIDlet app = midlet();
		signIn();
		idle();
		Settings.getInstance().putSetting("textsize", "16");
		serverSetting("status", "601");
		startApp("sample.office"); // its first page syncs its tables
		waitFor("the MIDlet destroyed", () -> (Boolean) get(MIDlet.class, app, "destroyed"));
		assertFalse(Arrays.asList(RecordStoreUtil.listStores()).contains("system.home.library"));
		assertFalse("signed out", SessionManager.isLoggedIn());
		assertEquals("settings back to their defaults", 0, Settings.getInstance().getTextSize());
	}
}
