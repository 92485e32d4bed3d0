package unnamed;

/**
 * Data object for one used variable in a template.
 */
final class TemplateVariable implements FieldHolder {

	/** Name of used bean (null if not given) */
	private String bean;

	/** Name of used property */
	private String property;
	
	/** Name of used subproperty */
	private String subProperty;
	
	/** The raw text of the reference, shown when it has no value */
	private String rawText;

	/** Current matched bean */
	private FieldCursor resolvedBean;
	
	/** Index of resolved item. */
	private int resolvedIndex;
	
	/**
	 * Parse a trimmed variable reference of the form bean.property[.subproperty].
	 */
	protected TemplateVariable(String varName) {
		
		// Three parts give bean, property and subProperty. Two give bean and property. Any other
		// count keeps the whole trimmed name as the property with no bean, so "a.b.c.d" is one
		// property name.
		varName = varName.trim();
		String[] parts = StringUtil.split(varName, '.');
		
		// check for users.name[.format]
		if (parts.length == 3) {
			// used bean
			this.bean = parts[0];

			// used property
			this.property = parts[1];
			
			// used subproperty
			this.subProperty = parts[2];
		}
		else if (parts.length == 2) {
			// used bean
			this.bean = parts[0];

			// used property
			this.property = parts[1];			
		}
		else {
			// used property
			this.property = varName;
		}
	}

	/**
	 * Resolve variable to specific data item.
	 */
	public final void resolve(ScriptContext scriptContext) {
		// Cleared on every call so a binding from an earlier context is never reused. Only
		// two-part names are bound directly; all others go through invoke in getField.
		resolvedBean = null;
		resolvedIndex = -1;
		
		// check if fully qualified name, e.g. users.name
		if (bean != null  &&  property != null  &&  subProperty == null) {
			resolvedBean = scriptContext.findElement(bean);
			if (resolvedBean != null) {
				// resolve index
				resolvedIndex = resolvedBean.getFieldIndex(property);
				// An unknown field clears the bean, so getField falls back to invoke.
				if (resolvedIndex == -1) {
					resolvedBean = null;
				}
			}
		}
	}
	
	/**
	 * Set the raw text of this variable.
	 */
	public final void setText(String text) {
		this.rawText = text;
	}
	
	public final String getText() {
		return rawText;
	}
	
	/**
	 * Get current value according to the current value and type of this item.
	 * @return current variable value, or null if it can't be resolved.
	 */
	public final Object getField(ScriptBridge scriptContext, boolean escape) {
		Object value;

		// resolve value of item?
		if (scriptContext == null) {
			return null;
		}
		else if (resolvedBean != null) {
			// fully qualified name, e.g. users.name
			value = resolvedBean.getValueAt(resolvedIndex);
		}
		else {
			value = scriptContext.invoke(bean, property, subProperty);
		}
		
		// subProperty is also the format applied, e.g. "lowercase" for "users.name.lowercase".
		// Bound two-part names get no format, but escape still applies.
		return value == null ? null : applyFormat(value, subProperty, escape);
	}

	/**
	 * Get the bean name this field depends on.
	 * @return "" for aggregate properties of a supported bean, the bean name for other
	 *		properties of a supported bean, else <code>null</code>
	 */
	public final String getFieldName(ScriptBridge scriptContext) {
		// scriptContext must not be null here.
		if (scriptContext.isSupported(bean)) {
			if ("count".equals(property) || "text".equals(property) || "querystring".equals(property)
				|| "options".equals(property) || "ids".equals(property) || "names".equals(property))
			{
				return "";
			}
			else {
				return bean;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Format specified variable for output
	 * @param value the field value
	 * @param format formatting string for item
	 * @param escape <code>true</code> if output must be url encoded (a link or query source)
	 */
	public static Object applyFormat(Object value, String format, boolean escape) {
		// check format
		if (format != null) {
			// "raw" returns before escaping, so raw values are never url encoded. "url", "overdue"
			// and "outbox" also return before encoding.
			if ("raw".equals(format)) {
				// no formatting
				return value;
			}
			
			// Format names match exactly, including case ("formatKB"). An unknown format, or a
			// String-only format on another type, leaves the value unchanged.
			if ("lowercase".equals(format) && value instanceof String) {
				value = ((String)value).toLowerCase();
			}
			else if ("formatdate".equals(format)) {
				value = TextFormat.formatDay(Convert.toLong(value));
			}
			else if ("formatlongdate".equals(format)) {
				value = TextFormat.formatDateTime(Convert.toLong(value));
			}
			else if ("formatdatetime".equals(format) || "formatdatetimelocal".equals(format)) {
				value = TextFormat.formatDayAndTime(Convert.toLong(value));
			}
			else if ("formatmonth".equals(format)) {
				value = DateFormatter.formatShortDate(Convert.toLong(value));
			}
			else if ("formattime".equals(format)) {
				value = DateFormatter.formatTime(Convert.toLong(value));
			}
			else if ("formattimespan".equals(format)) {
				value = DurationFormatter.formatDuration(Convert.toLong(value));
			}
			else if ("formatfrequency".equals(format)) {
				value = RepeatInterval.describe(Convert.toLong(value));
			}
			else if ("formatKB".equals(format)) {
				value = TextFormat.formatKb(value);
			}
			else if ("text".equals(format) && value instanceof String) {
				// Plain text from at most the first 50 collected characters, ending at the first
				// line break or block tag.
				value = HtmlEntities.stripTagsAndTruncate((String)value, 50, true);
			}
			else if ("url".equals(format) && value instanceof String) {
				// url string
				return TextFormat.toUrl((String)value);
			}
			else if ("overdue".equals(format)) {
				// date is overdue
				return DateUtil.isOverdue(Convert.toLong(value)) ? FormulaFunctions.TRUE_VALUE : FormulaFunctions.FALSE_VALUE;
			}
			else if ("distance".equals(format) && value instanceof String) {
				value = TextFormat.formatDistance(AppInstaller.getUnsetFloat());
			}
			else if ("formatlist".equals(format) && value instanceof String) {
				value = TextFormat.joinWithComma((String)value);
			}
			else if ("outbox".equals(format) && value instanceof String) {
				return new Integer(AppController2.hasPending((String)value) ? 1 : 0);
			}
			else if ("formatage".equals(format)) {
				value = TextFormat.formatAgeYears(Convert.toLong(value));
			}				
		}
		
		// url encode?
		return escape && value instanceof String ? StringUtil.urlEncode((String)value) : value;
	}

}
