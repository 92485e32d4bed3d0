package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/** The phone's own services: links handed to the platform, mail, the phone book, the camera. The map link exits the
 * app, so it runs last (names in order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		signIn();
	}

	private static void openContact(String id, String name) throws Exception {
		open("sample.office/contact?id=" + id, "contact");
		waitFor(name, () -> name.equals(page().titleItem.value));
	}

	/** Picks the field's row and returns the URL the platform was asked to handle. */
	private static String follow(int field) throws Exception {
		int seen = platformRequests().size();
		pick(field);
		waitFor("a platform request", () -> platformRequests().size() > seen);
		return platformRequests().get(seen);
	}

	/** Puts a camera form on show for the photo row of the page, its player and video control answered by the handler. */
	private static void camera(InvocationHandler device) throws Exception {
		onUi(() -> history().recordIndex(page().findByName("photo")));
		Constructor<CameraForm> form = CameraForm.class.getDeclaredConstructor(Display.class, Notifier.class);
		form.setAccessible(true);
		CameraForm camera = form.newInstance(display(), screen().listener);
		Object both = Proxy.newProxyInstance(DeviceTest.class.getClassLoader(), new Class<?>[] {Player.class, VideoControl.class}, device);
		for (String field : new String[] {"player", "videoControl"}) {
			Field f = CameraForm.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(camera, both);
		}
		onUi(() -> display().setCurrent(camera));
		waitFor("the camera form", () -> current() == camera);
	}

	@Test
	public void cameraCancelReleasesThePlayer() throws Exception {
		open("sample.office/edittask?id=t1", "edittask");
		SearchTarget screen = screen();
		List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<String>();
		camera((proxy, method, args) -> {
			calls.add(method.getName());
			return null;
		});
		press(Command.BACK);
		waitFor("the page again", () -> current() == screen);
		assertTrue(calls.toString(), calls.contains("close"));
	}

	@Test
	public void cameraNotSupportedReturnsToThePage() throws Exception {
		open("sample.office/edittask?id=t1", "edittask");
		waitFor("task t1", () -> "t1".equals(page().findByName("tid").value));
		NavHistory history = history();
		SearchTarget screen = screen();
		pick(page().indexOf(page().findByName("photo")));
		waitFor("the alert", () -> current() instanceof Alert);
		assertEquals("Camera Snapshot is not supported", ((Alert) current()).getString());
		assertEquals("edittask", history.view.id);
		assertNull(history.currentItem());
		assertNull(AppController2.getAttachment());
		Alert alert = (Alert) current();
		CommandListener dismiss = (CommandListener) get(Alert.class, null, "defaultListener");
		onUi(() -> dismiss.commandAction(Alert.DISMISS_COMMAND, alert));
		waitFor("the page again", () -> current() == screen);
	}

	/** MicroEmulator has no capture player: the photo row is taken as dispatchCommand takes it, and the camera form
	 * gets a camera whose snapshot is a few bytes; its Capture command then sends 700 through SendBytesTask. */
	@Test
	public void cameraPhotoReturnsToThePageWithThePhoto() throws Exception {
		open("sample.office/edittask?id=t1", "edittask");
		waitFor("task t1", () -> "t1".equals(page().findByName("tid").value));
		SearchTarget screen = screen();
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		camera((proxy, method, args) -> "getSnapshot".equals(method.getName()) ? jpeg : null);
		press(Command.SCREEN);
		waitFor("the page again", () -> current() == screen);
		assertEquals("edittask", page().id);
		assertArrayEquals(jpeg, AppController2.getAttachment());
		Path dir = data.toPath().resolve("tables/user/ann@example.com");
		String upload = "\tphoto t1\t" + java.util.Base64.getEncoder().encodeToString(jpeg) + "\t";
		waitFor("the photo, as t1's, at the server", () -> {
			if (!Files.exists(dir.resolve("system.user.files.tsv")) || !Files.exists(dir.resolve("tasks.tsv"))) {
				return false;
			}
			String files = new String(Files.readAllBytes(dir.resolve("system.user.files.tsv")), StandardCharsets.UTF_8);
			String tasks = new String(Files.readAllBytes(dir.resolve("tasks.tsv")), StandardCharsets.UTF_8);
			int at = files.indexOf(upload);
			return at > 0 && tasks.matches("(?s).*\nt1\t[^\n]*\t" + files.substring(files.lastIndexOf('\n', at) + 1, at) + "\t.*");
		});
	}

	@Test
	public void contactsImportAndExport() throws Exception {
		open("sample.office/contacts", "contacts");
		waitFor("the contacts", () -> page().fields.size() == 3);
		menu(0); // Options, Import from phone
		waitFor("the imported rows", () -> "contacts".equals(page().id) && page().fields.size() == 5);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < page().fields.size(); i++) {
			rows.add(((FormItem) page().fields.get(i)).label);
		}
		assertTrue(rows.toString(), rows.contains("John Smith") && rows.contains("Anna Miller") && rows.contains("Carla Diaz"));

		menu(1); // Options, Export to phone
		ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
		waitFor("the exported contacts", () -> phoneBook(book).contains("Dan Evans +15550202 dan@example.com"));
		assertTrue(phoneBook(book).toString(), phoneBook(book).contains("Carla Diaz +15550100 +15550101 carla@example.com"));
		assertEquals(5, phoneBook(book).size());
	}

	/** A phone book whose commits fail (a full one, say): saving a contact over a stored name keeps the stored one. */
	@Test
	public void contactsKeptWhenTheirReplacementFails() throws Exception {
		ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
		List<String> before = phoneBook(book);
		Map<Object, Object> made = new IdentityHashMap<Object, Object>();
		ClassLoader loader = DeviceTest.class.getClassLoader();
		Object full = Proxy.newProxyInstance(loader, new Class<?>[] {ContactList.class}, (list, m, args) -> {
			if (m.getName().equals("createContact")) {
				Contact c = book.createContact();
				Object failing = Proxy.newProxyInstance(loader, new Class<?>[] {Contact.class}, (p, n, a) -> {
					if (n.getName().equals("commit")) {
						throw new PIMException("full", 0);
					}
					return n.invoke(c, a);
				});
				made.put(failing, c);
				return failing;
			}
			for (int i = 0; args != null && i < args.length; i++) {
				args[i] = made.containsKey(args[i]) ? made.get(args[i]) : args[i];
			}
			return m.invoke(book, args);
		});
		Field list = PimContacts.class.getDeclaredField("contactList");
		list.setAccessible(true);
		list.set(null, full);
		Contact2 john = new Contact2();
		john.name = "John Smith";
		assertEquals(-4, PimContacts.saveContact(john));
		PimContacts.closeList();
		assertEquals(before, phoneBook(book));
	}

	/** The phone book's entries as "given family phones e-mails". */
	private static List<String> phoneBook(ContactList book) throws Exception {
		List<String> all = new ArrayList<String>();
		for (Enumeration<?> e = book.items(); e.hasMoreElements();) {
			Contact c = (Contact) e.nextElement();
			String[] name = c.getStringArray(Contact.NAME, 0);
			StringBuilder sb = new StringBuilder(name[Contact.NAME_GIVEN] + " " + name[Contact.NAME_FAMILY]);
			for (int i = 0; i < c.countValues(Contact.TEL); i++) {
				sb.append(' ').append(c.getString(Contact.TEL, i));
			}
			for (int i = 0; i < c.countValues(Contact.EMAIL); i++) {
				sb.append(' ').append(c.getString(Contact.EMAIL, i));
			}
			all.add(sb.toString());
		}
		return all;
	}

	@Test
	public void linksGoToThePlatform() throws Exception {
		openContact("c1", "Carla Diaz");
		assertEquals("http://www.example.com?token=tok-ann-1", follow(5));
		assertEquals("tel:+15550100", follow(2));
		assertEquals("sms:+15550101", follow(8));
		assertEquals("mailto:carla@example.com", follow(4));
		assertEquals("contact", page().id);

		open("sample.office/about", "about");
		int seen = platformRequests().size();
		menu(0); // Options, Call support
		waitFor("a platform request", () -> platformRequests().size() > seen);
		assertEquals("tel:+15550000", platformRequests().get(seen));
	}

	@Test
	public void mailSentThroughTheComposer() throws Exception {
		openContact("c2", "Dan Evans");
		MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator(refusingMail(emulator));
		try {
			pick(4);
			waitFor("the composer", () -> current() instanceof TextBox);
		} finally {
			MIDletBridge.setMicroEmulator(emulator);
		}
		TextBox box = (TextBox) current();
		assertEquals("dan@example.com", box.getTitle());
		type("Lunch at noon?");
		File log = new File(data, "mail.log");
		waitFor("the mail at the server", () -> log.exists()
				&& new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("\tann@example.com\tdan@example.com\tLunch at noon?\n"));
		waitPage("contact");
	}

	@Test
	public void mapLinkOpensTheMapAndExits() throws Exception {
		openContact("c1", "Carla Diaz");
		MIDlet app = midlet();
		assertEquals("http://www.maps.example/uws/map.aspx?q=Springfield", follow(9));
		waitFor("the exit", () -> (Boolean) get(MIDlet.class, app, "destroyed"));
	}

	/** A platform that refuses mailto: (a phone without a mail client); the rest goes to MicroEmulator. */
	private static MicroEmulator refusingMail(MicroEmulator emulator) {
		return new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return emulator.getRecordStoreManager();
			}

			public Launcher getLauncher() {
				return emulator.getLauncher();
			}

			public String getAppProperty(String key) {
				return emulator.getAppProperty(key);
			}

			public InputStream getResourceAsStream(String name) {
				return emulator.getResourceAsStream(name);
			}

			public void notifyDestroyed(MIDletContext context) {
				emulator.notifyDestroyed(context);
			}

			public void destroyMIDletContext(MIDletContext context) {
				emulator.destroyMIDletContext(context);
			}

			public int checkPermission(String permission) {
				return emulator.checkPermission(permission);
			}

			public boolean platformRequest(String url) {
				if (url.startsWith("mailto:")) {
					throw DeviceTest.<RuntimeException>raise(new ConnectionNotFoundException(url));
				}
				return emulator.platformRequest(url);
			}
		};
	}

	/** Throws the checked exception that MIDlet.platformRequest declares through MicroEmulator's interface. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T raise(Throwable t) throws T {
		throw (T) t;
	}
}
