/*
 * List entry data plus a static table that maps names to icon ids and is shared by all items. Only
 * the public no-argument constructor fills the table, and only while it is still null; the (id,
 * title) constructor does not, so code that reads iconIds needs a default-constructed item first.
 * kind 6 marks an entry as hidden, and kinds 4 and 5 mark it as active.
 */
package unnamed;

/**
 * An entry shown in a list, with title, subtitle, kind, check state and icon.
 * <p>
 * The first instance created with the default constructor fills the shared
 * table that maps icon names to icon ids.
 */
public class ListItem {
  
  /**
   * Maps icon and app names to numeric icon ids; several names share one id.
   */
  protected static AppCache iconIds;

  public int id;

  public String title;
  public String subtitle;

  public short kind;
  public short checkState;
  public String icon;
  public int imageId;

  public boolean checkable;

  /**
   * Shared placeholder with kind 6, so isVisible is false, and id 99999.
   */
  public static ListItem HIDDEN = new ListItem((short) 6);

  /**
   * Flips between states 2 and 3; any other state becomes 2.
   */
  public final void toggleCheck() {
    checkState = checkState == 2 ? (short) 3 : (short) 2;
  }

  private ListItem(short kind) {
    this.kind = 6;
    id = 99999;
  }

  public ListItem() {
    // Built once; later default constructions leave the table as it is.
    if (iconIds == null) {
      iconIds = new AppCache(50);
      iconIds.put("folder", 103);
      iconIds.put("foldertask", 104);
      iconIds.put("foldercalendar", 105);
      iconIds.put("folderweb", 106);

      // Apps
      iconIds.put("note", 107);
      iconIds.put("support", 108);
      iconIds.put("calendar", 109);

      iconIds.put("milestone", 110);
      iconIds.put("idea", 111);
      iconIds.put("project", 112);
      iconIds.put("contact", 113);
      iconIds.put("product", 114);
      
      iconIds.put("file", 103);

      iconIds.put("sale", 115);
      iconIds.put("news", 116);
      iconIds.put("money", 117);
      iconIds.put("delivery", 118);
      iconIds.put("maintenance", 119);
      iconIds.put("form", 120);
      iconIds.put("cart", 102);
      iconIds.put("settings", 101);

      // Colors
      iconIds.put("sony_red", 200);
      iconIds.put("sony_green", 201);
      iconIds.put("sony_blue", 202);
      iconIds.put("sony_orange", 203);
      
      // Variant for internal apps
      iconIds.put("system.settings", 101);
      iconIds.put("uny.notes", 107);
      iconIds.put("uny.news", 116);
      iconIds.put("uny.wikipedia", 106);
      iconIds.put("uny.shoppinglist", 102);
      iconIds.put("uny.debtscredits", 117);
      
      // Variant for business apps
      iconIds.put("unybiz.contacts", 113);
      iconIds.put("unybiz.tasks", 104);
      iconIds.put("unybiz.projects", 112);
      iconIds.put("unybiz.sales", 115);
      iconIds.put("unybiz.ideas", 111);
      iconIds.put("unybiz.maintenance", 119);
      iconIds.put("unybiz.expenses", 117);
      iconIds.put("unybiz.files", 103);
      iconIds.put("unybiz.forms", 120);
      iconIds.put("unybiz.delivery", 118);
      iconIds.put("unybiz.calendar", 109);
      
      iconIds.put("new", 9);
      
      // UI icons
      iconIds.put("checked", 2);
      iconIds.put("unchecked", 3);
      iconIds.put("bluearrow", 10);
      iconIds.put("call", 11);
      iconIds.put("sms", 12);
      iconIds.put("email", 13);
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
