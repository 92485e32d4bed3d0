/*
 * Describes one test on a row column, made of a column index, an operator code and a converted
 * operand, and checks lists of these against rows. The ColumnInfo constructor reads an operator
 * prefix off a query value according to the column type, strips it, and converts the rest with
 * Column.convertValue. matchAll then requires every condition to hold for a row given as an Object
 * array indexed by fieldIndex. Codes: 1 equal, 2 greater, 3 less, 4 in, 5 list in, 6 contains, 7
 * same day, 8 same week, 9 same month, 10 from "[add]".
 */
package unnamed;

public final class FilterCondition {
    public int fieldIndex;
    public Object operand;
    public int operator;

    /**
     * Builds a plain equality test (operator 1).
     */
    public FilterCondition(int field, Object operand) {
        fieldIndex = field;
        this.operand = operand;
        operator = 1;
    }

    /**
     * Wraps a single equality test in an array for matchAll.
     */
    public static FilterCondition[] ofValue(int field, Object value) {
        FilterCondition[] result = new FilterCondition[1];
        result[0] = new FilterCondition(field, value);
        return result;
    }

    /**
     * pair.value must be non-null for column types 1 to 6. Only the first matching prefix is
     * stripped, and other types always test equality; e.g. type 3 with ">10" gives operator 2 and
     * operand convertValue("10", 3). For type 5, "[contains]" is checked before "[in]".
     */
    public FilterCondition(ColumnInfo field, NameValue pair) {
        String value = pair.value;
        operator = 1;
        String prefix;
        switch (field.type) {
            case 1:
            case 2:
                prefix = "[in]";
                if (value.startsWith(prefix)) {
                    operator = 4;
                    value = value.substring(prefix.length());
                }
                break;
            case 3:
            case 4:
            case 6:
                if (value.startsWith(">")) {
                    operator = 2;
                    value = value.substring(1);
                } else if (value.startsWith("<")) {
                    operator = 3;
                    value = value.substring(1);
                } else if (value.startsWith("[add]")) {
                    operator = 10;
                    value = value.substring("[add]".length());
                } else if (value.startsWith("[day]")) {
                    operator = 7;
                    value = value.substring("[day]".length());
                } else if (value.startsWith("[week]")) {
                    operator = 8;
                    value = value.substring("[week]".length());
                } else if (value.startsWith("[month]")) {
                    operator = 9;
                    value = value.substring("[month]".length());
                }
                break;
            case 5:
                prefix = "[contains]";
                if (value.startsWith(prefix)) {
                    operator = 6;
                    value = value.substring(prefix.length());
                } else {
                    prefix = "[in]";
                    if (value.startsWith(prefix)) {
                        operator = 5;
                        value = value.substring(prefix.length());
                    }
                }
                break;
        }
        fieldIndex = field.index;
        operand = Column.convertValue(value, field.type);
    }

    /**
     * Null conditions match every row. Any exception makes the row fail, such as a null cell under
     * equality, a non-Long cell in a date test or a bad index.
     */
    public static boolean matchAll(Object[] row, FilterCondition[] conditions) {
        if (conditions == null) return true;
        try {
            for (int i = 0, n = conditions.length; i < n; i++) {
                FilterCondition c = conditions[i];
                boolean match = true;
                switch (c.operator) {
                    case 1: {
                        /* = */
                        match = row[c.fieldIndex].equals(c.operand);
                        break;
                    }
                    case 4: {
                        /* in */
                        match = Convert.contains((String) c.operand, (String) row[c.fieldIndex]);
                        break;
                    }
                    // Splits the cell on '|' and matches if any piece passes the same check as
                    // "in"; a null cell fails without throwing.
                    case 5: {
                        /* list in */
                        match = false;
                        String needle = (String) c.operand;
                        String fieldValue = (String) row[c.fieldIndex];
                        if (fieldValue != null) {
                            String[] tokens = StringUtil.split(fieldValue, '|');
                            for (int j = 0; j < tokens.length; j++) {
                                if (Convert.contains(needle, tokens[j])) {
                                    match = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 6: {
                        /* contains */
                        match = Convert.contains((String) row[c.fieldIndex], (String) c.operand);
                        break;
                    }
                    case 2: {
                        /* > */
                        match = Convert.compare(row[c.fieldIndex], c.operand) > 0;
                        break;
                    }
                    case 3: {
                        /* < */
                        match = Convert.compare(row[c.fieldIndex], c.operand) < 0;
                        break;
                    }
                    case 7: {
                        /* same day */
                        match = DateUtil.isSameDay(
                                ((Long) row[c.fieldIndex]).longValue(),
                                ((Long) c.operand).longValue());
                        break;
                    }
                    case 9: {
                        /* same month */
                        match = DateUtil.isSameMonth(
                                ((Long) row[c.fieldIndex]).longValue(),
                                ((Long) c.operand).longValue());
                        break;
                    }
                    case 8: {
                        /* week */
                        match = DateUtil.isSameWeek(
                                ((Long) row[c.fieldIndex]).longValue(),
                                ((Long) c.operand).longValue());
                        break;
                    }
                    // Codes with no case here, 10 included, reject the row.
                    default:
                        return false;
                }
                if (!match) return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * True only for exactly one condition on column 0 with an empty String operand, e.g.
     * ofValue(0, "") but not ofValue(1, "").
     */
    public static boolean isEmptyFilter(FilterCondition[] filter) {
        if (filter != null && filter.length == 1) {
            FilterCondition fc = filter[0];
            if (fc.fieldIndex == 0 && fc.operand instanceof String) {
                return ((String) fc.operand).length() == 0;
            }
        }
        return false;
    }
}
