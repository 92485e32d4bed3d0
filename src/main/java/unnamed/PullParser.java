package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * XML pull parser over kXML 2 for app definitions and sync replies; the root element's children are at depth 1.
 */
public final class PullParser {
	private KXmlParser parser = new KXmlParser();
	private boolean ended;

	public final void parse(byte[] data) {
		ended = false;
		try {
			parser.setInput(new ByteArrayInputStream(data), null);
		} catch (Exception e) {
			ended = true;
		}
	}

	public final void nextTag() {
		try {
			parser.nextTag();
		} catch (Exception e) {
			ended = true;
		}
	}

	public final boolean hasMore() {
		try {
			if (!ended && parser.next() != XmlPullParser.END_DOCUMENT)
				return true;
		} catch (Exception e) {
		}
		ended = true;
		return false;
	}

	private int type() {
		try {
			return parser.getEventType();
		} catch (Exception e) {
			return XmlPullParser.END_DOCUMENT;
		}
	}

	public final boolean isStartTag() {
		return type() == XmlPullParser.START_TAG;
	}

	public final boolean isEndTag() {
		return type() == XmlPullParser.END_TAG;
	}

	public final String getName() {
		return parser.getName();
	}

	public final String getAttribute(String name) {
		return parser.getAttributeValue(null, name);
	}

	public final int getDepth() {
		return parser.getDepth() - 1;
	}

	/** The text of the current element, leaving the parser on its end tag; null on error. */
	public final String getText() {
		try {
			return parser.nextText();
		} catch (Exception e) {
			return null;
		}
	}

	public final void close() {
		try {
			parser.setInput(null);
		} catch (Exception e) {
		}
	}
}
