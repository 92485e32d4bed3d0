package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class EditorTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		SessionManager sm = (SessionManager) get(AppController2.class, null, "syncService");
		onUi(() -> sm.login("ann@example.com", "ann123"));
		waitFor("sign-in", () -> SessionManager.isLoggedIn());
	}

	@Test
	public void probe() throws Exception {
		PageState p = open("max://sample.office/edittask?id=t1", "edittask");
		Thread.sleep(3000);
		p = page();
		for (int i = 0; i < p.fields.size(); i++) {
			FormItem f = (FormItem) p.fields.get(i);
			System.out.println(i + " " + f.elementId + " " + f.type + " [" + f.value + "] " + f.label + " " + f.style+" "+f.options);
		}
		System.out.println(current());
	}
}
