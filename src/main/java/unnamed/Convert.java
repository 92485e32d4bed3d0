package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Lenient conversions and comparisons of values (Integer, Long, Double or
 * String); an instance is the currency choice list built on
 * CurrencyOptions.buildCurrencyOptions.
 */
public final class Convert implements RowSource {

	private NameValue[] options;
	private ListItem[] items;
	private int selected;

	/** A list of the currency options, the one with the given code selected. */
	public Convert(String currency) {
		options = CurrencyOptions.buildCurrencyOptions();
		items = new ListItem[options.length];
		for (int i = 0; i < options.length; i++) {
			items[i] = new ListItem(i, options[i].key);
			if (i > 0 && options[i].value.equals(currency))
				selected = i;
		}
	}

	/** The currency code of entry i. */
	public final String currencyAt(int i) {
		return options[i].value;
	}

	public final ListItem getItem(int index) {
		return items[index];
	}

	public final int getCount() {
		return items.length;
	}

	public final int getSelectedIndex() {
		return selected;
	}

	public final int getTopIndex() {
		return 0;
	}

	public final void setFilter(String filter) {
	}

	public final short getFlags() {
		return 0;
	}

	public static double toDouble(Object o) {
		if (o instanceof Integer)
			return ((Integer) o).intValue();
		if (o instanceof Long)
			return ((Long) o).longValue();
		if (o instanceof Double)
			return ((Double) o).doubleValue();
		if (o == null)
			return 0;
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long toLong(Object o) {
		if (o instanceof Integer)
			return ((Integer) o).intValue();
		if (o instanceof Long)
			return ((Long) o).longValue();
		if (o instanceof String) {
			try {
				return Long.parseLong(((String) o).trim());
			} catch (NumberFormatException e) {
			}
		}
		return (long) toDouble(o);
	}

	public static int toInt(Object o) {
		return (int) toLong(o);
	}

	/** 0 for null, "" or an invalid number. */
	public static int parseInt(String s) {
		return toInt(s);
	}

	/** Milliseconds stored as a decimal string; 0 if unset. */
	public static long toTime(String s) {
		return toLong(s);
	}

	/** A numeric literal of a template; "" is 0. */
	public static double parseNumber(String s) {
		return toDouble(s);
	}

	/** False for null, zero, "", "0" and "false". */
	public static boolean toBoolean(Object o) {
		if (o instanceof String)
			return hasText((String) o);
		return o != null && toDouble(o) != 0;
	}

	public static boolean hasText(String s) {
		return s != null && s.length() > 0 && !s.equals("0") && !s.equals("false");
	}

	private static boolean isNumber(Object o) {
		return o instanceof Integer || o instanceof Long || o instanceof Double;
	}

	/** A number and a number or numeric text compare by value, anything else by text. */
	public static boolean equal(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		if (isNumber(a) || isNumber(b)) {
			try {
				return Double.parseDouble(a.toString().trim()) == Double.parseDouble(b.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return a.toString().equals(b.toString());
	}

	/** Nulls first, numbers by value, text ignoring case. */
	public static int compare(Object a, Object b) {
		if (a == null || b == null)
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		if (isNumber(a) && isNumber(b)) {
			double d = toDouble(a) - toDouble(b);
			return d > 0 ? 1 : d < 0 ? -1 : 0;
		}
		return a.toString().toLowerCase().compareTo(b.toString().toLowerCase());
	}

	/** Whether text holds part, ignoring case. */
	public static boolean contains(String text, String part) {
		return text != null && part != null && text.toLowerCase().indexOf(part.toLowerCase()) >= 0;
	}

	/** Whether item is one of the '|'-separated entries of list. */
	public static boolean sameText(String list, String item) {
		if (list == null || item == null)
			return false;
		String[] entries = StringUtil.split(list, '|');
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].equals(item))
				return true;
		}
		return false;
	}

	/** Removes the surrounding single quotes. */
	public static String unquote(Object o) {
		String s = o.toString();
		return StringUtil.isQuoted(s) ? s.substring(1, s.length() - 1) : s;
	}

	/** UTF-8 text of the bytes; null for null. */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null)
			return null;
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
