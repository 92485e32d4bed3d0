package unnamed;

/**
 * One laid-out line of text entries.
 */
final class TextLine {

	/** Width available to the entries, from the start position. */
	int maxWidth;
	/** Line height. */
	int height;
	/** Distance from the line top to the baseline. */
	int baseline;
	/** The line starts with a hanging bullet. */
	boolean indented;
	/** The line is a horizontal rule. */
	boolean isRule;
	/** Length of the rule. */
	int underlineWidth;

	private final ObjectList entries = new ObjectList();
	private final int spacing;
	private final int startX;
	private final int gap;
	private int cursor;
	/** Whitespace came before the word to add next. */
	boolean spaced = true;
	/** Width of a space after the last entry. */
	private int space;

	TextLine(int width, int spacing, int startX, int gap) {
		this.maxWidth = width - startX;
		this.spacing = spacing;
		this.startX = startX;
		this.gap = gap;
	}

	/** Appends a word in the current style; false if it does not fit. */
	boolean addText(String word, TagStack context) {
		TextEntry entry = new TextEntry(word, context.getFormat(), context.getColor(), context.getAction());
		// a hanging bullet keeps its space
		int x = spaced || indented && entries.size() == 1 ? cursor + space : cursor;
		if (x + entry.textWidth > maxWidth)
			return false;
		entry.x = startX + x;
		cursor = x + entry.textWidth;
		space = entry.getSpaceWidth();
		entries.add(entry);
		return true;
	}

	int entryCount() {
		return entries.size();
	}

	TextEntry entryAt(int index) {
		return (TextEntry) entries.get(index);
	}

	/** Works out the line height and baseline from its entries. */
	void close() {
		int ascent = 0;
		int lineHeight = 0;
		for (int i = 0; i < entries.size(); i++) {
			TextEntry entry = entryAt(i);
			ascent = Math.max(ascent, entry.font.font.getBaselinePosition());
			lineHeight = Math.max(lineHeight, entry.textHeight);
		}
		baseline = spacing + ascent;
		height = spacing + lineHeight + gap;
		if (isRule)
			underlineWidth = maxWidth;
	}
}
