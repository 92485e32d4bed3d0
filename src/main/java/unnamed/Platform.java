/*
 * Works out which handset family the application runs on as a byte id and caches it in platformId,
 * where 0 means not yet detected. Detection first reads the microedition.platform property (1 or
 * 3), then tries loading vendor-specific classes (5, 4, then 7). Failing both, it reads a one-byte
 * record stored earlier by savePlatform, or gives -1. Other helpers read system properties for a
 * display string, particular Sony Ericsson series and a two-letter locale.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Platform {

    private static byte platformId;
    public static boolean touchScreen;
    private static String[] samsungClasses;
    private static String[] motorolaClasses;
    private static String[] mmppClasses;

    public Platform() {
    }

    public static byte getPlatform() {
        // Any non-zero result is computed once and reused, so a later savePlatform does not change
        // the id for the running session.
        if (platformId == 0) {
            platformId = detectPlatform();
        }
        return platformId;
    }

    public static String getDeviceModel() {
        String s = "";
        // The vendor label is joined with the raw platform property. A missing property shows up
        // as "null" through string concatenation.
        switch (getPlatform()) {
            case 1:
                s = "Nokia";
                break;

            case -2:
                s = "Undefined Touch Screen";
                break;

            case 4:
                s = "Motorola";
                break;

            case 3:
                s = "Sony Ericsson";
                break;

            case 5:
                s = "Samsung";
                break;

            case 7:
                s = "LG";
                break;

            default:
                s = "Undefined";
                break;
        }
        String model = "";
        try {
            model = System.getProperty("microedition.platform");
        } catch (Exception e) {
        }
        s = s + " / " + model;
        return s;
    }

    public static byte detectPlatform() {
        try {
            // A null property throws on indexOf, which the Throwable catch absorbs, and detection
            // moves on to class probing.
            String s = System.getProperty("microedition.platform");
            if (s.indexOf("Nokia") != -1) {
                return 1;
            }
            if (s.indexOf("SonyEricsson") != -1) {
                return 3;
            }
        } catch (Throwable e) {
        }
        // The first class that loads decides the result, so the order Samsung, Motorola, then the
        // mmpp set sets precedence when several match.
        for (int i = 0; i < samsungClasses.length; i++) {
            try {
                Class.forName(samsungClasses[i]);
                return 5;
            } catch (Throwable e) {
            }
        }

        for (int k = 0; k < motorolaClasses.length; k++) {
            try {
                Class.forName(motorolaClasses[k]);
                return 4;
            } catch (Throwable e) {
            }
        }

        for (int l = 0; l < mmppClasses.length; l++) {
            try {
                Class.forName(mmppClasses[l]);
                return 7;
            } catch (Throwable e) {
            }
        }

        return loadPlatform();
    }

    /**
     * The store keeps at most one record: a non-empty store is deleted and reopened empty before
     * the new id is added.
     */
    public static void savePlatform(byte id) {
        try {
            RecordStore store = RecordStore.openRecordStore("system.devicemodel", true);
            if (store.getNumRecords() > 0) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore("system.devicemodel");
                store = RecordStore.openRecordStore("system.devicemodel", true);
            }
            byte data[] = new byte[1];
            data[0] = id;
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static byte loadPlatform() {
        try {
            // Opening without create throws a RecordStoreException when the store is absent, which
            // leads to -1. Only the first record returned by the enumeration is read.
            RecordStore store = RecordStore.openRecordStore("system.devicemodel", false);
            if (store == null) {
                return -1;
            }
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            byte data[] = records.nextRecord();
            store.closeRecordStore();
            if (data != null && data.length > 0) {
                return data[0];
            }
        } catch (RecordStoreException e) {
        }
        return -1;
    }

    /**
     * True for every platform other than 3, for platform-3 models whose property contains neither
     * "P900" nor "P910", and when reading the property fails.
     */
    public static boolean isSonyNotP900() {
        if (getPlatform() == 3) {
            try {
                String s = System.getProperty("microedition.platform");
                if (s.indexOf("P900") == -1 && s.indexOf("P910") == -1) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * True only on platform 3 when the property contains "P1". Any failure gives false.
     */
    public static boolean isP1Series() {
        if (getPlatform() == 3) {
            try {
                String s = System.getProperty("microedition.platform");
                if (s.indexOf("P1") == -1) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String getLocale() {
        try {
            String s = System.getProperty("microedition.locale");
            // A null or one-character locale falls back to "en"; otherwise the first two letters
            // are used, e.g. "de-DE" gives "de".
            if (s == null || s.length() < 2) {
                s = "en";
            } else {
                s = s.substring(0, 2);
            }
            return s;
        } catch (Throwable e) {
        }
        return "en";
    }

    static {
        // Starting at 0 makes the first getPlatform call run detection.
        platformId = 0;
        touchScreen = false;
        samsungClasses = (new String[]{
                "com.samsung.util.Vibration", "com.samsung.util.SMS", "com.samsung.util.SM", "com.samsung.util.LCDLight", "com.samsung.util.AudioClip"});
        motorolaClasses = (new String[]{
                "com.motorola.multimedia.Vibrator", "com.motorola.graphics.j3d.Effect3D", "com.motorola.multimedia.Lighting", "com.motorola.multimedia.FunLight"});
        mmppClasses = (new String[]{
                "mmpp.media.MediaPlayer", "mmpp.phone.Phone", "mmpp.lang.MathFP", "mmpp.media.BackLight"});
    }
}
