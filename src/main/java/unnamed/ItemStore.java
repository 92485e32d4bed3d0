/*
 * Declares a long value, a size, a per-field roll by a delta, widths for a font, and names.
 */
package unnamed;

public interface ItemStore {
    long getValue();
    int getSize();
    void roll(int field, int delta);
    int[] getWidths(FontHolder font);
    String getNameAt(int index);
    String getName();
}
