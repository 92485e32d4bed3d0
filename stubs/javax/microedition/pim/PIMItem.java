/** Stand-in for the JSR-75 PIMItem, which MicroEmulator lacks. */
package javax.microedition.pim;

public interface PIMItem {

	int ATTR_NONE = 0;
}
