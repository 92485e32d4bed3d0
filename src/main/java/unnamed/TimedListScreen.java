/*
 * Lets the user pick a date and time, either from preset snooze times or with a custom picker.
 * When fixedValue is true the preset list is shown first; otherwise the picker opens at once. List
 * item 0 opens the picker, and any other item reports presets.getSnoozeDate for its id. OK reports
 * the picker model's value; both results go out as message 200 with the millisecond value as a
 * string. Cancel and Back set state 201, and a null or empty title is replaced by
 * UiStrings.untitled.
 */
package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Screen with a list of preset times and an optional custom value picker.
 */
public final class TimedListScreen extends BaseScreen {
    private ListPicker picker;
    private DateFieldValue model;
    private ListView choice;
    private SnoozeItems presets;

    public TimedListScreen(Display display, String title, long currentMillis, boolean fixedValue) {
        super(display);
        this.model = new DateFieldValue(currentMillis);
        this.picker = new ListPicker(this, this.model);
        this.presets = new SnoozeItems(currentMillis);
        this.choice = new ListView(this);
        this.choice.setModel(this.presets);

        if (fixedValue) {
            super.setPanel(this.choice);
            super.commandBar.setRight(UiStrings.back, 3);
        } else {
            // The picker path replaces the commands with OK and Cancel and redraws. The list path
            // only sets Back.
            this.showPicker();
        }

        if (title == null || title.length() == 0) {
            title = UiStrings.untitled;
        }
        super.titleBar.setText(title);
    }

    private void showPicker() {
        super.setPanel(this.picker);
        super.commandBar.setLeft(UiStrings.ok, 1);
        super.commandBar.setRight(UiStrings.cancel, 2);
        super.redraw();
    }

    private void showValue(long millis) {
        super.listener.showMessage(200, String.valueOf(millis));
    }

    public final void onEvent(Object sender, int id) {
        if (sender instanceof CommandBar) {
            if (id == 1) {
                this.showValue(this.model.getValue());
                return;
            }

            // Cancel from the picker goes to state 201 even when the picker was opened from the
            // list, so it never returns to the presets.
            if (id == 2 || id == 3) {
                super.listener.setState(201);
                return;
            }
        } else if (sender instanceof ListView) {
            if (id == 1) {
                if (this.choice.getSelectedId() == 0) {
                    this.showPicker();
                } else {
                    this.showValue(this.presets.getSnoozeDate(this.choice
                            .getSelectedId()));
                }
                return;
            }
        }
    }
}
