/*
 * Sorts an array of rows in place by one column, using Convert.compare on that column's values.
 */
package unnamed;

final class ShellSorter
{
    /**
     * Every element of rows must be an Object[] that has an entry at column, or the cast or index
     * fails. Because of the gap-3 pass, rows with equal keys may not keep their original order.
     */
    public static void sortRows(Object[] rows, int column, boolean ascending)
    {
        // Shell sort with gaps 3 and 1
        int h = 3;
        for (;;) {
            int i = 0;

            while (i < rows.length) {
                int j = i;
                Object[] row;
                Object[] other;
                row = (Object[]) rows[i];
                // Gapped insertion: the current row moves back h places while the row before it
                // belongs after it.
                while (j >= h) {
                    other = (Object[]) rows[j - h];
                    if (ascending) {
                        // Ascending order shifts rows whose key compares greater than the current
                        // one. The descending branch shifts rows whose key compares smaller.
                        if (Convert.compare(other[column], row[column]) > 0) {
                            rows[j] = rows[j - h];
                            j -= h;
                            continue;
                        }
                        break;
                    } else {
                        if (Convert.compare(row[column], other[column]) > 0) {
                            rows[j] = rows[j - h];
                            j -= h;
                            continue;
                        }
                        break;
                    }
                }
                rows[j] = row;
                i++;
            }
            // 3 >> 1 is 1, so the second pass is a plain insertion sort, which leaves the array
            // fully ordered before the loop ends.
            if (h == 1) {
                break;
            }
            h >>= 1;
        }
    }
}
