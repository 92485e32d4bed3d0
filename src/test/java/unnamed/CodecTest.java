package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The row codec through real record stores, and the ciphers and codecs against the JDK's own. */
public class CodecTest extends AppTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	private static Object[] sampleRow() {
		return new Object[] {"key", "", new Integer(-5), new Long(1L << 40), new byte[] {0, 1, (byte) 255},
				new Double(2.5), "Grüße"};
	}

	private static byte[] rc4(byte[] key, byte[] data, int offset) throws Exception {
		Cipher c = Cipher.getInstance("ARCFOUR");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		byte[] out = data.clone();
		System.arraycopy(c.doFinal(data, offset, data.length - offset), 0, out, offset, data.length - offset);
		return out;
	}

	private static byte[] rawRecord(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		try {
			return rs.getRecord(id);
		} finally {
			rs.closeRecordStore();
		}
	}

	/** Writes the row, checks the stored bytes (MicroEmulator closes a store at its first close, so one open at a time), then reads it back by filter, by field and as a cached snapshot. */
	private static void roundTrip(String name, boolean secure, byte[] expectedRaw) throws Exception {
		RecordStoreUtil.deleteStore(name);
		RecordStore2 store = RecordStoreUtil.openStore(name, secure);
		store.addRow(new Object[] {"other", "", new Integer(1), new Long(2), new byte[0], new Double(0), "x"});
		int id = store.addRow(sampleRow());
		store.close();
		assertArrayEquals(expectedRaw, rawRecord(name, id));
		store = RecordStoreUtil.openStore(name, secure);
		for (int pass = 0; pass < 2; pass++) {
			assertArrayEquals(new int[] {id}, store.toIndices(FilterCondition.ofValue(0, "key")));
		}
		Object[] row = sampleRow();
		for (int i = 0; i < row.length; i++) {
			Object v = store.getAt(id, i);
			if (row[i] instanceof byte[]) {
				assertArrayEquals((byte[]) row[i], (byte[]) v);
			} else {
				assertEquals(row[i], v);
			}
		}
		store.close();
		RecordStore2 snapshot = RecordStoreUtil.getCachedStore(name, 0);
		assertEquals(2, snapshot.size());
		assertEquals("Grüße", snapshot.getAt(1, 6));
		assertEquals(new Long(1L << 40), snapshot.getAt(1, 3));
		RecordStoreUtil.deleteStore(name);
	}

	@Test
	public void plainAndEncryptedRowsRoundTripThroughTheStore() throws Exception {
		byte[] plain = ObjectCodec.serialize(sampleRow(), false);
		// byte 0: 1 plain; then the count and each value's type byte and payload
		assertArrayEquals(new byte[] {1, 7, 1, 0, 3, 'k', 'e', 'y', 6, 2, -1, -1, -1, -5, 3, 0, 0, 1, 0, 0, 0, 0, 0},
				Arrays.copyOf(plain, 23));
		try {
			ObjectCodec.initChannel(null, AppConfig.KEY_TABLE);
			roundTrip("codec.plain", false, plain);
			roundTrip("codec.nokey", true, plain);

			// storage encryption on, as SessionManager sets it: a secure store's rows are RC4 from byte 1
			ObjectCodec.initChannel("3.6.4", AppConfig.KEY_TABLE);
			byte[] key = AppConfig.KEY_TABLE.clone();
			System.arraycopy("3.6.4".getBytes(), 0, key, 0, 5);
			byte[] secret = rc4(key, plain, 1);
			secret[0] = 2;
			roundTrip("codec.secure", true, secret);
			roundTrip("codec.open", false, plain);
		} finally {
			ObjectCodec.initChannel(null, AppConfig.KEY_TABLE);
		}
	}

	@Test
	public void rc4MatchesTheJdkAndRestartsForEachMessage() throws Exception {
		byte[] key = new byte[32];
		new Random(7).nextBytes(key);
		byte[] data = new byte[700];
		new Random(8).nextBytes(data);
		RC4Cipher cipher = new RC4Cipher();
		cipher.keySchedule(key);
		for (int pass = 0; pass < 2; pass++) {
			byte[] mine = data.clone();
			cipher.processBytes(mine, 0);
			assertArrayEquals(rc4(key, data, 0), mine);
		}
		byte[] mine = data.clone();
		cipher.processBytes(mine, 1);
		assertArrayEquals(rc4(key, data, 1), mine);

		RC4Cipher fromString = new RC4Cipher();
		fromString.initFromString("secret", new byte[16]);
		byte[] mixed = new byte[16];
		System.arraycopy("secret".getBytes(), 0, mixed, 0, 6);
		mine = "hello".getBytes();
		fromString.processBytes(mine, 0);
		assertArrayEquals(rc4(mixed, "hello".getBytes(), 0), mine);
	}

	@Test
	public void base64MatchesTheJdkWithLinesOf76() throws Exception {
		Random r = new Random(3);
		int[] sizes = {0, 1, 2, 3, 4, 5, 56, 57, 58, 59, 500};
		for (int size : sizes) {
			byte[] data = new byte[size];
			r.nextBytes(data);
			String mine = Base64.encodeToString(data);
			assertEquals("size " + size, java.util.Base64.getEncoder().encodeToString(data), mine.replace("\n", ""));
			String[] lines = mine.split("\n");
			for (int i = 0; i < lines.length; i++) {
				assertTrue("line " + i + " of size " + size, i == lines.length - 1 ? lines[i].length() <= 76 : lines[i].length() == 76);
			}
		}
	}

	private static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(out)) {
			z.write(data);
		}
		return out.toByteArray();
	}

	@Test
	public void gzipDecoderInflatesTheJdksGzip() throws Exception {
		StringBuilder text = new StringBuilder();
		Random r = new Random(5);
		for (int i = 0; i < 4000; i++) {
			text.append("<item id=\"").append(r.nextInt(1000)).append("\">row ").append(i % 37).append("</item>\n");
		}
		byte[] noise = new byte[70000];
		r.nextBytes(noise);
		// dynamic Huffman codes, stored blocks, fixed codes, empty
		byte[][] inputs = {text.toString().getBytes("UTF-8"), noise, "hello hello hello".getBytes(), new byte[0]};
		for (byte[] input : inputs) {
			assertArrayEquals(input, GzipDecoder.inflate(gzip(input)));
		}
		// optional header parts: extra field, file name, comment, header CRC
		byte[] z = gzip(inputs[0]);
		ByteArrayOutputStream h = new ByteArrayOutputStream();
		h.write(z, 0, 10);
		h.write(new byte[] {3, 0, 'a', 'b', 'c'});
		h.write("name.xml\0a comment\0".getBytes());
		h.write(new byte[] {0x12, 0x34});
		h.write(z, 10, z.length - 10);
		byte[] full = h.toByteArray();
		full[3] = 4 | 8 | 16 | 2;
		assertArrayEquals(inputs[0], GzipDecoder.inflate(full));
	}
}
