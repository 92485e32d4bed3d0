/*
 * Reads and writes phone contacts through the PIM API, keeping all state in static fields. open
 * either opens the default list read-write for saving, or lists every contact list and opens the
 * first read-only. nextEntry then walks the items across those lists, turning each Contact into a
 * Contact2. saveContact writes a Contact2 to the open list and deletes a matched older entry after
 * a successful commit. closeList releases the list.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public final class PimContacts {

    /**
     * Names from listPIMLists and the position of the list being read; only open with selectList
     * true sets them.
     */
    private static String[] listNames;
    private static int listIndex;
    private static ContactList contactList;
    private static Enumeration contacts;
    /**
     * 1 means success, -2 that access was denied, and -4 minus the PIMException reason for other
     * failures.
     */
    private static int status;
    /**
     * Existing entry found by findOrCreateContact; saveContact removes it after the new contact is
     * committed.
     */
    private static Contact replaced;

    public static int getStatus() {
        return status;
    }

    public static boolean isPimSupported() {
        // PIM counts as unsupported when the version property is absent or the platform code is 4.
        if (System.getProperty("microedition.pim.version") == null || Platform.getPlatform() == 4) {
            return false;
        }
        return true;
    }

    public static int open(int flags, boolean selectList) {
        if (!selectList) {
            return openDefaultList();
        }
        status = 1;
        try {
            PIM instance = PIM.getInstance();
            listNames = instance.listPIMLists(PIM.CONTACT_LIST);
            // With no contact lists this returns -1 without opening anything.
            if (listNames.length == 0) {
                return -1;
            }
            listIndex = 0;
            contactList = (ContactList) instance.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listNames[listIndex]);
            contacts = contactList.items();
        } catch (PIMException pex) {
            // Example: a reason of 2 gives status -6, so each failure reason maps to its own
            // negative code.
            status = -4 - pex.getReason();
            closeList();
        } catch (SecurityException sx) {
            status = -2;
            closeList();
        }
        return status;
    }

    /**
     * Opens the device's default contact list read-write without an item enumeration, for
     * saveContact.
     */
    private static int openDefaultList() {
        status = 1;
        try {
            PIM instance = PIM.getInstance();
            contactList = (ContactList) instance.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        } catch (PIMException pex) {
            status = -4 - pex.getReason();
        } catch (SecurityException sx) {
            status = -2;
        }
        return status;
    }

    public static Contact2 nextEntry() throws PIMException {
        if (contactList != null) {
            return readNextContact();
        }
        return null;
    }

    /**
     * Each pass either returns the next contact of the current list or, when it is used up, closes
     * that list and opens the next one read-only. The result is null after the last list. A
     * PIMException from opening a list reaches the caller.
     */
    private static Contact2 readNextContact() throws PIMException {
        while (true) {
            status = 1;
            if (contacts.hasMoreElements()) {
                Contact c = (Contact) contacts.nextElement();
                String givenName = null;
                String familyName = null;
                String[] homeAddress = null;
                String[] workAddress = null;
                String[] formattedAddress = null;
                String[] email = null;
                String[] phone = null;
                String[] fax = null;
                String mobile = null;
                String note = null;
                String jobTitle = null;
                String webpage = null;
                String company = null;
                // getFields lists only fields that hold data, so any variable left null had no
                // value in the contact.
                int[] fields = c.getFields();
                for (int i = 0; i < fields.length; i++) {
                    switch (fields[i]) {
                        case Contact.ADDR: {
                            int size = c.countValues(Contact.ADDR);
                            // When several addresses exist, the last one with the work flag and
                            // the last one without it are kept.
                            for (int j = 0; j < size; j++) {
                                int flags = c.getAttributes(Contact.ADDR, j);
                                String[] arr = c.getStringArray(Contact.ADDR, j);
                                if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                                    workAddress = reorderAddressFields(arr);
                                } else {
                                    homeAddress = reorderAddressFields(arr);
                                }
                            }
                            break;
                        }
                        case Contact.EMAIL:
                            email = readPairedValues(c, Contact.EMAIL);
                            break;
                        case Contact.FORMATTED_ADDR:
                            formattedAddress = readPairedValues(c, Contact.FORMATTED_ADDR);
                            break;
                        case Contact.NAME: {
                            String[] names = c.getStringArray(Contact.NAME, 0);
                            // Name elements are read only where the list supports them;
                            // unsupported ones stay null.
                            if (contactList.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY)) {
                                familyName = names[Contact.NAME_FAMILY];
                            }
                            if (contactList.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN)) {
                                givenName = names[Contact.NAME_GIVEN];
                            }
                            break;
                        }
                        case Contact.NOTE:
                            note = c.getString(Contact.NOTE, 0);
                            break;
                        case Contact.TEL: {
                            int size = c.countValues(Contact.TEL);
                            // A number flagged mobile replaces the previous mobile number. Fax
                            // numbers go to slot 0 (home) or slot 1 (work). A number with both
                            // mobile and fax flags is stored in both. Only numbers with neither
                            // flag go to phone, again split home and work.
                            for (int j = 0; j < size; j++) {
                                int flags = c.getAttributes(Contact.TEL, j);
                                if ((flags & Contact.ATTR_MOBILE) == Contact.ATTR_MOBILE) {
                                    mobile = c.getString(Contact.TEL, j);
                                }
                                if ((flags & Contact.ATTR_FAX) == Contact.ATTR_FAX) {
                                    if (fax == null) {
                                        fax = new String[2];
                                    }
                                    if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                                        fax[1] = c.getString(Contact.TEL, j);
                                    } else {
                                        fax[0] = c.getString(Contact.TEL, j);
                                    }
                                }
                                if ((flags & Contact.ATTR_MOBILE) != Contact.ATTR_MOBILE && (flags & Contact.ATTR_FAX) != Contact.ATTR_FAX) {
                                    if (phone == null) {
                                        phone = new String[2];
                                    }
                                    if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                                        phone[1] = c.getString(Contact.TEL, j);
                                    } else {
                                        phone[0] = c.getString(Contact.TEL, j);
                                    }
                                }
                            }
                            break;
                        }
                        case Contact.TITLE:
                            jobTitle = c.getString(Contact.TITLE, 0);
                            break;
                        case Contact.URL:
                            webpage = c.getString(Contact.URL, 0);
                            break;
                        case Contact.ORG:
                            company = c.getString(Contact.ORG, 0);
                            break;
                        default:
                            break;
                    }
                }
                Contact2 contact = new Contact2();
                // Joins the parts present: given "Ann" and family "Lee" give "Ann Lee"; if only
                // one exists it is used as is; with neither the name is null.
                contact.name = givenName == null && familyName == null ? null
                        : givenName == null ? familyName
                        : familyName == null ? givenName
                        : (givenName + " " + familyName).trim();
                contact.jobTitle = jobTitle;
                contact.note = note;
                contact.webpage = webpage;
                contact.companyName = company;
                contact.mobile = mobile;
                // firstNonNull takes the home slot before the work slot.
                contact.phone = firstNonNull(phone);
                contact.fax = firstNonNull(fax);
                contact.email = firstNonNull(email);
                // Prefer the home address, then the formatted one, then the work address
                if (homeAddress != null) {
                    splitAddress(contact, homeAddress);
                } else if (formattedAddress != null && formattedAddress[0] != null) {
                    // A formatted address fills only the street; the other address fields stay
                    // null.
                    contact.street = formattedAddress[0];
                } else if (workAddress != null) {
                    splitAddress(contact, workAddress);
                } else if (formattedAddress != null && formattedAddress[1] != null) {
                    contact.street = formattedAddress[1];
                }
                return contact;
            } else {
                contacts = null;
                closeList();
                // Reaching the last list ends iteration: with three lists, index 2 returns null
                // here.
                if (listIndex >= listNames.length - 1) {
                    return null;
                }
                PIM instance = PIM.getInstance();
                listIndex++;
                contactList = (ContactList) instance.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listNames[listIndex]);
                contacts = contactList.items();
            }
        }
    }

    /**
     * Close errors are ignored and the field is set to null, so repeat calls do nothing.
     */
    public static void closeList() {
        if (contactList != null) {
            try {
                contactList.close();
            } catch (PIMException px) {
            }
            contactList = null;
        }
    }

    /**
     * Builds a fixed layout read by splitAddress: 0 country, 1 locality, 2 PO box, 3 postal code,
     * 4 region, 5 street. Elements the list does not support stay null.
     */
    private static String[] reorderAddressFields(String[] names) {
        String[] arr = new String[6];
        if (contactList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_COUNTRY)) {
            arr[0] = names[Contact.ADDR_COUNTRY];
        }
        if (contactList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_LOCALITY)) {
            arr[1] = names[Contact.ADDR_LOCALITY];
        }
        if (contactList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POBOX)) {
            arr[2] = names[Contact.ADDR_POBOX];
        }
        if (contactList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POSTALCODE)) {
            arr[3] = names[Contact.ADDR_POSTALCODE];
        }
        if (contactList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_REGION)) {
            arr[4] = names[Contact.ADDR_REGION];
        }
        if (contactList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_STREET)) {
            arr[5] = names[Contact.ADDR_STREET];
        }
        return arr;
    }

    /**
     * Slot 1 receives values flagged work and slot 0 all others; for several values of one kind
     * the last one wins.
     */
    private static String[] readPairedValues(Contact c, int field) {
        String[] result = new String[2];
        int size = c.countValues(field);
        for (int i = 0; i < size; i++) {
            int flags = c.getAttributes(field, i);
            if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                result[1] = c.getString(field, i);
            } else {
                result[0] = c.getString(field, i);
            }
        }
        return result;
    }

    private static String firstNonNull(String[] arr) {
        if (arr == null) {
            return null;
        }
        if (arr[0] != null) {
            return arr[0];
        }
        return arr[1];
    }

    /**
     * The PO box is appended to the street: "Main St 5" and "Box 12" give "Main St 5 Box 12". With
     * no street the PO box is dropped.
     */
    private static void splitAddress(Contact2 contact, String[] address) {
        contact.country = address[0];
        contact.city = address[1];
        contact.zipcode = address[3];
        contact.state = address[4];
        String streetStr = address[5];
        if (streetStr != null && address[2] != null) {
            streetStr = streetStr + " " + address[2];
        }
        contact.street = streetStr;
    }

    /**
     * The name array is sized by the list. The given name is set only when given; the family name
     * is always set, even to null.
     */
    private static Contact createNamedContact(String first, String last) {
        Contact c = contactList.createContact();
        String[] newName = new String[contactList.stringArraySize(Contact.NAME)];
        if (first != null) {
            newName[Contact.NAME_GIVEN] = first;
        }
        newName[Contact.NAME_FAMILY] = last;
        c.addStringArray(Contact.NAME, Contact.ATTR_NONE, newName);
        return c;
    }

    /**
     * Splits at the last space: "Mary Ann Lee" gives given "Mary Ann" and family "Lee"; with no
     * space, given is empty and family is the whole name. The list is searched for the whole name
     * as the family name, then for given and family, then for the two swapped. The first match
     * goes into replaced, and a contact carrying the name in the matched form is returned; a
     * whole-name match is returned as a new split-name contact. Returns null on PIMException.
     */
    private static Contact findOrCreateContact(String fullName) {
        String givenName = "";
        String familyName = fullName;
        int space = fullName.lastIndexOf(' ');
        if (space != -1) {
            givenName = fullName.substring(0, space);
            familyName = fullName.substring(space + 1);
        }
        replaced = null;
        try {
            Contact wholeName = createNamedContact(null, fullName);
            Enumeration items = contactList.items(wholeName);
            if (items.hasMoreElements()) {
                replaced = (Contact) items.nextElement();
                return createNamedContact(givenName, familyName);
            }
            Contact splitName = createNamedContact(givenName, familyName);
            Enumeration items2 = contactList.items(splitName);
            if (items2.hasMoreElements()) {
                replaced = (Contact) items2.nextElement();
                return splitName;
            }
            Contact swappedName = createNamedContact(familyName, givenName);
            Enumeration items3 = contactList.items(swappedName);
            if (items3.hasMoreElements()) {
                replaced = (Contact) items3.nextElement();
                return swappedName;
            }
            return createNamedContact(givenName, familyName);
        } catch (PIMException pex) {
            return null;
        }
    }

    /**
     * Requires a list opened by open with selectList false. A contact without a name is skipped
     * and reported as 1. -4 means the lookup failed or the commit failed, and -2 that access was
     * denied.
     */
    public static int saveContact(Contact2 contact) {
        PIMList list = contactList;
        if (contact.name == null) {
            return 1;
        }
        Contact c = findOrCreateContact(contact.name);
        if (c == null) {
            return -4;
        }
        setField(c, Contact.NOTE, Contact.ATTR_NONE, contact.note);
        setField(c, Contact.TITLE, Contact.ATTR_NONE, contact.jobTitle);
        setField(c, Contact.URL, Contact.ATTR_NONE, contact.webpage);
        setField(c, Contact.TEL, Contact.ATTR_NONE, contact.phone);
        setField(c, Contact.TEL, Contact.ATTR_MOBILE, contact.mobile);
        setField(c, Contact.TEL, Contact.ATTR_FAX, contact.fax);
        setField(c, Contact.EMAIL, Contact.ATTR_PREFERRED, contact.email);
        // The address is added as a home address only when at least one supported component is
        // non-null; the PO box element is never written.
        boolean isAddrChanged = false;
        if (list.isSupportedField(Contact.ADDR)) {
            int size = list.stringArraySize(Contact.ADDR);
            String[] newAddr = new String[size];
            if (contact.country != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_COUNTRY)) {
                newAddr[Contact.ADDR_COUNTRY] = contact.country;
                isAddrChanged = true;
            }
            if (contact.city != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_LOCALITY)) {
                newAddr[Contact.ADDR_LOCALITY] = contact.city;
                isAddrChanged = true;
            }
            if (contact.zipcode != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POSTALCODE)) {
                newAddr[Contact.ADDR_POSTALCODE] = contact.zipcode;
                isAddrChanged = true;
            }
            if (contact.state != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_REGION)) {
                newAddr[Contact.ADDR_REGION] = contact.state;
                isAddrChanged = true;
            }
            if (contact.street != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_STREET)) {
                newAddr[Contact.ADDR_STREET] = contact.street;
                isAddrChanged = true;
            }
            if (isAddrChanged) {
                c.addStringArray(Contact.ADDR, Contact.ATTR_HOME, newAddr);
            }
        }
        try {
            c.commit();
            // The old entry is removed only after the commit succeeds, so a failed commit leaves
            // it in place.
            if (replaced != null) {
                contactList.removeContact(replaced);
            }
            return 1;
        } catch (PIMException pex) {
            return -4;
        } catch (SecurityException sx) {
            return -2;
        }
    }

    /**
     * Null values and fields the list does not support are skipped without error.
     */
    private static void setField(Contact c, int field, int flags, String value) {
        if (value == null) {
            return;
        }
        if (contactList.isSupportedField(field)) {
            c.addString(field, flags, value);
        }
    }
}
