/*
 * Turns a PageState's active fields into a flat list of ListItems, putting ListItem.HIDDEN
 * separators around active items and links and removing invisible items left at the end. While
 * building, it converts the page's selection and top field positions into positions in that list,
 * and it picks a mode from the page kind. setFilter replaces the visible list with a list of
 * indices into items; getCount and getItem then read through it, so selectedIndex and topIndex
 * refer to positions in the filtered view.
 */
package unnamed;

public class ItemView implements RowSource {
  /**
   * When false, addSeparator adds nothing and kind 6 items with an empty title are dropped.
   */
  public static boolean keepEmptyLinks = true;
  private static boolean keepSeparators = true;

  protected ObjectList items;
  protected int selectedIndex;
  protected int topIndex;
  private ObjectList filteredIndices;
  private short mode;
  private int anchorIndex;

  // Selects the title/subtitle search in setFilter
  private static boolean searchByTitle = true;

  protected ItemView() {
    this.items = new ObjectList();
    this.selectedIndex = -1;
    this.topIndex = 0;
    this.anchorIndex = -1;
  }

  /**
   * Removes an invisible last item before appending ListItem.HIDDEN, so two calls in a row leave a
   * single marker whenever that marker is itself invisible.
   */
  private void addSeparator() {
    if (keepEmptyLinks) {
      trimTrailingItem();
      this.items.add(ListItem.HIDDEN);
    }
  }

  public ItemView(PageState page) {
    int itemCount = page.fields.size();
    this.items = new ObjectList(itemCount);
    this.selectedIndex = -1;
    this.topIndex = -1;
    this.anchorIndex = -1;

    // Track first visible item index
    int firstVisibleField = -1;

    if (page.isListType()) {
      addSeparator();
    }

    // Loop through all fields and build list items
    for (int i = 0; i < itemCount; i += 1) {
      FormItem f = (FormItem) page.fields.get(i);
      if (f.active) {
        ListItem item = f.prepareItem(i);
        // Active items and link fields get a separator before them.
        boolean shouldAddSeparator = item.isActive() || "link".equals(f.type);

        if (shouldAddSeparator) {
          addSeparator();
        }

        // An invisible new item first removes an invisible item left at the end, so a run of them
        // collapses.
        if (!item.isVisible()) {
          trimTrailingItem();
        }

        // Kind 6 items with no title are kept only while keepEmptyLinks is set, and kind 5 items
        // only while keepSeparators is set.
        boolean isHiddenSeparator = (item.kind == 6 &&
                                      (item.title == null || item.title.length() == 0));
        boolean isSeparatorOnly = (item.kind == 5);

        if (!isHiddenSeparator || keepEmptyLinks) {
          if (!isSeparatorOnly || keepSeparators) {
            this.items.add(item);
          }
        }

        if (firstVisibleField == -1 && item.isVisible()) {
          firstVisibleField = this.items.size() - 1;
        }

        // If this field's item was dropped, the index points at the last item added before it.
        if (i == page.selection) {
          this.selectedIndex = this.items.size() - 1;
        }

        if (i == page.getTopIndex()) {
          this.topIndex = this.items.size() - 1;
        }

        // Remember the first active item
        if (item.isActive() && this.anchorIndex == -1) {
          // Stores the field's own itemIndex, not a position in items; the getFormattedValue
          // result is discarded.
          this.anchorIndex = f.itemIndex;
          f.getFormattedValue();
        }

        // Kind 4 items and link fields also get a separator after them.
        if (item.kind == 4 || "link".equals(f.type)) {
          addSeparator();
        }
      }
    }

    // Trim any trailing hidden separators
    trimTrailingItem();

    // With no matching selection, the first visible item is selected, or -1 when there is none.
    if (this.selectedIndex == -1) {
      this.selectedIndex = firstVisibleField;
    }

    // The page's raw top index replaces the value tracked in the loop; anything outside 1..size-1
    // becomes 0, e.g. with 5 items both 5 and -1 become 0.
    this.topIndex = page.getTopIndex();
    if (topIndex <= 0 || topIndex >= this.items.size()) {
      this.topIndex = 0;
    }
    if (topIndex == -1) {
      this.topIndex = 0;
    }

    // Determine mode based on page type
    if (page.isListType()) {
      // List pages get mode 1 whatever their kind; otherwise kind 0 or 5 gives 0, kind 4 gives 4,
      // and any other kind gives 2.
      this.mode = 1;
    } else if (page.kind == 0 || page.kind == 5) {
      this.mode = 0;
    } else if (page.kind == 4) {
      this.mode = 4;
    } else {
      this.mode = 2;
    }
  }

  /**
   * Removes at most one item, and only if it is invisible.
   */
  private void trimTrailingItem() {
    if (this.items.size() > 0) {
      int i = this.items.size() - 1;
      ListItem item = (ListItem) this.items.get(i);
      if (!item.isVisible()) {
        this.items.remove(i);
      }
    }
  }

  public final int getCount() {
    if (this.filteredIndices != null) {
      return this.filteredIndices.size();
    } else {
      return this.items.size();
    }
  }

  /**
   * When a filter is set, index is a position in the filtered view and is mapped through
   * filteredIndices to the underlying item.
   */
  public final ListItem getItem(int index) {
    if (this.filteredIndices != null) {
      int i = ((Integer) this.filteredIndices.get(index)).intValue();
      return (ListItem) this.items.get(i);
    } else {
      return (ListItem) this.items.get(index);
    }
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  public final int getTopIndex() {
    return this.topIndex;
  }

  public final short getFlags() {
    return this.mode;
  }

  /**
   * A null query clears the filter and selects 0 but leaves topIndex unchanged; a non-null query
   * rebuilds the index list and resets both.
   */
  public final void setFilter(String query) {
    if (query == null) {
      this.filteredIndices = null;
      if (this.items.size() > 0) {
        this.selectedIndex = 0;
      } else {
        this.selectedIndex = -1;
      }
    } else {
      String lowerQuery = query.toLowerCase();
      String[] filterWords = StringUtil.split(lowerQuery, ' ');
      int itemCount = this.items.size();
      this.filteredIndices = new ObjectList(itemCount);

      if (searchByTitle) {
        // Title-based search: each word must start the title or subtitle or one of their words
        for (int i = 0; i < itemCount; i++) {
          boolean matches = true;

          for (int j = 0; j < filterWords.length; j++) {
            ListItem item = (ListItem) this.items.get(i);
            String word = filterWords[j];

            boolean wordMatches = false;
            if (word.length() == 0) {
              // Empty word matches everything
              wordMatches = true;
            } else {
              if (item.title != null) {
                String title = item.title.toLowerCase();
                // A word matches at the start of the title or after a space, e.g. "ne" matches
                // "New York" and "big news" but not "mane"; the subtitle is checked only when the
                // title fails.
                if (title.startsWith(word) || title.indexOf(" " + word) != -1) {
                  wordMatches = true;
                } else if (item.subtitle != null) {
                  String subtitle = item.subtitle.toLowerCase();
                  if (subtitle.startsWith(word) || subtitle.indexOf(" " + word) != -1) {
                    wordMatches = true;
                  }
                }
              } else if (item.subtitle != null) {
                String subtitle = item.subtitle.toLowerCase();
                if (subtitle.startsWith(word) || subtitle.indexOf(" " + word) != -1) {
                  wordMatches = true;
                }
              }
            }

            if (!wordMatches) {
              matches = false;
              break;
            }
          }

          // If all filter words match, add this item's index
          if (matches) {
            this.filteredIndices.add(new Integer(i));
          }
        }
      } else {
        // Value-based search: each word must occur in the value, label or element id
        for (int i = 0; i < itemCount; i++) {
          boolean matches = true;

          for (int j = 0; j < filterWords.length; j++) {
            FormItem formItem = (FormItem) this.items.get(i);
            String filterWord = filterWords[j];

            boolean fieldMatches = false;
            if (filterWord.length() == 0) {
              // Empty word matches everything
              fieldMatches = true;
            } else {
              // Unlike the title search, a word may occur anywhere, e.g. "ne" matches "phone";
              // value is checked first, then label, then elementId.
              if (formItem.value != null && formItem.value.toLowerCase().indexOf(filterWord) != -1) {
                fieldMatches = true;
              } else if (formItem.label != null && formItem.label.toLowerCase().indexOf(filterWord) != -1) {
                fieldMatches = true;
              } else if (formItem.elementId != null && formItem.elementId.toLowerCase().indexOf(filterWord) != -1) {
                fieldMatches = true;
              }
            }

            if (!fieldMatches) {
              matches = false;
              break;
            }
          }

          // If all filter words match, add this item's index
          if (matches) {
            this.filteredIndices.add(new Integer(i));
          }
        }
      }

      // Set selection to first filtered item
      if (this.filteredIndices.size() > 0) {
        // Index 0 here is the first entry of the filtered view, not of items.
        this.selectedIndex = 0;
      } else {
        this.selectedIndex = -1;
      }

      // Back to the top of the list
      this.topIndex = 0;
    }
  }
}
