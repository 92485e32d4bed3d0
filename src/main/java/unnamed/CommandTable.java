/*
 * Resolves a provider and a command name to an action by scanning a fixed rule table in
 * declaration order. The first rule whose matches call accepts the provider, name and value yields
 * a new Column carrying that rule's kind, the provider and the value.
 */
package unnamed;

/**
 * <p>A unified table of trigger strings mapped to action ids.</p>
 */
public final class CommandTable {

    private static Rule[] COMMANDS = {

        // Page
        new Rule(1, "window", "home", 0),
        new Rule(2, "window", "open", 1),
        new Rule(3, "window", "reload", 0),
        new Rule(8, "window", "alert", 1),
        new Rule(4, "window", "validate", 0),

        // History
        new Rule(6, "history", "back", 0),
        new Rule(7, "history", "remove", 0),

        // multimedia
        new Rule(9, null, "execute", 0),
        new Rule(10, null, "edit", 0),
        new Rule(11, null, "focus", 0),

        // Device
        new Rule(101, "device", "signout", 0),
        new Rule(102, "device", "signin", 2),
        new Rule(103, "device", "signup", 3),
        new Rule(104, "device", "changepasscode", 1),
        new Rule(105, "device", "checkupdate", 0),
        new Rule(106, "device", "clearcache", 0),

        // Setting
        new Rule(999, "settings", "set", 2),

        // Contacts
        new Rule(20, "device", "importcontacts", 0),
        new Rule(21, "device", "exportcontacts", 0),
        new Rule(107, "device", "setcatalog", 1)

};

    public static Column lookupCommand(String provider, String name, ObjectList value) {
       // A null provider defaults to "window", so callers can omit it for page commands.
       if(provider == null) provider = "window";
       for(int i = 0; i < COMMANDS.length; i++) {
    	  Rule rule = COMMANDS[i]; 
          // The loop returns on the first match, so a rule listed later with the same trigger is
          // never reached.
          if(rule.matches(provider,name,value)) {
              return new Column(rule.kind, provider, value);
          }
       }
       // Null when no rule matched; there is no exception for an unknown command.
       return null;
    }
}
