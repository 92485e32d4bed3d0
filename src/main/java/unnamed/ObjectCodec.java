/*
 * Encodes an Object array to bytes and back. A header byte comes first, then a count byte, then
 * one type tag per element followed by its value. All bytes after the header are processed by a
 * static RC4Cipher when one is set, so initChannel decides for both directions whether encryption
 * is available.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ObjectCodec {
  /**
   * Shared by serialize and deserializeLimited. Null means no encryption is available.
   */
  private static RC4Cipher cipher;

  /**
   * A null or empty key clears the cipher. After that, serialize(row, true) writes header 1, and
   * deserialize of a header-2 buffer returns null.
   */
  public static void initChannel(String keyText, byte[] baseKey) {
    if ((keyText == null) || (keyText.length() == 0))
      cipher = null;
    else {
      cipher = new RC4Cipher();
      cipher.initFromString(keyText, baseKey);
    }
  }

  public static Object[] deserialize(byte[] bytes) {
    return deserializeLimited(bytes, 0);
  }

  /**
   * A maxCount of zero or less decodes every element. A positive maxCount decodes only the first
   * min(count, maxCount) elements, yet the array still has count slots. Example: count 5 and
   * maxCount 2 give a length-5 array where slots 2 to 4 are null. Returns null for an unknown
   * header, a missing cipher or an IOException such as truncated input. An unknown tag throws
   * Error.
   */
  public static Object[] deserializeLimited(byte[] input, int maxCount) {
    // first byte: 1 = plain payload, 2 = payload encrypted in place from offset 1
    if (input[0] == 2) {
      if (ObjectCodec.cipher == null) {
        return null;
      }
      // Works on a copy so the caller's buffer is not changed by the in-place processing. Byte 0
      // stays readable because processing starts at offset 1.
      byte[] copy = new byte[input.length];
      System.arraycopy(input, 0, copy, 0, input.length);
      input = copy;
      ObjectCodec.cipher.processBytes(input, 1);
    }
    else if (input[0] != 1)
      return null;

    // Starts after the header byte.
    ByteArrayInputStream byteIn = new ByteArrayInputStream(input, 1, input.length-1);
    DataInputStream dataIn = new DataInputStream(byteIn);
    try {
      // Read as unsigned, so the count is 0 to 255.
      int count = dataIn.readUnsignedByte();
      Object[] output = new Object[count];

      if (maxCount > 0)
        count = (count < maxCount) ? count : maxCount;

      for (int i = 0; i < count; i++) {
        switch (dataIn.readByte()) {
        case 1:
          output[i] = dataIn.readUTF();
          break;
        case 2:
          output[i] = new Integer(dataIn.readInt());
          break;
        case 3:
          output[i] = new Long(dataIn.readLong());
          break;
        // Empty strings are written as this tag alone, with no length or payload.
        case 6:
          output[i] = "";
          break;
        case 4:
          {
            // Length comes from a 4-byte int prefix written by serialize.
            byte[] array = new byte[dataIn.readInt()];
            dataIn.read(array);
            output[i] = array;
            break;
          }
        case 5:
          output[i] = new Double(dataIn.readDouble());
          break;
        default:
          throw new Error("type not supported!");
        }
      }

      return output;
    }
    catch (IOException ex) {
    }

    return null;
  }

  /**
   * Example: serialize({"", new Integer(7)}, false) gives 01 02 06 02 00 00 00 07. A null element
   * or any other type throws Error. A string longer than writeUTF's 65535-byte encoded limit
   * raises IOException, which returns null.
   */
  public static byte[] serialize(Object[] row, boolean encrypted) {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream dataOut = new DataOutputStream(byteOut);
    try {
      // Header 2 is written only when encryption is requested and a cipher is set, which matches
      // the condition checked before processing below.
      dataOut.writeByte(((!encrypted) || (cipher == null)) ? 1 : 2);
      // writeByte keeps only the low 8 bits, so a row must have at most 255 elements to read back
      // correctly.
      dataOut.writeByte(row.length);

      for (int i = 0; i < row.length; i++) {
        if ((row[i] instanceof String)) {
          String s = (String)row[i];
          if (s.length() == 0)
            dataOut.writeByte(6);
          else {
            dataOut.writeByte(1);
            dataOut.writeUTF(s);
          }
        } 
        else if ((row[i] instanceof Integer)) {
          dataOut.writeByte(2);
          dataOut.writeInt(((Integer)row[i]).intValue());
        } 
        else if ((row[i] instanceof Long)) {
          dataOut.writeByte(3);
          dataOut.writeLong(((Long)row[i]).longValue());
        } 
        else if ((row[i] instanceof byte[])) {
          dataOut.writeByte(4);
          byte[] array = (byte[])row[i];
          dataOut.writeInt(array.length);
          dataOut.write(array, 0, array.length);
        }
        else if ((row[i] instanceof Double)) {
          dataOut.writeByte(5);
          dataOut.writeDouble(((Double)row[i]).doubleValue());
        } 
        else {
          throw new Error("type not supported!");
        }
      }
    } 
    catch (IOException ex) {
      return null;
    }

    byte[] output = byteOut.toByteArray();
    // Applied after every byte is written, from offset 1, which mirrors deserializeLimited so the
    // header stays plain for its type check.
    if ((encrypted) && (cipher != null)) {
      cipher.processBytes(output, 1);
    }

    return output;
  }
}
