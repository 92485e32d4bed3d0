package unnamed;

import java.io.Reader;

import org.kxml2.io.KXmlParser;

/**
 * Tokenizer for HTML text over kXML 2: tags, text and entity tokens, and the text offset reached.
 */
public class ErrorCause extends KXmlParser {
	private boolean entities;
	private int type;
	private String text;
	private int line;
	private int lineStart;
	private String run;
	private int end;
	private String word;
	private boolean space;
	private boolean spaced;

	public final void configure(boolean relaxed, boolean entities) {
		this.entities = entities;
		try {
			setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", relaxed);
		} catch (Exception e) {
		}
	}

	public final void setReader(Reader reader) {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[256];
		int n;
		try {
			while ((n = reader.read(buf, 0, buf.length)) > 0)
				sb.append(buf, 0, n);
			text = sb.toString();
			line = 1;
			lineStart = 0;
			type = START_DOCUMENT;
			run = null;
			space = false;
			setInput(new CharSequenceReader(text, 0));
		} catch (Exception e) {
			type = END_DOCUMENT;
		}
	}

	/** Next token; a text run comes one word at a time, each with the whitespace before it. */
	public final boolean hasMore() {
		try {
			if (run == null || end == run.length()) {
				if (type != END_DOCUMENT)
					type = nextToken();
				if (type == IGNORABLE_WHITESPACE)
					type = TEXT;
				run = type == TEXT ? super.getText() : null;
				end = 0;
			}
		} catch (Exception e) {
			type = END_DOCUMENT;
			run = null;
		}
		boolean isWord = type == ENTITY_REF;
		if (run != null) {
			int start = end;
			while (end < run.length() && run.charAt(end) <= ' ')
				end++;
			space |= end > start;
			isWord = end < run.length();
			while (end < run.length() && run.charAt(end) > ' ')
				end++;
			word = run.substring(start, end);
		}
		if (isWord) {
			spaced = space;
			space = false;
		}
		return type != END_DOCUMENT;
	}

	/** Whitespace came before the current word, in this text run or an earlier one. */
	public final boolean spaceBefore() {
		return spaced;
	}

	public final int getTokenType() {
		return type;
	}

	public final String getTagName() {
		return getName();
	}

	public final String getAttribute(String name) {
		return getAttributeValue(null, name);
	}

	public String getText() {
		String s = run != null ? word : super.getText();
		if (s == null && entities && type == ENTITY_REF)
			s = HtmlEntities.lookupEntity(getName());
		return s;
	}

	/** Offset in the text just after the current token. */
	public final int getOffset() {
		int n = getLineNumber();
		while (line < n) {
			lineStart = text.indexOf('\n', lineStart) + 1;
			line++;
		}
		int rest = run != null ? run.length() - end : 0;
		return (line == 1 ? getColumnNumber() : lineStart + getColumnNumber() - 1) - rest;
	}
}
