/*
 * Keeps a string-keyed table of arbitrary objects backed by a Hashtable, boxing int values on put
 * and unboxing them again in getInt.
 */
package unnamed;

import java.util.Hashtable;

public final class AppCache {
  private Hashtable entries;

  public AppCache(int size) {
    this.entries = new Hashtable(size);
  }

  public final void put(String key, int value) {
    this.entries.put(key, new Integer(value));
  }

  public final void put(String key, Object value) {
    this.entries.put(key, value);
  }

  /**
   * Returns 0 both for a missing key and for a stored 0, so callers can't tell them apart; a
   * non-Integer value under the key makes the cast throw ClassCastException.
   */
  public final int getInt(String key) {
    Integer value = (Integer) this.entries.get(key);
    if (value != null) {
      return value.intValue();
    } else {
      return 0;
    }
  }

  public final Object get(String key) {
    return this.entries.get(key);
  }

  public final boolean has(String key) {
    return this.entries.containsKey(key);
  }

  public final void remove(String key) {
    this.entries.remove(key);
  }

  public final void clear() {
    this.entries.clear();
  }
}
