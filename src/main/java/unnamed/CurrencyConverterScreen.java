/*
 * Shows a list whose rows come from a Convert model built from the given currency. The right
 * command (id 3) sets listener state 201. Choosing row 0 opens a text prompt. Choosing any other
 * row sends that row's currency to the listener with message code 200.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class CurrencyConverterScreen extends BaseScreen {
    private ListView currencyList;
    private Convert currencies;

    public CurrencyConverterScreen(Display display, String title,
                                   String currency)
    {
        super(display);

        super.titleBar.setText(title);

        currencyList = new ListView(this);
        currencies = new Convert(currency);
        // The same Convert instance later maps the selected id back to a currency, so it must stay
        // the list's model.
        currencyList.setModel(currencies);

        super.setPanel(currencyList);

        super.commandBar.setRight(UiStrings.back, 3);
    }


    public final void onEvent(Object sender, int command)
    {
        if (sender instanceof CommandBar && command == 3) {
            super.listener.setState(201);
            return;
	}
        if (sender instanceof ListView) {
            if (command == 1) {
                // the first entry asks for a currency to be typed in
                if (currencyList.getSelectedId() == 0) {
                    new InputPrompt(super.display, super.listener).showInput("Enter Currency",
                               "", 2);
                    return;
                }

                String currency = currencies.currencyAt(currencyList.getSelectedId());

                super.listener.showMessage(200,
                                            currency);
            }
	}
    }
}
