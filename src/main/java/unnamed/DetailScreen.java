/*
 * Lets the user choose a number of days, either from a preset list or with a custom picker. The
 * screen opens on the preset list. Choosing item 0 swaps the panel to a ListPicker backed by
 * ValueSpinnerModel and switches the commands to OK and Cancel. OK reports the model's value and
 * any other item reports its preset; both go out as message 200 carrying the value as a string.
 * Cancel and Back both set state 201 and report no value.
 */
package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Screen with a list of fixed values and an optional custom value picker.
 */
public final class DetailScreen extends BaseScreen {
    private ListPicker picker;
    private ValueSpinnerModel model;
    private ListView choice;
    private CurrencyListModel presets;

    public DetailScreen(Display display, String title, long days) {
        super(display);
        super.titleBar.setText(title);
        this.model = new ValueSpinnerModel(days);
        this.picker = new ListPicker(this, this.model);
        this.choice = new ListView(this);
        // The preset model receives the day count narrowed to int, while the spinner model keeps
        // the full long.
        this.presets = new CurrencyListModel((int) days);
        this.choice.setModel(this.presets);
        super.setPanel(this.choice);
        super.commandBar.setRight(UiStrings.back, 3);
    }

    private void showValue(long days) {
        super.listener.showMessage(200, String.valueOf(days));
    }

    public final void onEvent(Object sender, int id) {
        if (sender instanceof CommandBar) {
            if (id == 1) {
                this.showValue(this.model.getValue());
                return;
            }

            if (id == 2 || id == 3) {
                // Cancel from the picker and Back from the list both end at state 201; Cancel does
                // not return to the preset list.
                super.listener.setState(201);
                return;
            }
        } else if (sender instanceof ListView) {
            if (id == 1) {
                if (this.choice.getSelectedId() == 0) {
                    super.setPanel(this.picker);
                    super.commandBar.setLeft(UiStrings.ok, 1);
                    super.commandBar.setRight(UiStrings.cancel, 2);
                    super.redraw();
                    return;
                }

                int index = this.choice.getSelectedId();
                if (index == 0) {
                    throw new Error("This item has no value: this is the custom item");
                }

                // The selected list id indexes RepeatInterval.presetDays directly, so the list
                // model's ids must line up with that array.
                this.showValue(RepeatInterval.presetDays[index]);
            }
        }
    }
}
