/*
 * Supplies the built-in names and operators of a formula evaluator. lookup resolves a group/key
 * pair to a runtime value, and evaluate applies an operator to arguments that are already
 * evaluated. Booleans come back as the shared Integer values 1 and 0. Each operator is matched
 * together with its argument count, so a known operator with the wrong number of arguments yields
 * null just like an unknown one. Arithmetic results are Doubles and date results are Longs.
 */
package unnamed;

final class FormulaFunctions {
   public static Integer TRUE_VALUE = new Integer(1);
   public static Integer FALSE_VALUE = new Integer(0);

   /**
    * Returns null when either argument is null or the pair is unknown. The device group returns
    * time, device and storage facts, the date group returns the start of today, the week or the
    * month, and settings reads the stored setting by key.
    */
   public static Object lookup(String group, String key) {
      if(group != null && key != null) {
         Object result = null;
         if("device".equals(group)) {
            String name = key;
            if(key.equals("now")) {
               return new Long(DateUtil.currentTime());
            } else if(name.equals("version")) {
               return "3.6.4";
            } else if(name.equals("model")) {
               return Platform.getDeviceModel();
            } else if(name.equals("platform")) {
               return AppInstaller.getPlatformName();
            } else if(name.equals("freememory")) {
               return new Integer(Utils.getFreeMemoryKb());
            } else if(name.equals("cachesize")) {
               return Settings.getStorageUsage();
            } else {
               // hasPimApi answers 1 or 0 depending on PIM contact support. Any other unknown
               // device key falls through and returns null.
               if(StringUtil.sameText(name, "hasPimApi")) {
                  if(!PimContacts.isPimSupported()) {
                     return FALSE_VALUE;
                  }

                  result = TRUE_VALUE;
               }

               return result;
            }
         } else if("date".equals(group)) {
            String name = key;
            if("today".equals(key)) {
               return new Long(DateUtil.todayStart());
            } else if(name.equals("weekstart")) {
               return new Long(DateUtil.weekStart());
            } else if(name.equals("monthstart")) {
               return new Long(DateUtil.monthStart());
            } else {
               return null;
            }
         } else if("settings".equals(group)) {
            return Settings.getInstance().getSetting(key);
         } else {
            // The UWS group knows only the FILE key, which returns a fixed download address.
            return "UWS".equals(group) && "FILE".equals(key)?"http://www.vendor.example/uws/downloadfile/":null;
         }
      } else {
         return null;
      }
   }

   public static Object evaluate(String op, Object[] args) {
      if(op != null && args != null) {
         int count = args.length;
         if("?".equals(op) && count == 3) {
            // The ternary returns the second argument when the first converts to true, else the
            // third. Both arguments are already values here.
            return Convert.toBoolean(args[0])?args[1]:args[2];
         } else if("==".equals(op) && count == 2) {
            return Convert.equal(args[0], args[1])?TRUE_VALUE:FALSE_VALUE;
         } else if("!=".equals(op) && count == 2) {
            return Convert.equal(args[0], args[1])?FALSE_VALUE:TRUE_VALUE;
         } else {
            if(">".equals(op) && count == 2) {
               return Convert.toDouble(args[0]) > Convert.toDouble(args[1])?TRUE_VALUE:FALSE_VALUE;
            } else if("<".equals(op) && count == 2) {
               return Convert.toDouble(args[0]) < Convert.toDouble(args[1])?TRUE_VALUE:FALSE_VALUE;
            } else if("&&".equals(op) && count == 2) {
               return Convert.toBoolean(args[0]) && Convert.toBoolean(args[1])?TRUE_VALUE:FALSE_VALUE;
            } else if("||".equals(op) && count == 2) {
               return Convert.toBoolean(args[0]) || Convert.toBoolean(args[1])?TRUE_VALUE:FALSE_VALUE;
            } else if("+".equals(op) && count == 2) {
               // Two strings are concatenated, so "ab" + "cd" gives "abcd". Any other mix is
               // converted to doubles and added.
               if(args[0] instanceof String && args[1] instanceof String) {
                  return (String)args[0] + (String)args[1];
               } else {
                  return new Double(Convert.toDouble(args[0]) + Convert.toDouble(args[1]));
               }
            } else if("-".equals(op) && count == 2) {
               return new Double(Convert.toDouble(args[0]) - Convert.toDouble(args[1]));
            } else if("*".equals(op) && count == 2) {
               return new Double(Convert.toDouble(args[0]) * Convert.toDouble(args[1]));
            } else {
               double number;
               if("/".equals(op) && count == 2) {
                  number = Convert.toDouble(args[0]);
                  double divisor = Convert.toDouble(args[1]);
                  // Division by zero gives null instead of an infinite Double.
                  return divisor == 0.0D?null:new Double(number / divisor);
               } else if("".equals(op) && count == 1) {
                  // The empty operator with one argument passes that argument through unchanged.
                  return args[0];
               } else if("today".equals(op) && count == 1) {
                  // today adds the argument as a day count to the start of today. month adds its
                  // first argument as a month count, and adddays shifts the given time by the
                  // second argument in days.
                  long day = DateUtil.todayStart();
                  int amount = Convert.toInt(args[0]);
                  return new Long(DateUtil.addDays(day, amount));
               } else if("month".equals(op) && count == 2) {
                  long day = DateUtil.todayStart();
                  int amount = Convert.toInt(args[0]);
                  return new Long(DateUtil.addMonths(day, amount));
               } else if("adddays".equals(op) && count == 2) {
                  long day = Convert.toLong(args[0]);
                  int amount = Convert.toInt(args[1]);
                  return new Long(DateUtil.addDays(day, amount));
               } else if("minruntimevers".equals(op) && count == 1) {
                  String required = args[0].toString();
                  Version current = AppConfig.VERSION;
                  Version requiredVersion = new Version(required);
                  // True when the running version is at least the Version parsed from the argument
                  // string.
                  int comparison = current.compareTo(requiredVersion);
                  return comparison >= 0?TRUE_VALUE:FALSE_VALUE;
               } else if("formatprice".equals(op) && count == 2) {
                  number = Convert.toDouble(args[0]);
                  String currency = args[1].toString();
                  return CurrencyListModel.formatCurrency(number, currency);
               } else if("settings.get".equals(op) && count == 1) {
                  String name = args[0].toString();
                  Settings settings = Settings.getInstance();
                  return settings.getSetting(name);
               } else if("listget".equals(op) && count == 2) {
                  // listget and listset read or replace one named pair in a list string through
                  // Request's pair helpers, returning what those helpers return.
                  String list = args[0].toString();
                  String name = args[1].toString();
                  return Request.getPairValue(list, name);
               } else if("listset".equals(op) && count == 3) {
                  String list = args[0].toString();
                  String name = args[1].toString();
                  String value = args[2].toString();
                  return Request.setPairValue(list, name, value);
               } else {
                  return null;
               }
            }
         }
      } else {
         return null;
      }
   }
}
