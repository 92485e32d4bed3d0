/*
 * Evaluates a named function over a list of argument nodes through a ScriptBridge and formats the
 * result. Arguments are evaluated in the order they were added. The name "sum" is handled apart:
 * with exactly one argument it passes that argument's field name and the argument itself to
 * invokeWithHandler; with any other count it yields Integer 0. Any other name evaluates all
 * arguments and calls invokeWithArgs. Non-null results go through TemplateVariable.applyFormat
 * with the stored format.
 */
package unnamed;

/**
 * String function invocation with dynamic arguments.
 */
final class FunctionNode implements FieldHolder {
    private String name;
    private ObjectList args;
    private String format;
    private String rawText;

    protected FunctionNode(String name) {
        this.name = name;
        this.args = new ObjectList();
    }

    protected final void addArgument(FieldHolder arg) {
        this.args.add(arg);
    }

    protected final void setFormat(String format) {
        this.format = format;
    }

    public final void setText(String text) {
        this.rawText = text;
    }

    public final String getText() {
        return this.rawText;
    }

    /**
     * The escape flag reaches applyFormat only on the "sum" path; plain calls evaluate their
     * arguments and format their result with escaping off.
     */
    public final Object getField(ScriptBridge bridge, boolean escape) {
        if ("sum".equals(this.name)) {
            if (this.args.size() != 1) {
                return new Integer(0);
            } else {
                FieldHolder arg = (FieldHolder) this.args.get(0);
                Object result = bridge.invokeWithHandler(arg.getFieldName(bridge), arg);
                return result == null ? null : TemplateVariable.applyFormat(result, this.format, escape);
            }
        } else {
            Object[] argValues = new Object[this.args.size()];

            for (int i = 0; i < argValues.length; ++i) {
                argValues[i] = ((FieldHolder) this.args.get(i)).getField(bridge, false);
                if (argValues[i] == null) {
                    // A single null argument value makes the whole call null, and invokeWithArgs
                    // is not called.
                    return null;
                }
            }

            Object result = bridge.invokeWithArgs(this.name, argValues);
            return result == null ? null : TemplateVariable.applyFormat(result, this.format, false);
        }
    }

    /**
     * For "sum" this returns "". Otherwise it returns "" as soon as any argument reports "", or
     * else the first non-null argument name, or null. Example: argument names null, "a", "b" give
     * "a".
     */
    public final String getFieldName(ScriptBridge bridge) {
        if ("sum".equals(this.name)) {
            return "";
        } else {
            String fieldName = null;

            for (int i = 0; i < this.args.size(); ++i) {
                String argName = ((FieldHolder) this.args.get(i)).getFieldName(bridge);
                if ("".equals(argName)) {
                    return "";
                }

                if (argName != null && fieldName == null) {
                    fieldName = argName;
                }
            }

            return fieldName;
        }
    }
}
