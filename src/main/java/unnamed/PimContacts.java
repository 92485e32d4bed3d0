package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public final class PimContacts {

    private static String[] listNames;
    private static int listIndex;
    private static ContactList contactList;
    private static Enumeration contacts;
    private static int status;
    private static Contact replaced;

    public static int getStatus() {
        return status;
    }

    public static boolean isPimSupported() {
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
            listNames = instance.listPIMLists(1);
            if (listNames.length == 0) {
                return -1;
            }
            listIndex = 0;
            contactList = (ContactList) instance.openPIMList(1, 1, listNames[listIndex]);
            contacts = contactList.items();
        } catch (PIMException pex) {
            status = -4 - pex.getReason();
            closeList();
        } catch (SecurityException sx) {
            status = -2;
            closeList();
        }
        return status;
    }

    private static int openDefaultList() {
        status = 1;
        try {
            PIM instance = PIM.getInstance();
            contactList = (ContactList) instance.openPIMList(1, 3);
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
                int[] fields = c.getFields();
                for (int i0 = 0; i0 < fields.length; i0++) {
                    switch (fields[i0]) {
                        case Contact.ADDR: {
                            int size = c.countValues(Contact.ADDR);
                            for (int i1 = 0; i1 < size; i1++) {
                                int flags = c.getAttributes(Contact.ADDR, i1);
                                String[] arr = c.getStringArray(Contact.ADDR, i1);
                                if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                                    workAddress = reorderNameFields(arr);
                                } else {
                                    homeAddress = reorderNameFields(arr);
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
                            for (int i1 = 0; i1 < size; i1++) {
                                int flags = c.getAttributes(Contact.TEL, i1);
                                if ((flags & Contact.ATTR_MOBILE) == Contact.ATTR_MOBILE) {
                                    mobile = c.getString(Contact.TEL, i1);
                                }
                                if ((flags & Contact.ATTR_FAX) == Contact.ATTR_FAX) {
                                    if (fax == null) {
                                        fax = new String[2];
                                    }
                                    if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                                        fax[1] = c.getString(Contact.TEL, i1);
                                    } else {
                                        fax[0] = c.getString(Contact.TEL, i1);
                                    }
                                }
                                if ((flags & Contact.ATTR_MOBILE) != Contact.ATTR_MOBILE && (flags & Contact.ATTR_FAX) != Contact.ATTR_FAX) {
                                    if (phone == null) {
                                        phone = new String[2];
                                    }
                                    if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                                        phone[1] = c.getString(Contact.TEL, i1);
                                    } else {
                                        phone[0] = c.getString(Contact.TEL, i1);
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
                Contact2 fc = new Contact2();
                fc.name = givenName == null && familyName == null ? null
                        : givenName == null ? familyName
                        : familyName == null ? givenName
                        : (givenName + " " + familyName).trim();
                fc.jobTitle = jobTitle;
                fc.note = note;
                fc.webpage = webpage;
                fc.companyName = company;
                fc.mobile = mobile;
                fc.phone = firstNonNull(phone);
                fc.fax = firstNonNull(fax);
                fc.email = firstNonNull(email);
                // Prefer the home address, then the formatted one, then the work address
                if (homeAddress != null) {
                    splitAddress(fc, homeAddress);
                } else if (formattedAddress != null && formattedAddress[0] != null) {
                    fc.street = formattedAddress[0];
                } else if (workAddress != null) {
                    splitAddress(fc, workAddress);
                } else if (formattedAddress != null && formattedAddress[1] != null) {
                    fc.street = formattedAddress[1];
                }
                return fc;
            } else {
                contacts = null;
                closeList();
                if (listIndex >= listNames.length - 1) {
                    return null;
                }
                PIM instance = PIM.getInstance();
                listIndex++;
                contactList = (ContactList) instance.openPIMList(1, 1, listNames[listIndex]);
                contacts = contactList.items();
            }
        }
    }

    public static void closeList() {
        if (contactList != null) {
            try {
                contactList.close();
            } catch (PIMException px) {
            }
            contactList = null;
        }
    }

    private static String[] reorderNameFields(String[] names) {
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

    private static String[] readPairedValues(Contact c, int field) {
        String[] result = new String[2];
        int size = c.countValues(field);
        for (int i2 = 0; i2 < size; i2++) {
            int flags = c.getAttributes(field, i2);
            if ((flags & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                result[1] = c.getString(field, i2);
            } else {
                result[0] = c.getString(field, i2);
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

    private static void splitAddress(Contact2 fc, String[] address) {
        fc.country = address[0];
        fc.city = address[1];
        fc.zipcode = address[3];
        fc.state = address[4];
        String streetStr = address[5];
        if (streetStr != null && address[2] != null) {
            streetStr = streetStr + " " + address[2];
        }
        fc.street = streetStr;
    }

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

    private static Contact findOrCreateContact(String fullName) {
        String givenName = "";
        String familyName = fullName;
        int space = fullName.lastIndexOf(32);
        if (space != -1) {
            givenName = fullName.substring(0, space);
            familyName = fullName.substring(space + 1);
        }
        replaced = null;
        try {
            Contact fc = createNamedContact(null, fullName);
            Enumeration items = contactList.items(fc);
            if (items.hasMoreElements()) {
                Contact tmp = (Contact) items.nextElement();
                replaced = tmp;
                return createNamedContact(givenName, familyName);
            }
            Contact fc2 = createNamedContact(givenName, familyName);
            Enumeration items2 = contactList.items(fc2);
            if (items2.hasMoreElements()) {
                Contact tmp2 = (Contact) items2.nextElement();
                replaced = tmp2;
                return fc2;
            }
            Contact fc3 = createNamedContact(familyName, givenName);
            Enumeration items3 = contactList.items(fc3);
            if (items3.hasMoreElements()) {
                Contact tmp3 = (Contact) items3.nextElement();
                replaced = tmp3;
                return fc3;
            }
            return createNamedContact(givenName, familyName);
        } catch (PIMException pex) {
            return null;
        }
    }

    public static int saveContact(Contact2 fc) {
        PIMList list = contactList;
        if (fc.name == null) {
            return 1;
        }
        Contact c = findOrCreateContact(fc.name);
        if (c == null) {
            return -4;
        }
        setField(c, Contact.NOTE, Contact.ATTR_NONE, fc.note);
        setField(c, Contact.TITLE, Contact.ATTR_NONE, fc.jobTitle);
        setField(c, Contact.URL, Contact.ATTR_NONE, fc.webpage);
        setField(c, Contact.TEL, Contact.ATTR_NONE, fc.phone);
        setField(c, Contact.TEL, Contact.ATTR_MOBILE, fc.mobile);
        setField(c, Contact.TEL, Contact.ATTR_FAX, fc.fax);
        setField(c, Contact.EMAIL, Contact.ATTR_PREFERRED, fc.email);
        boolean isAddrChanged = false;
        if (list.isSupportedField(Contact.ADDR)) {
            int size = list.stringArraySize(Contact.ADDR);
            String[] newAddr = new String[size];
            if (fc.country != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_COUNTRY)) {
                newAddr[6] = fc.country;
                isAddrChanged = true;
            }
            if (fc.city != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_LOCALITY)) {
                newAddr[3] = fc.city;
                isAddrChanged = true;
            }
            if (fc.zipcode != null && list.isSupportedArrayElement(Contact.ADDR, 5)) {
                newAddr[5] = fc.zipcode;
                isAddrChanged = true;
            }
            if (fc.state != null && list.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_REGION)) {
                newAddr[4] = fc.state;
                isAddrChanged = true;
            }
            if (fc.street != null && list.isSupportedArrayElement(Contact.ADDR, 2)) {
                newAddr[2] = fc.street;
                isAddrChanged = true;
            }
            if (isAddrChanged) {
                c.addStringArray(Contact.ADDR, 8, newAddr);
            }
        }
        try {
            c.commit();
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

    private static void setField(Contact c, int field, int flags, String value) {
        if (value == null) {
            return;
        }
        PIMList list = contactList;
        if (list.isSupportedField(field)) {
            c.addString(field, flags, value);
        }
    }
}
