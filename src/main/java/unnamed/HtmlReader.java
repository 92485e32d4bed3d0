package unnamed;

public final class HtmlReader extends ErrorCause
{
  public HtmlReader(boolean flag)
  {
    super.configure(true, flag);
  }

  public final void parse(String text, int start) {
    super.setReader(new CharSequenceReader(text, start));
  }

  public final boolean isStartTag() {
    if (super.getTokenType() == 2)
      return true;
    return false;
  }

  public final boolean isEndTag() {
    if (super.getTokenType() == 3)
      return true;
    return false;
  }

  public final boolean isTextToken() {
    if ((super.getTokenType() == 4) || (super.getTokenType() == 6))
      return true;
    return false;
  }
}
