/*
 * Declares text access, plus field value and field name lookups through a ScriptBridge.
 */
package unnamed;

public interface FieldHolder {
    void setText(String text);
    String getText();
    Object getField(ScriptBridge bridge, boolean escape);
    String getFieldName(ScriptBridge bridge);
}
