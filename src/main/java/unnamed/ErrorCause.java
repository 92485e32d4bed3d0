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
			setInput(new CharSequenceReader(text, 0));
		} catch (Exception e) {
			type = END_DOCUMENT;
		}
	}

	public final boolean hasMore() {
		try {
			if (type != END_DOCUMENT)
				type = nextToken();
			if (type == IGNORABLE_WHITESPACE)
				type = TEXT;
		} catch (Exception e) {
			type = END_DOCUMENT;
		}
		return type != END_DOCUMENT;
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
		String s = super.getText();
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
		return line == 1 ? getColumnNumber() : lineStart + getColumnNumber() - 1;
	}
}
