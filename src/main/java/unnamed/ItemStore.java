package unnamed;

public interface ItemStore {
    long getLastModified();
    int getSize();
    void setRange(int from, int count);
    int[] findIds(FontHolder font);
    String getNameAt(int index);
    String getName();
}
