package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Opens, lists and deletes RMS record stores, and keeps named files in one store.
 */
final class RecordStoreUtil {
	private static final String FILE_STORE = "system.files";
	private static Hashtable cached = new Hashtable();
	private static int testOrder = -1;

	/** A store opened or created by name; rows are encrypted when secure. Null on failure. */
	public static RecordStore2 openStore(String name, boolean secure) {
		invalidate(name);
		try {
			return new RecordStoreAdapter(RecordStore.openRecordStore(name, true), secure);
		} catch (Exception e) {
			return null;
		}
	}

	public static RecordStore2 openStoreDefault(String name) {
		return openStore(name, true);
	}

	/** A read-only snapshot of a store, sorted by column index + 1 (+ ascending, - descending, 0 as stored). */
	public static synchronized RecordStore2 getCachedStore(String name, int order) {
		Object[] entry = (Object[]) cached.get(name);
		if (entry == null || ((Integer) entry[0]).intValue() != order) {
			RecordStore2 store = RecordStoreList.openStore(name, order);
			if (store == null)
				return null;
			cached.put(name, entry = new Object[] { new Integer(order), store });
		}
		return (RecordStore2) entry[1];
	}

	static synchronized void invalidate(String name) {
		cached.remove(name);
	}

	public static void deleteStore(String name) {
		invalidate(name);
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	public static String[] listStores() {
		return RecordStore.listRecordStores();
	}

	public static int getStoreSize(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			int size = rs.getSize();
			rs.closeRecordStore();
			return size;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 1 when the device enumerates records in ascending id order, else 0. */
	public static synchronized int getTestOrder() {
		if (testOrder == -1) {
			testOrder = 1;
			try {
				RecordStore rs = RecordStore.openRecordStore("system.testorder", true);
				byte[] b = new byte[1];
				rs.addRecord(b, 0, 1);
				rs.addRecord(b, 0, 1);
				RecordEnumeration re = rs.enumerateRecords(null, null, false);
				if (re.nextRecordId() > re.nextRecordId())
					testOrder = 0;
				re.destroy();
				rs.closeRecordStore();
				RecordStore.deleteRecordStore("system.testorder");
			} catch (Exception e) {
			}
		}
		return testOrder;
	}

	private static int findFile(RecordStore2 files, String name) {
		int[] ids = files.toIndices(FilterCondition.ofValue(0, name));
		return ids == null ? -1 : ids[0];
	}

	public static byte[] readFile(String name) {
		RecordStore2 files = openStore(FILE_STORE, false);
		if (files == null)
			return null;
		int id = findFile(files, name);
		Object data = id == -1 ? null : files.getAt(id, 1);
		files.close();
		return data instanceof byte[] ? (byte[]) data : null;
	}

	public static void writeFile(String name, byte[] data) {
		RecordStore2 files = openStore(FILE_STORE, false);
		if (files == null)
			return;
		int id = findFile(files, name);
		if (id != -1)
			files.removeAt(id);
		files.addRow(new Object[] { name, data });
		files.close();
	}

	public static boolean fileExists(String name) {
		RecordStore2 files = openStore(FILE_STORE, false);
		if (files == null)
			return false;
		boolean found = findFile(files, name) != -1;
		files.close();
		return found;
	}

	public static void deleteFileStore() {
		deleteStore(FILE_STORE);
	}
}
