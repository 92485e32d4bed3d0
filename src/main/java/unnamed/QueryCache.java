package unnamed;

/**
 * When each table was last synced, with its ttl and lastBuildDate; kept in store system.querycache2.
 * Rows: name, sync time (Long), ttl in minutes (Integer), lastBuildDate ("" for none), fullRefresh (Integer 1/0).
 */
final class QueryCache {
	private static final String STORE = "system.querycache2";
	private AppCache entries;

	private synchronized AppCache load() {
		if (entries == null) {
			entries = new AppCache(20);
			RecordStore2 rs = RecordStoreUtil.openStore(STORE, false);
			if (rs != null) {
				int[] ids = rs.toIndices(null);
				for (int i = 0; ids != null && i < ids.length; i++) {
					Object[] row = new Object[5];
					for (int j = 0; j < row.length; j++)
						row[j] = rs.getAt(ids[i], j);
					entries.put((String) row[0], row);
				}
				rs.close();
			}
		}
		return entries;
	}

	/** True when the table must be fetched: never synced, forced or expired. Sets r.lastBuildDate to send. */
	public final synchronized boolean needsSync(Request r, boolean force) {
		if (!r.isAvailable())
			return false;
		Object[] row = (Object[]) load().get(r.fullName);
		r.lastBuildDate = null;
		if (row == null)
			return true;
		if (Convert.toInt(row[4]) == 0 && ((String) row[3]).length() > 0)
			r.lastBuildDate = (String) row[3];
		return force || DateUtil.currentTime() - Convert.toLong(row[1]) >= Convert.toInt(row[2]) * 60000L;
	}

	public final synchronized void put(String name, int ttl, String lastBuildDate, boolean fullRefresh) {
		Object[] row = new Object[] { name, new Long(DateUtil.currentTime()), new Integer(ttl),
				lastBuildDate == null ? "" : lastBuildDate, new Integer(fullRefresh ? 1 : 0) };
		remove(name);
		entries.put(name, row);
		RecordStore2 rs = RecordStoreUtil.openStore(STORE, false);
		if (rs != null) {
			rs.addRow(row);
			rs.close();
		}
	}

	private void remove(String name) {
		load().remove(name);
		RecordStore2 rs = RecordStoreUtil.openStore(STORE, false);
		if (rs != null) {
			int[] ids = rs.toIndices(FilterCondition.ofValue(0, name));
			for (int i = 0; ids != null && i < ids.length; i++)
				rs.removeAt(ids[i]);
			rs.close();
		}
	}

	public final synchronized void invalidate(String name) {
		remove(name);
	}

	public final synchronized void clear() {
		entries = null;
		RecordStoreUtil.deleteStore(STORE);
	}
}
