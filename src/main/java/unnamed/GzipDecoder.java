/*
 * Decompresses a whole gzip byte array in one call. inflate skips the header, sizes the output
 * from the length stored in the trailer, then decodes each DEFLATE block (stored, fixed or dynamic
 * Huffman) into that buffer. readBits and decodeSymbol share a static cursor that reads bits least
 * significant first, and inflate resets that cursor at the start. buildHuffmanTable turns code
 * lengths into flat int trees, which decodeSymbol walks one bit per level. Failures, including the
 * IOException from the header check, leave through rethrow without being declared.
 */
package unnamed;

import java.io.IOException;

public final class GzipDecoder {
   /**
    * Indexed by length symbol minus 257; LENGTH_BASE holds the matching base length. Example:
    * symbol 265 is index 8, which is base 11 plus 1 extra bit, so the length is 11 or 12.
    */
   private static final int[] LENGTH_EXTRA_BITS;
   private static final int[] LENGTH_BASE;
   /**
    * Indexed by distance symbol. Example: symbol 6 is base 9 plus 2 extra bits, which covers
    * distances 9 to 12.
    */
   private static final int[] DISTANCE_EXTRA_BITS;
   private static final int[] DISTANCE_BASE;
   /**
    * Order in which the 3-bit lengths of the code-length code arrive in a dynamic block header.
    * Symbols 16, 17 and 18 come first, and index 3 keeps its default of 0.
    */
   private static final int[] CODE_LENGTH_ORDER;
   /**
    * Shared bit cursor: inPos is the next byte to load, bitBuffer holds the current byte, and
    * bitCount is how many of its bits are used. A bitCount of 0 means the next read loads a fresh
    * byte.
    */
   private static int inPos;
   private static int bitBuffer;
   private static int bitCount;

   static {
      int[] lengthExtra = new int[31];
      lengthExtra[8] = 1;
      lengthExtra[9] = 1;
      lengthExtra[10] = 1;
      lengthExtra[11] = 1;
      lengthExtra[12] = 2;
      lengthExtra[13] = 2;
      lengthExtra[14] = 2;
      lengthExtra[15] = 2;
      lengthExtra[16] = 3;
      lengthExtra[17] = 3;
      lengthExtra[18] = 3;
      lengthExtra[19] = 3;
      lengthExtra[20] = 4;
      lengthExtra[21] = 4;
      lengthExtra[22] = 4;
      lengthExtra[23] = 4;
      lengthExtra[24] = 5;
      lengthExtra[25] = 5;
      lengthExtra[26] = 5;
      lengthExtra[27] = 5;
      lengthExtra[29] = 99;
      lengthExtra[30] = 99;
      LENGTH_EXTRA_BITS = lengthExtra;
      int[] lengthBase = new int[31];
      lengthBase[0] = 3;
      lengthBase[1] = 4;
      lengthBase[2] = 5;
      lengthBase[3] = 6;
      lengthBase[4] = 7;
      lengthBase[5] = 8;
      lengthBase[6] = 9;
      lengthBase[7] = 10;
      lengthBase[8] = 11;
      lengthBase[9] = 13;
      lengthBase[10] = 15;
      lengthBase[11] = 17;
      lengthBase[12] = 19;
      lengthBase[13] = 23;
      lengthBase[14] = 27;
      lengthBase[15] = 31;
      lengthBase[16] = 35;
      lengthBase[17] = 43;
      lengthBase[18] = 51;
      lengthBase[19] = 59;
      lengthBase[20] = 67;
      lengthBase[21] = 83;
      lengthBase[22] = 99;
      lengthBase[23] = 115;
      lengthBase[24] = 131;
      lengthBase[25] = 163;
      lengthBase[26] = 195;
      lengthBase[27] = 227;
      lengthBase[28] = 258;
      LENGTH_BASE = lengthBase;
      int[] distanceExtra = new int[30];
      distanceExtra[4] = 1;
      distanceExtra[5] = 1;
      distanceExtra[6] = 2;
      distanceExtra[7] = 2;
      distanceExtra[8] = 3;
      distanceExtra[9] = 3;
      distanceExtra[10] = 4;
      distanceExtra[11] = 4;
      distanceExtra[12] = 5;
      distanceExtra[13] = 5;
      distanceExtra[14] = 6;
      distanceExtra[15] = 6;
      distanceExtra[16] = 7;
      distanceExtra[17] = 7;
      distanceExtra[18] = 8;
      distanceExtra[19] = 8;
      distanceExtra[20] = 9;
      distanceExtra[21] = 9;
      distanceExtra[22] = 10;
      distanceExtra[23] = 10;
      distanceExtra[24] = 11;
      distanceExtra[25] = 11;
      distanceExtra[26] = 12;
      distanceExtra[27] = 12;
      distanceExtra[28] = 13;
      distanceExtra[29] = 13;
      DISTANCE_EXTRA_BITS = distanceExtra;
      DISTANCE_BASE = new int[]{1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
      int[] order = new int[19];
      order[0] = 16;
      order[1] = 17;
      order[2] = 18;
      order[4] = 8;
      order[5] = 7;
      order[6] = 9;
      order[7] = 6;
      order[8] = 10;
      order[9] = 5;
      order[10] = 11;
      order[11] = 4;
      order[12] = 12;
      order[13] = 3;
      order[14] = 13;
      order[15] = 2;
      order[16] = 14;
      order[17] = 1;
      order[18] = 15;
      CODE_LENGTH_ORDER = order;
   }

   public static byte[] inflate(byte[] data) {
      try {
         int end = data.length;
         inPos = 0;
         // These fields are static and keep their values from the previous call, so they must be
         // cleared before parsing.
         bitBuffer = bitCount = 0;
         // gzip magic bytes 0x1f 0x8b, then compression method 8 (deflate)
         if(readBits(data, 16) != 35615 || readBits(data, 8) != 8) {
            throw new IOException("Invalid GZIP format");
         }
         // Flag bits: 4 marks an extra field, 8 a file name, 16 a comment and 2 a header CRC, in
         // the order they are skipped below.
         int flags = readBits(data, 8);
         // skip modification time, extra flags and OS id
         inPos += 6;
         if((flags & 4) != 0) {
            // With bitCount at 0, two bytes read as 16 bits form a little-endian length, followed
            // by that many bytes that are skipped.
            inPos += readBits(data, 16);
         }
         if((flags & 8) != 0) {
            // Skips a zero-terminated name; the loop also consumes the terminating 0 byte.
            while(data[inPos++] != 0) {
               ;
            }
         }
         if((flags & 16) != 0) {
            while(data[inPos++] != 0) {
               ;
            }
         }
         if((flags & 2) != 0) {
            // The header CRC is skipped and not checked.
            inPos += 2;
         }
         // Kept because reading the trailer moves inPos to the end of the input.
         int headerEnd = inPos;
         // the last four bytes of the trailer hold the uncompressed size
         inPos = data.length - 4;
         // Two 16-bit reads combine little-endian into the 32-bit size, and the output is
         // allocated at exactly that size. Example: trailer bytes 00 10 00 00 give 4096 bytes.
         byte[] output = new byte[readBits(data, 16) | readBits(data, 16) << 16];
         int outPos = 0;
         inPos = headerEnd;

         int lastBlock;
         do {
            // Block header: 1 bit for the last-block flag, then a 2-bit type. 0 is stored, 2 is
            // dynamic, and any other nonzero type takes the fixed-code path.
            lastBlock = readBits(data, 1);
            int blockType = readBits(data, 2);
            if(blockType != 0) {
               int[] literalTable;
               int[] distanceTable;
               if(blockType == 2) {
                  // The 5-, 5- and 4-bit counts give 257 to 288 literal/length codes, 1 to 32
                  // distance codes and 4 to 19 code-length codes.
                  int literalCount = readBits(data, 5) + 257;
                  int distanceCount = readBits(data, 5) + 1;
                  int codeLengthCount = readBits(data, 4) + 4;
                  byte[] codeLengths = new byte[19];

                  // Lengths that are not sent stay 0, which marks the symbol as unused.
                  for(int i = 0; i < codeLengthCount; ++i) {
                     codeLengths[CODE_LENGTH_ORDER[i]] = (byte)readBits(data, 3);
                  }

                  int[] codeLengthTable = buildHuffmanTable(codeLengths, 18);
                  // Literal and distance lengths are decoded one after the other with the same
                  // code-length tree, each call reading exactly its own count.
                  literalTable = buildHuffmanTable(readCodeLengths(data, codeLengthTable, literalCount), literalCount - 1);
                  distanceTable = buildHuffmanTable(readCodeLengths(data, codeLengthTable, distanceCount), distanceCount - 1);
               } else {
                  // fixed Huffman codes
                  byte[] literalLengths = new byte[288];

                  // Fixed lengths: symbols 0 to 143 get 8 bits, 144 to 255 get 9, 256 to 279 get
                  // 7, and 280 to 287 get 8.
                  for(int i = 0; i < 144; ++i) {
                     literalLengths[i] = 8;
                  }

                  for(int i = 144; i < 256; ++i) {
                     literalLengths[i] = 9;
                  }

                  for(int i = 256; i < 280; ++i) {
                     literalLengths[i] = 7;
                  }

                  for(int i = 280; i < 288; ++i) {
                     literalLengths[i] = 8;
                  }

                  literalTable = buildHuffmanTable(literalLengths, 287);
                  byte[] distanceLengths = new byte[32];

                  // All 32 fixed distance codes are 5 bits long.
                  for(int i = 0; i < distanceLengths.length; ++i) {
                     distanceLengths[i] = 5;
                  }

                  distanceTable = buildHuffmanTable(distanceLengths, 31);
               }

               int symbol;
               // Symbol 256 ends the block. A symbol below 256 is a literal byte, and one above
               // 256 starts a length/distance pair.
               while((symbol = decodeSymbol(data, literalTable)) != 256) {
                  if(symbol > 256) {
                     // Example: symbol 266 becomes index 9, which is base 13 plus 1 extra bit, so
                     // the length is 13 or 14.
                     symbol -= 257;
                     int length = LENGTH_BASE[symbol];
                     int lengthBits = LENGTH_EXTRA_BITS[symbol];
                     if(lengthBits > 0) {
                        length += readBits(data, lengthBits);
                     }

                     int distanceSymbol = decodeSymbol(data, distanceTable);
                     int distance = DISTANCE_BASE[distanceSymbol];
                     int distanceBits = DISTANCE_EXTRA_BITS[distanceSymbol];
                     if(distanceBits > 0) {
                        distance += readBits(data, distanceBits);
                     }

                     int source = outPos - distance;
                     // overlapping matches are copied in chunks that double each pass
                     for(; distance < length; length -= distance, distance <<= 1) {
                        // The region from source to outPos repeats with the original period, so
                        // copying from the same source keeps extending the pattern. Example:
                        // distance 1 and length 5 copy 1 byte, then 2, and the final copy adds 2
                        // more.
                        System.arraycopy(output, source, output, outPos, distance);
                        outPos += distance;
                     }

                     // At this point distance is at least length, so the source and destination
                     // ranges no longer overlap.
                     System.arraycopy(output, source, output, outPos, length);
                     outPos += length;
                  } else {
                     output[outPos++] = (byte)symbol;
                  }
               }
            } else {
               // stored block: length, its complement, then raw bytes
               bitCount = 0;
               int storedLength = readBits(data, 16);
               // The complement is read only to skip it; it is not compared with the length.
               readBits(data, 16);
               System.arraycopy(data, inPos, output, outPos, storedLength);
               inPos += storedLength;
               outPos += storedLength;
            }
         } while(lastBlock == 0 && inPos < end);

         return output;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Returns the next count bits, least significant first, across byte boundaries. Example: with
    * bitCount 6 and count 4, it takes the top 2 bits of the current byte and the low 2 bits of a
    * newly loaded byte, and bitCount becomes 2.
    */
   private static int readBits(byte[] data, int count) {
      int value = bitCount == 0?(bitBuffer = data[inPos++] & 255):bitBuffer >> bitCount;

      for(int shift = 8 - bitCount; shift < count; shift += 8) {
         bitBuffer = data[inPos++] & 255;
         value |= bitBuffer << shift;
      }

      bitCount = bitCount + count & 7;
      // Masks off the higher bits that came in with the last loaded byte.
      return value & (1 << count) - 1;
   }

   /**
    * Starts from the root entry table[0]. For each input bit it replaces node with the entry of
    * its 0-child or 1-child, until it reaches an entry with the sign bit set.
    */
   private static int decodeSymbol(byte[] data, int[] table) {
      int node = table[0];

      // negative entries are leaves; the low 16 bits hold the symbol
      while(node >= 0) {
         // Refills from the same shared cursor as readBits, so symbol reads and extra-bit reads
         // can interleave freely.
         if(bitCount == 0) {
            bitBuffer = data[inPos++] & 255;
         }

         node = (bitBuffer & 1 << bitCount) == 0?table[node >> 16]:table[node & '\uffff'];
         bitCount = bitCount + 1 & 7;
      }

      return node & '\uffff';
   }

   /**
    * Code-length symbols 0 to 15 are literal lengths. 16 repeats the previous length 3 to 6 times,
    * 17 writes 3 to 10 zeros, and 18 writes 11 to 138 zeros. Example: a previous length of 8 with
    * symbol 16 and extra bits 2 writes five 8s.
    */
   private static byte[] readCodeLengths(byte[] data, int[] table, int count) {
      byte[] lengths = new byte[count];
      int index = 0;
      int previous = 0;

      while(index < count) {
         int symbol = decodeSymbol(data, table);
         if(symbol >= 16) {
            int repeat;
            if(symbol == 16) {
               repeat = 3 + readBits(data, 2);
               symbol = previous;
            } else {
               if(symbol == 17) {
                  repeat = 3 + readBits(data, 3);
               } else {
                  repeat = 11 + readBits(data, 7);
               }

               symbol = 0;
            }

            while(repeat-- > 0) {
               lengths[index++] = (byte)symbol;
            }
         } else {
            lengths[index++] = (byte)symbol;
         }

         // After a zero run, previous becomes 0, so a following 16 repeats zeros.
         previous = symbol;
      }

      return lengths;
   }

   /**
    * Assigns canonical Huffman codes from the code lengths and stores them as a binary tree in a
    * flat int array that decodeSymbol can walk.
    */
   private static int[] buildHuffmanTable(byte[] lengths, int maxSymbol) {
      int[] lengthCounts = new int[17];

      int i;
      for(i = 0; i < lengths.length; ++lengthCounts[lengths[i++]]) {
         ;
      }

      int code = 0;
      // Unused symbols (length 0) must not take any code space.
      lengthCounts[0] = 0;
      int[] nextCode = new int[17];

      for(i = 1; i <= 16; ++i) {
         // Each length's first code is (previous start plus previous count) shifted left by one.
         // Example for the fixed literal table: 7-bit codes start at 0, 8-bit codes at 48 and
         // 9-bit codes at 400.
         code = code + lengthCounts[i - 1] << 1;
         nextCode[i] = code;
      }

      // each node packs its 0-branch in the high and its 1-branch in the low 16 bits
      int[] tree = new int[(maxSymbol << 1) + 16];
      // Slot 0 is the root, so a child field of 0 can mark a missing branch; new nodes are handed
      // out from slot 1 upwards.
      i = 1;

      int node;
      for(int symbol = 0; symbol <= maxSymbol; ++symbol) {
         byte length = lengths[symbol];
         if(length != 0) {
            // Symbols of the same length get consecutive codes in symbol order.
            int symbolCode = nextCode[length]++;
            node = 0;

            // Follows the code's bits from the most significant one down, creating interior nodes
            // where a branch is missing, which matches decodeSymbol reading one bit per level.
            for(byte bit = (byte)(length - 1); bit >= 0; --bit) {
               int child = symbolCode & 1 << bit;
               if(child == 0) {
                  child = tree[node] >> 16;
                  if(child == 0) {
                     tree[node] |= i << 16;
                     node = i++;
                  } else {
                     node = child;
                  }
               } else {
                  child = tree[node] & '\uffff';
                  if(child == 0) {
                     tree[node] |= i;
                     node = i++;
                  } else {
                     node = child;
                  }
               }
            }

            // The final node becomes a leaf: the sign bit marks it and the low bits hold the
            // symbol.
            tree[node] = Integer.MIN_VALUE | symbol;
         }
      }

      return tree;
   }

   /**
    * The unchecked cast lets any Throwable, checked or not, be thrown without a throws clause. The
    * return type lets callers write throw rethrow(e) so their method still ends in a throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
