package unnamed;

public final class AppLoader implements TickListener {

	public static boolean autoUpdate = true;
	private Page currentApp;
	private Page template;
	private AppCache cache;

	private DataController data;
	private ViewListener host;
	private UpdateChecker updateChecker;


	protected AppLoader(ViewListener host,
			DataController data, UpdateChecker updateChecker) {
		this.host = host;
		this.data = data;
		this.updateChecker = updateChecker;
		cache = new AppCache(10);
	}

	public final void reset() {
		currentApp = null;
		cache.clear();
		RecordStoreUtil.deleteFileStore();
	}

	public final PageState openApp(AppUri uri) {
		if (uri.type != 1) {
			return null;
		}

		Page app = null;

		// find application
		String appId = uri.host;
		if ((currentApp != null) && currentApp.name.equals(appId)) {
			app = currentApp;
		} else {
			boolean systemApp = appId.startsWith("system.")
					|| appId.startsWith("sony.");
			if (systemApp) {
				Page parsed = loadApp(appId);

				linkDependencies(parsed);
				currentApp = parsed;
				app = parsed;
			}
			else {
				boolean isExists = false;

				if(!appId.startsWith("system")) {
					isExists = AppLoader.isExpired(appId);
				}


				if (isExists) {
					host.showNotice(2, UiStrings.licenseExpired);
				} else {
					AppInstaller.send(this, uri);
				}
			}
		}

		// find page
		if (app != null) {
			PageState page  = app.getPage(uri.path);

			// template
			if (page == null) {
				if (template == null)
					template = loadApp("system.template");
				if (template != null)
					page = template.getPage(uri.path);
			}
			// the page belongs to the app
			if (page != null)
				page.app = app;
			return page;
		}
		return null;
	}


	private boolean linkDependencies(Page currentApp) {
		if (currentApp == null)
			return false;

		for (int i = 0; i < currentApp.dataSources.size(); i++) {
			final Request request = (Request)currentApp.dataSources.get(i);
			if((request.prefix != null) && (request.getParamCount() == 0)) {
				Page app = loadApp(request.prefix);

				final Request linked = (app == null) ? null : app.findDataSource(request.name);
				if (linked == null)
					return false;
				currentApp.dataSources.set(i, linked);
			}
		}
		return true;
	}

	private static Object readLibraryValue(String user, int column) {
		Object result = null;
		RecordStore2 lib = RecordStoreUtil.getCachedStore(
				"system.home.library",0);

		final int[] indices = lib.toIndices(
				FilterCondition.ofValue(0, user));
		if ((indices != null) && (indices.length == 1))
			result = lib.getAt(indices[0], column);
		lib.close();
		return result;
	}

	/** The library marks the app's licence expired. */
	private static boolean isExpired(String appId) {
		Integer type = (Integer) AppLoader.readLibraryValue(appId, 3);
		return (type != null) && type.intValue() == 1;
	}

	private static boolean isReady(Page app) {
		if (app.name.startsWith("system"))
			return true;
		return app.isVersionAtLeast((String)AppLoader.readLibraryValue(app.name,
				1));
	}

	private Page loadApp(String appid) {

		// check cache
		Object el = cache.get(appid);
		if (el != null) {
			return (Page)el;
		}
        // load from file
		byte[] bytes;
		boolean isInternal = appid.startsWith("system.") || appid.startsWith("sony.");
		if (isInternal) {
			bytes = AppInstaller.readResource(appid +".xml");
		} else {
			bytes = RecordStoreUtil.readFile(appid +".xml");
		}
		if (bytes == null) {
			return null;
		}
		// parse file
		return parseApp(bytes);
	}

	private Page parseApp(byte[] bytes) {
        ApplicationParser parser = new ApplicationParser();
        parser.setLanguage(Settings.getInstance().getLanguage());
		Page app = parser.parse(bytes);

		// put to cache
		if (app != null) {
			cache.put(app.name, app);
		}
		return app;
	}

	public final void onTick(Object object) {

		final AppUri appUri = (AppUri)object;
		final String appName = appUri.host;

		this.host.setBusy(false, UiStrings.loadingApp);

		// the library may have synced since openApp checked it
		if (AppLoader.isExpired(appName)) {
			host.showNotice(2, UiStrings.licenseExpired);
			return;
		}

		Page app = this.loadApp(appName);

		if (app == null) {
		    this.updateApp(null, appUri);
			return;
		}

		if (app.needsNewerRuntime()) {
			AppInstaller.send(updateChecker, new Integer(3));
			return;
		}

		if (!AppLoader.isReady(app)) {
		    this.updateApp(null, appUri);
			return;
		}

		if (!linkDependencies(app)) {
			updateApp(app, appUri);
			return;
		}

		if (autoUpdate) {
			this.downloadDependencies(app);
		}
		this.currentApp = app;
		this.host.navigate(appUri);
	}

	private void downloadDependencies(Page app) {
		host.showNotice(4, UiStrings.loadingApp);

	    for (int i = 0; i < app.dataSources.size(); i++) {
	        Request source = (Request) app.dataSources.get(i);
	        RecordStore2 lib = RecordStoreUtil.getCachedStore(source.fullName,
	                                                                 source.order);
	        lib.close();
	    }
		host.showNotice(4, null);
	}

	private void updateApp(Page currentApp, AppUri appUri) {

		String name = appUri.host;

		host.showNotice(4, UiStrings.updating);

		RequestSender.resetSendTime();
	    RequestSender sender = new RequestSender();

		// download
		if (currentApp == null) {
		    currentApp = downloadApp(sender, name);
		}
		boolean result = currentApp != null;
		if (result) {
		    ObjectList fetched = new ObjectList();
		    for (int i = 0; i < currentApp.dataSources.size(); i++) {
				boolean dup = false;

		        Request source = (Request) currentApp.dataSources.get(i);

		        String prefix = source.prefix;

	            if (prefix == null) {
	            	continue;
	            }

	            if (source.getParamCount() != 0)
	                continue;

	            Page app = this.loadApp(prefix);

			    if (app != null && isReady(app))
	                continue;

                if ((prefix != null) && (fetched != null)) {
		            for (int j = 0, len = fetched.size(); j < len; j++) {
                        String value = (String) fetched.get(j);
                        if (prefix.equals(value)) {
                            dup = true;
                            break;
                        }
                    }
                }

                if (!dup && !prefix.startsWith("system.")) {
                    fetched.add(prefix);
                }
	        }

		    for (int i = 0; i < fetched.size(); i++) {
		    	String prefix = (String)fetched.get(i);

		        Page app = downloadApp(sender, prefix);
		        if (app == null) {
		        	result = false;
		            break;
		        }
		    }
		}
		host.showNotice(4, null);

		if (result) {
			host.navigate(appUri);
		} else {
		    host.showNotice(2, "Error while updating Application from Fieldbase server");
		}
	}

	private Page downloadApp(RequestSender sender, String name) {
	    Page app;
        String lang = Settings.getInstance().getLanguage();
		String url = "http://www.fieldbase.example/uws/max/" + name + "?lang="
		+ lang;
		byte[] content = sender.buildRequest(url, null, null, false);
		if (content == null)
		    return null;
		{
		    app = this.loadApp(name);
			String oldVersion = (app != null) ? app.dataModelVersion : null;
			app = parseApp(content);
			if (app != null) {
			    RecordStoreUtil.writeFile(app.name + ".xml", content);
				if (oldVersion == null || !oldVersion.equals(app.dataModelVersion))
					removeStaleDependencies(app);
			}
		}
		return app;
	}

	private void removeStaleDependencies(Page app) {
		for (int i = 0; i < app.dataSources.size(); i++) {
			Request request = (Request) app.dataSources.get(i);
			if (request.prefix == null) {
				data.removeData(request.fullName);
			}
		}
	}
}
