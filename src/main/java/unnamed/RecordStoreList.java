package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RecordStoreList implements RecordStore2 {

	private Object[] records;

	public static synchronized RecordStoreList openStore(String name, int order) {
		RecordStoreList store;
		RecordStore rs;
		try {
		    rs =
		            RecordStore.openRecordStore(name, true);
		    if (rs == null)
		        return null;
			store = new RecordStoreList();
			boolean loaded = store.loadRecords(rs, order);
			rs.closeRecordStore();
			if (loaded)
			    return store;
			return null;
		} catch (RecordStoreException e) {
		    return null;
		}
	}

	private boolean loadRecords(RecordStore rs, int order) {
		RecordEnumeration re = null;
		try {
			re = rs.enumerateRecords(null,null,false);
			final int size = re.numRecords();
			records = new Object[size];
			for (int id = 0; id < size; id++) {
				byte[] bytes = rs.getRecord(re.nextRecordId());
				records[id] = ObjectCodec.deserialize(bytes);
			}

			if (order > 0) {
				ShellSorter.sortRows(records, order - 1, true);
			} else if (order < 0) {
				ShellSorter.sortRows(records, -order - 1, false);
			} else {
				boolean ascending = RecordStoreUtil.getTestOrder() == 1;
				if (!ascending) {
					Object[] array = records;
					int count = array.length;
					for (int i = 0; i < count; i++) {
						int j = count - 1 - i;
						if (i >= j)
							break;
						Object temp = array[i];
						array[i] = array[j];
						array[j] = temp;
					}
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (re != null)
				re.destroy();
		}
		return true;
	}

	public final int size() {
		return records.length;
	}

	public final synchronized int[] toIndices(FilterCondition[] predicates) {

		if (FilterCondition.isEmptyFilter(predicates))
			return null;
		// count matches
		final int[] matches = new int[records.length];
		int count = 0;
		int size = records.length;
		for (int i = 0; i < size; i++) {
			if (FilterCondition.matchAll((Object[])records[i], predicates)) {
				matches[count] = i;
				count++;
			}
		}
		if (count == 0)
			return null; // NO MATCH for predicate
		if (count == size)
			return matches;
		final int[] indices = new int[count];
		System.arraycopy(matches, 0, indices, 0, count);
		return indices;
	}

	public final int[] mapIndices(int[] indices) {
		return indices;
	}

	public final Object getAt(final int index, final int field) {
		try {
			if (index >= records.length)
				return null;
			Object[] array = (Object[]) records[index];
			if (field >= array.length)
				return null;
			return array[field];
		} catch (Exception ex) {
			return null;
		}
	}

	public final void close() {
	}

	public final int addRow(final Object[] items) {
		throw new RuntimeException("Not supported");
	}

	public final void updateRow(final int rowId, FilterCondition[] predicates) {
		throw new RuntimeException("Not supported");
	}

	public final void removeAt(final int id) {
		throw new RuntimeException("Not supported");
	}

}
