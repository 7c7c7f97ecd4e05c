/*
 * Encodes bytes to Base64-style text and back, writing to an OutputStream and returning how many
 * bytes it wrote. Encoding packs each 3 input bytes into four 6-bit indices into alphabet and pads
 * a short last group with padByte. Decoding maps characters back to 6-bit values through
 * decodeTable, which the constructor builds from alphabet. Both decode overloads trim trailing
 * whitespace, skip whitespace between characters and decode the full groups. They then hand the
 * final four characters to decodeTail, which reads the pad positions to tell how many bytes those
 * characters hold.
 */
package com.zalnera.qos.utils;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder implements Coder {
    protected final byte[] alphabet = new byte[]{(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80, (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88, (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 43, (byte) 47};
    protected byte padByte = (byte) 61;
    /**
     * The table is indexed by character value; characters not in alphabet keep the default 0 and
     * decode as the value 0 rather than failing.
     */
    protected final byte[] decodeTable = new byte[128];

    public Base64Coder() {
        // The table has to be filled before either decode runs, so the constructor does it.
        buildDecodeTable();
    }

    protected void buildDecodeTable() {
        for (int i = 0; i < this.alphabet.length; i++) {
            this.decodeTable[this.alphabet[i]] = (byte) i;
        }
    }

    @Override // com.zalnera.qos.utils.Coder
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        // Example: length 5 gives leftover 2 and fullLength 3. The loop writes one group of four,
        // and the switch writes three symbols and one pad, so the return is 3/3*4 + 4 = 8.
        int leftover = length % 3;
        int fullLength = length - leftover;
        int fullEnd = off + fullLength;
        int pos = off;
        while (pos < fullEnd) {
            int b1 = data[pos] & 255;
            int b2 = data[pos + 1] & 255;
            int b3 = data[pos + 2] & 255;
            // The 24 bits of b1, b2 and b3 are cut into four 6-bit indices, high bits first; & 63
            // drops the bits the shifts leave above them.
            out.write(this.alphabet[(b1 >>> 2) & 63]);
            out.write(this.alphabet[((b1 << 4) | (b2 >>> 4)) & 63]);
            out.write(this.alphabet[((b2 << 2) | (b3 >>> 6)) & 63]);
            out.write(this.alphabet[b3 & 63]);
            pos += 3;
        }
        switch (leftover) {
            case 1:
                int b = data[fullEnd] & 255;
                out.write(this.alphabet[(b >>> 2) & 63]);
                // With one leftover byte, its low 2 bits become the top of the second index with
                // zeros below, and two pads complete the group.
                out.write(this.alphabet[(b << 4) & 63]);
                out.write(this.padByte);
                out.write(this.padByte);
                break;
            case 2:
                int b1 = data[fullEnd] & 255;
                int b2 = data[fullEnd + 1] & 255;
                out.write(this.alphabet[(b1 >>> 2) & 63]);
                out.write(this.alphabet[((b1 << 4) | (b2 >>> 4)) & 63]);
                out.write(this.alphabet[(b2 << 2) & 63]);
                out.write(this.padByte);
                break;
            default:
                break;
        }
        return fullLength / 3 * 4 + (leftover == 0 ? 0 : 4);
    }

    @Override // com.zalnera.qos.utils.Coder
    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
        int end = off + length;
        // Only trailing whitespace is trimmed here; input that is all whitespace returns 0 bytes.
        while (end > off && isWhitespace((char) data[end - 1])) {
            end--;
        }
        if (end == off) {
            return 0;
        }
        // The last four characters form the tail group for decodeTail, so the loop decodes only
        // the groups before them and skips whitespace between characters. The tail itself must be
        // four adjacent characters.
        int last = end - 4;
        int nBytes = 0;
        int pos = skipWhitespace(data, off, last);
        while (pos < last) {
            int b1 = this.decodeTable[data[pos]];
            int pos2 = skipWhitespace(data, pos + 1, last);
            int b2 = this.decodeTable[data[pos2]];
            int pos3 = skipWhitespace(data, pos2 + 1, last);
            int b3 = this.decodeTable[data[pos3]];
            int pos4 = skipWhitespace(data, pos3 + 1, last);
            int b4 = this.decodeTable[data[pos4]];
            pos = skipWhitespace(data, pos4 + 1, last);
            // OutputStream.write(int) keeps only the low 8 bits, so the extra high bits from the
            // left shifts are dropped.
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            nBytes += 3;
        }
        char c1 = (char) data[last];
        char c2 = (char) data[end - 3];
        char c3 = (char) data[end - 2];
        char c4 = (char) data[end - 1];
        // The result is the count of decoded bytes: 3 per full group plus 1 to 3 from the tail.
        return nBytes + decodeTail(out, c1, c2, c3, c4);
    }

    private int skipWhitespace(byte[] data, int index, int end) {
        while (index < end && isWhitespace((char) data[index])) {
            index++;
        }
        return index;
    }

    @Override // com.zalnera.qos.utils.Coder
    public int decode(String data, OutputStream out) throws IOException {
        int length = data.length();
        // These are the same steps as the byte-array decode, reading chars from the String.
        while (length > 0 && isWhitespace(data.charAt(length - 1))) {
            length--;
        }
        if (length == 0) {
            return 0;
        }
        int last = length - 4;
        int nBytes = 0;
        int pos = skipWhitespace(data, 0, last);
        while (pos < last) {
            int b1 = this.decodeTable[data.charAt(pos)];
            int pos2 = skipWhitespace(data, pos + 1, last);
            int b2 = this.decodeTable[data.charAt(pos2)];
            int pos3 = skipWhitespace(data, pos2 + 1, last);
            int b3 = this.decodeTable[data.charAt(pos3)];
            int pos4 = skipWhitespace(data, pos3 + 1, last);
            int b4 = this.decodeTable[data.charAt(pos4)];
            pos = skipWhitespace(data, pos4 + 1, last);
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            nBytes += 3;
        }
        char c1 = data.charAt(last);
        char c2 = data.charAt(length - 3);
        char c3 = data.charAt(length - 2);
        char c4 = data.charAt(length - 1);
        return nBytes + decodeTail(out, c1, c2, c3, c4);
    }

    private int decodeTail(OutputStream out, char c1, char c2, char c3, char c4) throws IOException {
        // A pad in the third place means the group holds one byte, a pad only in the fourth place
        // means two, and no pad means three.
        if (c3 == this.padByte) {
            out.write((this.decodeTable[c1] << 2) | (this.decodeTable[c2] >> 4));
            return 1;
        } else if (c4 == this.padByte) {
            int b1 = this.decodeTable[c1];
            int b2 = this.decodeTable[c2];
            int b3 = this.decodeTable[c3];
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            return 2;
        } else {
            int b1 = this.decodeTable[c1];
            int b2 = this.decodeTable[c2];
            int b3 = this.decodeTable[c3];
            int b4 = this.decodeTable[c4];
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            return 3;
        }
    }

    private int skipWhitespace(String data, int index, int end) {
        while (index < end && isWhitespace(data.charAt(index))) {
            index++;
        }
        return index;
    }

    private boolean isWhitespace(char ch) {
        // Only these four characters count as whitespace.
        return ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ';
    }
}
