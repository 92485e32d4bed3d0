/** Stand-in for the JSR-75 PIM, which MicroEmulator lacks: one phone book kept in memory. */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PIM {

	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;
	public static final int READ_WRITE = 3;

	private static final PIM instance = new PIM();
	private static final Vector contacts = new Vector();

	static {
		add("Smith", "John", "+15551234567", "john.smith@example.com");
		add("Miller", "Anna", "+15557654321", "anna.miller@example.com");
	}

	private static void add(String family, String given, String tel, String email) {
		Entry c = new Entry();
		c.addStringArray(Contact.NAME, PIMItem.ATTR_NONE, new String[] { family, given, null, null, null });
		c.addString(Contact.TEL, Contact.ATTR_MOBILE, tel);
		c.addString(Contact.EMAIL, PIMItem.ATTR_NONE, email);
		contacts.addElement(c);
	}

	public static PIM getInstance() {
		return instance;
	}

	public String[] listPIMLists(int type) {
		return new String[] { "Contacts" };
	}

	public PIMList openPIMList(int type, int mode) throws PIMException {
		return new Book();
	}

	public PIMList openPIMList(int type, int mode, String name) throws PIMException {
		return new Book();
	}

	static final class Book implements ContactList {

		public Enumeration items() {
			return ((Vector) contacts.clone()).elements();
		}

		public Enumeration items(PIMItem match) {
			Vector found = new Vector();
			for (int i = 0; i < contacts.size(); i++) {
				if (((Entry) contacts.elementAt(i)).matches((Entry) match))
					found.addElement(contacts.elementAt(i));
			}
			return found.elements();
		}

		public void close() {
		}

		public boolean isSupportedField(int field) {
			return true;
		}

		public boolean isSupportedArrayElement(int field, int element) {
			return true;
		}

		public int stringArraySize(int field) {
			return field == Contact.ADDR ? 7 : 5;
		}

		public Contact createContact() {
			return new Entry();
		}

		public void removeContact(Contact contact) {
			contacts.removeElement(contact);
		}
	}

	static final class Entry implements Contact {

		private final Hashtable values = new Hashtable();

		private Vector list(int field) {
			Vector v = (Vector) values.get(new Integer(field));
			if (v == null) {
				v = new Vector();
				values.put(new Integer(field), v);
			}
			return v;
		}

		public int[] getFields() {
			Vector found = new Vector();
			for (Enumeration e = values.keys(); e.hasMoreElements();) {
				Object field = e.nextElement();
				if (((Vector) values.get(field)).size() > 0)
					found.addElement(field);
			}
			int[] fields = new int[found.size()];
			for (int i = 0; i < fields.length; i++)
				fields[i] = ((Integer) found.elementAt(i)).intValue();
			return fields;
		}

		public int countValues(int field) {
			return list(field).size();
		}

		public int getAttributes(int field, int index) {
			return ((Integer) ((Object[]) list(field).elementAt(index))[1]).intValue();
		}

		public String getString(int field, int index) {
			return (String) ((Object[]) list(field).elementAt(index))[0];
		}

		public String[] getStringArray(int field, int index) {
			return (String[]) ((Object[]) list(field).elementAt(index))[0];
		}

		public void addString(int field, int attributes, String value) {
			list(field).addElement(new Object[] { value, new Integer(attributes) });
		}

		public void addStringArray(int field, int attributes, String[] value) {
			list(field).addElement(new Object[] { value, new Integer(attributes) });
		}

		public void commit() {
			if (!contacts.contains(this))
				contacts.addElement(this);
		}

		boolean matches(Entry match) {
			for (Enumeration e = match.values.keys(); e.hasMoreElements();) {
				Integer field = (Integer) e.nextElement();
				Vector wanted = (Vector) match.values.get(field);
				Vector have = list(field.intValue());
				for (int i = 0; i < wanted.size(); i++) {
					Object w = ((Object[]) wanted.elementAt(i))[0];
					if (!contains(have, w))
						return false;
				}
			}
			return true;
		}

		private static boolean contains(Vector have, Object w) {
			for (int i = 0; i < have.size(); i++) {
				Object h = ((Object[]) have.elementAt(i))[0];
				if (w instanceof String[]) {
					String[] ws = (String[]) w, hs = (String[]) h;
					boolean ok = true;
					for (int j = 0; j < ws.length; j++)
						if (ws[j] != null && (j >= hs.length || !ws[j].equalsIgnoreCase(hs[j])))
							ok = false;
					if (ok)
						return true;
				} else if (((String) w).equalsIgnoreCase((String) h))
					return true;
			}
			return false;
		}
	}
}
