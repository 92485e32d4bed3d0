package unnamed;

final class TextEntry {

    protected String text;
    protected int textWidth;
    protected int textHeight;
    protected FontHolder font;
    protected int align;
    protected int top;
    protected int left;
    protected String label;

    protected int getSpaceWidth() {
        return font.charWidth(' ');
    }

    protected TextEntry(final String text, final FontHolder font, final int align, final String label) {
        this.text = text;
        this.textWidth = font.stringWidth(text);
        this.textHeight = font.font.getHeight();
        this.font = font;
        this.align = align;
        this.label = label;
    }
}
