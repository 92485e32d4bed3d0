package unnamed;

/**
 * Instantiates a page template for a location: runs its select queries and fills its items from the data.
 */
public final class ServerRequest {

	public static PageState resolve(PageState template, AppUri uri) {
		Page app = template.app;
		ScriptContext context = new ScriptContext(uri.params, app.strings);
		PageState page = new PageState(template.id);
		page.app = app;
		page.nextPrevious = template.nextPrevious;
		page.kind = template.kind;
		page.autoRefresh = template.autoRefresh;
		page.onOutbox = template.onOutbox;
		page.searchBox = template.searchBox;
		for (int i = 0; i < template.queries.size(); i++) {
			QueryRequest query = (QueryRequest) FieldCursor.expandRecord((QueryRequest) template.queries.get(i), context);
			if (query.operationCode() == 5) {
				if (!query.prepare(app)) {
					continue;
				}
				RecordStore2 store = RecordStoreUtil.getCachedStore(query.table.fullName, query.table.order);
				context.addElement(new FieldCursor(store, store.toIndices(query.columns), query));
			}
			page.queries.add(query);
		}
		page.onLoad = FieldCursor.expandTemplate(template.onLoad, context, false);
		page.redirect = FieldCursor.expandTemplate(template.redirect, context, true);
		page.onNext = FieldCursor.expandTemplate(template.onNext, context, true);
		page.onPrevious = FieldCursor.expandTemplate(template.onPrevious, context, true);
		page.titleItem = expand(template.titleItem, context);
		page.textArea = expand(template.textArea, context);
		page.image = expand(template.image, context);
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
