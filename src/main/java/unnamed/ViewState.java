/*
 * Bundles a view listener with the entries and label held for it.
 */
package unnamed;

final class ViewState {
    public ObjectList entries;
    public String label;
    public ViewListener view;


    public ViewState(ViewListener view) {
        this.view = view;
    }
}
