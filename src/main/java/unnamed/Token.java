package unnamed;

final class Token {

  public String text;
  public char delimiter;

  public Token(String text, char delimiter) {
    this.text      = text;
    this.delimiter = delimiter;
  }
}
