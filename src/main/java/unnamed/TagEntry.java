package unnamed;

/**
 * A style frame of the tag stack: what an open tag sets (-1 or null: inherited).
 */
final class TagEntry {

	final String tag;
	final boolean bold;
	final boolean italic;
	final boolean underline;
	final int color;
	final int fontSize;
	final int indent;
	final int spacing;
	final String bullet;
	final String link;

	TagEntry(String tag, boolean bold, boolean italic, boolean underline, int color, int fontSize, int indent, int spacing, String bullet, String link) {
		this.tag = tag;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.color = color;
		this.fontSize = fontSize;
		this.indent = indent;
		this.spacing = spacing;
		this.bullet = bullet;
		this.link = link;
	}
}
