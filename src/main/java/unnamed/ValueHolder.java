/*
 * Wraps a fixed string, boxed int or boxed double, and getField returns it whatever bridge or flag
 * is passed. The text and name accessors do nothing and return null.
 */
package unnamed;

final class ValueHolder implements FieldHolder {
	
	private Object value;

	public ValueHolder(String s) {
		this.value = s;
	}

	public ValueHolder(int i) {
		this.value = new Integer(i);
	}
	public ValueHolder(double d) {
		this.value = new Double(d);
	}

	public final void setText(String s) {
	}

	public final String getText() {
		return null;
	}

	public final Object getField(ScriptBridge bridge, boolean escape) {
		return value;
	}

	public final String getFieldName(ScriptBridge bridge) {
		return null;
	}
}
