package unnamed;

/**
 * The options menu the command bar pops up over the page: a list of the page's actions.
 */
public final class WrappedRequest extends ListView {

	/** The menu is shown and takes the keys. */
	public boolean active;

	public WrappedRequest(ObjectList names, BaseCanvas canvas) {
		super(canvas);
		setModel(new ItemList(names));
	}
}
