/*
 * Parses a byte array with a fresh PageParser and then answers lookups, title, status and level
 * from it. load must run first, and the other methods throw NullPointerException after clear,
 * except hasProblem, which catches that and returns false. Parse exceptions are swallowed, so the
 * parser may hold only part of the data.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public final class TextLoader {
  private PageParser parser;

  public TextLoader() {
  }

  public final void load(byte[] data) {
    this.parser = new PageParser();
    try {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      this.parser.parse(stream, null);
    } catch (Exception ex) {
    }
  }

  public final void clear() {
    this.parser = null;
  }

  public final String lookup(String key) {
    return this.parser.getValue(key);
  }

  public final String getTitle() {
    return this.parser.getTitle();
  }

  public final boolean isReady() {
    return this.parser.isReady();
  }

  public final boolean hasProblem() {
    try {
      if (this.parser.getResultCode() != 1) {
        return true;
      }
      return false;
    } catch (Exception ex) {
      return false;
    }
  }

  public final String getMessage() {
    return this.parser.getMessage();
  }

  public final boolean isStatusTwo() {
    if (this.parser.getStatus() == 2) {
      return true;
    }
    return false;
  }

  public final boolean isStatusThree() {
    if (this.parser.getStatus() == 3) {
      return true;
    }
    return false;
  }

  /**
   * One less than the parser's count, e.g. a count of 3 gives 2 and 0 gives -1.
   */
  public final int getLevel() {
    return this.parser.getCount() - 1;
  }
}
