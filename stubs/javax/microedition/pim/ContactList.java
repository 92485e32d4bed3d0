/** Stand-in for the JSR-75 ContactList, which MicroEmulator lacks. */
package javax.microedition.pim;

public interface ContactList extends PIMList {

	Contact createContact();

	void removeContact(Contact contact) throws PIMException;
}
