/*
 * Builds the option list for a currency setting: it reads the stored currency code from the
 * settings store and adds that code as its own entry when it is not one of the six listed codes.
 * The first entry always stands for a custom currency and has an empty value.
 */
package unnamed;

public final class CurrencyOptions {
   private static final String[] CURRENCY_NAMES = new String[]{"U.S. Dollar", "Euro", "British Pound", "Japanese Yen", "Canadian Dollar", "Australian Dollar"};
   private static final String[] CURRENCY_CODES = new String[]{"USD", "EUR", "GBP", "JPY", "CAD", "AUD"};


   public static NameValue[] buildCurrencyOptions() {
      RecordStore2 settings = RecordStoreUtil.openStore("system.home.settings", true);
      boolean isCustom = true;
      String current;
      // Only exactly one matching record counts; zero or several matches fall back to USD.
      int[] ids = settings.toIndices(FilterCondition.ofValue(0, "currency"));
      if(ids != null && ids.length == 1) {
         current = settings.getAt(ids[0], 1).toString();
      } else {
         current = "USD";
      }
      settings.close();

      for(int i = 0; i < CURRENCY_CODES.length; ++i) {
         if(current.equals(CURRENCY_CODES[i])) {
            isCustom = false;
            break;
         }
      }

      // one extra entry for "Custom Currency", another for a stored unlisted code
      int count = CURRENCY_NAMES.length + 1;
      if(isCustom) {
         ++count;
      }

      int index = 0;
      NameValue[] options = new NameValue[count];
      options[0] = new NameValue("Custom Currency", "");
      ++index;
      if(isCustom) {
         // Example: a stored "CHF" yields eight options: Custom Currency, CHF, then the six listed
         // currencies. A stored "EUR" yields seven.
         options[1] = new NameValue(current, current);
         ++index;
      }

      for(int i = 0; i < CURRENCY_NAMES.length; ++i) {
         options[index] = new NameValue(CURRENCY_NAMES[i] + " (" + CURRENCY_CODES[i] + ")", CURRENCY_CODES[i]);
         ++index;
      }

      return options;
   }
}
