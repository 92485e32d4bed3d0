/*
 * Declares a row store that counts rows, filters them to indices, reads fields by row id and adds,
 * updates and removes rows.
 */
package unnamed;

public interface RecordStore2 {
  int size();

  int[] toIndices(FilterCondition[] filters);

  int[] mapIndices(int[] ids);

  Object getAt(int rowId, int field);

  void close();

  int addRow(Object[] row);

  void updateRow(int rowId, FilterCondition[] changes);

  void removeAt(int rowId);
}
