/*
 * Describes one remote table: its names, a URL template with a cache age, and an ordered list of
 * ColumnInfo parameters. getUrl expands the three UWS placeholders into service base addresses,
 * and isAvailable requires a login for the user and public ones. toBatchXml folds several requests
 * into one batch document of GET queries, whose attributes depend on hasParams, lastBuildDate and
 * a "_date" parameter. Static helpers read and rewrite "key:value|key:value" strings.
 */
package unnamed;

/**
 * A "virtual table" definition, which defines the structure of the table, and
 * its download parameters.
 */
public class Request {

    /**
     * fullName is prefix.name, using defaultPrefix when prefix is null, e.g. defaultPrefix "app"
     * with name "news" gives "app.news".
     */
    public Request(String defaultPrefix, String name, String prefix) {
        params = new ObjectList();
        this.name = name;
        this.prefix = prefix;
        if (this.prefix== null) {
            fullName = defaultPrefix + "." + name;
        } else {
            fullName = prefix + "." + name;
        }
    }

    public final void setUrl(String address, int minutes) {
        url = address;
        cacheAge = minutes;
    }

    public final void addParam(ColumnInfo column) {
        params.add(column);
    }

    /**
     * A leading placeholder is replaced by its service base address and the rest of the template
     * is kept; other URLs are returned unchanged.
     */
    public final String getUrl() {
        if (url == null) {
            return null;
        }

        if (url.startsWith("{UWS.USER}")) {
            return "http://www.appservice.example/uws/user" + url.substring("{UWS.USER}".length());
        }

        if (url.startsWith("{UWS.PUBLIC}")) {
            return "http://www.appservice.example/uws/public" + url.substring("{UWS.PUBLIC}".length());
        }

        if (url.startsWith("{UWS.BASE}")) {
            return "http://www.appservice.example/uws" + url.substring("{UWS.BASE}".length());
        } else {
            return url;
        }
    }

    /**
     * An empty or null URL is never available. USER and PUBLIC templates also need
     * SessionManager.isLoggedIn, while BASE and plain URLs need nothing more.
     */
    public final boolean isAvailable() {
        if (url == null || url.length() == 0) {
            return false;
        }

        if (url.startsWith("{UWS.USER}") || url.startsWith("{UWS.PUBLIC}")) {
            if (!SessionManager.isLoggedIn()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects url to be set, since it calls startsWith on it without a null check.
     */
    public final boolean isServiceUrl() {
        if (url.startsWith("{UWS.BASE}")) {
            return true;
        }
        if (url.startsWith("{UWS.USER}")) {
            return true;
        }
        return url.startsWith("{UWS.PUBLIC}");
    }

    public final int getParamCount() {
        return params.size();
    }

    public final ColumnInfo getParam(short position) {
        return (ColumnInfo) params.get(position);
    }

    public final ColumnInfo findParam(String paramName) {
        int count = params.size();
        for (short i = 0; i < count; i++) {
            ColumnInfo column = (ColumnInfo) params.get(i);
            if (column.name.equals(paramName)) {
                return column;
            }
        }

        return null;
    }

    /**
     * -1 when no parameter has type 1.
     */
    public final int getKeyParamIndex() {
        ColumnInfo column = findKeyParam();
        if (column != null) {
            return column.index;
        } else {
            return -1;
        }
    }

    public final String getKeyParamName() {
        ColumnInfo column = findKeyParam();
        if (column != null) {
            return column.name;
        } else {
            return null;
        }
    }

    public final boolean hasDateParam() {
        return findParam("_date") != null;
    }

    public static String toBatchXml(ObjectList requests) {
        StringBuffer xml = new StringBuffer();
        xml.append("<batch>");
        for (int i = 0; i < requests.size(); i++) {
            Request request = (Request) requests.get(i);
            String afterScheme = AppUri.stripQuery(request.getUrl()).substring("http://".length());
            int slash = afterScheme.indexOf('/');
            String path = slash > 1 ? afterScheme.substring(slash) : afterScheme;
            String paramString = null;

            // Query parameters are sent only when hasParams is set, and lastBuildDate only when it
            // is not, so the two attributes never appear together.
            if (request.hasParams) {
                paramString = AppUri.getQuery(request.getUrl());
            }
            xml.append("<query type=\"GET\"");
            if (request.lastBuildDate != null && !request.hasParams) {
                xml.append(" lastBuildDate=\"").append(StringUtil.escapeXml(request.lastBuildDate)).append("\"");
            }
            // A "_date" parameter makes the query ask the server to return its system date.
            if (request.hasDateParam()) {
                xml.append(" returnSystemDate=\"1\"");
            }
            if (paramString != null && paramString.length() > 0) {
                xml.append(" params=\"").append(StringUtil.escapeXml(paramString)).append("\"");
            }
            xml.append(">");
            xml.append(StringUtil.escapeXml(path));
            xml.append("</query>");
        }

        xml.append("</batch>");
        return xml.toString();
    }

    /**
     * The first type-1 parameter is cached in keyParam. Parameters added after that do not change
     * it, and when none match the search runs again on each call.
     */
    private ColumnInfo findKeyParam() {
        if (keyParam != null) {
            return keyParam;
        }
        int count = params.size();
        for (short i = 0; i < count; i++) {
            ColumnInfo column = (ColumnInfo) params.get(i);
            if (column.type == 1) {
                keyParam = column;
                break;
            }
        }
        return keyParam;
    }

      public Request() {
        params = new ObjectList();
    }

 /**
  * Returns "" for empty text and for a missing name. Only well-formed entries are searched, as
  * parsePairs keeps them.
  */
 public static String getPairValue(String text, String name)
    {
        if(text.length() == 0)
            return "";
        ObjectList list = parsePairs(text);
        for(int i = 0; i < list.size(); i++)
        {
            NameValue pair = (NameValue)list.get(i);
            if(pair.key.equals(name))
                return pair.value;
        }

        return "";
    }

    public static String setPairValue(String text, String name, String newValue)
    {
        if(text == null)
            return "";
        // ':' and '|' in the new value become spaces so the value cannot split into extra fields.
        newValue = newValue.replace(':', ' ');
        newValue = newValue.replace('|', ' ');
        boolean found = false;
        ObjectList pairs = parsePairs(text);
        for(int j = 0; j < pairs.size(); j++)
        {
            NameValue pair = (NameValue)pairs.get(j);
            if(name.equals(pair.key))
            {
                pair.value = newValue;
                found = true;
                break;
            }
        }

        // The first matching key is overwritten; otherwise the pair is appended. E.g. "a:1|b:2"
        // with b set to "x|y" gives "a:1|b:x y".
        if(!found)
            pairs.add(new NameValue(name, newValue));
        // Output is rebuilt only from the parsed pairs, so malformed entries in the input are
        // dropped.
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < pairs.size(); i++)
        {
            NameValue pair = (NameValue)pairs.get(i);
            if(i > 0)
                buffer.append('|');
            buffer.append(pair.key);
            buffer.append(":");
            buffer.append(pair.value);
        }

        return buffer.toString();
    }

    /**
     * Entries split on '|' and then on ':'. Only entries with exactly two parts are kept, so "c"
     * or "a:1:2" are skipped.
     */
    private static ObjectList parsePairs(String text)
    {
        ObjectList pairs = new ObjectList();
        String entries[] = StringUtil.split(text, '|');
        for(int i = 0; i < entries.length; i++)
        {
            String parts[] = StringUtil.split(entries[i], ':');
            if(parts.length == 2)
                pairs.add(new NameValue(parts[0], parts[1]));
        }

        return pairs;
    }

    public String name;
    public String fullName;
    public String prefix;
    private String url;
    public int cacheAge;
    public int order;
    private ObjectList params;
    private ColumnInfo keyParam;
    public String lastBuildDate;

    /**
     * Decides in toBatchXml whether the URL's query string is sent as params or lastBuildDate is
     * sent instead.
     */
    public boolean hasParams;
}
