/*
 * Builds a list of checkable items from name/value options and checks the options whose value
 * matches the given value. It later reads the checked options back as one joined value string. The
 * constructor sets the order and check states, and select and getSelectedValues later change and
 * read them. Each item's id stays its index into options, which is how a row maps back to its
 * value.
 */
package unnamed;

public final class ChoiceList extends ItemView {
   private NameValue[] options;
   private boolean multiSelect;

   public ChoiceList(String value, NameValue[] options, boolean multiSelect) {
      this.options = options;
      this.multiSelect = multiSelect;
      int count;
      int index;
      ListItem item;
      if(multiSelect) {
         if(this.options != null) {
            // checked options are listed first, followed by the unchecked ones
            ObjectList checkedItems = new ObjectList();
            ObjectList uncheckedItems = new ObjectList(this.options.length);

            for(index = 0; index < this.options.length; ++index) {
               item = new ListItem(index, this.options[index].key);
               item.checkable = true;
               // Check state 2 marks a checked item and 3 an unchecked checkable one. Here
               // Convert.sameText decides the match, while the single-select branch below uses
               // plain equals.
               if(Convert.sameText(value, this.options[index].value)) {
                  item.checkState = 2;
                  checkedItems.add(item);
               } else {
                  item.checkState = 3;
                  uncheckedItems.add(item);
               }
            }

            if(checkedItems.size() > 0) {
               ListItem[] checked = new ListItem[checkedItems.size()];
               checkedItems.copyTo(checked);
               this.items.addAll(checked);
            }

            if(uncheckedItems.size() > 0) {
               ListItem[] unchecked = new ListItem[uncheckedItems.size()];
               uncheckedItems.copyTo(unchecked);
               this.items.addAll(unchecked);
            }

            this.selectedIndex = 0;
         }
      } else {
         count = this.options.length;

         for(index = 0; index < count; ++index) {
            item = new ListItem(index, this.options[index].key);
            if(value != null && value.equals(this.options[index].value)) {
               item.checkState = 2;
               this.selectedIndex = index;
            }

            this.items.add(item);
         }

         // No option matched the value and selectedIndex is still -1, so the first row becomes the
         // selection.
         if(this.selectedIndex == -1) {
            this.selectedIndex = 0;
         }

         this.topIndex = 0;
      }

   }

   public final boolean isMultiSelect() {
      return this.multiSelect;
   }

   /**
    * Checks only the item whose id equals id and sets every other item to 0. It then points
    * selectedIndex at that item's position in the current view.
    */
   public final void select(int id) {
      for(int index = 0; index < this.items.size(); ++index) {
         ListItem item = (ListItem)this.items.get(index);
         item.checkState = (short)(item.id == id?2:0);
      }

      for(int index = 0; index < this.getCount(); ++index) {
         if(this.getItem(index).id == id) {
            this.selectedIndex = index;
         }
      }
   }

   public final String getSelectedValues() {
      this.setFilter(null);
      String values = "";

      for(int index = 0; index < this.getCount(); ++index) {
         ListItem item = this.getItem(index);
         if(item.checkState == 2) {
            // Item ids are option indices, so checked items whose option values are "a" and "c"
            // produce "a|c".
            int optionIndex = item.id;
            if(values.length() > 0) {
               values += "|";
            }

            values += this.options[optionIndex].value;
         }
      }

      return values;
   }
}
