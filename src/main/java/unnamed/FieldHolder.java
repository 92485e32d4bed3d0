package unnamed;

public interface FieldHolder {
    void setValue(String value);
    String getValue();
    Object getField(ScriptBridge bridge, boolean what);
    String getFieldName(ScriptBridge bridge);
}
