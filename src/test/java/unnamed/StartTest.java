package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	@Test
	public void startsOnTheHomePage() throws Exception {
		PageState home = waitPage("home");
		assertEquals("system.home", home.app.name);
	}
}
