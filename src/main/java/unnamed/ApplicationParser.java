/*
 * Builds a Page from an XML application description held in a byte array, or returns null when the
 * root element is not max or has no id. One pass walks the pull parser in document order. Each
 * top-level strings, page and datasrc element is handled by its own inner loop, which consumes
 * tokens up to that element's end tag. Each inner loop then returns control to the outer loop.
 * Strings become the page's string cache, page elements become PageState objects, and datasrc
 * elements become Request objects. Attribute-to-slot copying for form items and queries goes
 * through fillParameters.
 */
package unnamed;

public final class ApplicationParser
{
    /**
     * Attribute name used to pick each string resource's text. If it is still null when a strings
     * element is reached, parse sets it to "en", and that value stays for later calls.
     */
    private String language;
    /**
     * One parser instance is kept for the object's lifetime, and each parse call hands it new
     * bytes.
     */
    private PullParser xmlParser = new PullParser();
    /**
     * Attribute names read from each page element. The static fields are shared by all instances.
     */
    private static String nextPreviousAttr = "nextprevious";
    private static String styleAttr        = "style";
    private static String onLoadAttr       = "onload";
    private static String redirectAttr     = "redirect";
    private static String onNextAttr       = "onnext";
    private static String onPreviousAttr   = "onprevious";
    private static String autoRefreshAttr  = "autorefresh";
    private static String onOutboxAttr     = "onoutbox";
    private static String searchBoxAttr    = "searchbox";
    private static String trackingIdAttr   = "trackingid";

    public final void setLanguage(String language)
    {
        this.language = language;
    }

    public final Page parse(byte[] data)
    {
        xmlParser.parse(data);
        // Moves to the first tag. Only a root named max is accepted, and otherwise parse returns
        // null before any attribute is read.
        xmlParser.nextTag();
        if (!"max".equals(xmlParser.getName())) {
            return null;
        }
        String appId = xmlParser.getAttribute("id");
        if (appId != null && appId.length() != 0) {
            // A missing or empty version becomes "1.0", and a missing or empty minruntimevers
            // becomes "0.1". datamodelversion gets no default and may reach Page.init as null.
            String version = xmlParser.getAttribute("version");
            if (version == null || version.length() == 0) {
                version = "1.0";
            }
            String minVersion = xmlParser.getAttribute("minruntimevers");
            if (minVersion == null || minVersion.length() == 0) {
                minVersion = "0.1";
            }
            String dataModelVersion = xmlParser.getAttribute("datamodelversion");
            Page page = new Page();
            page.init(appId, version, minVersion, dataModelVersion);
            // Only start tags at depth 1 or less are acted on, and all other tokens are passed
            // over. Every continue goes back to hasMore, which the loops use to step through the
            // input.
            while (xmlParser.hasMore()) {
                if (xmlParser.getDepth() <= 1 && xmlParser.isStartTag()) {
                    String element = xmlParser.getName();
                    if (element.equals("strings")) {
                        AppCache strings = new AppCache(20);
                        if (language == null) {
                            language = "en";
                        }
                        AppCache result;
                        // Scans until the closing strings tag and skips anything deeper than depth
                        // 2. If the input ends first, result is null, so page.strings becomes null
                        // and the entries collected so far are dropped.
                        while (true) {
                            if (!xmlParser.hasMore()) {
                                result = null;
                                break;
                            }
                            if (xmlParser.getDepth() > 2) {
                                continue;
                            }
                            if (xmlParser.isStartTag()) {
                                if (xmlParser.getName().equals("res")) {
                                    // Fall back to English when the current language has no text
                                    String value = xmlParser.getAttribute(language);
                                    if (value == null || value.equals("")) {
                                        value = xmlParser.getAttribute("en");
                                    }
                                    // The res element's text is the cache key, and the chosen
                                    // language attribute is the value.
                                    strings.put(xmlParser.getText(), value);
                                }
                                continue;
                            }
                            if (xmlParser.isEndTag() && xmlParser.getName().equals("strings")) {
                                result = strings;
                                break;
                            }
                        }
                        page.strings = result;
                        continue;
                    }
                    if (element.equals("title")) {
                        // The title's text is read but not stored anywhere on the page.
                        xmlParser.getText();
                        continue;
                    }
                    if (element.equals("page")) {
                        // A page without an id yields no PageState. Its children sit deeper than
                        // depth 1, so the outer loop passes over them.
                        String pageId = xmlParser.getAttribute("id");
                        PageState pageState;
                        if (pageId != null && pageId.length() != 0) {
                            PageState state = new PageState(pageId);
                            // nextprevious defaults to false unless the attribute is exactly
                            // "true", while searchbox (set below) defaults to true unless it is
                            // exactly "false".
                            state.nextPrevious = parseBoolean(xmlParser.getAttribute(nextPreviousAttr), false);
                            // Style codes: 0 list, 2 form, 3 edit form, 4 grid, 5 edit list
                            String style = xmlParser.getAttribute(styleAttr);
                            // For example, "editform" gives 3, and "listsearch", an unknown style
                            // or a missing attribute all give 0.
                            state.kind = style != null && !"list".equals(style) && !"listsearch".equals(style)
                                    ? "form".equals(style) ? (short) 2
                                    : "editform".equals(style) ? (short) 3
                                    : "editlist".equals(style) ? (short) 5 : "grid".equals(style) ? (short) 4 : (short) 0
                                    : (short) 0;
                            state.onLoad = xmlParser.getAttribute(onLoadAttr);
                            state.redirect = xmlParser.getAttribute(redirectAttr);
                            state.onNext = xmlParser.getAttribute(onNextAttr);
                            state.onPrevious = xmlParser.getAttribute(onPreviousAttr);
                            state.autoRefresh = Convert.parseInt(xmlParser.getAttribute(autoRefreshAttr));
                            state.onOutbox = xmlParser.getAttribute(onOutboxAttr);
                            state.searchBox = parseBoolean(xmlParser.getAttribute(searchBoxAttr), true);
                            state.trackingId = xmlParser.getAttribute(trackingIdAttr);
                            // The state is kept only when the closing page tag is reached. If the
                            // input ends first, pageState stays null and the page is not added.
                            while (true) {
                                if (!xmlParser.hasMore()) {
                                    pageState = null;
                                    break;
                                }
                                if (xmlParser.getDepth() <= 2) {
                                    if (xmlParser.isStartTag()) {
                                        String tag = xmlParser.getName();
                                        if (tag.equals("title")) {
                                            // title, textarea and img each hold one item, so a
                                            // later element with the same tag replaces the earlier
                                            // one.
                                            state.titleItem = new FormItem();
                                            fillParameters(state.titleItem);
                                            continue;
                                        }
                                        if (tag.equals("textarea")) {
                                            state.textArea = new FormItem();
                                            fillParameters(state.textArea);
                                            continue;
                                        }
                                        if (tag.equals("img")) {
                                            state.image = new FormItem();
                                            fillParameters(state.image);
                                            continue;
                                        }
                                        if (tag.equals("query")) {
                                            QueryRequest query = new QueryRequest();
                                            // A query is added only when fillParameters reports it
                                            // valid, whereas item and action elements are added
                                            // whether valid or not.
                                            if (fillParameters(query)) {
                                                state.queries.add(query);
                                            }
                                            continue;
                                        }
                                        if (tag.equals("item")) {
                                            FormItem item = new FormItem();
                                            fillParameters(item);
                                            state.fields.add(item);
                                            continue;
                                        }
                                        if (tag.equals("action")) {
                                            FormItem action = new FormItem();
                                            fillParameters(action);
                                            state.options.add(action);
                                            continue;
                                        }
                                        if (tag.equals("menu")) {
                                            // Menu items are stored as actions
                                            while (xmlParser.hasMore()) {
                                                // Only item start tags at depth 3 or less are used,
                                                // up to the closing menu tag. If input runs out
                                                // inside the menu, the enclosing loop then finds no
                                                // more input and the whole page is dropped.
                                                if (xmlParser.getDepth() <= 3) {
                                                    if (xmlParser.isStartTag() && xmlParser.getName().equals("item")) {
                                                        FormItem action = new FormItem();
                                                        fillParameters(action);
                                                        state.options.add(action);
                                                        continue;
                                                    }
                                                    if (xmlParser.isEndTag() && xmlParser.getName().equals("menu")) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Any other start tag at this depth is ignored.
                                        continue;
                                    }
                                    if (xmlParser.isEndTag() && xmlParser.getName().equals("page")) {
                                        pageState = state;
                                        break;
                                    }
                                }
                            }
                        } else {
                            pageState = null;
                        }
                        if (pageState != null) {
                            page.addPage(pageState);
                        }
                        continue;
                    }
                    if (element.equals("datasrc")) {
                        // fieldIndex advances only for accepted fields, so the kept fields are
                        // numbered 0, 1, 2 with no gaps.
                        short fieldIndex = 0;
                        String sourceId = xmlParser.getAttribute("id");
                        Request dataSource;
                        if (sourceId != null && sourceId.length() != 0) {
                            String external = xmlParser.getAttribute("external");
                            Request source = new Request(appId, sourceId, external);
                            String orderBy = xmlParser.getAttribute("orderby");
                            String orderByDesc = xmlParser.getAttribute("orderbydesc");
                            while (true) {
                                if (!xmlParser.hasMore()) {
                                    dataSource = null;
                                    break;
                                }
                                if (xmlParser.getDepth() <= 2) {
                                    if (xmlParser.isStartTag()) {
                                        String tag = xmlParser.getName();
                                        if (tag.equals("field")) {
                                            ColumnInfo field;
                                            parseField: {
                                                // Field types: 1 primary key, 2 string, 3 integer, 4 date, 5 list, 6 decimal, 7 geo
                                                String type = xmlParser.getAttribute("type");
                                                int fieldType;
                                                // A missing type attribute is treated the same as
                                                // "string".
                                                if (type != null && !type.equals("string")) {
                                                    if (type.equals("primarykey")) {
                                                        fieldType = 1;
                                                    } else if (type.equals("integer")) {
                                                        fieldType = 3;
                                                    } else if (type.equals("decimal")) {
                                                        fieldType = 6;
                                                    } else if (type.equals("date")) {
                                                        fieldType = 4;
                                                    } else if (type.equals("list")) {
                                                        fieldType = 5;
                                                    } else {
                                                        // An unrecognised type discards the field without
                                                        // consuming an index.
                                                        if (!type.equals("geo")) {
                                                            field = null;
                                                            break parseField;
                                                        }
                                                        fieldType = 7;
                                                    }
                                                } else {
                                                    fieldType = 2;
                                                }
                                                String values = xmlParser.getAttribute("values");
                                                String fieldName = xmlParser.getText();
                                                // An empty or missing field name also discards the
                                                // field. For example, string "name", a field of
                                                // unknown type, and integer "age" give name index 0
                                                // and age index 1.
                                                field = fieldName != null && fieldName.length() != 0
                                                        ? new ColumnInfo(fieldIndex, fieldName, fieldType, values) : null;
                                            }
                                            if (field != null) {
                                                source.addParam(field);
                                                fieldIndex++;
                                            }
                                            continue;
                                        }
                                        if (tag.equals("webservice")) {
                                            String ttlValue = xmlParser.getAttribute("ttl");
                                            // A missing or empty ttl passes 0 to setUrl.
                                            int ttl = ttlValue != null && ttlValue.length() != 0 ? Convert.parseInt(ttlValue) : 0;
                                            source.setUrl(xmlParser.getText(), ttl);
                                        }
                                        continue;
                                    }
                                    if (xmlParser.isEndTag() && xmlParser.getName().equals("datasrc")) {
                                        // The sort order is the field index + 1, negative for descending order
                                        if (orderBy != null) {
                                            ColumnInfo field = source.findParam(orderBy);
                                            if (field != null) {
                                                source.order = field.index + 1;
                                            }
                                        } else if (orderByDesc != null) {
                                            ColumnInfo field = source.findParam(orderByDesc);
                                            if (field != null) {
                                                source.order = -(field.index + 1);
                                            }
                                        }
                                        dataSource = source;
                                        break;
                                    }
                                }
                            }
                        } else {
                            dataSource = null;
                        }
                        // A datasrc without an id, or one cut off before its end tag, is not
                        // added.
                        if (dataSource != null) {
                            page.dataSources.add(dataSource);
                        }
                    }
                }
            }
            xmlParser.close();
            return page;
        }
        return null;
    }

    /**
     * Copies the current element's attributes into the node's slots, then returns node.isValid().
     */
    private boolean fillParameters(Node node)
    {
        // The _repeater attribute is read for every node, even when it is absent.
        node.setRepeater(xmlParser.getAttribute("_repeater"));
        // n ends up as the last slot that has no attribute name, or -1 if every slot has one.
        int n = -1;
        for (int i = 0; i < node.getSlotCount(); i++) {
            String attribute = node.getSlotAttribute(i);
            if (attribute != null) {
                node.setSlotValue(i, xmlParser.getAttribute(attribute));
            } else {
                n = i;
            }
        }
        // Only that last unnamed slot receives the element text, and getText is not called when
        // there is no such slot.
        if (n >= 0) {
            node.setSlotValue(n, xmlParser.getText());
        }
        return node.isValid();
    }

    /**
     * Matching is exact and case-sensitive, so "TRUE" or a null string returns defaultValue.
     */
    private static boolean parseBoolean(String str, boolean defaultValue)
    {
        if ("true".equals(str)) {
            return true;
        } else if ("false".equals(str)) {
            return false;
        } else {
            return defaultValue;
        }
    }
}
