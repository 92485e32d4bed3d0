package unnamed;

/**
 * Parses an action call "[object.]method(arg, 'quoted arg', ...)" into its command.
 */
public final class FunctionCallParser {

	/** The command of the call, or null for a syntax error or an unknown command. */
	public static Column parseCall(String call) {
		int open;
		if (call == null || (open = call.indexOf('(')) <= 0 || !call.trim().endsWith(")")) {
			return null;
		}
		String name = call.substring(0, open).trim();
		int dot = name.lastIndexOf('.');
		String body = call.substring(open + 1, call.lastIndexOf(')'));
		ObjectList args = new ObjectList();
		StringBuffer arg = new StringBuffer();
		boolean hasArg = false;
		char quote = 0;
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					arg.append(c);
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
				hasArg = true;
			} else if (c == ',') {
				args.add(arg.toString().trim());
				arg.setLength(0);
				hasArg = true;
			} else {
				arg.append(c);
				hasArg |= c > ' ';
			}
		}
		if (quote != 0) {
			return null;
		}
		if (hasArg) {
			args.add(arg.toString().trim());
		}
		return CommandTable.lookupCommand(dot < 0 ? null : name.substring(0, dot), name.substring(dot + 1), args);
	}
}
