/*
 * Singleton settings store: values live in an in-memory AppCache mirrored as [key, value] rows in
 * the record store "system.settings2". create must run before getInstance; the constructor loads
 * all rows and writes defaults for missing keys. Reads come only from the cache. Each write opens
 * the store, updates the cache, replaces the row and closes the store.
 */
package unnamed;

public final class Settings {

	private static final String SETTINGS_RS = "system.settings2";
	public static final String USER_TOKEN = "usertoken";
	public static final String USER_EMAIL = "useremail";
	public static final String USER_NAME = "username";
	public static final String USER_COMPANY = "usercompany";
	public static final String LANGUAGE = "language";
	private static final String NETWORK_MODE = "networkmode";
	private static final String APP_VERSION = "version";
	private static final String LIST_SIZE = "listsize";
	private static final String TEXT_SIZE = "textsize";
	private static final String TEXT_SCROLL = "textscroll";
	private static final String LAST_UPDATE = "lastupdate";
	private static final String ANIMATION = "animation";
	private static final String ENCRYPT_NETWORK = "encryptnetwork";
	private static final String ENCRYPT_STORAGE = "encryptstorage";
	public static final String PASSCODE = "passcode";
	public static final String START_APP = "startapp";
	/**
	 * needsVersionUpgrade compares this against the stored version, and markVersionCurrent saves
	 * it.
	 */
	private static final String CURRENT_VERSION = "3.6.4";
	private static String defaultTextScroll = "1";
	private static String defaultStartApp = "";
	private static String defaultAnimation = "0";
	private String defaultLanguage = AppInstaller.getDefaultLanguage();
	public static boolean loaded = false;
	private AppCache store;

	private static Settings instance;

	public static void create() {
		instance = new Settings();
	}

	public static Settings getInstance() {
		return instance;
	}

	private Settings() {
		load();
	}

	/**
	 * The cache is cleared and the store deleted before reloading, so load writes every default
	 * again.
	 */
	public final void reset() {
		this.store.clear();
		RecordStoreUtil.deleteStore(SETTINGS_RS);
		load();
	}

	/**
	 * Missing keys give an empty string rather than null; stored objects such as Integer or Long
	 * are returned through toString.
	 */
	public final String getSetting(String key) {
		Object value = this.store.get(key);
		if (value != null) {
			return value.toString();
		}
		return "";
	}

	public final void putSetting(String key, Object value) {
		RecordStore2 rs = RecordStoreUtil.openStore(SETTINGS_RS, false);
		storeValue(rs, key, value);
		rs.close();
	}
	
	/**
	 * Adds up the sizes of all record stores and rounds down to whole kilobytes: 2559 bytes gives
	 * "2KB".
	 */
	public static String getStorageUsage() {
		int size = 0;
		String[] names = RecordStoreUtil.listStores();
		int i = 0;
		while (i < names.length) {
			size += RecordStoreUtil.getStoreSize(names[i]);
			i++;
		}
		return String.valueOf(size / 1024) + "KB";
	}

	public final long getLastUpdate() {
		Object str = this.store.get(LAST_UPDATE);
		if (str == null) {
			// With no recorded update the current time is returned, so a new install reads as just
			// updated.
			return DateUtil.currentTime();
		}
		return Convert.toLong(str);
	}

	public final void markUpdated() {
		putSetting(LAST_UPDATE, new Long(DateUtil.currentTime()));
	}

	/**
	 * Opens the store once for all four writes; a null argument deletes that key.
	 */
	public final void saveUser(String token, String userEmail, String userName, String userCompany) {
		RecordStore2 rs = RecordStoreUtil.openStore(SETTINGS_RS, false);
		storeValue(rs, USER_TOKEN, token);
		storeValue(rs, USER_EMAIL, userEmail);
		storeValue(rs, USER_NAME, userName);
		storeValue(rs, USER_COMPANY, userCompany);
		rs.close();
	}

	public final String getUserToken() {
		String str = getSetting(USER_TOKEN);
		// An empty stored token counts as no token.
		if (str == null || str.length() <= 0) {
			return null;
		}
		return str;
	}

	public final String getUserName() {
		return getSetting(USER_NAME);
	}

	public final boolean isDemoUser() {
		String email = getSetting(USER_EMAIL);
		return ("demo@demo.example".equals(email)) || ("demobiz@demo.example".equals(email));
	}

	public final boolean isNetworkEncrypted() {
		return "1".equals(getSetting(ENCRYPT_NETWORK));
	}

	public final boolean isStorageEncrypted() {
		return "1".equals(getSetting(ENCRYPT_STORAGE));
	}

	public final String getLanguage() {
		String str = getSetting(LANGUAGE);
		if (str != null) {
			return str;
		}
		return "en";
	}

	public final String getPasscode() {
		return getSetting(PASSCODE);
	}

	public final void setPasscode(String newCode) {
		putSetting(PASSCODE, newCode);
	}

	public final void setNetworkMode(boolean online) {
		putSetting(NETWORK_MODE, online ? "1" : "0");
	}

	public final boolean isOfflineMode() {
		// Offline only when the mode is exactly "0"; load sets the default to "1".
		return "0".equals(getSetting(NETWORK_MODE));
	}

	public final boolean needsVersionUpgrade() {
		String oldVersion = getSetting(APP_VERSION);
		if (oldVersion == null) {
			return true;
		}
		return !CURRENT_VERSION.equals(oldVersion);
	}

	public final void markVersionCurrent() {
		putSetting(APP_VERSION, CURRENT_VERSION);
	}

	public final int getTextSize() {
		return getIntSetting(TEXT_SIZE);
	}

	public final int getTextScroll() {
		return getIntSetting(TEXT_SCROLL);
	}

	/**
	 * Target 1 picks the text size and any other value the list size. The size cycles 0, 16, 8, 0,
	 * and any other stored value resets to 0. The result is stored as an Integer, while defaults
	 * are strings; getIntSetting reads both through Convert.toInt.
	 */
	public final void cycleFontSize(int target) {
		int textSize;
		String key = (target == 1) ? TEXT_SIZE : LIST_SIZE;
		textSize = getIntSetting(key);
		if (textSize == 0) {
			textSize = 16;
		} else {
			textSize = (textSize == 16) ? 8 : 0;
		}
		putSetting(key, new Integer(textSize));
	}

	private int getIntSetting(String key) {
		Object value = this.store.get(key);
		if (value != null) {
			return Convert.toInt(value);
		}
		return 0;
	}

	/**
	 * The cache is updated first. The first row whose column 0 equals the key is then deleted and
	 * a new row appended, so a null value only deletes.
	 */
	private void storeValue(RecordStore2 rs, String key, Object value) {
		if (value != null) {
			this.store.put(key, value);
		} else {
			this.store.remove(key);
		}
		int[] matches = rs.toIndices(FilterCondition.ofValue(0, key));
		if (matches != null && matches.length > 0) {
			rs.removeAt(matches[0]);
		}
		if (value != null) {
			Object[] row = new Object[2];
			row[0] = key;
			row[1] = value;
			rs.addRow(row);
		}
	}

	/**
	 * A default is written only when the cache lacks the key, so values read from the store are
	 * kept.
	 */
	private void storeDefault(RecordStore2 rs, String key, Object value) {
		if (!this.store.has(key)) {
			storeValue(rs, key, value);
		}
	}

	/**
	 * Starts a new cache with capacity 30, which drops any earlier values. If the store cannot be
	 * opened the cache stays empty and no defaults are set. Rows with a null key or value are
	 * skipped.
	 */
	private void load() {
		this.store = new AppCache(30);
		RecordStore2 rs = RecordStoreUtil.openStore(SETTINGS_RS, false);
		if (rs == null) {
			return;
		}
		int[] ids = rs.toIndices(null);
		int count = ids == null ? 0 : ids.length;
		for (int i = 0; i < count; i++) {
			String key = (String) rs.getAt(ids[i], 0);
			Object value = rs.getAt(ids[i], 1);
			if (key != null && value != null) {
				this.store.put(key, value);
			}
		}
		// Defaults come after all rows are read, so only keys absent from the store receive them.
		storeDefault(rs, LANGUAGE, this.defaultLanguage);
		storeDefault(rs, TEXT_SCROLL, defaultTextScroll);
		storeDefault(rs, LIST_SIZE, "0");
		storeDefault(rs, TEXT_SIZE, "0");
		storeDefault(rs, ANIMATION, defaultAnimation);
		storeDefault(rs, NETWORK_MODE, "1");
		storeDefault(rs, ENCRYPT_NETWORK, "0");
		storeDefault(rs, ENCRYPT_STORAGE, "0");
		storeDefault(rs, PASSCODE, "");
		storeDefault(rs, START_APP, defaultStartApp);
		rs.close();
	}
}
