package unnamed;

/**
 * A ColumnInfo describes a field (a column) of a data source's table.
 */
public final class ColumnInfo {

    public String name; // the name of this column
    public int type; //the type of this column
    public String values; // the "values" attribute: value:label pairs separated by '|'
    public int index;

    public ColumnInfo(int index, String name, int type, String values) {
        this.name = name;
        this.type = type;
        this.values = values;
        this.index = index;
    }

    /**
     * Returns a zero or empty default for each value type. Type 1 (primary key) and any unknown
     * type throw an Error instead of returning a value.
     */
    public final Object getDefaultValue() {
    	switch(this.type) {
    		case 3:
    			return new Integer(0);
    		case 4:
    		    return new Long(0);
    		case 6:
    			return new Double(0);
    		case 2:
    		case 5:
    		case 7:
    			return "";
    		case 1: // primary key
    			throw new Error("You should NEVER call getDefault on PRIMARYKEY type, but generate a primay key instead");
    		default:
    			throw new Error("invalid type");
        }
    }
}
