package unnamed;

/**
 * An app: its pages, its version and the runtime version it needs, its data sources and its strings.
 * 
 */
public final class Page {
    public String name;
    private Version appVersion;
    private Version minRuntimeVersion;
    public String dataModelVersion;
    public ObjectList dataSources;

    private AppCache pageMap;
    private PageState firstPage;
    public AppCache strings;

	public Page() {
        this.dataSources = new ObjectList();
        this.pageMap = new AppCache(20);
	}
	
    /**
     * Must run before the version checks, since both versions are null until then.
     */
    public final void init(String name, String appVersion, String minRuntimeVersion, String dataModelVersion) {
        this.name = name;
        this.appVersion = new Version(appVersion);
        this.minRuntimeVersion = new Version(minRuntimeVersion);
        this.dataModelVersion = dataModelVersion;
    }

	/**
     * Finds a page of this app.
     * @param name The name to search. If null or empty, the first added page is returned.
	 * @return The page that was requested or null if not found.
	 */
	public final PageState getPage(String name) {
	    // A null or empty name gives the first added page, or null if none was added.
	    if(name == null || name.length() == 0)
            return this.firstPage;

		return (PageState)this.pageMap.get(name);
	}
	
    /**
     * Adds a page under its id.
	 * @param page the page to add.
	 */
    public final void addPage(PageState page) {
        // The first page stays the first one ever added, even if a later page reuses its id.
        if(this.firstPage == null)
            this.firstPage = page;

        this.pageMap.put(page.id, page);
    }

	public final boolean isVersionAtLeast(String libraryVersion) {
        // True when the app version is equal to or above the given version.
        if(this.appVersion.compareTo(new Version(libraryVersion)) >= 0)
            return true;

        return false;
	}
	
	public final boolean needsNewerRuntime() {
        // A newer runtime is needed only when the running version is below the app's minimum.
        if(AppConfig.VERSION.compareTo(this.minRuntimeVersion) >= 0) {
            return false;
        }
		return true;
	}
	
	public final Request findDataSource(String name) {
	    if(name == null || name.length() == 0)
            return null;
		
        for (int i = 0; i < this.dataSources.size(); i++) {
            // With duplicate names, the first data source added wins.
            if (((Request)this.dataSources.get(i)).name.equals(name)) {
                return (Request)this.dataSources.get(i);
            }
        }
		return null;
	}
}
