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
    private SessionManager session;
    private UpdateChecker updateChecker;

    protected ActionHandler(NavHistory navHistory, ViewListener screen, AppLoader loader, DataController storage, SessionManager session, UpdateChecker updateChecker) {
        this.loader = loader;
        this.screen = screen;
        this.history = navHistory;
        this.storage = storage;
        this.session = session;
        this.updateChecker = updateChecker;
    }

    /**
     * Runs the item's onclick actions and opens its href.
     */
	public final void open(FormItem item) {
		// Set reference values
        ReferenceResolver resolver = new ReferenceResolver(this.history.view, this.storage, item);
		
        // Execute onclick actions.
		runActions(item.onClick, resolver);
		// Runs after the onclick actions, whatever runActions returned, and only when the href is
		// non-empty; the href is expanded with the same resolver.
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
		
		// Each ';'-separated action is template-expanded on its own before parsing; an action that
		// does not parse is skipped.
		String[] singleActions = StringUtil.split(actions,';');
		for (int i = 0; i < singleActions.length; i++) {
			Column call = FunctionCallParser.parseCall(FieldCursor.expandTemplate(singleActions[i], resolver, false));
			if (call == null) {
				continue;
			}
			
			boolean cancelAction = false;
            // A true cancelAction, or a direct return true, stops the remaining actions and makes
            // runActions return true.
            switch (call.kind) {
				case 1:
					cancelAction = goHome(call.getItem(0));
					break;
				case 2:
					String href = call.getItem(0);
					// An empty target continues with the next action instead of navigating.
					if("".equals(href)) { // no more actions
						cancelAction = false;
						break;
					}

                    handleUrl("max://" + href, "");
					cancelAction = true;
					break;
				case 3:
                    // Reloads the current location; setting the flags changes the location object
                    // held by the history entry itself.
                    AppUri uri = this.history.current().location;
                    uri.flags = 0;
                    navigate(uri);
					cancelAction = false;
					break;
				case 4:
                    // An unfilled required field is selected and its message shown, and the
                    // remaining actions are skipped.
                    FormItem missing = this.history.view.findRequiredField();
                    if (missing == null) {
                        cancelAction = false;
                    } else {
                        openPage(missing.elementId, this.history.view);
                        this.screen.showNotice(2, missing.getFieldInfo().message);
                        cancelAction = true;
                    }

					break;
				case 6:
                    // Stays -1 unless the page being left is selectable; it becomes the flags of
                    // the back navigation.
                    int kind = -1;
                    if(this.history.view.isSelectable()) {
                       kind = 0;
                    }
		
					// When pop returns false, the run continues with the next action.
					if (this.history.pop()) {
						// context changed to previous
                        this.history.view = null;
                        AppUri back = this.history.current().location;
                        back.flags = kind;
						navigate(back);
						return true;
					} else {
						cancelAction = false;
					}
					break;
				case 7:
					// Only drops the history entry; the shown view is not changed.
					this.history.pop();
					cancelAction = false;
					break;
				case 9:
					runSearch(call.owner, resolver);
					cancelAction = false;
					break;
				case 8:
                    this.screen.showNotice(1, call.getItem(0));
					cancelAction = false;
					break;
				case 10:
					// Looks up the resolver's page, which during onLoad is the newly loaded page
					// and not yet the shown one.
					FormItem fi = resolver.page.findByName(call.owner); 
                    if (fi != null)
						dispatchCommand(fi);
					cancelAction = false;
					break;
				case 11:
					openPage(call.owner, resolver.page); 
					cancelAction = false;
					break;
				case 102:
					this.session.login(call.getItem(0), call.getItem(1));
					cancelAction = false;
					break;
				case 101:
					this.session.logout();
					cancelAction = false;
					break;
				case 107:
					AppController2.setCountry(call.getItem(0));
                    // Goes home and ends the run, so nothing queued after it runs.
                    goHome(null);
					return true;
				case 104:
					this.session.changePin(call.getItem(0));
					cancelAction = false;
					break;
				case 103:
					this.session.signUp(call.getItem(0), call.getItem(1), call.getItem(2), call.getItem(3));
					cancelAction = false;
					break;
				case 999:
					String name = call.getItem(0);
                    // The setting is stored before the special cases below react to it.
                    Settings.getInstance().putSetting(name, call.getItem(1));
					if ("language".equals(name)) {
						this.loader.reset();
                        UiStrings.loadStrings();
                        goHome(null);
						return true;
					}
					if ("encryptstorage".equals(name)) {
                        this.session.refresh();
					}
					cancelAction = false;
					break;
				case 106:
                    // Resets the loader, clears stored data and goes home; the run ends here.
                    this.screen.showNotice(3, UiStrings.clearingCache);
                    this.loader.reset();
					this.storage.clearAll();
                    goHome(null);
					return true;
				case 20:
					new ContactSync(this.storage, this.screen, this).startImport(this.history.view.app);
					cancelAction = false;
					break;
				case 21:
					new ContactSync(this.storage, this.screen, this).startExport(this.history.view.app);
					cancelAction = false;
					break;
				case 105:
					AppInstaller.send(this.updateChecker, new Integer(2));
					cancelAction = false;
					break;
				default:
					// An unknown action kind aborts the remaining actions and propagates to the
					// caller.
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
		// Always true, so used as an action it ends the run.
		return true;
	}

	/**
	 * Opens the given url according to its scheme. Urls without a handled scheme
	 * are navigated to within the application, relative to the current location.
	 */
	private boolean handleUrl(final String url, final String ref) {
        if (url == null || url.length() == 0) return false;
		
        // Handlers for other schemes return false; only the default navigates in-app and returns
        // navigate's result.
        switch(AppUri.getSchemeType(url)) {
			case 2:
                StringBuffer sb = new StringBuffer(url);
                // Authentication parameters are appended before the url is opened outside the app.
                SessionManager.appendAuth(sb);
                AppInstaller.openUrl(sb.toString());
				return false;
			case 4:
                // Drops the first 4 characters, the scheme prefix, and URL-decodes the rest.
                String decoded = StringUtil.urlDecode(url.substring(4), false);
                AppInstaller.callPhone(decoded);
				return false;

			case 3:
                // Drops the first 7 characters, the scheme prefix.
                String mail = StringUtil.urlDecode(url.substring(7), false);
				this.screen.openEmail(mail);
				return false;
			case 6:
                String recipient = StringUtil.urlDecode(url.substring(4), false);
                this.screen.openSms(recipient);
				return false;
			case 7:
				return false;
			case 5:
                AppInstaller.openMap(url);
				return false;
			default:
                AppUri base = this.history.current().location;
                // Relative urls are resolved against the current history location, with flags 1.
                return navigate(new AppUri(base, url, ref, 1));
		}
	}

    /**
     * Loads the page for the given location, follows page redirects, sets the selection,
     * records the history and shows the page.
     */
	public final boolean navigate(AppUri uri) {
		boolean makeSnapshot;

        OptionCursor entry;
        PageState newPage;
        // Follows redirects until a page has none; each redirecting page runs its onLoad first,
        // and the next location is resolved relative to the previous one, keeping label and flags.
        while(true) {
            entry = this.history.current();
            // True for a new location; the same location is a reload that restores the saved
            // selection and top row.
            makeSnapshot = !uri.sameAs(entry.location);
            // save current context
            if(this.history.view != null) {
                PageState prior = this.history.view;
                if(prior != null) {
                    // save the selection and the top row of the current view
                    entry.selection = prior.selection;

                    entry.topIndex = prior.getTopIndex();
                }
            }
	        // A null from the loader or the server step aborts with false and leaves the history
	        // unchanged, apart from the saved selection.
	        newPage = this.loader.openApp(uri);
	        if (newPage == null) return false;

            newPage = ServerRequest.resolve(newPage, uri);
            if (newPage == null) return false;

            // a page's redirect leads to another location
            if (newPage.redirect != null) {
                ReferenceResolver pageResolver = new ReferenceResolver(newPage, this.storage, null);
                runActions(newPage.onLoad, pageResolver);

                // seek the target location from the redirect
                String redirect = FieldCursor.expandTemplate(newPage.redirect, pageResolver, true);
                // An empty expanded redirect aborts the navigation.
                if(redirect == null || redirect.length() <= 0)
                    return false;
				
                // compile new location from expanded template string
                uri = new AppUri(uri, redirect, uri.label, uri.flags);
            } else {
                break;
            }
        }
		
		
		// if new offset must be calculated
		if(makeSnapshot) {
            // The first active selected item wins; otherwise the first active item with href or
            // onClick; otherwise -1. E.g. [inactive link, active link, active selected] gives 2;
            // without the selected item it gives 1.
            int firstFocusable = -1; // not set
            int count = newPage.fields.size();
            for (int i = 0; ; i++) {
                if (i >= count) {
                    // nothing selected: first focusable index, or -1
                    newPage.selection = firstFocusable;
                    break;
                }
                FormItem fe = (FormItem)newPage.fields.get(i);
                if (firstFocusable == -1 && fe.active && (fe.href != null || fe.onClick != null)){
                    // first focusable index
                    firstFocusable = i;
                }
                if (fe.isSelected() && (fe.active)) {
                    newPage.selection = i;
                    break;
                }
            }
        } else {
	        // Same location: restore the selection and top row saved when the page was left.
	        newPage.selection = this.history.current().selection;
	        newPage.setTopIndex(this.history.current().topIndex);
        }
		
		// Selectable pages and the first page of the history are shown with flags 0.
		if(newPage.isSelectable() || this.history.isEmpty()) {
			uri.flags = 0;
		}

		if(makeSnapshot) {
			ObjectList urls = null;
			// Links of the previous view are kept as "index|uri" strings, resolved against the
			// previous location, e.g. "3|" followed by the uri of field 3.
			if(newPage.nextPrevious) {
				// links of the previous view, relative to the previous location
                PageState prev = this.history.view;
                urls = new ObjectList(prev.fields.size());
				for (int i = 0; i < prev.fields.size(); ++i) {
                    FormItem fe = (FormItem)prev.fields.get(i);
                    if(fe.href != null) {
                        AppUri link = new AppUri(entry.location, fe.href, null, 0);
                        urls.add(i + "|" + link.toUriString());
					}
				}
			}
			// The new entry starts with the previous entry's selection.
			entry = new OptionCursor(uri, urls, entry.selection);
			this.history.push(entry);
		}
		if(newPage.nextPrevious)
			newPage.titleItem.label = entry.getPositionLabel();
		
		// commit the new page
        this.history.view = newPage;
		
		// if onload actions are defined, run them
		if(makeSnapshot && newPage.onLoad != null) {
            ReferenceResolver pageResolver = new ReferenceResolver(newPage, this.storage, null);
			// navigation is redirected
			if(runActions(newPage.onLoad, pageResolver))
				return true;
		}
		
		// show the page
		this.screen.showPage(newPage, uri.flags);

        // pages of kind 3 open their first required field
		if (newPage.kind == 3) {
            // Pages of kind 3 open the editor of their first required field right away.
            FormItem fi = newPage.findRequiredField();
            if (fi != null) dispatchCommand(fi);
		}
		return true;
	}

	/**
	 * Performs the search requests with the given name.
	 */
	private void runSearch(String name, ReferenceResolver resolver) {
        PageState searchPage = resolver.page;
		
        ObjectList searchList = new ObjectList(1);

		// Get the requests with that name
		if(name != null) {
			for (int i = 0, count = searchPage.queries.size(); i < count; i++) {
                QueryRequest query = (QueryRequest)searchPage.queries.get(i);
				if (query.id.equals(name)) {
					searchList.add(query);
				}
			}
		}

		// searchList is never null; nothing is sent when no query has that id.
		if(searchList == null || searchList.size() == 0) return;

        // expand all items in search one by one
        for (int i = 0; i < searchList.size(); i++) {
            QueryRequest req = (QueryRequest)searchList.get(i);
            QueryRequest searchItem = (QueryRequest)FieldCursor.expandRecord(req, resolver);
            // Each matching query is expanded with the resolver and processed only if prepare
            // succeeds.
            if (searchItem.prepare(resolver.page.app)) {
                this.storage.process(searchItem);
            }
        }
	}

	/**
	 * Selects the named item in the given page and shows the page.
	 * @param itemName The name of the item to select.
	 * @param shown The page in which the itemName can be found.
	 */
	private void openPage (String itemName, PageState shown) {
        FormItem match = shown.findByName(itemName);
        // An unknown name leaves the page and the screen unchanged.
        if (match != null) {
            // copy selection
            shown.selection = shown.indexOf(match);
            
            this.screen.showPage(shown, 0);
		}
	}
	
	/**
	 * Runs the specified form item based on the form item type. Different types will behave differently.
	 */
	public final boolean dispatchCommand(FormItem item) {
		// Returns true only when a dialog or editor was opened; types 1, 19 and 20 do nothing, and
		// type 5 toggles in place.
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
                this.screen.confirm(item.getLabelText());
				return true;
			case 22:
				this.history.recordIndex(item);
				this.screen.openCamera();
				return true;
			case 3:
			case 4:
			case 23:
				this.history.recordIndex(item);
                this.screen.editChoice(item.getFieldInfo().title, item.value, item.getTypeCode(), item.options);
				return true;
			default:
				this.history.recordIndex(item);
				String value = item.value;
				// Type 6 values are stripped of HTML before editing.
				if(item.getTypeCode() == 6)
					value = AppController2.stripHtml(item.value);

                this.screen.editValue(item.getFieldInfo().title, value, item.getTypeCode(), item.style);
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
        // Nothing is queued unless both address and text are non-empty.
        if(email == null || email.length() == 0 || text == null || text.length() == 0) return;
		
        StringBuffer sb = new StringBuffer();
		// Add mailto address
        NameValue.appendParam(sb, "mailto", email);
		// Add email text
        NameValue.appendParam(sb, "body", text);

        QueryRequest query = new QueryRequest();
        query.operation = "sendpost";
        query.source = "http://www.appserver.example/uws/sendmail?" + sb.toString();

        if (query.prepare(null)) {
            this.storage.process(query);
        }
	}
}
