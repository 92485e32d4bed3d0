package unnamed;

/**
 * Resolves the references in a page's actions and links: {item.value} of the page's items by id
 * (also .label, .id, .href), {this...} for the acting item, {page.link} for the clicked link,
 * {storage.result} for the key of the last inserted record and {name} for the app's strings.
 */
public final class ReferenceResolver implements ScriptBridge {
	public PageState page;
	private DataController storage;
	private FormItem item;

	public ReferenceResolver(PageState page, DataController storage, FormItem item) {
		this.page = page;
		this.storage = storage;
		this.item = item;
	}

	public final Object invoke(String name, String property, String modifier) {
		if (name == null) {
			return page.app.strings == null ? null : page.app.strings.get(property);
		}
		FormItem target = "this".equals(name) ? item : page.findByName(name);
		if (target != null) {
			return "id".equals(property) ? target.elementId : "label".equals(property) ? target.label
					: "href".equals(property) ? target.href : target.value;
		}
		if ("page".equals(name)) {
			return "link".equals(property) ? page.selectedLink : page.id;
		}
		if ("storage".equals(name)) {
			return storage.getResult();
		}
		return FormulaFunctions.lookup(name, property);
	}

	public final Object invokeWithArgs(String name, Object[] args) {
		return FormulaFunctions.evaluate(name, args);
	}

	public final Object invokeWithHandler(String name, FieldHolder handler) {
		return null;
	}

	public final boolean isSupported(String name) {
		return false;
	}
}
