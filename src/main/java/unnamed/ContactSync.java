package unnamed;

import javax.microedition.pim.PIMException;

/**
 * Moves contacts between the phone book and an app's contacts table, in the background.
 */
public final class ContactSync implements TickListener {

	private DataController storage;
	private ViewListener screen;
	private boolean importing;

	public ContactSync(DataController storage, ViewListener screen, ActionHandler handler) {
		this.storage = storage;
		this.screen = screen;
	}

	/** Phone book to the app's contacts (and companies) tables. */
	public final void startImport(Page app) {
		importing = true;
		AppInstaller.send(this, app);
	}

	/** The app's contacts table to the phone book. */
	public final void startExport(Page app) {
		importing = false;
		AppInstaller.send(this, app);
	}

	public final void onTick(Object arg) {
		Page app = (Page) arg;
		screen.setBusy(true, importing ? UiStrings.importingContacts : UiStrings.exportingContacts);
		Request table = app.findDataSource("contacts");
		RecordStore2 store = (table == null) ? null : RecordStoreUtil.openStore(table.fullName, true);
		int status = -1;
		if (store != null && PimContacts.isPimSupported()) {
			Contact2.resolveIndices(table);
			int[] ids = store.toIndices(null);
			Contact2[] rows = new Contact2[ids == null ? 0 : ids.length];
			for (int i = 0; i < rows.length; i++)
				rows[i] = new Contact2(store, ids[i]);
			store.close();
			status = importing ? importContacts(app, rows) : exportContacts(rows);
		} else if (store != null)
			store.close();
		PimContacts.closeList();
		screen.setBusy(false, null);
		if (status < 0)
			screen.showNotice(2, "Cannot access the contacts (" + status + ")");
		else if (importing)
			screen.refreshScreen();
	}

	private int importContacts(Page app, Contact2[] rows) {
		int status = PimContacts.open(0, true);
		if (status < 0)
			return status;
		try {
			Contact2 c;
			while ((c = PimContacts.nextEntry()) != null) {
				Contact2 old = null;
				for (int i = 0; i < rows.length && old == null; i++) {
					if (c.name != null && c.name.equals(rows[i].name))
						old = rows[i];
				}
				if (old != null) {
					c.id = old.id;
					c.companyId = old.companyId;
					if (c.isSameAs(old))
						continue;
				}
				if (c.companyName != null && c.companyId == null) {
					QueryRequest company = c.toCompanyRecord(app, "insert");
					if (company != null) {
						storage.process(company);
						if (storage.getResult() != null)
							c.companyId = storage.getResult().toString();
					}
				}
				QueryRequest request = c.toContactRecord(app, "insert");
				if (request != null)
					storage.process(request);
			}
		} catch (PIMException e) {
			return -4 - e.getReason();
		}
		return 1;
	}

	private int exportContacts(Contact2[] rows) {
		int status = PimContacts.open(0, false);
		for (int i = 0; i < rows.length && status >= 0; i++)
			status = PimContacts.saveContact(rows[i]);
		return status;
	}
}
