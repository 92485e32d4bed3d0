package unnamed;

public final class HtmlReader extends ErrorCause
{
  public HtmlReader(boolean entities)
  {
    super.configure(true, entities);
  }

  public final void parse(String text, int start) {
    super.setReader(new CharSequenceReader(text, start));
  }

  public final boolean isStartTag() {
    if (super.getTokenType() == START_TAG)
      return true;
    return false;
  }

  public final boolean isEndTag() {
    if (super.getTokenType() == END_TAG)
      return true;
    return false;
  }

  public final boolean isTextToken() {
    if ((super.getTokenType() == TEXT) || (super.getTokenType() == ENTITY_REF))
      return true;
    return false;
  }
}
