package unnamed;

/**
 * Instantiates a page template for a location: runs its select queries and fills its items from the data.
 */
public final class ServerRequest {

	public static PageState resolve(PageState template, AppUri uri) {
		Page app = template.cache;
		ScriptContext context = new ScriptContext(uri.params, app.info);
		PageState page = new PageState(template.id);
		page.cache = app;
		page.changed = template.changed;
		page.kind = template.kind;
		page.count = template.count;
		page.caption = template.caption;
		page.visible = template.visible;
		for (int i = 0; i < template.menus.size(); i++) {
			QueryRequest query = (QueryRequest) FieldCursor.expandRecord((QueryRequest) template.menus.get(i), context);
			if (query.operationCode() == 5) {
				if (!query.prepare(app)) {
					continue;
				}
				RecordStore2 store = RecordStoreUtil.getCachedStore(query.table.fullName, query.table.order);
				context.addElement(new FieldCursor(store, store.toIndices(query.columns), query));
			}
			page.menus.add(query);
		}
		page.url = FieldCursor.expandTemplate(template.url, context, false);
		page.header = FieldCursor.expandTemplate(template.header, context, true);
		page.footer = FieldCursor.expandTemplate(template.footer, context, true);
		page.subtitle = FieldCursor.expandTemplate(template.subtitle, context, true);
		page.titleItem = expand(template.titleItem, context);
		page.currentItem = expand(template.currentItem, context);
		page.leftItem = expand(template.leftItem, context);
		expandAll(template.fields, page.fields, context);
		expandAll(template.options, page.options, context);
		context.finishAll();
		return page;
	}

	private static FormItem expand(FormItem item, ScriptContext context) {
		context.target = item;
		return (FormItem) FieldCursor.expandRecord(item, context);
	}

	/** Adds one item for each item, or for each row of the query the item repeats over. */
	private static void expandAll(ObjectList items, ObjectList into, ScriptContext context) {
		for (int i = 0; i < items.size(); i++) {
			FormItem item = (FormItem) items.get(i);
			String name = FieldCursor.firstValue(item, context);
			FieldCursor cursor = name == null ? null : context.findElement(name);
			Node[] rows;
			if (cursor == null) {
				rows = new Node[] {expand(item, context)};
			} else {
				context.target = item;
				cursor.rewind();
				rows = FieldCursor.expandRecords(item, cursor, context);
				context.resetAll();
			}
			for (int j = 0; rows != null && j < rows.length; j++) {
				FormItem row = (FormItem) rows[j];
				row.active = row.condition == null || FieldCursor.hasValue(row.condition, context);
				row.itemIndex = j;
				into.add(row);
			}
		}
	}
}
