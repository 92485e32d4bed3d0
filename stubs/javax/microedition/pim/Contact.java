/** Stand-in for the JSR-75 Contact, which MicroEmulator lacks. */
package javax.microedition.pim;

public interface Contact extends PIMItem {

	int ADDR = 100;
	int EMAIL = 103;
	int FORMATTED_ADDR = 104;
	int NAME = 106;
	int NOTE = 108;
	int ORG = 109;
	int TEL = 115;
	int TITLE = 116;
	int URL = 118;

	int NAME_FAMILY = 0;
	int NAME_GIVEN = 1;

	int ADDR_POBOX = 0;
	int ADDR_STREET = 2;
	int ADDR_LOCALITY = 3;
	int ADDR_REGION = 4;
	int ADDR_POSTALCODE = 5;
	int ADDR_COUNTRY = 6;

	int ATTR_FAX = 4;
	int ATTR_HOME = 8;
	int ATTR_MOBILE = 16;
	int ATTR_PREFERRED = 128;
	int ATTR_WORK = 512;

	int[] getFields();

	int countValues(int field);

	int getAttributes(int field, int index);

	String getString(int field, int index);

	String[] getStringArray(int field, int index);

	void addString(int field, int attributes, String value);

	void addStringArray(int field, int attributes, String[] value);

	void commit() throws PIMException;
}
