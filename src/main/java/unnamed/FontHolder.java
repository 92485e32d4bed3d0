package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * A system font of a given style and size, shared through a cache.
 */
public final class FontHolder {

	private static final Hashtable cache = new Hashtable();

	public final Font font;

	private FontHolder(Font font) {
		this.font = font;
	}

	public static FontHolder getFont(int style, int size) {
		Integer key = new Integer(style << 8 | size);
		FontHolder holder = (FontHolder) cache.get(key);
		if (holder == null) {
			holder = new FontHolder(Font.getFont(Font.FACE_SYSTEM, style, size));
			cache.put(key, holder);
		}
		return holder;
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public int charWidth(char c) {
		return font.charWidth(c);
	}
}
