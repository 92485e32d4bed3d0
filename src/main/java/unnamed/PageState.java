package unnamed;

/**
 * A page of an app: the parsed template, or an instance of it filled from the data.
 */
public final class PageState {
	public String id;
	public Page app;
	public boolean nextPrevious;
	public short kind;
	public String onLoad;
	public String redirect;
	public String onNext;
	public String onPrevious;
	public int autoRefresh;
	public String onOutbox;
	public boolean searchBox;
	public String trackingId;
	public FormItem titleItem;
	public FormItem textArea;
	public FormItem image;
	public ObjectList queries = new ObjectList();
	public ObjectList fields = new ObjectList();
	public ObjectList options = new ObjectList();
	public int selection = -1;
	public String selectedLink;
	private int topIndex;

	public PageState(String id) {
		this.id = id;
	}

	public final int getTopIndex() {
		return topIndex;
	}

	public final void setTopIndex(int topIndex) {
		this.topIndex = topIndex;
	}

	/** The first required field that is still empty, or null. */
	public final FormItem findRequiredField() {
		for (int i = 0; i < fields.size(); i++) {
			FormItem item = (FormItem) fields.get(i);
			if (item.active && Convert.hasText(item.required)
					&& (item.value == null || item.value.length() == 0)) {
				return item;
			}
		}
		return null;
	}

	/** The item, of the fields and then of the options, with the given id. */
	public final FormItem findByName(String name) {
		for (int i = 0; name != null && i < fields.size() + options.size(); i++) {
			if (name.equals(itemAt(i).elementId)) {
				return itemAt(i);
			}
		}
		return null;
	}

	/** The index of the item in the fields, or the fields' size plus its index in the options, or -1. */
	public final int indexOf(FormItem item) {
		for (int i = 0; i < fields.size() + options.size(); i++) {
			if (itemAt(i) == item) {
				return i;
			}
		}
		return -1;
	}

	private FormItem itemAt(int i) {
		return (FormItem) (i < fields.size() ? fields.get(i) : options.get(i - fields.size()));
	}

	/** Edit pages: Done instead of Back. */
	public final boolean isSelectable() {
		return kind == 3 || kind == 5;
	}

	/** Form pages, shown as grouped rows. */
	public final boolean isListType() {
		return kind == 2 || kind == 3;
	}

	/** The labels of the options for the menu, or null without options. */
	public final ObjectList getDisplayNames() {
		if (options.size() == 0) {
			return null;
		}
		ObjectList names = new ObjectList(options.size());
		for (int i = 0; i < options.size(); i++) {
			names.add(((FormItem) options.get(i)).getDisplayValue());
		}
		return names;
	}
}
