package unnamed;

/**
 * An entry shown in a list, with title, subtitle, kind, check state and icon.
 * <p>
 * The first instance created with the default constructor fills the shared
 * table that maps icon names to icon ids.
 */
public class ListItem {
  
  protected static AppCache iconIds;

  public int id;

  public String title;
  public String subtitle;

  public short kind;
  public short checkState;
  public String icon;
  public int count;

  public boolean selected;

  public static ListItem HIDDEN = new ListItem((short) 6);

  public final void toggleCheck() {
    checkState = checkState == 2 ? (short) 3 : (short) 2;
  }

  private ListItem(short kind) {
    this.kind = 6;
    id = 99999;
  }

  public ListItem() {
    if (iconIds == null) {
      iconIds = new AppCache(50);
      iconIds.putInt("folder", 103);
      iconIds.putInt("foldertask", 104);
      iconIds.putInt("foldercalendar", 105);
      iconIds.putInt("folderweb", 106);

      // Apps
      iconIds.putInt("note", 107);
      iconIds.putInt("support", 108);
      iconIds.putInt("calendar", 109);

      iconIds.putInt("milestone", 110);
      iconIds.putInt("idea", 111);
      iconIds.putInt("project", 112);
      iconIds.putInt("contact", 113);
      iconIds.putInt("product", 114);
      
      iconIds.putInt("file", 103);

      iconIds.putInt("sale", 115);
      iconIds.putInt("news", 116);
      iconIds.putInt("money", 117);
      iconIds.putInt("delivery", 118);
      iconIds.putInt("maintenance", 119);
      iconIds.putInt("form", 120);
      iconIds.putInt("cart", 102);
      iconIds.putInt("settings", 101);

      // Colors
      iconIds.putInt("sony_red", 200);
      iconIds.putInt("sony_green", 201);
      iconIds.putInt("sony_blue", 202);
      iconIds.putInt("sony_orange", 203);
      
      // Variant for internal apps
      iconIds.putInt("system.settings", 101);
      iconIds.putInt("uny.notes", 107);
      iconIds.putInt("uny.news", 116);
      iconIds.putInt("uny.wikipedia", 106);
      iconIds.putInt("uny.shoppinglist", 102);
      iconIds.putInt("uny.debtscredits", 117);
      
      // Variant for business apps
      iconIds.putInt("unybiz.contacts", 113);
      iconIds.putInt("unybiz.tasks", 104);
      iconIds.putInt("unybiz.projects", 112);
      iconIds.putInt("unybiz.sales", 115);
      iconIds.putInt("unybiz.ideas", 111);
      iconIds.putInt("unybiz.maintenance", 119);
      iconIds.putInt("unybiz.expenses", 117);
      iconIds.putInt("unybiz.files", 103);
      iconIds.putInt("unybiz.forms", 120);
      iconIds.putInt("unybiz.delivery", 118);
      iconIds.putInt("unybiz.calendar", 109);
      
      iconIds.putInt("new", 9);
      
      // UI icons
      iconIds.putInt("checked", 2);
      iconIds.putInt("unchecked", 3);
      iconIds.putInt("bluearrow", 10);
      iconIds.putInt("call", 11);
      iconIds.putInt("sms", 12);
      iconIds.putInt("email", 13);
    }
  }

  public ListItem(int id, String title) {
    this.id = id;
    this.title = title;
  }

  public final boolean isVisible() {
    return kind != 6;
  }

  public final boolean isActive() {
    return kind == 4 || kind == 5;
  }
}
