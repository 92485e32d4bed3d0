package unnamed;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Exit ends the MIDlet, so it runs in a JVM of its own. MicroEmulator (without --quit) does not call System.exit on
 * notifyDestroyed: it marks the MIDlet destroyed and starts its launcher.
 */
public class ExitTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	@Test
	public void exitKeyShutsDownAndDestroysTheMidlet() throws Exception {
		MIDlet app = midlet();
		waitPage("home");
		Settings.getInstance().saveUser("tok-demo", "demo@demo.example", "Demo", null);
		keys(screen(), RIGHT_SOFT); // the right soft key: Exit
		waitFor("the MIDlet destroyed", () -> (Boolean) get(MIDlet.class, app, "destroyed"));
		assertNull("the demo user signed out", Settings.getInstance().getUserToken());
		assertTrue("the background queue stopped", (Boolean) get(TaskQueue.class, get(AppInstaller.class, null, "dispatcher"), "closed"));
		assertNotSame(app, midlet());
	}
}
