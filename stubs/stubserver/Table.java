// Stand-in for the vendor's server: one data table kept as a tab-separated file (header line first, first column = key).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A table file: '#' lines are comments, the first other line names the columns, each further line is a row. */
final class Table {
	static final String REV = "_rev", DELETED = "_deleted";
	private static long clock = System.currentTimeMillis();

	final File file;
	private final StringBuilder comments = new StringBuilder();
	final List<String> cols = new ArrayList<String>();
	final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	Table(File file, File seed) throws IOException {
		this.file = file;
		File src = file.exists() ? file : seed;
		long loaded = src == null ? 0 : src.lastModified();
		List<String> lines = src != null && src.exists() ? Files.readAllLines(src.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
		for (String line : lines) {
			if (line.startsWith("#")) {
				comments.append(line).append('\n');
				continue;
			}
			if (line.trim().length() == 0) {
				continue;
			}
			String[] f = line.split("\t", -1);
			if (cols.isEmpty()) {
				for (String c : f) {
					cols.add(c);
				}
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < f.length && i < cols.size(); i++) {
				if (f[i].length() > 0) {
					row.put(cols.get(i), unescape(f[i]));
				}
			}
			if (!row.containsKey(REV)) {
				row.put(REV, String.valueOf(loaded));
			}
			rows.add(row);
			clock = Math.max(clock, Long.parseLong(row.get(REV)));
		}
		if (comments.length() == 0) {
			comments.append("# Stand-in for the vendor's server: table ").append(file.getName()).append(" (tab-separated, first column is the key).\n");
		}
		if (!cols.contains(REV)) {
			cols.add(REV);
		}
		if (!cols.contains(DELETED)) {
			cols.add(DELETED);
		}
	}

	/** A new revision stamp, later than every stamp handed out or loaded so far. */
	static synchronized long stamp() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	static synchronized long now() {
		return clock;
	}

	String key() {
		return cols.get(0).startsWith("_") ? "id" : cols.get(0);
	}

	Map<String, String> find(String col, String value) {
		for (Map<String, String> r : rows) {
			if (value.equals(r.get(col))) {
				return r;
			}
		}
		return null;
	}

	boolean matches(Map<String, String> row, Map<String, String> filter) {
		for (Map.Entry<String, String> e : filter.entrySet()) {
			String v = row.get(e.getKey());
			if (!e.getValue().equals(v == null ? "" : v)) {
				return false;
			}
		}
		return true;
	}

	/** Sets the given fields on the row (creating it when null), adding unknown columns. */
	Map<String, String> put(Map<String, String> row, Map<String, String> fields) {
		if (row == null) {
			row = new LinkedHashMap<String, String>();
			rows.add(row);
		}
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (!cols.contains(e.getKey())) {
				cols.add(cols.size() - 2, e.getKey());
			}
			row.put(e.getKey(), e.getValue());
		}
		row.remove(DELETED);
		row.put(REV, String.valueOf(stamp()));
		return row;
	}

	void delete(Map<String, String> row) {
		row.put(DELETED, "1");
		row.put(REV, String.valueOf(stamp()));
	}

	void save() throws IOException {
		StringBuilder sb = new StringBuilder(comments).append(String.join("\t", cols)).append('\n');
		for (Map<String, String> r : rows) {
			for (int i = 0; i < cols.size(); i++) {
				String v = r.get(cols.get(i));
				sb.append(i > 0 ? "\t" : "").append(v == null ? "" : escape(v));
			}
			sb.append('\n');
		}
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
