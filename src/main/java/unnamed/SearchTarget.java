package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The main page screen: a page's items as a list or an icon grid, its text or its image,
 * the options menu and the type-to-filter search.
 */
public final class SearchTarget extends BaseScreen implements ScreenActions, CommandListener {

	private ListView list;
	private ItemGridView grid;
	private PagedTextView text;
	private ImageWidget image;
	private T9Input search;
	private boolean searchable;
	private TextBox searchBox;

	public SearchTarget(Display display) {
		super(display);
		list = new ListView(this);
		grid = new ItemGridView(this);
		text = new PagedTextView(this);
		image = new ImageWidget(this);
		search = new T9Input();
		setPanel(list);
	}

	public final void showItem(RowSource items) {
		search.clear();
		if (items.getFlags() == 4) {
			grid.setItems(items);
			setPanel(grid);
		} else {
			list.setModel(items);
			setPanel(list);
		}
		redraw();
	}

	public final void putValue(String value, String label) {
		Settings settings = Settings.getInstance();
		text.setContent(value, settings.getTextSize(), settings.getTextScroll());
		setPanel(text);
		redraw();
	}

	public final void setImage(byte[] data) {
		image.setImageData(data);
		setPanel(image);
		redraw();
	}

	public final int getSelectedId() {
		if (getPanel() == list)
			return list.getSelectedId();
		if (getPanel() == grid)
			return grid.getSelectedId();
		return -1;
	}

	public final int getTopIndex() {
		if (getPanel() == list)
			return list.getTopIndex();
		if (getPanel() == grid)
			return grid.getTopIndex();
		return 0;
	}

	public final void setCanGoBack(boolean canGoBack) {
		if (canGoBack)
			commandBar.setRight(UiStrings.back, 1);
		else
			commandBar.setRight(UiStrings.exit, 8);
		titleBar.refresh();
		redraw();
	}

	public final void showList(ObjectList names, int fromState, boolean showUp, boolean showDown, boolean searching) {
		searchable = searching;
		super.showList(names, fromState, showUp, showDown, searching);
	}

	private void filter(String query) {
		if (query == null)
			titleBar.refresh();
		else {
			titleBar.showMessage(query, false);
			commandBar.setRight(UiStrings.clear, 101);
		}
		if (getPanel() == grid)
			grid.setFilter(query);
		else if (getPanel() == list)
			list.applyFilter(query);
		if (query == null)
			listener.setState(101);
		redraw();
	}

	protected final boolean handleKey(int keyCode, boolean repeated) {
		if (searchable && (getPanel() == list || getPanel() == grid)) {
			if (search.pressKey(keyCode, 1)) {
				filter(search.getText());
				return true;
			}
			if (keyCode == -7 && search.getText() != null) {
				search.backspace();
				filter(search.getText());
				return true;
			}
		}
		return super.handleKey(keyCode, repeated);
	}

	public final void onEvent(Object sender, int code) {
		if (sender instanceof WrappedRequest) {
			if (code == 1) {
				((WrappedRequest) sender).active = false;
				listener.showMessage(1000, new Integer(((WrappedRequest) sender).getSelectedId()));
				redraw();
			}
		} else if (sender instanceof CommandBar) {
			if (code == 1000)
				listener.showMessage(1000, new Integer(0));
			else if (code == 101) {
				search.clear();
				filter(null);
			} else
				listener.setState(code);
		} else if (sender instanceof ListView || sender instanceof ItemGridView) {
			if (code == 1)
				listener.setState(20);
			else if (code == 2)
				listener.setState(22);
		} else if (sender instanceof PagedTextView) {
			String link = text.getSelectedLink();
			if (link != null)
				listener.showMessage(23, link);
		} else if (code == 600) {
			searchBox = new TextBox("Search", search.getText(), 100, TextField.ANY);
			searchBox.addCommand(new Command(UiStrings.ok, Command.OK, 1));
			searchBox.addCommand(new Command(UiStrings.cancel, Command.CANCEL, 1));
			searchBox.setCommandListener(this);
			display.setCurrent(searchBox);
		} else
			listener.setState(code);
	}

	public final void commandAction(Command c, Displayable d) {
		display.setCurrent(this);
		if (c.getCommandType() == Command.OK) {
			String query = searchBox.getString().trim();
			search.setText(query);
			filter(search.getText());
		}
	}
}
