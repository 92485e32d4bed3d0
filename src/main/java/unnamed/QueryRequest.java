package unnamed;

/**
 * A query or data operation of a page: a select on a table, a write to it, or a request to a server.
 * Its source is the table name (or URL) with the fields as query parameters.
 */
public final class QueryRequest implements Node {

	/** The XML attribute of each slot; null is the element's text. */
	private static final String[] SLOTS = {"id", "type", "groupby", null};

	/** The operation names, at their codes. */
	private static final String[] OPERATIONS = {"", "", "update", "insert", "delete", "select", "updatemultiple",
			"sendget", "sendpost"};

	public String id;
	public String operation;
	public String source;
	public String groupBy;
	public Request table;
	public ColumnInfo groupColumn;
	public FilterCondition[] columns;
	public int keyIndex = -1;
	private String repeater;

	/** 2 update, 3 insert, 4 delete, 5 select (the default), 6 update all matches, 7 GET, 8 POST. */
	public final int operationCode() {
		for (int i = 2; i < OPERATIONS.length; i++) {
			if (OPERATIONS[i].equals(operation)) {
				return i;
			}
		}
		return 5;
	}

	/**
	 * Binds the query to its table of the app and reads the parameters into column values.
	 * A GET or POST without such a table goes to the source URL.
	 */
	public final boolean prepare(Page app) {
		AppUri uri = AppUri.parse(source);
		table = app == null ? null : app.findDataSource(uri.path);
		if (table == null) {
			if (operationCode() < 7) {
				return false;
			}
			table = new Request(null, uri.path, null);
			table.setUrl(uri.path, 0);
		}
		ObjectList list = new ObjectList();
		for (int i = 0; uri.params != null && i < uri.params.length; i++) {
			ColumnInfo column = table.findParam(uri.params[i].key);
			if (column != null) {
				list.add(new FilterCondition(column, uri.params[i]));
			}
		}
		columns = new FilterCondition[list.size()];
		list.copyTo(columns);
		keyIndex = getValue(table.getKeyParamIndex()) == null ? -1 : table.getKeyParamIndex();
		// without the key, an update of all matches filters on its first column
		if (keyIndex == -1 && operationCode() == 6 && columns.length > 0) {
			keyIndex = columns[0].fieldIndex;
		}
		groupColumn = groupBy == null ? null : table.findParam(groupBy);
		return true;
	}

	/** The value given for the column, or null. */
	public final Object getValue(int column) {
		for (int i = 0; columns != null && i < columns.length; i++) {
			if (columns[i].fieldIndex == column) {
				return columns[i].operand;
			}
		}
		return null;
	}

	/** Sets the parameter in the source, adding it if missing. */
	public final void replaceInSource(String name, String value) {
		if (value == null) {
			return;
		}
		AppUri uri = AppUri.parse(source);
		StringBuffer query = new StringBuffer();
		boolean found = false;
		for (int i = 0; uri.params != null && i < uri.params.length; i++) {
			if (uri.params[i].key.equals(name)) {
				uri.params[i].value = value;
				found = true;
			}
			NameValue.appendParam(query, uri.params[i].key, uri.params[i].value);
		}
		if (!found) {
			NameValue.appendParam(query, name, value);
		}
		source = new StringBuffer(uri.path).append('?').append(query.toString()).toString();
	}

	public final Node newInstance() {
		return new QueryRequest();
	}

	public final Node[] newArray(int count) {
		return new QueryRequest[count];
	}

	public final int getSlotCount() {
		return SLOTS.length;
	}

	public final String getSlotAttribute(int index) {
		return SLOTS[index];
	}

	public final String getSlotValue(int index) {
		switch (index) {
			case 0: return id;
			case 1: return operation;
			case 2: return groupBy;
			default: return source;
		}
	}

	public final void setSlotValue(int index, String value) {
		switch (index) {
			case 0: id = value; break;
			case 1: operation = value; break;
			case 2: groupBy = value; break;
			default: source = value;
		}
	}

	/** A query needs an id and a source. */
	public final boolean isValid() {
		return id != null && id.length() > 0 && source != null && source.length() > 0;
	}

	/** The source takes its substituted values escaped. */
	public final boolean isEscaped(int index) {
		return index == 3;
	}

	public final String getRepeater() {
		return repeater;
	}

	public final void setRepeater(String name) {
		repeater = name;
	}
}
