/*
 * Resolves names and function calls made during script or formula evaluation of a form, drawing on
 * request arguments, cached parameters and a list of FieldCursor elements found by label. invoke
 * resolves object.property references, invokeWithArgs handles element.function calls, and
 * invokeWithHandler sums an expression over an element's values. Anything these cannot resolve
 * falls through to FormulaFunctions. resetAll and finishAll rewind or close every element.
 */
package unnamed;

public final class ScriptContext implements ScriptBridge
{
    /**
     * Set from outside; it is read only to answer this.id.
     */
    public FormItem target;
    private final NameValue[] arguments;
    /**
     * FieldCursors kept in the order they were added.
     */
    private ObjectList elements;
    private final AppCache parameters;

    public ScriptContext(NameValue[] arguments, AppCache parameters)
    {
        this.arguments = arguments;
        this.parameters = parameters;
        elements = new ObjectList();
    }

    public final void addElement(FieldCursor cursor)
    {
        elements.add(cursor);
    }

    public final void resetAll()
    {
        for(int i = 0; i < elements.size(); ++i)
            ((FieldCursor)elements.get(i)).rewind();

    }

    public final void finishAll()
    {
        for(int i = 0; i < elements.size(); ++i)
            ((FieldCursor)elements.get(i)).close();

    }

    /**
     * Linear search that returns the first cursor with a matching label, so later duplicates are
     * shadowed. A cursor with a null label checked before the match would throw.
     */
    public final FieldCursor findElement(String label)
    {
        for(int i = 0; i < elements.size(); ++i)
        {
            FieldCursor cursor = (FieldCursor)elements.get(i);
            if(cursor.getLabel().equals(label))
                return cursor;
        }

        return null;
    }

    public final Object invoke(String objectName, String property, String modifier)
    {
        // A null object name means a bare name, which is looked up in the parameters; without
        // parameters the result is null.
        if(objectName == null)
        {
            if(parameters != null)
                return parameters.get(property);
            return null;

        } else if("request".equals(objectName))
        {
            if("querystring".equals(property))
                return NameValue.toQueryString(arguments);
            // Any other request property returns the first matching argument value, or "" when
            // none matches. The result is never null, so request lookups never reach
            // FormulaFunctions.
            if(arguments != null)
            {
                for(int i = 0; i < arguments.length; ++i)
                {
                    if(arguments[i].key.equals(property))
                        return arguments[i].value;
                }

                return "";
            }

            return "";
        }

        // this.id is answered only when target is set; other cases go on to an element lookup by
        // that label.
        if("this".equals(objectName) && target != null && "id".equals(property))
            return target.elementId;
        FieldCursor cursor = findElement(objectName);
        // Fixed property names are tested before the modifier, so "names", for example, ignores
        // any modifier. An unknown modifier falls back to getFieldValue. Example: property "total"
        // with modifier "values" returns getFieldValues("total").
        Object result = cursor == null ? null
                : "querystring".equals(property) ? cursor.getQueryString()
                : "options".equals(property) ? cursor.getRecordLabel()
                : "ids".equals(property) ? cursor.joinValues("id")
                : "names".equals(property) ? cursor.joinValues("name")
                : "emails".equals(property) ? cursor.joinValues("email")
                : modifier == null ? ("count".equals(property) ? new Integer(cursor.getValueCount())
                        : "text".equals(property) ? cursor.getSource() : cursor.getFieldValue(property))
                : "displayvalue".equals(modifier) ? cursor.getFormattedValue(property)
                : "values".equals(modifier) ? cursor.getFieldValues(property)
                : "count".equals(modifier) ? cursor.countItems(property)
                : cursor.getFieldValue(property);
        // A null result, including the one for an unknown element, falls back to
        // FormulaFunctions.lookup.
        if(result != null)
            return result;
        return FormulaFunctions.lookup(objectName, property);
    }

    public final Object invokeWithArgs(String rawName, Object[] args)
    {
        if(rawName == null)
            return null;
        // "element.function" calls are handled by the named element
        String[] parts = StringUtil.split(rawName, '.');
        // Only names with exactly one dot take this path. Other names, and calls it does not
        // match, go to FormulaFunctions.evaluate with the full raw name.
        if(parts.length == 2)
        {
            String elementName = parts[0];
            String function = parts[1];
            FieldCursor cursor = findElement(elementName);
            if(cursor != null)
            {
                // These four functions need exactly one argument; address does not use it.
                if(args != null && args.length == 1)
                {
                    if(function.equals("groupcount"))
                        return cursor.getCount(args[0]);

                    if(function.equals("min"))
                        return cursor.getMin(args[0].toString());

                    if(function.equals("max"))
                        return cursor.getMax(args[0].toString());

                    if(function.equals("address"))
                        return cursor.getAddress();
                }
            }
        }

        return FormulaFunctions.evaluate(rawName, args);
    }

    /**
     * True only for element labels, not for request or parameter names.
     */
    public final boolean isSupported(String name)
    {
        if(findElement(name) != null)
            return true;
        return false;
    }

    /**
     * Rewinds the element, evaluates expr once per value while stepping the cursor with next, then
     * rewinds again so later lookups start from the first value. Example: three values for which
     * expr yields 1, 2 and 4 give 7.0. An unknown element gives 0.0.
     */
    public final Object invokeWithHandler(String name, FieldHolder expr)
    {
        FieldCursor cursor = findElement(name);
        if(cursor == null)
            return new Double(0.0D);
        cursor.rewind();
        double total = 0.0D;

        // The value count is read again on each pass.
        for(int i = 0; i < cursor.getValueCount(); ++i)
        {
            total += Convert.toDouble(expr.getField(this, false));
            cursor.next();
        }

        cursor.rewind();
        return new Double(total);
    }
}
