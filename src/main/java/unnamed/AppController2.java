package unnamed;

public class AppController2
{
  private static AppLoader loader;
  protected static DataController state;
  private static SessionManager session;
  private static UpdateChecker updateChecker;
  private ViewListener view;
  private NavHistory navigation;
  private ActionHandler actions;
  private static byte[] attachment;

  public AppController2(ViewListener view)
  {
    Settings.create();
    UiStrings.loadStrings();
    state = new DataController(view);

    updateChecker = new UpdateChecker(view);

    session = new SessionManager(view, state);

    loader = new AppLoader(view, state, updateChecker);

    this.view = view;
    this.navigation = new NavHistory();

    this.actions = new ActionHandler(this.navigation, view, loader, state, session, updateChecker);
  }

  public final void refresh(boolean resumed)
  {
    Settings settings = Settings.getInstance();
    if (settings.isDemoUser()) {
      session.logout();
    }

    if ((settings.needsVersionUpgrade()) && (
      settings.isStorageEncrypted())) {
      state.clearAll();
    }

    settings.markVersionCurrent();

    if (session.isLocked(true)) {
      this.view.showPasscode(0);

      return;
    }

    if (this.navigation.view == null) {
      openUrl(null);
      return;
    }

    this.view.showPage(this.navigation.view, 0);

    FormItem item = this.navigation.currentItem();

    if ((item != null) && (item.getTypeCode() != 22))
    {
      this.actions.dispatchCommand(item);
    }
  }

  public static void shutdown() {
    if (Settings.getInstance().isDemoUser()) {
      session.logout();
    }

    state.flush();
    AppInstaller.exit();
  }

  public final void updateView(boolean force) {
    state.startSync(force, this.navigation.view, this.view);
    state.requestRefresh();
  }

  private void openItem(FormItem item) {
    this.actions.open(item);
  }

  public final void openUrl(String url) {
    session.applyPin();

    this.actions.goHome(url);

    Settings settings = Settings.getInstance();

    // look for an update at most once a week
    if (DateUtil.currentTime() - settings.getLastUpdate() < 604800000L)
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
      this.view.showNotice(2, item.getFieldInfo().label);
      return;
    }
    openItem(FormItem.createBackItem());
  }

  public final void dispatch(AppUri uri) {
    this.actions.navigate(uri);
  }

  public final void openSettings()
  {
    openItem(FormItem.createSettingsItem());
  }

  public final void showNextRecord() {
    OptionCursor cursor = this.navigation.current();

    if (this.navigation.view.onNext != null) {
      cursor.navigateTo(this.navigation.view.onNext);
    } else {
      cursor.step(true);
    }
    openDefault();
  }

  public final void showPreviousRecord() {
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

  public final boolean hasNextRecord() {
    return this.navigation.hasNextRecord();
  }

  public final boolean hasPreviousRecord() {
    return this.navigation.hasPreviousRecord();
  }

  public static boolean hasPending(String name)
  {
    return state.hasPending(name);
  }

  public final void openItemAt(int index)
  {
    PageState page = this.navigation.view;

    if ((index >= 0) && (index < page.options.size()))
      openOrDefer((FormItem)page.options.get(index));
  }

  public final void openItemWithFlag(int index, int topIndex)
  {
    PageState page = this.navigation.view;

    if ((index >= 0) && (index < page.fields.size())) {
      FormItem item = (FormItem)page.fields.get(index);

      page.setTopIndex(topIndex);
      page.selection = index;

      openOrDefer(item);
    }
  }

  public final void runOnDelete(int index, int topIndex)
  {
    PageState page = this.navigation.view;

    if ((index >= 0) && (index < page.fields.size())) {
      FormItem item = (FormItem)page.fields.get(index);

      page.setTopIndex(topIndex);
      page.selection = index;

      this.actions.runOnDelete(item);
    }
  }

  public final void setSelection(int index)
  {
    PageState page = this.navigation.view;
    page.selection = index;
  }

  private void openOrDefer(FormItem item)
  {
    if (!this.actions.dispatchCommand(item))
      openItem(item);
  }

  public final void showCurrent(boolean open)
  {
    FormItem item = this.navigation.takeCurrentItem();
    if ((item != null) && (open)) {
      openItem(item);

      return;
    }

    PageState page = this.navigation.view;
    this.view.showPage(page, 0);
  }

  public final void setBody(String body)
  {
    PageState page = this.navigation.view;
    FormItem item = this.navigation.takeCurrentItem();
    if (item == null) {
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
        String source = body;
        String[] delimiters = { "\n* ", "\n", "''", "<", ">", "&" };
        boolean inList = false;
        int bold = 0;

        if ((body.length() >= 2) && (body.charAt(0) == '*') && (body.charAt(1) == ' '))
        {
          inList = true;
          buffer.append("<ul><li>");
          if (body.length() == 2)
            source = "";
          else {
            source = body.substring(2);
          }
        }

        Tokenizer tokenizer = new Tokenizer(source, false);

        while (tokenizer.nextAnyOf(delimiters)) {
          buffer.append(tokenizer.token);

          if (tokenizer.delimiter.equals("\n* ")) {
            if (inList) {
              buffer.append("<li>");
            } else {
              inList = true;
              buffer.append("<ul><li>");
            }
          }
          else if (tokenizer.delimiter.equals("\n")) {
            if (inList) {
              buffer.append("</ul>");
              inList = false;
            } else {
              buffer.append("<br>");
            }
          }
          else if (tokenizer.delimiter.equals("''")) {
            if (bold != 0) {
              buffer.append("</b>");
              bold = 0;
            } else {
              buffer.append("<b>");
              bold = 1;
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
    PageState page = this.navigation.view;
    page.selectedLink = link;

    FormItem current = page.textArea;

    if ((link != null) && ((link.startsWith("http")) || (link.startsWith("mailto")))) {
      FormItem linkItem = new FormItem();
      linkItem.href = link;
      openItem(linkItem);

      return;
    }

    openOrDefer(current);
  }

  public final void setAttachment(byte[] data)
  {
    attachment = data;

    PageState page = this.navigation.view;
    FormItem item = this.navigation.takeCurrentItem();
    if (item == null) {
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
    if (session.unlock(pin))
      this.view.goHome();
    else
      this.view.showPasscode(3);
  }

  public static void remember(String pin)
  {
    session.setPin(pin);
  }

  public final void sendEmail(String email, String message) {
    this.actions.sendEmail(email, message);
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

    String currencyCode = null;
    String code = Settings.getInstance().getSetting("country");
    if (code.length() == 0) {
      code = AppInstaller.getEmptyString();
      Settings.getInstance().putSetting("country", code);
    }

    String supportPhone = null;
    if ("sg".equals(code)) {
      token = "ixo02aJTeKPO1wmWEhzffj+g7KgUtIND";
      countryName = "Singapore";
      currencyCode = "SGD";
      supportPhone = "6000 0000";
    } else if ("my".equals(code)) {
      token = "6ssYO8DfaknuAzq2JtDxNaX5yPE7HYSB";
      countryName = "Malaysia";
      currencyCode = "MYR";
      supportPhone = "1300-00-0000";
    } else if ("in".equals(code)) {
      token = "2/v5YYtZVYRmsLv54ul/7D+g7KgUtIND";
      countryName = "India";
      currencyCode = "INR";
      supportPhone = "";
    }
    Settings settings = Settings.getInstance();
    if (token != null) {
      settings.saveUser(token, "not used", "not used ", countryName);

      settings.putSetting("currency", currencyCode);
      settings.putSetting("supportphone", supportPhone);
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
        String str = reader.getText();
        if (str != null) {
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
