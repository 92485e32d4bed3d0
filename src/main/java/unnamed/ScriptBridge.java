package unnamed;

/**
 * <p>Bridge through which scripts invoke native methods.</p>
 */
public interface ScriptBridge {

    /**
     * Invoke named method with given object arguments.
     *
     * @param cmd name of function call
     * @param objects the arguments of the call
     *
     * @return the function result
     */
    public Object invokeWithArgs(String cmd, Object[] objects);

    public Object invoke(String name, String property, String modifier);

    public Object invokeWithHandler(String cmd, FieldHolder callback);

    /**
     * Check if a particular capability feature is supported by the current bridge
     * implementation.
     *
     * @param property
     * @return true if feature is supported, false otherwise
     */
    public boolean isSupported(String property);



}
