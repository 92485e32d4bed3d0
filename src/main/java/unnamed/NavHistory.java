/*
 * Keeps a stack of OptionCursor entries whose top is the current position, plus the PageState
 * shown in view. A cursor's index addresses the page's fields first and then its options as one
 * range. current never returns null: on an empty stack it builds a fresh cursor with an empty
 * location, which is not stored, so writes to its index are lost.
 */
package unnamed;

final class NavHistory {

    private ObjectList stack;
    public PageState view;

    protected NavHistory() {
        this.stack = new ObjectList(10);
    }

    /**
     * The fallback cursor is created on each call, so two calls on an empty stack return different
     * objects.
     */
    protected final OptionCursor current() {
        int size = this.stack.size();
        if (size > 0) {
            return (OptionCursor) this.stack.get(size - 1);
        }
        return new OptionCursor(AppUri.createEmpty(), null, 0);
    }

    protected final void clear() {
        this.stack.clear();
    }

    protected final boolean isEmpty() {
        if (this.stack.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * A location equal to the top entry's is ignored, so pushing the same page twice keeps one
     * entry; an empty stack compares against an empty location.
     */
    protected final void push(OptionCursor entry) {
        if (current().location.sameAs(entry.location)) {
            return;
        }
        this.stack.add(entry);
    }

    /**
     * The bottom entry is never removed: with one entry this returns false and the stack is
     * unchanged.
     */
    protected final boolean pop() {
        int size = this.stack.size();
        if (size > 1) {
            this.stack.remove(size - 1);
            return true;
        }
        return false;
    }

    protected final boolean hasPrevious() {
        if (this.stack.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * A next record exists when the cursor has one or the page defines a non-empty onNext; view
     * must be set before calling.
     */
    protected final boolean hasNextRecord() {
        if (current().hasNext() || (this.view.onNext != null && this.view.onNext.length() > 0)) {
            return true;
        }
        return false;
    }

    protected final boolean hasPreviousRecord() {
        if (current().hasPrevious() || (this.view.onPrevious != null && this.view.onPrevious.length() > 0)) {
            return true;
        }
        return false;
    }

    protected final void recordIndex(FormItem item) {
        current().index = this.view.indexOf(item);
    }

    /**
     * Example with 3 fields and 2 options: index 1 gives field 1, index 4 gives option 1, and
     * index 5 or more gives null.
     */
    protected final FormItem currentItem() {
        OptionCursor entry = current();
        if (entry == null || entry.index < 0 || this.view == null) {
            return null;
        }
        int index = entry.index;
        PageState page = this.view;
        if (index < page.fields.size()) {
            return (FormItem) page.fields.get(index);
        }
        int optionIndex = index - page.fields.size();
        if (optionIndex < page.options.size()) {
            return (FormItem) page.options.get(optionIndex);
        }
        return null;
    }

    /**
     * The index is reset to -1 after reading, so hasItemIndex then returns false until recordIndex
     * stores a new one.
     */
    protected final FormItem takeCurrentItem() {
        FormItem item = currentItem();
        current().index = -1;
        return item;
    }

    protected final boolean hasItemIndex() {
        if (current().index >= 0) {
            return true;
        }
        return false;
    }
}
