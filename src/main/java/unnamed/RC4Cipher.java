/*
 * Implements the RC4 stream cipher. keySchedule builds a 256-byte permutation from a key, and
 * processBytes XORs data in place with the keystream. Each call restarts from that permutation, so
 * one call both encrypts and decrypts.
 */
package unnamed;

public final class RC4Cipher {
    private byte[] sbox;
    private byte[] keystream;
    private int streamI;
    private int streamJ;

    /**
     * The key is a copy of baseKey with keyStr's default-charset bytes written over its start;
     * those bytes must fit within baseKey or arraycopy throws.
     */
    public final void initFromString(String keyStr, byte[] baseKey) {
        byte[] mixedKey = new byte[baseKey.length];
        System.arraycopy(baseKey, 0, mixedKey, 0, baseKey.length);
        byte[] keyBytes = keyStr.getBytes();
        System.arraycopy(keyBytes, 0, mixedKey, 0, keyBytes.length);
        keySchedule(mixedKey);
    }

    /**
     * key must be non-empty; its bytes repeat cyclically across the 256 steps.
     */
    public final synchronized void keySchedule(byte[] key) {
        if (sbox == null) {
            sbox = new byte[256];
        }
        for (int i = 0; i < 256; i++) {
            sbox[i] = (byte) i;
        }
        int j = 0;
        int ki = 0;
        for (int i = 0; i < 256; i++) {
            // & 0xFF folds Java's signed bytes back into the range 0 to 255.
            j = (j + sbox[i] + (key[ki] & 0xFF)) & 0xFF;
            byte tmp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = tmp;
            ki = (ki + 1) % key.length;
        }
    }

    public final synchronized void processBytes(byte[] data, int offset) {
        if (sbox == null) {
            return;
        }
        if (keystream == null) {
            keystream = new byte[256];
        }
        System.arraycopy(sbox, 0, keystream, 0, 256);
        streamI = 0;
        streamJ = 0;
        int end = data.length;
        for (int pos = offset; pos < end; pos++) {
            streamI = (streamI + 1) & 0xFF;
            streamJ = (streamJ + keystream[streamI]) & 0xFF;
            byte tmp = keystream[streamI];
            keystream[streamI] = keystream[streamJ];
            keystream[streamJ] = tmp;
            byte ks = keystream[(keystream[streamI] + keystream[streamJ]) & 0xFF];
            data[pos] = (byte) (ks ^ data[pos]);
        }
    }

    public final String transformString(String input) {
        byte[] data = input.getBytes();
        processBytes(data, 0);
        return new String(data);
    }
}
