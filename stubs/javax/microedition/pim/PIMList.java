/** Stand-in for the JSR-75 PIMList, which MicroEmulator lacks. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

	Enumeration items() throws PIMException;

	Enumeration items(PIMItem matchingItem) throws PIMException;

	void close() throws PIMException;

	boolean isSupportedField(int field);

	boolean isSupportedArrayElement(int stringArrayField, int arrayElement);

	int stringArraySize(int stringArrayField);
}
