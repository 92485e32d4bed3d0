package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Text helpers (split, URL and XML escaping, file names from URLs, template
 * literals) and a vertical color gradient, one color per pixel row.
 */
public class StringUtil {

	protected int[] colors;
	private int color1;
	private int color2;
	private int color3;

	public StringUtil(int color1, int color2, int color3, short length) {
		this.color1 = color1;
		this.color2 = color2;
		this.color3 = color3;
		setLength(length);
	}

	/** Builds the row colors: color1 to color2 over the top half, color2 to color3 below. */
	public final void setLength(int length) {
		if (colors != null && colors.length == length)
			return;
		if (length <= 0) {
			colors = null;
			return;
		}
		colors = new int[length];
		int half = length / 2;
		for (int i = 0; i < length; i++)
			colors[i] = i < half ? blend(color1, color2, i, half) : blend(color2, color3, i - half, length - half);
	}

	private static int blend(int from, int to, int step, int steps) {
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xFF;
			int b = (to >> shift) & 0xFF;
			result |= (a + (b - a) * step / steps) << shift;
		}
		return result;
	}

	/** Splits on the separator, keeping empty fields; "" gives {""}. */
	public static String[] split(String s, char separator) {
		ObjectList parts = new ObjectList();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, end));
			start = end + 1;
		}
		parts.add(s.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/** Form-encodes the text (UTF-8, space as '+'). */
	public static String urlEncode(String s) {
		if (s == null)
			return "";
		byte[] bytes = utf8(s);
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '*') {
				sb.append((char) c);
			} else if (c == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return sb.toString();
	}

	public static String urlDecode(String s) {
		return urlDecode(s, true);
	}

	/** Decodes %XX escapes (UTF-8), and '+' as a blank only in a form (a query); a link target keeps its '+'. */
	public static String urlDecode(String s, boolean form) {
		if (s == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+' && form) {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else if (c < 0x80) {
				out.write(c);
			} else {
				byte[] b = utf8(String.valueOf(c));
				out.write(b, 0, b.length);
			}
		}
		return Convert.bytesToString(out.toByteArray());
	}

	public static String escapeXml(String s) {
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Digits with at most one '.'; "" counts as the number 0. */
	public static boolean isNumeric(String s) {
		boolean dot = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.' && !dot)
				dot = true;
			else if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	public static boolean isQuoted(String s) {
		return s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'';
	}

	public static boolean isBoolean(String s) {
		return "true".equals(s) || "false".equals(s);
	}

	/** 1 for "true", else 0. */
	public static int toBoolean(String s) {
		return "true".equals(s) ? 1 : 0;
	}

	/** Case-insensitive equality; false if either is null. */
	public static boolean sameText(String a, String b) {
		return a != null && b != null && a.equalsIgnoreCase(b);
	}

	public static boolean isNameChar(char c) {
		return Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c);
	}

	/** Replaces each occurrence of the character with a blank. */
	public static String replace(String s, char c) {
		return s.replace(c, ' ');
	}

	/** Keeps the digits and a leading '+'. */
	public static String cleanPhoneNumber(String number) {
		StringBuffer sb = new StringBuffer(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The file-store key of a URL: its path and query without scheme and host, with
	 * each character other than a letter, digit, '.', '-' or '_' replaced by '_'.
	 */
	public static String basename(String url) {
		if (url == null)
			return null;
		int start = url.indexOf("://");
		if (start >= 0 && (start = url.indexOf('/', start + 3)) < 0)
			start = url.length();
		StringBuffer sb = new StringBuffer(url.substring(start < 0 ? 0 : start));
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (!isNameChar(c) && c != '.' && c != '-' && c != '_')
				sb.setCharAt(i, '_');
		}
		return sb.toString();
	}
}
