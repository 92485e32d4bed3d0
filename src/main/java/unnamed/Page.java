package unnamed;

/**
 * A collection of page states with version filters and attributes.
 * 
 */
public final class Page {
    public String name;
    private Version primaryFilter;
    private Version secondaryFilter;
    public String url;
    public ObjectList attributes;

    private AppCache pageMap;
    private PageState firstPage;
    public AppCache info;

	public Page() {
        this.attributes = new ObjectList();
        this.pageMap = new AppCache(20);
	}
	
    public final void init(String name, String primary, String secondary, String url) {
        this.name = name;
        this.primaryFilter = new Version(primary);
        this.secondaryFilter = new Version(secondary);
        this.url = url;
    }

	/**
     * Finds a page within this collection.
     * @param name The name to search. If null or empty, the first added page is returned.
	 * @return The page that was requested or null if not found.
	 */
	public final PageState getPage(String name) {
	    if(name == null || name.length() == 0)
            return this.firstPage;

		return (PageState)this.pageMap.get(name);
	}
	
    /**
     * Adds a page under its id.
	 * @param page the page to add.
	 */
    public final void addPage(PageState page) {
        if(this.firstPage == null)
            this.firstPage = page;

        this.pageMap.put(page.id, page);
    }

	public final boolean matchesPrimary(String part) {
        if(this.primaryFilter.compareTo(new Version(part)) >= 0)
            return true;

        return false;
	}
	
	public final boolean matchesSecondary() {
        if(AppConfig.VERSION.compareTo(this.secondaryFilter) >= 0) {
            return false;
        }
		return true;
	}
	
	public final Request findAttribute(String name) {
	    if(name == null || name.length() == 0)
            return null;
		
        for (int i = 0; i < this.attributes.size(); i++) {
            if (((Request)this.attributes.get(i)).name.equals(name)) {
                return (Request)this.attributes.get(i);
            }
        }
		return null;
	}
}
