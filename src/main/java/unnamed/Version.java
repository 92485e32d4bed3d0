package unnamed;

/**
 * A version number (major.minor.micro) that can be compared
 * to another version.
 */
public final class Version {

    private int major;
    private int minor;
    private int micro;

    /**
     * A null string, or one with more than three parts, leaves 0.0.0. Missing parts count as 0, so
     * "1.2" equals "1.2.0".
     */
    public Version(String info) {
    	// take version information (e.g. "1.2.3") and split it by dots
    	if(info == null) return; // empty initialized version
    	String[] majorMinorMicro = StringUtil.split(info, '.');
    	if(majorMinorMicro.length == 0 || majorMinorMicro.length > 3) return;
        major = Convert.parseInt(majorMinorMicro[0]);
        if(majorMinorMicro.length >= 2) {
            minor = Convert.parseInt(majorMinorMicro[1]);
        }
        if(majorMinorMicro.length == 3) {
            micro = Convert.parseInt(majorMinorMicro[2]);
        }
    }
    
    /**
     * @return 1 if this version is higher than the target, -1 if 
     * it is lower and 0 if it equals the target version
     */
    public final int compareTo(Version target) {
        
        // Compares major, then minor, then micro as numbers, so 1.10 is higher than 1.9.
        if (major > target.major) {
            return 1;
        }
        
        if(major < target.major) {
        	return -1;
        }
        
        if (minor > target.minor) {
            return 1;
        }
        
        if(minor < target.minor) {
        	return -1;
        }

        if (micro > target.micro) {
            return 1;
        }
        
        if(micro < target.micro) {
        	return -1;
        }
        
        return 0;
    }

}
