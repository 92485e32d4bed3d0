package unnamed;

/**
 * Executes actions and handles navigation between page views.
 *
 */
public final class ActionHandler {
    private ViewListener screen;
    private NavHistory history;
    private AppLoader loader;
    private DataController storage;
    private SessionManager settings;
    private UpdateChecker navigation;

    protected ActionHandler(NavHistory navHistory, ViewListener screen, AppLoader dispatcher, DataController storage, SessionManager setup, UpdateChecker nav) {
        this.loader = dispatcher;
        this.screen = screen;
        this.history = navHistory;
        this.storage = storage;
        this.settings = setup;
        this.navigation = nav;
    }

    /**
     * Runs the item's onclick actions and opens its href.
     */
	public final void open(FormItem item) {
		// Set reference values
        ReferenceResolver resolver = new ReferenceResolver(this.history.view, this.storage, item);
		
        // Execute onclick actions.
		runActions(item.onClick, resolver);
		if(item.href != null && item.href.length() > 0) {
            handleUrl(FieldCursor.expandTemplate(item.href, resolver, true), item.getDisplayValue());
		}
	}

	/**
	 * Runs the item's ondelete actions.
	 */
	public final void runOnDelete(FormItem item) {
		// create reference values
        ReferenceResolver resolver = new ReferenceResolver(this.history.view, this.storage, item);
		
        // perform onDelete actions
		runActions(item.onDelete, resolver);
	}

	/**
	 * Runs a ';'-separated list of actions. Returns true as soon as an action ends the run.
	 */
	private boolean runActions (String actions, ReferenceResolver resolver) {
		if(actions == null || actions.length() == 0) {
			return false;
		}
		
		String[] singleActions = StringUtil.split(actions,';');
		for (int i = 0; i < singleActions.length; i++) {
			Column fc;
			String cmd;
			if ((fc = FunctionCallParser.parseCall(cmd = FieldCursor.expandTemplate(singleActions[i], resolver, false))) == null) {
				continue;
			}
			
			boolean cancelAction = false;
            switch (fc.kind) {
				case 1:
					cancelAction = goHome(fc.getItem(0));
					break;
				case 2:
					String href = fc.getItem(0);
					if("".equals(href)) { // no more actions
						cancelAction = false;
						break;
					}

                    handleUrl(new StringBuffer("max://").append(href).toString(), "");
					cancelAction = true;
					break;
				case 3:
                    AppUri dt = this.history.current().location;
                    dt.flags = 0;
                    navigate(dt);
					cancelAction = false;
					break;
				case 4:
                    FormItem fd = this.history.view.findRequiredField();
                    if (fd == null) {
                        cancelAction = true;
                    } else {
                        openPage(fd.elementId, this.history.view);
                        this.screen.setCommand(2, fd.getFieldInfo().message);
                        cancelAction = false;
                    }
					cancelAction = (cancelAction == false);

					break;
				case 6:
                    int kind = -1;
                    if(this.history.view.isSelectable()) {
                       kind = 0;
                    }
		
					if (this.history.pop()) {
						// context changed to previous
                        this.history.view = null;
                        AppUri dp = this.history.current().location;
                        dp.flags = kind;
						navigate(dp);
						return true;
					} else {
						cancelAction = false;
					}
					break;
				case 7:
					this.history.pop();
					cancelAction = false;
					break;
				case 9:
					runSearch(fc.label, resolver);
					cancelAction = false;
					break;
				case 8:
                    this.screen.setCommand(1, fc.getItem(0));
					cancelAction = false;
					break;
				case 10:
					String grp = fc.label;
					FormItem fi = resolver.page.findByName(grp); 
                    if (fi != null)
						dispatchCommand(fi);
					cancelAction = false;
					break;
				case 11:
					openPage(fc.label, resolver.page); 
					cancelAction = false;
					break;
				case 102:
					this.settings.login(fc.getItem(0), fc.getItem(1));
					cancelAction = false;
					break;
				case 101:
					this.settings.logout();
					cancelAction = false;
					break;
				case 107:
					String ctry = fc.getItem(0);
					AppController2.setCountry(ctry);
                    goHome((String)null);
					return true;
				case 104:
					this.settings.changePin(fc.getItem(0));
					cancelAction = false;
					break;
				case 103:
					this.settings.signUp(fc.getItem(0), fc.getItem(1), fc.getItem(2), fc.getItem(3));
					cancelAction = false;
					break;
				case 999:
                    Settings settings = Settings.getInstance();
					String name = fc.getItem(0);
                    settings.putSetting(name, fc.getItem(1));
					if ("language".equals(name)) {
						this.loader.reset();
                        UiStrings.loadStrings();
                        goHome((String)null);
						return true;
					}
					if ("encryptstorage".equals(name)) {
                        this.settings.refresh();
					}
					cancelAction = false;
					break;
				case 106:
                    this.screen.setCommand(3, UiStrings.clearingCache);
                    this.loader.reset();
					this.storage.clearAll();
                    goHome((String)null);
					return true;
				case 20:
					Page ck = this.history.view.cache;
					ContactSync sync = new ContactSync(this.storage, this.screen, this);
					sync.startImport(ck);
					cancelAction = false;
					break;
				case 21:
					Page sm = this.history.view.cache;
					ContactSync contactSync = new ContactSync(this.storage, this.screen, this);
					contactSync.startExport(sm);
					cancelAction = false;
					break;
				case 105:
					AppInstaller.send(this.navigation, new Integer(2));
					cancelAction = false;
					break;
				default:
					throw new Error("Action not implemented yet!");
			}
			if (cancelAction) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes to the home view. In case the given href is not null, the home view is created using this.
	 */
	public final boolean goHome(String href) {
		// cleans the history
        this.history.clear();
        storage.requestRefresh();
        
		// assigns the new home
		if (href == null)
            href = (SessionManager.isLoggedIn()) ? FormItem.libraryUrl : FormItem.systemHomeUrl;

		open(new FormItem(href, null));
		return true;
	}

	/**
	 * Opens the given url according to its scheme. Urls without a handled scheme
	 * are navigated to within the application, relative to the current location.
	 */
	private boolean handleUrl(final String url, final String ref) {
        if (url == null || url.length() == 0) return false;
		
        switch(AppUri.getSchemeType(url)) {
			case 2:
                StringBuffer sb = new StringBuffer(url);
                SessionManager.appendAuth(sb);
                AppInstaller.openUrl(sb. toString());
				return false;
			case 4:
                String decoded = StringUtil.urlDecode(url.substring(4), false);
                AppInstaller.callPhone(decoded);
				return false;

			case 3:
                String mail = StringUtil.urlDecode(url.substring(7), false);
				this.screen.showAlert(mail);
				return false;
			case 6:
                String tel = StringUtil.urlDecode(url.substring(4), false);
                this.screen.setTitle(tel);
				return false;
			case 7:
                String sms = url.substring(6);
				return false;
			case 5:
                AppInstaller.openMap(url);
				return false;
			default:
                AppUri dt = this.history.current().location;
                return navigate(new AppUri(dt, url, ref, 1));
		}
	}

    /**
     * Loads the page for the given location, follows header redirects, sets the selection,
     * records the history and shows the page.
     */
	public final boolean navigate(AppUri da) {
		boolean makeSnapshot;

        OptionCursor fd;
        PageState ds;
        while(true) {
            fd = this.history.current();
            makeSnapshot = !da.sameAs(fd.location);
            // save current context
            if(this.history.view != null) {
                PageState dv = this.history.view;
                if(dv != null) {
                    // save the offset position in the current view
                    fd.offset = dv.selection;

                    fd.selection = dv.getMode();
                }
            }
	        if ((ds = this.loader.openApp(da)) == null) return false;

            if ((ds = ServerRequest.resolve(ds, da)) == null) return false;

            // a page header redirects to another location
            if (ds.header != null) {
                ReferenceResolver rh = new ReferenceResolver(ds, this.storage, null);
                runActions(ds.url, rh);

                // seek the target location from the header
                String sas;
                if((sas = FieldCursor.expandTemplate(ds.header, rh, true)) == null || sas.length() <= 0)
                    return false;
				
                // compile new location from expanded template string
                da = new AppUri(da, sas, da.label, da.flags);
            } else {
                break;
            }
        }
		
		
		// if new offset must be calculated
		if(makeSnapshot) {
            int off = -1; // not set
            int ct = ds.fields.size();
            for (int i = 0; ; i++) {
                if (i >= ct) {
                    // nothing selected: first focusable index, or -1
                    ds.selection = off;
                    break;
                }
                FormItem fe = (FormItem)ds.fields.get(i);
                if (off == -1 && fe.active && (fe.href != null || fe.onClick != null)){
                    // first focusable index
                    off = i;
                }
                if (fe.isSelected() && (fe.active)) {
                    ds.selection = i;
                    break;
                }
            }
        } else {
	        ds.selection = this.history.current().offset;
	        ds.setMode(this.history.current().selection);
        }
		
		if(ds.isSelectable() || this.history.isEmpty()) {
			da.flags = 0;
		}

		if(makeSnapshot) {
			ObjectList urls = null;
            ObjectList tmpUrls;
			if(ds.changed) {
				// links of the previous view, relative to the previous location
                PageState prev = this.history.view;
                tmpUrls = new ObjectList(prev.fields.size());
                urls = tmpUrls;
				for (int i = 0; i < prev.fields.size(); ++i) {
                    FormItem fe = (FormItem)prev.fields.get(i);
                    if(fe.href != null) {
                        AppUri u = new AppUri(fd.location, fe.href, null, 0);
                        tmpUrls.add(new StringBuffer().append(String.valueOf(i)).append("|").append(u.toUriString()).toString());
					}
				}
			}
			fd = new OptionCursor(da, urls, fd.offset);
			this.history.push(fd);
		}
		if(ds.changed)
			ds.titleItem.label = fd.getPositionLabel();
		
		// commit the new page
        this.history.view = ds;
		
		// if an onclick action is defined, execute
		if(makeSnapshot && ds.url != null) {
            ReferenceResolver rh = new ReferenceResolver(ds, this.storage, null);
			// navigation is redirected
			if(runActions(ds.url, rh))
				return true;
		}
		
		// show the page
		this.screen.showPage(ds, da.flags);

        // pages of kind 3 open their first required field
		if (ds.kind == 3) {
            FormItem fi = ds.findRequiredField();
            if (fi != null) dispatchCommand(fi);
		}
		return true;
	}

	/**
	 * Performs the search requests with the given name.
	 */
	private void runSearch(String name, ReferenceResolver resolver) {
        PageState sa = resolver.page;
		
        ObjectList searchList = new ObjectList(1);

		// Get the requests with that name
		if(name != null) {
			for (int i = 0, ct = sa.menus.size(); i < ct; i++) {
                QueryRequest ar = (QueryRequest)sa.menus.get(i);
				if (ar.recordId.equals(name)) {
					searchList.add(ar);
				}
			}
		}

		if(searchList == null || searchList.size() == 0) return;

        // expand all items in search one by one
        for (int i = 0; i < searchList.size(); i++) {
            QueryRequest req = (QueryRequest)searchList.get(i);
            QueryRequest searchItem = (QueryRequest)FieldCursor.expandRecord(req, resolver);
            if (searchItem.prepare(resolver.page.cache)) {
                this.storage.process(searchItem);
            }
        }
	}

	/**
	 * Selects the named item in the given page and shows the page.
	 * @param headerName The name of the item to select.
	 * @param v The page in which the headerName can be found.
	 */
	private void openPage (String headerName, PageState v) {
        FormItem fd = v.findByName(headerName);
        if (fd != null) {
            // copy selection
            v.selection = v.indexOf(fd);
            
            this.screen.showPage(v, 0);
		}
	}
	
	/**
	 * Runs the specified form item based on the form item type. Different types will behave differently.
	 */
	public final boolean dispatchCommand(FormItem item) {
		switch (item.getTypeCode()) {
			case 1:
			case 19:
			case 20:
				return false;
			case 5:
				item.toggle();
				return false;
			case 17:
			case 21:
				this.history.recordIndex(item);
                this.screen.showMessage(item.getLabelText());
				return true;
			case 22:
				this.history.recordIndex(item);
				this.screen.exit();
				return true;
			case 3:
			case 4:
			case 23:
				this.history.recordIndex(item);
                this.screen.showLinkInBackground(item.getFieldInfo().title, item.value, item.getTypeCode(), item.options);
				return true;
			default:
				this.history.recordIndex(item);
				String value = item.value;
				if(item.getTypeCode() == 6)
					value = AppController2.stripHtml(item.value);

                this.screen.showLink(item.getFieldInfo().title, value, item.getTypeCode(), item.style);
				return true;
		}
	}
	
    /**
     * Switches to network mode and requests a refresh.
     */
    public final void refresh() {
        Settings.getInstance().setNetworkMode(true);
        this.storage.requestRefresh();
	}
	
    /**
     * Creates a mail request and places it in the send queue.
     *
     * @param email The address to send to.
     * @param text The content of the email.
     */
	public final void sendEmail(String email, String text) {
        if(email == null || email.length() == 0 || text == null || text.length() == 0) return;
		
        StringBuffer sb;
		// Add mailto address
        NameValue.appendParam(sb = new StringBuffer(), "mailto", email);
		// Add email text
        NameValue.appendParam(sb, "body", text);

        QueryRequest ar = new QueryRequest();
        ar.operation = "sendpost";
        ar.source = new StringBuffer("http://www.appserver.example/uws/sendmail?").append(sb.toString()).toString();

        if (ar.prepare(null)) {
            this.storage.process(ar);
        }
	}
}
