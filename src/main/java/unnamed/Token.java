/*
 * Pairs a token's text with a single character.
 */
package unnamed;

final class Token {

  public String text;
  public char character;

  public Token(String text, char character) {
    this.text      = text;
    this.character = character;
  }
}
