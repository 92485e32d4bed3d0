/*
 * Holds a parsed app link: a type, a lower-cased host, a path and decoded name/value params, plus
 * a label and flags from the caller. The constructor resolves either an absolute link with the
 * app's scheme prefix or a relative one that takes its type and host from a context link. Both
 * routes use parsePathAndQuery for everything after the host. toUriString rebuilds the text form
 * that sameAs compares, and the static helpers read or extend plain URI strings without building
 * an object.
 */
package unnamed;

public final class AppUri {
    /**
     * 0 means empty, which serializes as "", and 1 means the app scheme; toUriString returns null
     * for any other value.
     */
    public int type;
    public String label;
    public String host;
    public String path;
    public NameValue[] params;
    public int flags;

    public static AppUri createEmpty() {
        return new AppUri();
    }

    private AppUri() {
        type = 0;
    }

    /**
     * A relative uri needs a non-null context, whose type and host it copies; only the path and
     * query come from uri.
     */
    public AppUri(AppUri context, String uri, String label, int flags) {
        this.label = label;
        this.flags = flags;
        Tokenizer tokenizer = new Tokenizer(uri, false);
        if (uri.startsWith("max://")) {
            type = 1;
            tokenizer.skipPrefix(6);
            if (tokenizer.nextUntilChar('/')) {
                // The host is lower-cased, so links that differ only in host case serialize and
                // compare alike.
                host = tokenizer.token.toLowerCase();
                parsePathAndQuery(tokenizer);
            } else {
                host = tokenizer.token.toLowerCase();
            }
        } else {
            type = context.type;
            host = context.host;
            parsePathAndQuery(tokenizer);
        }
    }

    /**
     * Type stays 0, so the result's toUriString is empty; the result is only useful for its path
     * and params.
     */
    public static AppUri parse(String uri) {
        AppUri result = new AppUri();
        result.parsePathAndQuery(new Tokenizer(uri, false));
        return result;
    }

    /**
     * Text before the first '?' becomes path; with no '?', params is left as it was. Pairs with an
     * empty key are dropped, a key without '=' gets the value "", and kept pairs stay in query
     * order, e.g. "a=1&b" yields a=1 and b="".
     */
    private void parsePathAndQuery(Tokenizer tokenizer) {
        if (tokenizer.nextUntilChar('?')) {
            path = tokenizer.token;
            tokenizer.finish();
            String query = tokenizer.token;
            if (query == null || query.length() == 0) {
                params = null;
                return;
            }
            String[] tokens = StringUtil.split(query, '&');
            int count = 0;
            NameValue[] parsed = new NameValue[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                String[] pair = StringUtil.split(tokens[i], '=');
                if (!(pair[0].equals(""))) {
                    count++;
                    String key = StringUtil.urlDecode(pair[0]);
                    String value = (pair.length > 1) ? StringUtil.urlDecode(pair[1]) : "";
                    parsed[i] = new NameValue(key, value);
                } else {
                    parsed[i] = null;
                }
            }
            if (count == 0) {
                params = null;
                return;
            }
            // A second pass packs the non-null entries so params has no gaps.
            NameValue[] result = new NameValue[count];
            for (int i = 0, j = 0; i < parsed.length; ++i) {
                if (parsed[i] != null) {
                    result[j++] = parsed[i];
                }
            }
            params = result;
        } else {
            path = tokenizer.token;
        }
    }

    public final String toUriString() {
        switch (type) {
            case 0:
                return "";
            case 1: {
                String uri = "max://" + host;
                // The query is written only after a non-empty path, so params on a host-only link
                // are not serialized.
                if (path != null && path.length() > 0) {
                    uri = uri + "/" + path;
                    if (params != null) {
                        uri = uri + "?" + NameValue.toQueryString(params);
                    }
                }
                return uri;
            }
            default:
                return null;
        }
    }

    /**
     * Only the serialized forms are compared, so label and flags are ignored; a null argument
     * gives false.
     */
    public final boolean sameAs(AppUri other) {
        return other != null && toUriString().equals(other.toUriString());
    }

    /**
     * Only null gives 0. Prefixes are tested in order, and anything unmatched falls back to 1,
     * including "https:", which does not start with "http:".
     */
    public static int getSchemeType(String uri) {
        if (uri == null) {
            return 0;
        }
        if (uri.startsWith("max:")) {
            return 1;
        }
        if (uri.startsWith("http:")) {
            return 2;
        }
        if (uri.startsWith("mailto:")) {
            return 3;
        }
        if (uri.startsWith("tel:")) {
            return 4;
        }
        if (uri.startsWith("sms:")) {
            return 6;
        }
        if (uri.startsWith("geo:")) {
            return 5;
        }
        if (uri.startsWith("share:")) {
            return 7;
        }
        return 1;
    }

    public static String stripQuery(String uri) {
        Tokenizer tokenizer = new Tokenizer(uri, false);
        tokenizer.nextUntilChar('?');
        return tokenizer.token;
    }

    public static String getQuery(String uri) {
        Tokenizer tokenizer = new Tokenizer(uri, false);
        if (tokenizer.nextUntilChar('?')) {
            tokenizer.finish();
            return tokenizer.token;
        }
        return null;
    }

    /**
     * A null value appends nothing; only the value is URL-encoded, not the name.
     */
    public static void appendParam(StringBuffer uri, String name, String value) {
        if (value == null) return;
        appendQuery(uri, name + '=' + StringUtil.urlEncode(value));
    }

    public static void appendQuery(StringBuffer uri, String query) {
        if (query == null) return;
        // The query starts with '?' unless one is already present, e.g. "list" with "a=1" and then
        // "b=2" gives "list?a=1&b=2".
        char delim = uri.toString().indexOf('?') >= 0 ? '&' : '?';
        uri.append(delim);
        uri.append(query);
    }
}
