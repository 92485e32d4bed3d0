package unnamed;

final class NavHistory {

    private ObjectList stack;
    public PageState view;

    protected NavHistory() {
        this.stack = new ObjectList(10);
    }

    protected final OptionCursor current() {
        int size;
        if ((size = this.stack.size()) > 0) {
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

    protected final void push(OptionCursor entry) {
        if (current().location.sameAs(entry.location)) {
            return;
        }
        this.stack.add(entry);
    }

    protected final boolean pop() {
        int size;
        if ((size = this.stack.size()) > 1) {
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

    protected final boolean hasMainText() {
        if (current().hasNext() || (this.view.onNext != null && this.view.onNext.length() > 0)) {
            return true;
        }
        return false;
    }

    protected final boolean hasSubText() {
        if (current().hasPrevious() || (this.view.onPrevious != null && this.view.onPrevious.length() > 0)) {
            return true;
        }
        return false;
    }

    protected final void recordIndex(FormItem item) {
        int index;
        index = this.view.indexOf(item);
        current().index = index;
    }

    protected final FormItem currentItem() {
        OptionCursor entry;
        int index;
        PageState page;
        if ((entry = current()) == null || (index = entry.index) < 0 || this.view == null) {
            return null;
        }
        if (index < (page = this.view).fields.size()) {
            return (FormItem) page.fields.get(index);
        }
        int index2;
        if ((index2 = (index - page.fields.size())) < page.options.size()) {
            return (FormItem) page.options.get(index2);
        }
        return null;
    }

    protected final FormItem takeCurrentItem() {
        FormItem item;
        item = currentItem();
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
