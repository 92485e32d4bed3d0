package unnamed;

/**
 * A name/value pair, with helpers to build query strings and to parse
 * "name:alias|name|..." lists.
 */
public final class NameValue {
    public String key;
    public String value;

    public NameValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static String toQueryString(NameValue[] nameValues) {
        if (nameValues == null || nameValues.length == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < nameValues.length; i++) {
            appendParam(buf, nameValues[i].key, nameValues[i].value);
        }
        return buf.toString();
    }

    public static void appendParam(StringBuffer buffer, String name, String value) {
        // Add the separator if needed
        if (buffer.length() > 0) {
            buffer.append('&');
        }
        // Append query encoded name and value pair
        buffer.append(StringUtil.urlEncode(name));
        buffer.append('=');
        buffer.append(StringUtil.urlEncode(value));
    }

    /**
     * Parses "name:alias|name|..." into pairs. An item without an alias uses its name as alias.
     */
    public static NameValue[] parsePairs(String rawPairs) {
        if (rawPairs == null || rawPairs.length() == 0) { // return empty
            return new NameValue[0];
        }

        String[] entries = StringUtil.split(rawPairs, '|');
        ObjectList list = new ObjectList(entries.length);

        for (int i = 0; i < entries.length; i++) {
            String[] split = StringUtil.split(entries[i], ':');
            String key = split[0];
            // A missing alias means the name is used as the alias.
            String value = (split.length == 2)
                    ? split[1] : key; // [name:alias] | [name]
            // Discard nameless items
            if (value.length() > 0) {
                // Stored swapped: key holds the alias and value the name. E.g. "id:code|title"
                // gives (code, id) and (title, title).
                list.add(new NameValue(value, key));
            }
        }
        NameValue[] nameValues = new NameValue[list.size()];
        list.toArray(nameValues);
        return nameValues;
    }

    /**
     * Returns the alias mapped to the given name, or the name itself if there is none.
     */
    public static String resolveAlias(String name, NameValue[] pairs) {
        if (pairs == null) {
            return name;
        }
        for (int i = 0; i < pairs.length; i++) {
            // Matches the name against value and returns key, the alias.
            if (pairs[i].value.equals(name)) {

                return pairs[i].key;
            }
        }
        return name;
    }
}
