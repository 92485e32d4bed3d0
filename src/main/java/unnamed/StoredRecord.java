/*
 * String map of one record's fields; getValue converts a stored string to the requested column
 * type, and a _deleted value of "1" marks the record deleted.
 */
package unnamed;

public final class StoredRecord {

  private AppCache store = new AppCache(10);

  public final void put(String key, String val) {
    store.put(key, val);
  }

  public final Object getValue(String key, int type) {
    String val = (String) store.get(key);
    if (val == null)
      return null;
    return Column.convertValue(val, type);
  }

  public final boolean isDeleted() {
    return "1".equals(store.get("_deleted"));
  }
}
