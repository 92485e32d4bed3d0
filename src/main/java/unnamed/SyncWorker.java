/*
 * Collects the data sources a page needs refreshed and then fetches and stores their records.
 * startSync gathers unique data-source requests and the tables of operation-5 queries that
 * queryCache says need syncing, plus an image file not yet stored locally, into a ViewState handed
 * to AppInstaller.send with this worker. onTick expects that ViewState as its argument: it syncs
 * the entries either one connection each or as one batch POST, downloads the file, and refreshes
 * the view when anything changed. processResponse writes parsed items into record stores and
 * records cache ages in queryCache, which removeKey and clear invalidate.
 */
package unnamed;

final class SyncWorker implements TickListener
{
	private QueryCache queryCache = new QueryCache();

	protected SyncWorker()
	{
	}

	
	/**
	 * Skips r when an entry with the same fullName is already listed, so each store is synced at
	 * most once per pass; otherwise r is added only if queryCache says it needs syncing, with
	 * forceSync passed through.
	 */
	private void addUnique(Request r, ObjectList entries, boolean forceSync)
	{
		//Dont add to the list twice
		boolean found = false;
		for(int i=0;i<entries.size();i++)
		{
			Request req = (Request)entries.get(i);
			if(req.fullName.equals(r.fullName)){
				found = true;
				break;
			}
		}
		
		if (found){
			return;
		}
		
		if(queryCache.needsSync(r, forceSync)){
			entries.add(r);
		}
	}
	
	public final void startSync(boolean forceSync, PageState newPage, ViewListener view)
	{
		// With no page or in offline mode nothing is queued.
		if((newPage == null) || Settings.getInstance().isOfflineMode())
			return;
		
		if(forceSync)
			RequestSender.resetSendTime();
		
		ViewState vs = new ViewState(view);

		ObjectList entries = new ObjectList();
		
		int len = newPage.app.dataSources.size();
		for (int i = 0; i < len; i++) {
			Request request = (Request)newPage.app.dataSources.get(i);
			addUnique(request, entries, forceSync);
		}
		
		int queryCount = newPage.queries.size();
		for(int i=0;i<queryCount;i++)
		{
			QueryRequest query = (QueryRequest)newPage.queries.get(i);
			// Only queries whose operation code is 5 contribute their table; all others are
			// skipped.
			if(query.operationCode() != 5)
				continue;
			addUnique(query.table, entries, forceSync);
		}
			
		vs.entries = entries;
		
		String fileUrl = null;
		if((newPage.image != null) && (newPage.image.value.length() > 0))
			fileUrl = newPage.image.value;

		// The image is dropped when a file with its basename already exists locally, so only
		// missing files get downloaded.
		if ((fileUrl != null) && RecordStoreUtil.fileExists(StringUtil.basename(fileUrl))) {
			fileUrl = null;
		}
		
		vs.label = fileUrl;

		// With nothing to sync and no file, no work is sent.
		if((vs.entries.size() == 0) && (vs.label == null))
			return;

		AppInstaller.send(this, vs);
	}

	
	public final void onTick(Object obj)
	{
		ViewState vs = (ViewState)obj;

		ViewListener view = vs.view;
		ObjectList entries = vs.entries;
		String fileUrl = vs.label;

		// Locking on this keeps two ticks on this worker from running their syncs at the same
		// time.
		synchronized(this)
		{
			// Batch mode is used only when every entry is a service URL; a single other entry
			// switches to one connection per entry.
			boolean batch = true;
			for(int i=0;i<entries.size();i++)
			{
				Request request = (Request)entries.get(i);
				if(!request.isServiceUrl())
				{
					batch = false;
					break;
				}
			}
			
			boolean changes = false;
			
			view.setBusy(true, UiStrings.syncing);
			if(entries.size() > 0)
			{
				if(!batch)
				{
					// Sync each form in its own connection
					for(int i=0;i<entries.size();i++)
					{
						Request r = (Request)entries.get(i);
						int ret;
						RequestSender sender = new RequestSender();
						byte[] rawData = sender.buildRequest(r.getUrl(), null, r.lastBuildDate, r.hasDateParam());
						if(rawData == null)
						{
							sender.reportStatus(view);
							ret = -1;
						}
						else
						{
							ret = processResponse(r, new RssParser(rawData), view);
						}
						// A positive count marks a change; -1, from a failed request or a server
						// error, stops the remaining entries, while 0 moves on.
						if(ret > 0)
							changes = true;
						else if(ret == -1)
							break;
					}
				}
				else
				{
					// Sync forms in batch
					String xml = Request.toBatchXml(entries);

					RequestSender sender = new RequestSender();
					byte[] rawData = sender.buildMethodRequest("http://sync.example/uws/batch",
							"POST", xml);
					int ret;
					if(rawData != null)
					{
						ret = 0;
						RssParser parser = new RssParser(rawData);
						int count;
						// All entries share one parser, read in list order; the loop stops at the
						// first -1, and counts gathered before that still mark changes.
						for(int i=0;i<entries.size() && (count = processResponse((Request)entries.get(i), parser, view)) != -1;i++)
						{
							ret += count;
						}
					}
					else
					{
						sender.reportStatus(view);
						ret = -1;
					}
					if(ret > 0)
						changes = true;
				}
			}

			// Download file
			if(fileUrl != null){

				RequestSender sender = new RequestSender();
				byte[] data = sender.buildRequest(fileUrl, null, null, false);
				int ret;
				if(sender.getResponseCode() == 200 && data != null)
				{
					RecordStoreUtil.writeFile(StringUtil.basename(fileUrl), data);
					ret = 1;
				}
				else
				{
					view.showNotice(2, "Cannot Download File");
					ret = 0;
				}
				// A failed download only shows a notice and keeps any changes already made by the
				// entries.
				changes |= ret != 0;
				
			}

			view.setBusy(false, null);

			if(changes)
				view.refreshScreen();
		}
	}

	public final void removeKey(String key)
	{
		queryCache.invalidate(key);
	}

	public final void clear()
	{
		queryCache.clear();
	}

	/**
	 * Returns -1 after notifying the view when the response is unreadable or carries an error
	 * status; otherwise returns the number of items handled, deletions included.
	 */
	private int processResponse(Request r, RssParser xml, ViewListener view)
	{
		String recordStoreName = r.fullName;

		HttpResponse response = xml.readChannel();
		if(response == null)
		{
			view.showNotice(2, UiStrings.invalidServerResponse);
			return -1;
		}

		if(response.error != null)
		{
			int status = Convert.parseInt(response.error);
			RequestSender.reportStatusTo(view, status, 0, null);
			return -1;
		}

		String keyField = r.getKeyParamName();
		int keyIndex = r.getKeyParamIndex();

		int count = 0;

		RecordStore2 store = null;

		//store updated records
		AppCache cache = null;
		StoredRecord rec = null;
		int recId = -1;
		String key = null;

		while((rec = xml.nextItem()) != null)
		{
			// The store opens on the first item, so an empty response neither opens nor clears it;
			// with hasParams the old store is deleted first, so results replace the old rows.
			if(store == null)
			{
				if(r.hasParams){

					RecordStoreUtil.deleteStore(recordStoreName);
					store = RecordStoreUtil.openStoreDefault(recordStoreName);
				}
				else{
					store = RecordStoreUtil.openStore(recordStoreName, true);
				}

				// Maps key values to record ids so each item can choose between update and insert.
				cache = DataController.buildIndex(store, keyIndex, false);
			}

			key = null;
			if(keyField != null)
				key = (String)rec.getValue(keyField, 2);
			recId = -1;

			// Items with no key value or an unknown key keep recId -1 and are inserted, and
			// deletions of them are ignored.
			if(key != null)
			{
				Object objKey = cache.get(key);
				if(objKey != null)
				{
					recId = ((Integer)objKey).intValue();
				}
			}

			if(rec.isDeleted())
			{
				if(recId > -1)
				{
					store.removeAt(recId);
				}
			}
			else
			{
				if(recId > -1)
				{
					// Updates keep null values as they are, while inserts below replace nulls with
					// the column default.
					int columnCount = r.getParamCount();
					FilterCondition[] values = new FilterCondition[columnCount];
					for(short i=0;i<columnCount;i++)
					{
						ColumnInfo column = r.getParam(i);
						Object value = rec.getValue(column.name, column.type);

						values[i] = new FilterCondition(column.index, value);
					}
					store.updateRow(recId, values);
				}
				else
				{
					int columnCount = r.getParamCount();
					Object[] values = new Object[columnCount];
					for(short i=0;i<columnCount;i++)
					{
						ColumnInfo column = r.getParam(i);
						Object value = rec.getValue(column.name, column.type);
						if(value == null)
						{
							value = column.getDefaultValue();
						}

						values[i] = value;

					}
					store.addRow(values);
				}
			}
			count++;
		}

		if(store != null)
			store.close();

		// one day, in minutes
		int cacheAge = 1440;
		// Example: with r.cacheAge 0 and a ttl of 30, cacheAge becomes 30; if both are 0 it stays
		// 1440.
		if(r.cacheAge > 0)
			cacheAge = r.cacheAge;
		else if(response.ttl > 0)
			cacheAge = response.ttl;

		this.queryCache.put(recordStoreName, cacheAge, response.lastBuildDate, r.hasParams);

		// Items for this store are still written but report 0, so they never mark a change.
		if("system.home.users".equals(recordStoreName))
			count = 0;

		return count;
	}

}
