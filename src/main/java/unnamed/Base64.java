/*
 * Encodes byte arrays as standard Base64 text with the A–Z, a–z, 0–9, '+', '/' alphabet and '='
 * padding, inserting a newline after every 76 output characters. encode walks the input three
 * bytes at a time and hands each group to encode3to4, which writes four characters into an
 * oversized work buffer. One or two leftover bytes then become a final padded group. The written
 * prefix is copied into an exact-length result, and encodeToString turns that result into a
 * String. ALPHABET is the only state, and the encoding methods only read from it.
 */
package unnamed;

public final class Base64 {

    /**
     * Index i holds the character for the 6-bit value i: 0–25 are upper case, 26–51 lower case,
     * 52–61 digits, 62 is '+' and 63 is '/'. encode3to4 indexes it only with values shifted or
     * masked into 0–63, so no lookup can go out of range.
     */
    private static final byte[] ALPHABET = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M',
            (byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
            (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m',
            (byte)'n', (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9',
            (byte)'+', (byte)'/' };

    static {
        // decoding tables; they are built here but never kept or used
        byte[] decodabet_0 = new byte[(int)((char)'~' + 1)];
        decodabet_0[0] = -9;
        decodabet_0[1] = -9;
        decodabet_0[2] = -9;
        decodabet_0[3] = -9;
        decodabet_0[4] = -9;
        decodabet_0[5] = -9;
        decodabet_0[6] = -9;
        decodabet_0[7] = -9;
        decodabet_0[8] = -9;
        decodabet_0[9] = -5;
        decodabet_0[10] = -5;
        decodabet_0[11] = -9;
        decodabet_0[12] = -9;
        decodabet_0[13] = -5;
        decodabet_0[14] = -9;
        decodabet_0[15] = -9;
        decodabet_0[16] = -9;
        decodabet_0[17] = -9;
        decodabet_0[18] = -9;
        decodabet_0[19] = -9;
        decodabet_0[20] = -9;
        decodabet_0[21] = -9;
        decodabet_0[22] = -9;
        decodabet_0[23] = -9;
        decodabet_0[24] = -9;
        decodabet_0[25] = -9;
        decodabet_0[26] = -9;
        decodabet_0[27] = -9;
        decodabet_0[28] = -9;
        decodabet_0[29] = -9;
        decodabet_0[30] = -9;
        decodabet_0[31] = -9;
        decodabet_0[32] = -5;
        decodabet_0[33] = -9;
        decodabet_0[34] = -9;
        decodabet_0[35] = -9;
        decodabet_0[36] = -9;
        decodabet_0[37] = -9;
        decodabet_0[38] = -9;
        decodabet_0[39] = -9;
        decodabet_0[40] = -9;
        decodabet_0[41] = -9;
        decodabet_0[42] = -9;
        decodabet_0[43] = 62;
        decodabet_0[44] = -9;
        decodabet_0[45] = -9;
        decodabet_0[46] = -9;
        decodabet_0[47] = 63;
        decodabet_0[48] = 52;
        decodabet_0[49] = 53;
        decodabet_0[50] = 54;
        decodabet_0[51] = 55;
        decodabet_0[52] = 56;
        decodabet_0[53] = 57;
        decodabet_0[54] = 58;
        decodabet_0[55] = 59;
        decodabet_0[56] = 60;
        decodabet_0[57] = 61;
        decodabet_0[58] = -9;
        decodabet_0[59] = -9;
        decodabet_0[60] = -9;
        decodabet_0[61] = -1;
        decodabet_0[62] = -9;
        decodabet_0[63] = -9;
        decodabet_0[64] = -9;
        decodabet_0[66] = 1;
        decodabet_0[67] = 2;
        decodabet_0[68] = 3;
        decodabet_0[69] = 4;
        decodabet_0[70] = 5;
        decodabet_0[71] = 6;
        decodabet_0[72] = 7;
        decodabet_0[73] = 8;
        decodabet_0[74] = 9;
        decodabet_0[75] = 10;
        decodabet_0[76] = 11;
        decodabet_0[77] = 12;
        decodabet_0[78] = 13;
        decodabet_0[79] = 14;
        decodabet_0[80] = 15;
        decodabet_0[81] = 16;
        decodabet_0[82] = 17;
        decodabet_0[83] = 18;
        decodabet_0[84] = 19;
        decodabet_0[85] = 20;
        decodabet_0[86] = 21;
        decodabet_0[87] = 22;
        decodabet_0[88] = 23;
        decodabet_0[89] = 24;
        decodabet_0[90] = 25;
        decodabet_0[91] = -9;
        decodabet_0[92] = -9;
        decodabet_0[93] = -9;
        decodabet_0[94] = -9;
        decodabet_0[95] = -9;
        decodabet_0[96] = -9;
        decodabet_0[97] = 26;
        decodabet_0[98] = 27;
        decodabet_0[99] = 28;
        decodabet_0[100] = 29;
        decodabet_0[101] = 30;
        decodabet_0[102] = 31;
        decodabet_0[103] = 32;
        decodabet_0[104] = 33;
        decodabet_0[105] = 34;
        decodabet_0[106] = 35;
        decodabet_0[107] = 36;
        decodabet_0[108] = 37;
        decodabet_0[109] = 38;
        decodabet_0[110] = 39;
        decodabet_0[111] = 40;
        decodabet_0[112] = 41;
        decodabet_0[113] = 42;
        decodabet_0[114] = 43;
        decodabet_0[115] = 44;
        decodabet_0[116] = 45;
        decodabet_0[117] = 46;
        decodabet_0[118] = 47;
        decodabet_0[119] = 48;
        decodabet_0[120] = 49;
        decodabet_0[121] = 50;
        decodabet_0[122] = 51;
        decodabet_0[123] = -9;
        decodabet_0[124] = -9;
        decodabet_0[125] = -9;
        decodabet_0[126] = -9;


        byte[] decodabet_1 = new byte[(int)((char)'~' + 1)];
        decodabet_1[0] = -9;
        decodabet_1[1] = -9;
        decodabet_1[2] = -9;
        decodabet_1[3] = -9;
        decodabet_1[4] = -9;
        decodabet_1[5] = -9;
        decodabet_1[6] = -9;
        decodabet_1[7] = -9;
        decodabet_1[8] = -9;
        decodabet_1[9] = -5;
        decodabet_1[10] = -5;
        decodabet_1[11] = -9;
        decodabet_1[12] = -9;
        decodabet_1[13] = -5;
        decodabet_1[14] = -9;
        decodabet_1[15] = -9;
        decodabet_1[16] = -9;
        decodabet_1[17] = -9;
        decodabet_1[18] = -9;
        decodabet_1[19] = -9;
        decodabet_1[20] = -9;
        decodabet_1[21] = -9;
        decodabet_1[22] = -9;
        decodabet_1[23] = -9;
        decodabet_1[24] = -9;
        decodabet_1[25] = -9;
        decodabet_1[26] = -9;
        decodabet_1[27] = -9;
        decodabet_1[28] = -9;
        decodabet_1[29] = -9;
        decodabet_1[30] = -9;
        decodabet_1[31] = -9;
        decodabet_1[32] = -5;
        decodabet_1[33] = -9;
        decodabet_1[34] = -9;
        decodabet_1[35] = -9;
        decodabet_1[36] = -9;
        decodabet_1[37] = -9;
        decodabet_1[38] = -9;
        decodabet_1[39] = -9;
        decodabet_1[40] = -9;
        decodabet_1[41] = -9;
        decodabet_1[42] = -9;
        decodabet_1[43] = -9;
        decodabet_1[44] = -9;
        decodabet_1[45] = 62;
        decodabet_1[46] = -9;
        decodabet_1[47] = -9;
        decodabet_1[48] = 52;
        decodabet_1[49] = 53;
        decodabet_1[50] = 54;
        decodabet_1[51] = 55;
        decodabet_1[52] = 56;
        decodabet_1[53] = 57;
        decodabet_1[54] = 58;
        decodabet_1[55] = 59;
        decodabet_1[56] = 60;
        decodabet_1[57] = 61;
        decodabet_1[58] = -9;
        decodabet_1[59] = -9;
        decodabet_1[60] = -9;
        decodabet_1[61] = -1;
        decodabet_1[62] = -9;
        decodabet_1[63] = -9;
        decodabet_1[64] = -9;
        decodabet_1[66] = 1;
        decodabet_1[67] = 2;
        decodabet_1[68] = 3;
        decodabet_1[69] = 4;
        decodabet_1[70] = 5;
        decodabet_1[71] = 6;
        decodabet_1[72] = 7;
        decodabet_1[73] = 8;
        decodabet_1[74] = 9;
        decodabet_1[75] = 10;
        decodabet_1[76] = 11;
        decodabet_1[77] = 12;
        decodabet_1[78] = 13;
        decodabet_1[79] = 14;
        decodabet_1[80] = 15;
        decodabet_1[81] = 16;
        decodabet_1[82] = 17;
        decodabet_1[83] = 18;
        decodabet_1[84] = 19;
        decodabet_1[85] = 20;
        decodabet_1[86] = 21;
        decodabet_1[87] = 22;
        decodabet_1[88] = 23;
        decodabet_1[89] = 24;
        decodabet_1[90] = 25;
        decodabet_1[91] = -9;
        decodabet_1[92] = -9;
        decodabet_1[93] = -9;
        decodabet_1[94] = -9;
        decodabet_1[95] = 63;
        decodabet_1[96] = -9;
        decodabet_1[97] = 26;
        decodabet_1[98] = 27;
        decodabet_1[99] = 28;
        decodabet_1[100] = 29;
        decodabet_1[101] = 30;
        decodabet_1[102] = 31;
        decodabet_1[103] = 32;
        decodabet_1[104] = 33;
        decodabet_1[105] = 34;
        decodabet_1[106] = 35;
        decodabet_1[107] = 36;
        decodabet_1[108] = 37;
        decodabet_1[109] = 38;
        decodabet_1[110] = 39;
        decodabet_1[111] = 40;
        decodabet_1[112] = 41;
        decodabet_1[113] = 42;
        decodabet_1[114] = 43;
        decodabet_1[115] = 44;
        decodabet_1[116] = 45;
        decodabet_1[117] = 46;
        decodabet_1[118] = 47;
        decodabet_1[119] = 48;
        decodabet_1[120] = 49;
        decodabet_1[121] = 50;
        decodabet_1[122] = 51;
        decodabet_1[123] = -9;
        decodabet_1[124] = -9;
        decodabet_1[125] = -9;
        decodabet_1[126] = -9;

        byte[] decodabet_2 = new byte[(int)((char)'~' + 1)];
        decodabet_2[0] = -9;
        decodabet_2[1] = -9;
        decodabet_2[2] = -9;
        decodabet_2[3] = -9;
        decodabet_2[4] = -9;
        decodabet_2[5] = -9;
        decodabet_2[6] = -9;
        decodabet_2[7] = -9;
        decodabet_2[8] = -9;
        decodabet_2[9] = -5;
        decodabet_2[10] = -5;
        decodabet_2[11] = -9;
        decodabet_2[12] = -9;
        decodabet_2[13] = -5;
        decodabet_2[14] = -9;
        decodabet_2[15] = -9;
        decodabet_2[16] = -9;
        decodabet_2[17] = -9;
        decodabet_2[18] = -9;
        decodabet_2[19] = -9;
        decodabet_2[20] = -9;
        decodabet_2[21] = -9;
        decodabet_2[22] = -9;
        decodabet_2[23] = -9;
        decodabet_2[24] = -9;
        decodabet_2[25] = -9;
        decodabet_2[26] = -9;
        decodabet_2[27] = -9;
        decodabet_2[28] = -9;
        decodabet_2[29] = -9;
        decodabet_2[30] = -9;
        decodabet_2[31] = -9;
        decodabet_2[32] = -5;
        decodabet_2[33] = -9;
        decodabet_2[34] = -9;
        decodabet_2[35] = -9;
        decodabet_2[36] = -9;
        decodabet_2[37] = -9;
        decodabet_2[38] = -9;
        decodabet_2[39] = -9;
        decodabet_2[40] = -9;
        decodabet_2[41] = -9;
        decodabet_2[42] = -9;
        decodabet_2[43] = -9;
        decodabet_2[44] = -9;
        decodabet_2[46] = -9;
        decodabet_2[47] = -9;
        decodabet_2[48] = 1;
        decodabet_2[49] = 2;
        decodabet_2[50] = 3;
        decodabet_2[51] = 4;
        decodabet_2[52] = 5;
        decodabet_2[53] = 6;
        decodabet_2[54] = 7;
        decodabet_2[55] = 8;
        decodabet_2[56] = 9;
        decodabet_2[57] = 10;
        decodabet_2[58] = -9;
        decodabet_2[59] = -9;
        decodabet_2[60] = -9;
        decodabet_2[61] = -1;
        decodabet_2[62] = -9;
        decodabet_2[63] = -9;
        decodabet_2[64] = -9;
        decodabet_2[65] = 11;
        decodabet_2[66] = 12;
        decodabet_2[67] = 13;
        decodabet_2[68] = 14;
        decodabet_2[69] = 15;
        decodabet_2[70] = 16;
        decodabet_2[71] = 17;
        decodabet_2[72] = 18;
        decodabet_2[73] = 19;
        decodabet_2[74] = 20;
        decodabet_2[75] = 21;
        decodabet_2[76] = 22;
        decodabet_2[77] = 23;
        decodabet_2[78] = 24;
        decodabet_2[79] = 25;
        decodabet_2[80] = 26;
        decodabet_2[81] = 27;
        decodabet_2[82] = 28;
        decodabet_2[83] = 29;
        decodabet_2[84] = 30;
        decodabet_2[85] = 31;
        decodabet_2[86] = 32;
        decodabet_2[87] = 33;
        decodabet_2[88] = 34;
        decodabet_2[89] = 35;
        decodabet_2[90] = 36;
        decodabet_2[91] = -9;
        decodabet_2[92] = -9;
        decodabet_2[93] = -9;
        decodabet_2[94] = -9;
        decodabet_2[95] = 37;
        decodabet_2[96] = -9;
        decodabet_2[97] = 38;
        decodabet_2[98] = 39;
        decodabet_2[99] = 40;
        decodabet_2[100] = 41;
        decodabet_2[101] = 42;
        decodabet_2[102] = 43;
        decodabet_2[103] = 44;
        decodabet_2[104] = 45;
        decodabet_2[105] = 46;
        decodabet_2[106] = 47;
        decodabet_2[107] = 48;
        decodabet_2[108] = 49;
        decodabet_2[109] = 50;
        decodabet_2[110] = 51;
        decodabet_2[111] = 52;
        decodabet_2[112] = 53;
        decodabet_2[113] = 54;
        decodabet_2[114] = 55;
        decodabet_2[115] = 56;
        decodabet_2[116] = 57;
        decodabet_2[117] = 58;
        decodabet_2[118] = 59;
        decodabet_2[119] = 60;
        decodabet_2[120] = 61;
        decodabet_2[121] = 62;
        decodabet_2[122] = 63;
        decodabet_2[123] = -9;
        decodabet_2[124] = -9;
        decodabet_2[125] = -9;
        decodabet_2[126] = -9;
    }

    /**
     * Writes exactly four characters at dest[destOffset] to dest[destOffset + 3] for a len of 1 to
     * 3 source bytes, and returns dest itself. The caller must make sure both the source and
     * destination ranges fit, or an ArrayIndexOutOfBoundsException follows. For example "Man"
     * (0x4D 0x61 0x6E) packs to 0x4D616E, whose 6-bit groups 19, 22, 5 and 46 give "TWFu".
     */
    private static byte[] encode3to4(byte[] src, int srcOffset, int len, byte[] dest, int destOffset) {
        byte[] alphabet = ALPHABET;
        // pack up to three source bytes into the low 24 bits
        int bits = (len > 0 ? src[srcOffset] << 24 >>> 8 : 0)
                | (len > 1 ? src[srcOffset + 1] << 24 >>> 16 : 0)
                | (len > 2 ? src[srcOffset + 2] << 24 >>> 24 : 0);
        // Each byte is pushed to the top of the int with << 24 and brought down with >>>, so
        // negative bytes add no sign bits: byte -1 in the first slot becomes 0x00FF0000, not
        // 0xFFFFFFFF. Missing bytes contribute 0, so bits stays within 24 bits and bits >>> 18 is
        // already 0–63 without a mask.
        switch(len) {
            case 1:
                dest[destOffset] = alphabet[bits >>> 18];
                dest[destOffset + 1] = alphabet[bits >>> 12 & 0x3f];
                // 61 is '='. One input byte fills only the first two characters, so two pad
                // characters follow; for example 0x4D gives 'T', 'Q' and then "==".
                dest[destOffset + 2] = 61;
                dest[destOffset + 3] = 61;
                return dest;
            case 2:
                dest[destOffset] = alphabet[bits >>> 18];
                dest[destOffset + 1] = alphabet[bits >>> 12 & 0x3f];
                dest[destOffset + 2] = alphabet[bits >>> 6 & 0x3f];
                // Two input bytes give 16 bits, enough for three characters, so only the fourth is
                // '='.
                dest[destOffset + 3] = 61;
                return dest;
            case 3:
                dest[destOffset] = alphabet[bits >>> 18];
                dest[destOffset + 1] = alphabet[bits >>> 12 & 0x3f];
                dest[destOffset + 2] = alphabet[bits >>> 6 & 0x3f];
                dest[destOffset + 3] = alphabet[bits & 0x3f];
                return dest;
            // A len of 0 or more than 3 writes nothing and returns dest unchanged.
            default:
                return dest;
        }
    }

    /**
     * new String(byte[]) decodes with the platform default charset. Every output byte is an ASCII
     * letter, digit, '+', '/', '=' or newline.
     */
    public static String encodeToString(byte[] bytes) {
        return new String(encode(bytes));
    }

    /**
     * Returns a newly allocated array holding exactly the encoded characters. A null src throws
     * NullPointerException at src.length, and an empty src yields an empty array, because both the
     * loop and the tail step are skipped.
     */
    public static byte[] encode(byte[] src) {
        int len = src.length;
        int encodedLength = (len << 2) / 3;
        // The buffer only has to be large enough, because it is trimmed to destPos at the end. It
        // takes 4·len/3 rounded down, plus four for a partial final group, plus one slot for each
        // 76 of those characters to hold newlines. For len 4 that is 16/3 = 5, plus 4, plus 0,
        // giving 9 slots, of which 8 are used.
        byte[] buf = new byte[encodedLength + (len % 3 > 0 ? 4 : 0) + encodedLength / 76];
        int srcPos = 0;
        int destPos = 0;
        // The loop runs only while at least three bytes remain (srcPos < len - 2), so inputs of 1
        // or 2 bytes skip it entirely.
        int limit = len - 2;
        // lineLength counts characters on the current output line. It grows by 4 per group, so it
        // reaches exactly 76 after every 19th full group, and the == test cannot jump past 76.
        int lineLength = 0;

        while(srcPos < limit) {
            // Groups inside the loop are always complete, so they never carry padding.
            encode3to4(src, srcPos, 3, buf, destPos);

            lineLength += 4;
            // break lines every 76 output characters
            if(lineLength == 76) {
                // 10 is '\n', stored just after this group's four characters, and destPos++ moves
                // later groups past it. It is written even when no input follows, so a 57-byte
                // input encodes to 76 characters plus a trailing newline.
                buf[destPos + 4] = 10;
                destPos++;
                lineLength = 0;
            }

            srcPos += 3;
            destPos += 4;
        }

        // One or two leftover bytes become a final padded group, while an input length that is a
        // multiple of three leaves nothing to do here. For len 4 the loop encodes bytes 0–2, then
        // byte 3 becomes two characters plus "==".
        if(srcPos < len) {
            encode3to4(src, srcPos, len - srcPos, buf, destPos);
            destPos += 4;
        }

        // Copies only the written prefix, so the unused slack at the end of buf never reaches the
        // caller.
        byte[] out = new byte[destPos];
        System.arraycopy(buf, 0, out, 0, destPos);

        return out;
    }

}
