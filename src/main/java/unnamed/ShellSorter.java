package unnamed;

final class ShellSorter
{
    public static void sortRows(Object[] rows, int column, boolean ascending)
    {
        // Shell sort with gaps 3 and 1
        int h = 3;
        for (;;) {
            int i = 0;

            while (i < rows.length) {
                int j = i;
                Object[] temp;
                Object[] temp0;
                temp = (Object[]) rows[i];
            LABEL_9:
                while (j >= h) {
                    temp0 = (Object[]) rows[j - h];
                    if (ascending) {
                        if (Convert.compare(temp0[column], temp[column]) > 0) {
                            rows[j] = rows[j - h];
                            j -= h;
                            continue LABEL_9;
                        }
                        break;
                    } else {
                        if (Convert.compare(temp[column], temp0[column]) > 0) {
                            rows[j] = rows[j - h];
                            j -= h;
                            continue LABEL_9;
                        }
                        break;
                    }
                }
                rows[j] = temp;
                i++;
            }
            if (h == 1) {
                break;
            }
            h >>= 1;
        }
    }
}
