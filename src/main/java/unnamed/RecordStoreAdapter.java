/*
 * Stores Object[] rows in an MIDP RecordStore as records serialized with ObjectCodec, and passes
 * the secure flag on every write. toIndices enumerates through this object as the RecordFilter. It
 * first saves the conditions and the highest field index plus one in fields that matches() reads
 * for each record, so two filtered enumerations must not overlap on one instance. Matching ids
 * come back sorted ascending, or null. Reads decode only up to the field they need. Most failures
 * are swallowed: size gives 0, getAt "", addRow -1, and updateRow and removeAt return silently.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Adapter that implements RecordStore2 to wrap an MIDP RecordStore.
 * Serializes Object[] rows using ObjectCodec.
 */
final class RecordStoreAdapter implements RecordStore2, RecordFilter {
    private RecordStore store;
    private boolean secure;
    // transient field for enumerateRecords() filter:
    private FilterCondition[] filters;
    private int maxIndex;

    public RecordStoreAdapter(RecordStore store, boolean secure) {
        this.store = store;
        this.secure = secure;
    }

    /**
     * A closed store reports 0 rows.
     */
    public final int size() {
        try {
            return this.store.getNumRecords();
        } catch (javax.microedition.rms.RecordStoreNotOpenException e) {
            return 0;
        }
    }

    public final int[] toIndices(FilterCondition[] filter) {
        if (FilterCondition.isEmptyFilter(filter)) {
            // An empty filter, no matching records, a closed store and an enumeration error all
            // return null, so callers cannot tell them apart.
            return null;
        }
        this.filters = filter;

        RecordEnumeration re;
        try {
            if (filter != null) {
                // Example: conditions on fields 0 and 3 give maxIndex 4, so matches decodes only
                // fields 0 to 3.
                int max = 0;
                for (int i = 0; i < filter.length; ++i) {
                    FilterCondition c = filter[i];
                    if (c.fieldIndex > max) {
                        max = c.fieldIndex;
                    }
                }
                this.maxIndex = max;
                ++this.maxIndex;
                re = this.store.enumerateRecords(this, null, false);
            } else {
                // With no filter, every record in the store is enumerated.
                re = this.store.enumerateRecords(null, null, false);
            }
            return collectIds(re);
        } catch (javax.microedition.rms.RecordStoreNotOpenException e) {
            return null;
        }
    }

    public final int[] mapIndices(int[] ids) {
        return ids;
    }

    private static int[] collectIds(RecordEnumeration re) {
        try {
            int size = re.numRecords();
            if (size == 0) {
                return null;
            } else {
                // When the test order is 1, ids are stored in enumeration order. Otherwise they
                // are stored back to front. The insertion sort that follows makes the result
                // ascending either way.
                boolean ascending = RecordStoreUtil.getTestOrder() == 1;
                int[] idsArray;
                int i;
                if (ascending) {
                    idsArray = new int[size];
                    for (i = 0; i < idsArray.length; ++i) {
                        idsArray[i] = re.nextRecordId();
                    }
                } else {
                    idsArray = new int[size];
                    for (i = 0; i < idsArray.length; ++i) {
                        idsArray[idsArray.length - i - 1] = re.nextRecordId();
                    }
                }
                // ids grow as records are added: ascending ids keep that order on every device
                for (i = 1; i < idsArray.length; ++i) {
                    // Insertion sort. Example: [7, 3, 5] becomes [3, 5, 7]. Input that is already
                    // ascending passes with no shifts.
                    int id = idsArray[i];
                    int j = i;
                    for (; j > 0 && idsArray[j - 1] > id; --j) {
                        idsArray[j] = idsArray[j - 1];
                    }
                    idsArray[j] = id;
                }
                return idsArray;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean matches(byte[] recordData) {
        // RMS calls this for each record during a filtered enumeration. It relies on filters and
        // maxIndex set by toIndices.
        Object[] row = ObjectCodec.deserializeLimited(recordData, this.maxIndex);
        return FilterCondition.matchAll(row, this.filters);
    }

    public final Object getAt(int rowId, int fieldIndex) {
        try {
            byte[] data = this.store.getRecord(rowId);
            // Only fields 0 to fieldIndex are decoded. A missing record, a short row or any other
            // failure gives "" rather than null.
            Object[] row = ObjectCodec.deserializeLimited(data, (short) (fieldIndex + 1));
            return row[fieldIndex];
        } catch (Exception e) {
            return "";
        }
    }

    public final void close() {
        try {
            // The cached entry for this store name is invalidated before the store closes.
            RecordStoreUtil.invalidate(this.store.getName());
            this.store.closeRecordStore();
        } catch (RecordStoreException e) {
            // ignore
        }
    }

    public final int addRow(Object[] row) {
        byte[] data = ObjectCodec.serialize(row, this.secure);
        try {
            // Returns the new record id, or -1 on any failure.
            return this.store.addRecord(data, 0, data.length);
        } catch (Exception e) {
            return -1;
        }
    }

    public final void updateRow(int rowId, FilterCondition[] changes) {
        try {
            byte[] raw = this.store.getRecord(rowId);
            Object[] row = ObjectCodec.deserialize(raw);
            // Operator 1 replaces the field and operator 10 adds integer values. Null changes,
            // null operands and other operators are skipped. Example: a field holding 5 with a
            // change of operator 10 and operand 3 becomes Integer 8.
            for (int i = 0; i < changes.length; ++i) {
                FilterCondition change = changes[i];
                if (change != null && change.operand != null) {
                    if (change.operator == 1) {
                        row[change.fieldIndex] = change.operand;
                    } else if (change.operator == 10) {
                        row[change.fieldIndex] = new Integer(Convert.toInt(row[change.fieldIndex])
                                + Convert.toInt(change.operand));
                    }
                }
            }

            byte[] newData = ObjectCodec.serialize(row, this.secure);

            try {
                this.store.setRecord(rowId, newData, 0, newData.length);
            } catch (OutOfMemoryError e) {
                String storeName = this.store.getName();
                this.store.closeRecordStore();
                this.store = null;
                this.store = RecordStore.openRecordStore(storeName, false);
                this.store.setRecord(rowId, newData, 0, newData.length);
            }
        } catch (Exception e) {
            return;
        }
    }

    public final void removeAt(int rowId) {
        try {
            // Invalid ids, a closed store and other RMS errors are all ignored.
            this.store.deleteRecord(rowId);
        } catch (InvalidRecordIDException e) {
            return;
        } catch (javax.microedition.rms.RecordStoreNotOpenException e) {
            return;
        } catch (RecordStoreException e) {
            return;
        }
    }
}
