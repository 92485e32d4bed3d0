/*
 * Splits a source string step by step from a moving position, putting the text before each match
 * in token and the matched delimiter in delimiter. nextAnyOf tries several delimiter strings at
 * each position in array order, and nextUntilChar looks for one character; with skipQuotes set,
 * text between single quotes is passed over, so delimiters inside it are ignored. When nothing
 * matches, finish takes the rest of the source as the token and sets the delimiter to NUL.
 */
package unnamed;

public final class Tokenizer {

  private String  source;
  private int     position;
  private boolean trimming;
  private boolean skipQuotes;

  public String token;
  public String delimiter;

  public Tokenizer(String str, boolean trim) {
    this.source  = str;
    this.trimming = trim;
    position     = 0;
  }

  public final void setSkipQuotes(boolean value) {
    skipQuotes = value;
  }

  public final boolean isDelimiter(String str) {
    if (delimiter != null && delimiter.equals(str))
      return true;
    return false;
  }

  /**
   * At each position the first listed delimiter that starts there wins, so longer delimiters must
   * come before their prefixes, e.g. "<=" before "<".
   */
  public final boolean nextAnyOf(String[] delimiters) {
    int length = source.length();
    if (position >= length) {
      token = "";
      delimiter = String.valueOf('\0');
      return false;
    }
    
    int nDelimiters = delimiters.length;
    for (int scanPos = position; scanPos < length; scanPos++) 
    {
      if (skipQuotes)
        scanPos = skipQuoted(scanPos);
      
      for (int i = 0; i < nDelimiters; i++) {
        String delimiter = delimiters[i];
        if (source.startsWith(delimiter, scanPos)) {
          setToken(scanPos, delimiter);
          return true;
        }
      }
    }
    finish();
    return false;
  }

  public final boolean nextUntilChar(char delimiter) {
    int length = source.length();
    
    for (int scanPos = position; scanPos < length; scanPos++) {
      if (skipQuotes)
        scanPos = skipQuoted(scanPos);
      
      if (source.charAt(scanPos) == delimiter) {
        setToken(scanPos, String.valueOf(delimiter));
        return true;
      }
    }
    finish();
    return false;
  }

  /**
   * From an opening quote, returns the index of the closing quote, so the caller's increment moves
   * past it; an unclosed quote jumps to the last character, and a quote at the very end is
   * returned unchanged.
   */
  private int skipQuoted(int position) {
    char ch = source.charAt(position);
    if (ch != '\'' || position == source.length() - 1)
      return position;
      
    int quoted = source.indexOf('\'', position + 1);
    if (quoted == -1)
      return source.length() - 1;
      
    return quoted;    
  }

  public final void finish() {
    setToken(source.length(), String.valueOf('\0'));
  }

  /**
   * True only when the current character is a dot with at least one more character after it.
   */
  public final boolean peekDot(char delim) {
    if (position < source.length() - 1) {
      char ch = source.charAt(position);
      if (ch == '.')
        return true;

      return false;
    }
    return false;
  }

  /**
   * Returns the next character and advances, or returns NUL without advancing at the end.
   */
  public final char readChar() {
    if (position < source.length()) {
      char ch;
      ch = source.charAt(position);
      position++;
      return ch;
    }
    return '\0';
  }

  public final void skipPrefix(int length) {
    // Skips a prefix of the given length when the source is longer
    if (length < source.length())
      position = length;
  }

  /**
   * The token is the text from the current position up to the match, trimmed if requested, and the
   * position then moves past the delimiter; e.g. source "a, b" with delimiter "," gives token "a"
   * and position 2.
   */
  private void setToken(int position, String delimiter) {
    token = source.substring(this.position, position);
    if (trimming)
      token = token.trim();
    this.delimiter = delimiter;
    this.position  = position + delimiter.length();
  }

}
