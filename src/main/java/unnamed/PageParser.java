package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a server reply document: the attributes of its root and the text of each element, by name.
 */
public final class PageParser {

	private final Hashtable values = new Hashtable();
	private boolean ready;
	private int count;

	public final void parse(InputStream in, String encoding) throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setInput(in, encoding);
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG)
				continue;
			count++;
			if (parser.getDepth() == 1) {
				for (int i = 0; i < parser.getAttributeCount(); i++)
					values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			} else {
				String name = parser.getName();
				values.put(name, parser.nextText());
			}
		}
		ready = true;
	}

	public final String getValue(String name) {
		return (String) values.get(name);
	}

	public final String getTitle() {
		return getValue("title");
	}

	public final String getMessage() {
		return getValue("message");
	}

	public final boolean isReady() {
		return ready;
	}

	public final int getResultCode() {
		return Integer.parseInt(getValue("result"));
	}

	public final int getStatus() {
		String status = getValue("status");
		return status == null ? 0 : Integer.parseInt(status);
	}

	/** Number of elements read. */
	public final int getCount() {
		return count;
	}
}
