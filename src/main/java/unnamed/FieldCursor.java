/*
 * Walks a list of row numbers over a record store, returning the current row's column values, and
 * offers static helpers that expand brace templates in record slots. The static methods parse slot
 * strings into FieldHolder arrays and evaluate them. Each holder's field value is used, or its own
 * text when that value is null, and the results are joined. The instance methods share one
 * position into rows through rewind, next and getValueAt. Several scanning methods rewind before
 * and after, so they leave the cursor on the first row. The constructor counts group-column values
 * per label into counts, and getCount reads those counts back.
 */
package unnamed;

public class FieldCursor {

  /** expands the template strings in each slot of the record */
  public static Node expandRecord(Node rec, ScriptBridge script) {
    // A null record gives null, not an empty copy.
    if(rec == null) {
      return null;
    }
    // Only slots with a non-null value are expanded and set on the copy; the other slots keep
    // whatever newInstance gives them.
    Node copy = rec.newInstance();
    // now we can fill in values for any predefined template strings
    int len = rec.getSlotCount();
    for(int i=0;i<len;i++) {
      String slotValue = rec.getSlotValue(i);
      if(slotValue != null) {
        String val =
          FieldCursor.expandTemplate(slotValue, script, rec.isEscaped(i));
        copy.setSlotValue(i, val);
      }
    }
    return copy;
  }

  /** builds one expanded record for each row of the cursor */
  public static Node[] expandRecords(Node rec, FieldCursor fc, ScriptContext ctx) {
    // With zero rows the result is null, not an empty array.
    int vals = fc.getValueCount();
    if(vals == 0) {
      return null;
    }
    int len = rec.getSlotCount();
    int count = 0;
    // The first pass counts the non-null slots so that idx and fmt can be packed with no gaps.
    for(int i=0;i<len;i++) {
      if(rec.getSlotValue(i) != null) {
        ++count;
      }
    }
    int[] idx = new int[count];
    Object[] fmt = new Object[count];
    // scan through all the node elements looking for templates
    int j = 0;
    for(int i=0;i<len;i++) {
      String slotValue = rec.getSlotValue(i);
      if(slotValue != null) {
        // Variables are resolved once against ctx before the row loop, so each row only evaluates
        // the holders.
        FieldHolder[] fh = TemplateParser.parseTemplate(slotValue);
        if(fh != null) {
          // load any variables we find immediately so we
          // don't have to do that in the loop below
          for(int f=0;f<fh.length;f++) {
            if(fh[f] instanceof TemplateVariable) {
              ((TemplateVariable)fh[f]).resolve(ctx);
            }
          }
        }
        fmt[j] = fh;
        // idx maps packed position j back to the slot index; slots null,"a",null,"b" give count 2
        // and idx {1,3}.
        idx[j++] = i;
      }
    }
    Node[] records = rec.newArray(vals);
    // now for each row create and fill a record
    for(int vi=0;vi<vals;vi++) {
      Node crec = rec.newInstance();
      for(j=0;j<count;j++) {
        boolean escape = rec.isEscaped(idx[j]);
        String resolved =
          FieldCursor.evaluate((FieldHolder[])fmt[j], ctx, escape);
        crec.setSlotValue(idx[j], resolved);
      }
      // The cursor moves one row per record; once it passes the last row, next sets its position
      // to -1.
      records[vi] = crec;
      // advance row
      fc.next();
    }
    return records;
  }

  /** expand the templates inside the string v into corresponding field values */
  public static String expandTemplate(String v, ScriptBridge bridge, boolean escape) {
    if(v == null) {
      return null;
    }
    // A string without '{' has no template and is returned unchanged, without being parsed.
    if(v.indexOf('{') < 0) {
      return v;
    }
    FieldHolder[] holders = TemplateParser.parseTemplate(v);
    return FieldCursor.evaluate(holders, bridge, escape);
  }

  /**
   * True when the expanded text, built with escaping off, has text according to Convert.hasText.
   */
  public static boolean hasValue(String param, ScriptBridge bridge) {
    String output = expandTemplate(param, bridge, false);
    return Convert.hasText(output);
  }

  public static String firstValue(Node field, ScriptContext c) {
    String result = null;
    // A non-null repeater is returned at once, and the slots are not scanned.
    String repeater = field.getRepeater();
    if(repeater != null) {
      return repeater;
    }
    int len = field.getSlotCount();
    for(int i=0;i<len;i++) {
      FieldHolder[] fh = TemplateParser.parseTemplate(field.getSlotValue(i));
      if(fh != null) {
        for(int j=0;j<fh.length;j++) {
          String val = fh[j].getFieldName(c);
          // An empty field name in any holder ends the scan with null, even if an earlier name was
          // already found.
          if("".equals(val)) {
            // an empty value was used, so return null
            return null;
          }
          // Otherwise the first non-null name wins, but later holders are still checked for an
          // empty name.
          if(val != null && result == null) {
            result = val;
          }
        }
      }
    }
    return result;
  }

  private static String evaluate(FieldHolder[] fl,
                                 ScriptBridge bridge,
                                 boolean escape)
  {
    int count = fl.length;
    // An empty holder list evaluates to the empty string.
    if(count == 0) {
      return "";
    }
    else if (count == 1) {
      Object val = fl[0].getField(bridge, escape);
      // only a single holder, so no need for that stringBuffer
      if(val == null) {
        val = fl[0].getText();
      }
      // turn double into an integer if possible
      if((val instanceof Double)) {
        double d = ((Double)val).doubleValue();
        // A whole-number double prints without a decimal: 3.0 becomes Long 3 and prints "3", while
        // 3.5 stays "3.5".
        if(Math.floor(d) == d) {
          val = new Long((long)d);
        }
      }
      return val.toString();
    }
    // With several holders, the values are appended in holder order.
    StringBuffer sb = new StringBuffer(30);
    Object val;
    for(int i=0;i<count;i++) {
      val = fl[i].getField(bridge, escape);
      if(val == null) {
        val = fl[i].getText();
      }
      if((val instanceof Double)) {
        double d = ((Double)val).doubleValue();
        if(Math.floor(d) == d) {
          val = new Long((long)d);
        }
      }
      sb.append(val);
    }
    return sb.toString();
  }

  // instance stuff

  private RecordStore2 store;
  /**
   * Entries are row numbers in store; position indexes this array, and -1 means there is no
   * current row.
   */
  private int[] rows;
  private QueryRequest query;

  private int position;
  /**
   * Maps a label string to an Integer count; it is created only when the query has a group column.
   */
  private AppCache counts;

  public FieldCursor() {
  }

  public FieldCursor(RecordStore2 store, int[] rows, QueryRequest query) {
    this.store = store;
    this.rows = rows;
    this.query = query;
    // loadValues moves the position while counting, so rewind puts the cursor back on the first
    // row.
    loadValues();
    rewind();
  }

  private void loadValues() {

    // With no group column, counts stays null and getCount returns null.
    ColumnInfo col = query.groupColumn;
    if(col == null) {
      return;
    }
    int vals = getValueCount();
    counts = new AppCache(vals);
    rewind();

    // type 4: date column
    if(col.type == 4) {
      for(int i=0;i<vals;i++) {
        Object val = getValueAt(col.index);
        // A null value stops counting, so later rows stay uncounted.
        if(val == null) {
          return;
        }
        // value is always long
        long date = ((Long)val).longValue();

        // first count up the days
        countValue(TextFormat.formatDay(date));

        // now the range label
        long now = DateUtil.todayStart();
        // Milliseconds since the start of today divided by 86400000; a date 36 hours later gives
        // 1.5, which is "tomorrow".
        float days = ((float)(date-now)) / (1000 * 60 * 60 * 24);
        String range = null;
        // Dates of 100 or less are labelled "never"; this is checked before the day ranges.
        if(date <= 100) {
          range = "never";
        }
        else if(days < 0) {
          range = "overdue";
        }
        else if(days < 1) {
          range = "today";
        }
        else if(days < 2) {
          range = "tomorrow";
        }
        else if(date - DateUtil.weekStart() < 604800000L) {
          // 604800000 ms is seven days, measured from the start of the week.
          range = "thisweek";
        }
        else {
          range = "later";
        }
        // Each date row is counted twice, once under its day text and once under its range label,
        // so getCount can answer for either kind of label.
        countValue(range);
        next();
      }
    }
    // type 5: pipe-delimited list column
    else if(col.type == 5) {
      for(int i=0;i<vals;i++) {
        Object val = getValueAt(col.index);
        if(val == null) {
          return;
        }
        String str = val.toString();
        // Each list item is counted on its own; "a|b|a" adds 2 to a and 1 to b.
        String[] nums = StringUtil.split(str, '|');
        for(int j=0;j<nums.length;j++) {
          countValue(nums[j]);
        }
        next();
      }
    }
    else {
      for(int i=0;i<vals;i++) {
        Object val = getValueAt(col.index);
        if(val == null) {
          return;
        }
        String str = val.toString();
        countValue(str);
        next();
      }
    }
  }

  private void countValue(String s) {
    int cnt = 1;
    // The first time a label is seen it gets a count of 1.
    if(counts.has(s)) {
      cnt = ((Integer)counts.get(s)).intValue() + 1;
    }
    counts.put(s, new Integer(cnt));
  }

  public Object getCount(Object label) {
    if(counts == null) {
      return null;
    }
    String s;
    // a Long label on a date column is formatted the same
    // way as the counted date values
    if(query.groupColumn.type == 4 && label instanceof Long) {
      s = TextFormat.formatDay(((Long)label).longValue());
    }
    else {
      s = label.toString();
    }
    // A label that was never seen reports 0 rather than null.
    if(!counts.has(s)) {
      return new Integer(0);
    }
    return counts.get(s);
  }

  public Object getMax(String fieldName) {
    return extreme(fieldName, true);
  }
  public Object getMin(String fieldName) {
    return extreme(fieldName, false);
  }

  private Object extreme(String fieldName, boolean max) {
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null) {
      return null;
    }
    int vals = getValueCount();
    if(vals == 0) {
      // With no rows the result is Integer 0, even though a column was found.
      return new Integer(0);
    }
    rewind();
    // Seeded with the first row's value; the loop's first comparison is that value against itself.
    Object extreme = getValueAt(col.index);
    for(int i=0;i<vals;i++) {
      Object val = getValueAt(col.index);
      if(max) {
        // On a tie the current extreme is kept.
        extreme = (Convert.compare(extreme, val) >= 0) ? extreme : val;
      }
      else {
        // For the minimum, val replaces extreme whenever extreme compares greater than or equal to
        // it.
        extreme = (Convert.compare(extreme, val) >= 0) ? val : extreme;
      }
      next();
    }
    // The cursor ends on the first row, not where the caller left it.
    rewind();
    return extreme;
  }


  public String getLabel() {
    return query.id;
  }
  public String getSource() {
    return query.source;
  }
  public String getQueryString() {
    return AppUri.getQuery(query.source);
  }

  public int getValueCount() {
    return (rows == null) ? 0 : rows.length;
  }

  public String getRecordLabel() {

    if(rows == null || rows.length == 0) {
      return "";
    }

    // see if we have an id column
    ColumnInfo id = query.table.findParam("id");
    // A name column is preferred; title is used only when name is missing.
    ColumnInfo nc = query.table.findParam("name");
    if(nc == null) {
      nc = query.table.findParam("title");
    }
    if(id == null && nc == null) {
      return "";
    }

    StringBuffer sb = new StringBuffer();
    // go to the beginning
    rewind();
    // append all the labels
    for(;;) {
      // Each row gives id, a colon, then name, and rows are joined by '|'; two rows give
      // "1:a|2:b".
      if(id != null) {
        sb.append(getValueAt(id.index));
      }
      if(nc != null) {
        if(id != null) {
          sb.append(':');
        }
        sb.append(getValueAt(nc.index));
      }
      // next returns false after the last row, so no separator is added at the end.
      if(!next()) {
        break;
      }
      sb.append('|');
    }
    rewind();
    return sb.toString();
  }

  public String joinValues(String fieldName) {
    if(rows == null || rows.length == 0) {
      return "";
    }
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null) {
      return "";
    }
    rewind();
    StringBuffer sb = new StringBuffer();
    for(;;) {
      // Values are joined by '|' in row order, with no separator at the end.
      sb.append(getValueAt(col.index));
      if(next()) {
        sb.append('|');
      }
      else {
        break;
      }
    }
    rewind();
    return sb.toString();
  }

  public boolean rewind() {
    // With no rows the position becomes -1, so getValueAt returns "".
    if(rows == null || rows.length <= 0) {
      position = -1;
      return false;
    }
    position = 0;
    return true;
  }

  public boolean next() {
    // Moving past the last row sets the position to -1, and getValueAt returns "" until rewind is
    // called.
    if(rows == null || position >= rows.length-1) {
      position = -1;
      return false;
    }
    position++;
    return true;
  }

  public void close() {
    store.close();
  }

  public Object getFieldValue(String fieldName) {
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null) {
      return null;
    }
    return getValueAt(col.index);
  }

  public int getFieldIndex(String fieldName) {
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null) {
      return -1;
    }
    return col.index;
  }

  public Object getValueAt(int col) {
    // With no current row the result is the empty string, not null.
    if(position == -1) {
      return "";
    }
    // position indexes rows, and the row number found there is what the store reads.
    return store.getAt(rows[position], col);
  }

  public String getFormattedValue(String fieldName) {
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null) {
      return null;
    }
    // A null value returns null before any alias pairs are parsed.
    Object val = getFieldValue(fieldName);
    // look to see if the values attribute maps the value, and if it
    // does, return the corresponding map value
    return val == null ? null : NameValue.resolveAlias(val.toString(), NameValue.parsePairs(col.values));
  }

  public String getFieldValues(String fieldName) {
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null) {
      return null;
    }
    return col.values;
  }

  // if field "fieldName" is a pipe-delimited list of values,
  // this returns the number of values in the list
  public Integer countItems(String fieldName) {
    ColumnInfo col = query.table.findParam(fieldName);
    if(col == null ||
        col.type != 5)
    {
      // Fields that are missing or not of type 5 count as 0 items.
      return new Integer(0);
    }
    Object v = getValueAt(col.index);
    String val = v == null ? "" : v.toString();
    // An empty value counts as 0, so it is never split into a single empty item.
    if(val.length() == 0) {
      return new Integer(0);
    }
    String[] list = StringUtil.split(val, '|');
    return new Integer(list.length);
  }

  public String getAddress() {
    ColumnInfo street = query.table.findParam("street");
    ColumnInfo city = query.table.findParam("city");
    ColumnInfo state = query.table.findParam("state");
    ColumnInfo zip = query.table.findParam("zipcode");
    ColumnInfo country = query.table.findParam("country");
    // Parts are added in the order street, city, state, zipcode, country, separated by single
    // spaces.
    StringBuffer sb = new StringBuffer("");
    appendPart(sb, street);
    appendPart(sb, city);
    appendPart(sb, state);
    appendPart(sb, zip);
    appendPart(sb, country);
    return sb.toString();
  }

  private void appendPart(StringBuffer sb, ColumnInfo ci) {
    if(ci == null) {
      return;
    }
    Object val = getValueAt(ci.index);
    if(val == null) {
      return;
    }
    String str = val.toString();
    // Empty parts are skipped, so the result never has doubled or leading spaces.
    if(str == null || str.length() == 0) {
      return;
    }
    if(sb.length() > 0) {
      sb.append(" ");
    }
    sb.append(str);
  }

}
