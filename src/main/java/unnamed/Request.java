package unnamed;

/**
 * A "virtual table" definition, which defines the structure of the table, and
 * its download parameters.
 */
public class Request {

    public Request(String defaultPrefix, String name, String prefix) {
        params = new ObjectList();
        this.name = name;
        this.prefix = prefix;
        if (this.prefix== null) {
            fullName = new StringBuffer(String.valueOf(defaultPrefix)).append(".").append(name).toString();
        } else {
            fullName = new StringBuffer(String.valueOf(prefix)).append(".").append(name).toString();
        }
    }

    public final void setUrl(String s, int i1) {
        url = s;
        cacheAge = i1;
    }

    public final void addParam(ColumnInfo ColumnInfo) {
        params.add(ColumnInfo);
    }

    public final String getUrl() {
        if (url == null) {
            return null;
        }

        String s1 = url;
        if (s1.startsWith("{UWS.USER}")) {
            return (new StringBuffer("http://www.appservice.example/uws/user")).append(s1.substring("{UWS.USER}".length())).toString();
        }

        if (s1.startsWith("{UWS.PUBLIC}")) {
            return (new StringBuffer("http://www.appservice.example/uws/public")).append(s1.substring("{UWS.PUBLIC}".length())).toString();
        }

        if (s1.startsWith("{UWS.BASE}")) {
            return (new StringBuffer("http://www.appservice.example/uws")).append(s1.substring("{UWS.BASE}".length())).toString();
        } else {
            return s1;
        }
    }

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

    public final boolean isAbsolute() {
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

    public final ColumnInfo getParam(short i1) {
        return (ColumnInfo) params.get(i1);
    }

    public final ColumnInfo findParam(String s1) {
        int i1 = params.size();
        for (short i11 = 0; i11 < i1; i11++) {
            ColumnInfo ColumnInfo;
            if ((ColumnInfo = (ColumnInfo) params.get(i11)).name.equals(s1)) {
                return ColumnInfo;
            }
        }

        return null;
    }

    public final int getKeyParamIndex() {
        ColumnInfo ColumnInfo;
        if ((ColumnInfo = findKeyParam()) != null) {
            return ColumnInfo.index;
        } else {
            return -1;
        }
    }

    public final String getKeyParamName() {
        ColumnInfo ColumnInfo;
        if ((ColumnInfo = findKeyParam()) != null) {
            return ColumnInfo.name;
        } else {
            return null;
        }
    }

    public final boolean hasDateParam() {
        return findParam("_date") != null;
    }

    public static String toBatchXml(ObjectList requests) {
        StringBuffer buf;
        (buf = new StringBuffer()).append("<batch>");
        for (int i = 0; i < requests.size(); i++) {
            Request request = (Request) requests.get(i);
            Request sameRequest = request;
            StringBuffer bufferAlias = buf;
            Request requestAlias = request;
            Request requestAlias2 = request;
            String url;

            String stripped;
            String afterScheme;

            int slash;
            String path = (slash = (afterScheme = (stripped = AppUri.stripQuery(url = requestAlias.getUrl())).substring("http://".length())).indexOf(47)) > 1 ? afterScheme.substring(slash) : afterScheme;
            String paramString = null;

            if (requestAlias2.hasParams) {
                paramString = AppUri.getQuery(requestAlias2.getUrl());
            }
            bufferAlias.append("<query type=\"GET\"");
            if (requestAlias.lastBuildDate != null && !requestAlias.hasParams) {
                bufferAlias.append((new StringBuffer(" lastBuildDate=\"")).append(StringUtil.escapeXml(requestAlias.lastBuildDate)).append("\"").toString());
            }
            if (requestAlias.hasDateParam()) {
                bufferAlias.append(" returnSystemDate=\"1\"");
            }
            if (paramString != null && paramString.length() > 0) {
                bufferAlias.append((new StringBuffer(" params=\"")).append(StringUtil.escapeXml(paramString)).append("\"").toString());
            }
            bufferAlias.append(">");
            bufferAlias.append(StringUtil.escapeXml(path));
            bufferAlias.append("</query>");
        }

        buf.append("</batch>");
        return buf.toString();
    }

    private ColumnInfo findKeyParam() {
        if (keyParam != null) {
            return keyParam;
        }
        int i1 = params.size();
        for (short i11 = 0; i11 < i1; i11++) {
            ColumnInfo ColumnInfo;
            if ((ColumnInfo = (ColumnInfo) params.get(i11)).type == 1) {
                keyParam = ColumnInfo;
                break;
            }
        }
        return keyParam;
    }

      public Request() {
        params = new ObjectList();
    }

 public static String getPairValue(String s, String s1)
    {
        if(s.length() == 0)
            return "";
        ObjectList list = parsePairs(s);
        for(int i = 0; i < list.size(); i++)
        {
            NameValue pair;
            if((pair = (NameValue)(NameValue)list.get(i)).key.equals(s1))
                return pair.value;
        }

        return "";
    }

    public static String setPairValue(String s, String s1, String s2)
    {
        if(s == null)
            return "";
        s2 = s2.replace(':', ' ');
        s2 = s2.replace('|', ' ');
        boolean flag = false;
        ObjectList pairs = parsePairs(s);
        for(int j = 0; j < pairs.size(); j++)
        {
            NameValue pair;
            if(s1.equals((pair = (NameValue)(NameValue)pairs.get(j)).key))
            {
                pair.value = s2;
                flag = true;
                break;
            }
        }

        if(!flag)
            pairs.add(new NameValue(s1, s2));
        ObjectList list = pairs;
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < list.size(); i++)
        {
            NameValue pair;
            if(i > 0)
                stringbuffer.append('|');
            stringbuffer.append((pair = (NameValue)(NameValue)list.get(i)).key);
            stringbuffer.append(":");
            stringbuffer.append(pair.value);
        }

        return stringbuffer.toString();
    }

    private static ObjectList parsePairs(String s)
    {
        ObjectList pairs = new ObjectList();
        String as[] = StringUtil.split(s, '|');
        for(int i = 0; i < as.length; i++)
        {
            String as1[];
            if((as1 = StringUtil.split(as[i], ':')).length == 2)
                pairs.add(new NameValue(as1[0], as1[1]));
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

    public boolean hasParams;
}
