package unnamed;

public class AppController2
{
  private static AppLoader dataManager;
  protected static DataController state;
  private static SessionManager syncService;
  private static UpdateChecker storage;
  private ViewListener view;
  private NavHistory navigation;
  private ActionHandler commands;
  private static byte[] attachment;

  public AppController2(ViewListener view)
  {
    Settings.create();
    UiStrings.loadStrings();
    state = new DataController(view);

    storage = new UpdateChecker(view);

    syncService = new SessionManager(view, state);

    dataManager = new AppLoader(view, state, storage);

    this.view = view;
    this.navigation = new NavHistory();

    this.commands = new ActionHandler(this.navigation, view, dataManager, state, syncService, storage);
  }

  public final void refresh(boolean resumed)
  {
    Settings settings;
    if ((settings = Settings.getInstance()).isDemoUser()) {
      syncService.logout();
    }

    if ((settings.needsVersionUpgrade()) && (
      settings.isStorageEncrypted())) {
      state.clearAll();
    }

    settings.markVersionCurrent();

    if (syncService.isUnlocked(true)) {
      this.view.setMode(0);

      return;
    }

    if (this.navigation.view == null) {
      openUrl((String)null);
      return;
    }

    this.view.showPage(this.navigation.view, 0);

    FormItem item = null;

    if (((item = this.navigation.currentItem()) != null) && (item.getTypeCode() != 22))
    {
      this.commands.dispatchCommand(item);
    }
  }

  public static void shutdown() {
    Settings settings;
    if ((settings = Settings.getInstance()).isDemoUser()) {
      syncService.logout();
    }

    state.flush();
    AppInstaller.exit();
  }

  public final void updateView(boolean force) {
    state.startSync(force, this.navigation.view, this.view);
    state.requestRefresh();
  }

  private void openItem(FormItem item) {
    this.commands.open(item);
  }

  public final void openUrl(String url) {
    syncService.applyPin();

    this.commands.goHome(url);

    UpdateChecker updateChecker = storage;
    Settings settings = Settings.getInstance();

    long l1 = 0L;

    // look for an update at most once a week
    if ((l1 = DateUtil.currentTime() - settings.getLastUpdate()) < 604800000L)
    {
      return;
    }
    if (settings.isOfflineMode()) {
      return;
    }
    AppInstaller.send(updateChecker, new Integer(1));
  }

  public final void openSelected()
  {
    FormItem item = null;

    if ((this.navigation.view.kind == 3) && 
      ((item = this.navigation.view.findRequiredField()) != null)) {
      this.view.setCommand(2, item.getFieldInfo().label);
      return;
    }
    openItem(FormItem.createBackItem());
  }

  public final void dispatch(AppUri uri) {
    this.commands.navigate(uri);
  }

  public final void openFirst()
  {
    openItem(FormItem.createSettingsItem());
  }

  public final void showDetail() {
    OptionCursor cursor = this.navigation.current();

    if (this.navigation.view.onNext != null) {
      cursor.navigateTo(this.navigation.view.onNext);
    } else {
      cursor.step(true);
    }
    openDefault();
  }

  public final void applyAltState() {
    OptionCursor cursor = this.navigation.current();

    if (this.navigation.view.onPrevious != null) {
      cursor.navigateTo(this.navigation.view.onPrevious);
    } else {
      cursor.step(false);
    }
    openDefault();
  }

  public final void openDefault()
  {
    if ((this.navigation.view == null) || (!this.navigation.hasItemIndex())) {
      openItem(FormItem.createReloadItem());
    }
  }

  public final void reloadIfNeeded()
  {
    if ((this.navigation.view != null) && (this.navigation.view.onOutbox != null))
      openDefault();
  }

  public final boolean canGoBack()
  {
    return this.navigation.hasPrevious();
  }

  public final boolean canGoForward() {
    return this.navigation.hasMainText();
  }

  public final boolean canRefresh() {
    return this.navigation.hasSubText();
  }

  public static boolean isAllowed(String name)
  {
    return state.hasPending(name);
  }

  public final void openItemAt(int index)
  {
    PageState page = this.navigation.view;

    if ((index >= 0) && (index < page.options.size()))
      openOrDefer((FormItem)page.options.get(index));
  }

  public final void openItemWithFlag(int index, int mode)
  {
    PageState page = this.navigation.view;

    if ((index >= 0) && (index < page.fields.size())) {
      FormItem item = (FormItem)page.fields.get(index);

      page.setMode(mode);
      page.selection = index;

      openOrDefer(item);
    }
  }

  public final void openItemLater(int index, int mode)
  {
    PageState page = this.navigation.view;

    if ((index >= 0) && (index < page.fields.size())) {
      FormItem item = (FormItem)page.fields.get(index);

      page.setMode(mode);
      page.selection = index;

      this.commands.openInBackground(item);
    }
  }

  public final void setSelection(int index)
  {
    PageState page = this.navigation.view;
    page.selection = index;
  }

  private void openOrDefer(FormItem item)
  {
    boolean i;
    if (!(i = this.commands.dispatchCommand(item)))
      openItem(item);
  }

  public final void showCurrent(boolean open)
  {
    FormItem item;
    if (((item = this.navigation.takeCurrentItem()) != null) && (open)) {
      openItem(item);

      return;
    }

    PageState page = this.navigation.view;
    this.view.showPage(page, 0);
  }

  public final void setBody(String body)
  {
    PageState page = this.navigation.view;
    FormItem item;
    if ((item = this.navigation.takeCurrentItem()) == null) {
      return;
    }

    boolean unchanged = false;

    if (body == null)
    {
      unchanged = true;
    } else {
      // rich text items turn the wiki-style markup into HTML
      if ((item.getTypeCode() == 6) && (body.length() != 0)) {
        StringBuffer buffer = new StringBuffer();
        String str1 = body;
        String[] delimiters = { "\n* ", "\n", "''", "<", ">", "&" };
        boolean i = false;
        int j = 0;

        if ((body.length() >= 2) && (body.charAt(0) == '*') && (body.charAt(1) == ' '))
        {
          i = true;
          buffer.append("<ul><li>");
          if (body.length() == 2)
            str1 = "";
          else {
            str1 = body.substring(2);
          }
        }

        Tokenizer tokenizer = new Tokenizer(str1, false);

        while (tokenizer.nextAnyOf(delimiters)) {
          buffer.append(tokenizer.token);

          if (tokenizer.delimiter.equals("\n* ")) {
            if (i) {
              buffer.append("<li>");
            } else {
              i = true;
              buffer.append("<ul><li>");
            }
          }
          else if (tokenizer.delimiter.equals("\n")) {
            if (i) {
              buffer.append("</ul>");
              i = false;
            } else {
              buffer.append("<br>");
            }
          }
          else if (tokenizer.delimiter.equals("''")) {
            if (j != 0) {
              buffer.append("</b>");
              j = 0;
            } else {
              buffer.append("<b>");
              j = 1;
            }
          }
          else if (tokenizer.delimiter.equals("<"))
            buffer.append("&lt;");
          else if (tokenizer.delimiter.equals(">"))
            buffer.append("&gt;");
          else if (tokenizer.delimiter.equals("&")) {
            buffer.append("&amp;");
          }
        }

        buffer.append(tokenizer.token);
        body = buffer.toString();
      }

      unchanged = body.equals(item.value);
    }
    if (unchanged) {
      this.view.showPage(page, 0);

      return;
    }

    item.value = body;
    this.view.showPage(page, 0);
    openItem(item);
  }

  public final void setLink(String link)
  {
    PageState page;
    (page = this.navigation.view).selectedLink = link;

    FormItem current = page.textArea;

    if ((link != null) && ((link.startsWith("http")) || (link.startsWith("mailto")))) {
      FormItem linkItem;
      (linkItem = new FormItem()).href = link;
      openItem(linkItem);

      return;
    }

    openOrDefer(current);
  }

  public final void setAttachment(byte[] data)
  {
    attachment = data;

    PageState page = this.navigation.view;
    FormItem item;
    if ((item = this.navigation.takeCurrentItem()) == null) {
      return;
    }

    if (data == null) {
      this.view.showPage(page, 0);
      return;
    }

    this.view.showPage(page, 0);
    openItem(item);
  }

  public static byte[] getAttachment() {
    return attachment;
  }

  public final void submit(String pin) {
    if (syncService.unlock(pin))
      this.view.clearScreen();
    else
      this.view.setMode(3);
  }

  public static void remember(String pin)
  {
    syncService.setPin(pin);
  }

  public final void saveField(String first, String second) {
    this.commands.sendEmail(first, second);
    openDefault();
  }

  public static void applyMode(int mode) {
    switch (mode) {
    case 0:
      state.clearAll();
      break;
    case 1:
      state.clearAll();
      state.resetOutbox();
      Settings.getInstance().reset();
      AppInstaller.exit();
    }
  }

  public static void setCountry(String country)
  {
    if (country.equals(Settings.getInstance().getSetting("country"))) {
      return;
    }
    state.clearAll();
    state.resetOutbox();
    Settings.getInstance().putSetting("country", country);

    String token = null;
    String countryName = null;

    String str1 = null;
    String str2;
    if ((str2 = Settings.getInstance().getSetting("country")).length() == 0) {
      str2 = AppInstaller.getEmptyString();
      Settings.getInstance().putSetting("country", str2);
    }

    String str3 = null;
    if ("sg".equals(str2)) {
      token = "ixo02aJTeKPO1wmWEhzffj+g7KgUtIND";
      countryName = "Singapore";
      str1 = "SGD";
      str3 = "6000 0000";
    } else if ("my".equals(str2)) {
      token = "6ssYO8DfaknuAzq2JtDxNaX5yPE7HYSB";
      countryName = "Malaysia";
      str1 = "MYR";
      str3 = "1300-00-0000";
    } else if ("in".equals(str2)) {
      token = "2/v5YYtZVYRmsLv54ul/7D+g7KgUtIND";
      countryName = "India";
      str1 = "INR";
      str3 = "";
    }
    Settings settings = Settings.getInstance();
    if (token != null) {
      settings.saveUser(token, "not used", "not used ", countryName);

      settings.putSetting("currency", str1);
      settings.putSetting("supportphone", str3);
    }
    else {
      Settings.getInstance().saveUser(null, null, null, 
        null);
    }
  }

  public AppController2() {}

  public static String stripHtml(String html)
  {
    if (html.length() == 0) {
      return "";
    }
    HtmlReader reader = new HtmlReader(false);
    StringBuffer buffer = new StringBuffer();
    boolean atStart = true;

    reader.parse(html, 0);

    while (reader.hasMore()) {
      if ((reader.isStartTag()) || (reader.isEndTag()))
      {
        String str = reader.getTagName().toLowerCase();
        // leading paragraph and list tags are skipped
        if (((atStart) && (str.equals("p"))) || ((atStart) && (str.equals("ul"))))
        {
          continue;
        }

        if ((atStart) && (str.equals("li"))) {
          buffer.append("* ");
        } else {
          boolean start = reader.isStartTag();
          String tag = str.toLowerCase();
          buffer.append((tag.equals("br")) || (tag.equals("p")) ? "\n" : (tag.equals("b")) || (tag.equals("strong")) ? "''" : (tag.equals("ul")) && !start ? "\n" : (tag.equals("li")) && start ? "\n* " : "");
        }
      }
      else if (reader.isTextToken())
      {
        String str;
        if ((str = reader.getText()) != null) {
          str = StringUtil.replace(str, '\r');
          str = StringUtil.replace(str, '\n');

          buffer.append(str);
        }
      }

      atStart = false;
    }

    return buffer.toString();
  }
}
