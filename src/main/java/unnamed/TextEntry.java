package unnamed;

final class TextEntry {

    protected String text;
    protected int textWidth;
    protected int textHeight;
    protected FontHolder font;
    protected int color;
    protected int x;
    protected int y;
    protected String link;

    protected int getSpaceWidth() {
        return font.charWidth(' ');
    }

    protected TextEntry(final String text, final FontHolder font, final int color, final String link) {
        this.text = text;
        this.textWidth = font.stringWidth(text);
        this.textHeight = font.font.getHeight();
        this.font = font;
        this.color = color;
        this.link = link;
    }
}
