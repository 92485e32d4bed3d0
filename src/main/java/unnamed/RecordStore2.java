package unnamed;

public interface RecordStore2 {
  int size();

  int[] toIndices(FilterCondition[] filters);

  int[] mapIndices(int[] offset);

  Object getAt(int pos, int offset);

  void close();

  int indexOf(Object[] target);

  void insertAll(int start, FilterCondition[] filters);

  void removeAt(int index);
}
