/*
 * Checked exception whose message is the given text, with a null text giving an empty message.
 */
package unnamed;

public final class AppException extends Exception {
  public AppException(String text, ErrorCause code) {
    super(text == null ? "" : text);        
  }
}
