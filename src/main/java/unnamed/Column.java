package unnamed;

/**
 * Schema column definition.
 */
public class Column {

  public int kind;
  public String label;
  private ObjectList items;

  public Column(int kind, String label, ObjectList items) {
    this.kind = kind;
    this.label = label;
    this.items = items;
  }

  public final String getItem(int i) {
    if (i < 0 || i >= items.size()) {
      return null;
    } else {
      return (String) items.get(i);
    }
  }

  public Column() {
  }
 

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
