package unnamed;

/**
 * An element of a page: a row or field, a menu action, or the page's title, text or image.
 * Its attributes are template slots that a page instance fills from the data.
 */
public class FormItem extends ListItem implements Node {
	public static String libraryUrl = "max://system.home/library";
	public static String systemHomeUrl = "max://system.home";

	/** The XML attribute of each slot; null is the element's text. */
	private static final String[] SLOTS = {"id", "label", null, "href", "onclick", "ondelete", "type", "options",
			"style", "icon", "visible", "required", "selected"};

	/** The type names, at their type codes. */
	private static final String[] TYPES = {"", "link", "text", "choice", "multichoice", "checkbox", "richtext",
			"integer", "decimal", "email", "phone", "date", "time", "minutes", "repeat", "currency", "password",
			"confirm", "url", "label", "header", "delete", "photo", "readonly"};

	public String elementId;
	public String label;
	public String value;
	public String href;
	public String onClick;
	public String onDelete;
	public String type;
	public String options;
	public String style;
	public String condition;
	public String required;
	public String message;
	public String focus;
	public boolean active = true;
	public int itemIndex;
	private String repeater;

	public FormItem() {
	}

	public FormItem(String href, String onClick) {
		this.href = href;
		this.onClick = onClick;
	}

	public static FormItem createBackItem() {
		return new FormItem(null, "history.back()");
	}

	public static FormItem createReloadItem() {
		return new FormItem(null, "window.reload()");
	}

	public static FormItem createSettingsItem() {
		return new FormItem("settings", null);
	}

	/** The type code: 1 link, 5 checkbox, 17/21 confirm, 22 photo, 3/4/23 options, 6 rich text, 11-15 pickers, others text. */
	public final int getTypeCode() {
		for (int i = 1; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				return i;
			}
		}
		return type == null ? 1 : 2;
	}

	/** This item, with its editor title and its message when required and empty. */
	public final FormItem getFieldInfo() {
		title = label;
		message = isTrue(required) ? label : required;
		return this;
	}

	public final String getDisplayValue() {
		return label != null && label.length() > 0 ? label : value;
	}

	public final String getLabelText() {
		return value != null && value.length() > 0 ? value : label;
	}

	public final boolean isSelected() {
		return isTrue(focus);
	}

	public final void toggle() {
		value = isTrue(value) ? "0" : "1";
	}

	private static boolean isTrue(String s) {
		return "1".equals(s) || "true".equals(s);
	}

	/** The value as shown: option aliases, dates, times, durations and hidden passwords. */
	public final String getFormattedValue() {
		if (value == null) {
			return "";
		}
		switch (getTypeCode()) {
			case 3:
			case 4:
			case 23:
				NameValue[] pairs = NameValue.parsePairs(options);
				String[] values = StringUtil.split(value, '|');
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < values.length; i++) {
					sb.append(i > 0 ? ", " : "").append(NameValue.resolveAlias(values[i], pairs));
				}
				return sb.toString();
			case 5:
				return "";
			case 6:
				return AppController2.stripHtml(value);
			case 11:
				return TextFormat.formatDay(Convert.toLong(value));
			case 12:
				return DateFormatter.formatTime(Convert.toLong(value));
			case 13:
				return DurationFormatter.formatDuration(Convert.toLong(value));
			case 14:
				return RepeatInterval.describe(Convert.toLong(value));
			case 16:
				return TextFormat.maskString(value);
			default:
				return value;
		}
	}

	/** Fills the list row of this item, the field at the given index. */
	public final ListItem prepareItem(int index) {
		id = index;
		int code = getTypeCode();
		boolean labelled = label != null && label.length() > 0;
		title = labelled ? label : value == null ? "" : value;
		subtitle = labelled ? getFormattedValue() : null;
		kind = (short) (code == 20 ? 6 : "button".equals(style) ? 5 : "alert".equals(style) ? 4
				: "image".equals(style) ? 7 : !labelled ? 0 : code != 1 ? 1 : subtitle.length() > 0 ? 2 : 0);
		if (kind == 7) {
			title = value;
		}
		int iconId = icon == null ? 0 : iconIds.getInt(icon);
		imageId = iconId >= 100 ? iconId : 0;
		checkState = (short) (code == 5 ? (isTrue(value) ? 2 : 3) : iconId < 100 ? iconId : 0);
		checkable = code == 5;
		return this;
	}

	public final Node newInstance() {
		return new FormItem();
	}

	public final Node[] newArray(int count) {
		return new FormItem[count];
	}

	public final int getSlotCount() {
		return SLOTS.length;
	}

	public final String getSlotAttribute(int index) {
		return SLOTS[index];
	}

	public final String getSlotValue(int index) {
		switch (index) {
			case 0: return elementId;
			case 1: return label;
			case 2: return value;
			case 3: return href;
			case 4: return onClick;
			case 5: return onDelete;
			case 6: return type;
			case 7: return options;
			case 8: return style;
			case 9: return icon;
			case 10: return condition;
			case 11: return required;
			default: return focus;
		}
	}

	public final void setSlotValue(int index, String v) {
		switch (index) {
			case 0: elementId = v; break;
			case 1: label = v; break;
			case 2: value = v; break;
			case 3: href = v; break;
			case 4: onClick = v; break;
			case 5: onDelete = v; break;
			case 6: type = v; break;
			case 7: options = v; break;
			case 8: style = v; break;
			case 9: icon = v; break;
			case 10: condition = v; break;
			case 11: required = v; break;
			default: focus = v;
		}
	}

	public final boolean isValid() {
		return true;
	}

	/** The link slot takes its substituted values escaped. */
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
