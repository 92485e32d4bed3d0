package unnamed;

/**
 * The command of an action call (its kind, the object it is called on and its arguments), and the
 * conversion of a text to a value of a column type.
 */
public class Column {

  public int kind;
  public String owner;
  private ObjectList args;

  public Column(int kind, String owner, ObjectList args) {
    this.kind = kind;
    this.owner = owner;
    this.args = args;
  }

  public final String getItem(int i) {
    if (i < 0 || i >= args.size()) {
      return null;
    } else {
      return (String) args.get(i);
    }
  }

  public Column() {
  }
 

  /**
   * Types 1, 2, 5 and 7 stay text, and null becomes an empty string. Type 3 parses an Integer and
   * 6 a Double. Type 4 parses a Long, or uses the current time when the text is null. Any other
   * type throws an Error.
   */
  public static Object convertValue(String s, int type) {
    switch (type) {
      case 1:
      case 2:
      case 5:
      case 7:
        if (s != null) {
          return s;
        } else {
          return "";
        }

      case 3:
        return (new Integer(Convert.toInt(s)));

      case 4:
        if (s != null) {
          return ((new Long(Convert.toLong(s))));
        } else {
          return ((new Long(DateUtil.currentTime())));
        }

      case 6:
        return (new Double(Convert.toDouble(s)));
    }
    throw new Error("type not supported");
  }
}
