package com.zalnera.qos.utils;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder implements Coder {
    protected final byte[] alphabet = new byte[]{(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80, (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88, (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 43, (byte) 47};
    protected byte padByte = (byte) 61;
    protected final byte[] decodeTable = new byte[128];

    public Base64Coder() {
        buildDecodeTable();
    }

    protected void buildDecodeTable() {
        for (int i = 0; i < this.alphabet.length; i++) {
            this.decodeTable[this.alphabet[i]] = (byte) i;
        }
    }

    @Override // com.zalnera.qos.utils.Coder
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        int leftover = length % 3;
        int fullLength = length - leftover;
        int i2 = off + fullLength;
        int i3 = off;
        while (i3 < i2) {
            int i5 = data[i3] & 255;
            int i6 = data[i3 + 1] & 255;
            int i7 = data[i3 + 2] & 255;
            out.write(this.alphabet[(i5 >>> 2) & 63]);
            out.write(this.alphabet[((i5 << 4) | (i6 >>> 4)) & 63]);
            out.write(this.alphabet[((i6 << 2) | (i7 >>> 6)) & 63]);
            out.write(this.alphabet[i7 & 63]);
            i3 += 3;
        }
        switch (leftover) {
            case 1:
                int i8 = data[i2] & 255;
                out.write(this.alphabet[(i8 >>> 2) & 63]);
                out.write(this.alphabet[(i8 << 4) & 63]);
                out.write(this.padByte);
                out.write(this.padByte);
                break;
            case 2:
                int i9 = data[i2] & 255;
                int i10 = data[i2 + 1] & 255;
                out.write(this.alphabet[(i9 >>> 2) & 63]);
                out.write(this.alphabet[((i9 << 4) | (i10 >>> 4)) & 63]);
                out.write(this.alphabet[(i10 << 2) & 63]);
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
        while (end > off && isWhitespace((char) data[end - 1])) {
            end--;
        }
        if (end == off) {
            return 0;
        }
        int last = end - 4;
        int nBytes = 0;
        int i2 = skipWhitespace(data, off, last);
        while (i2 < last) {
            int i3 = this.decodeTable[data[i2]];
            int i4 = skipWhitespace(data, i2 + 1, last);
            int i5 = this.decodeTable[data[i4]];
            int i6 = skipWhitespace(data, i4 + 1, last);
            int i7 = this.decodeTable[data[i6]];
            int i8 = skipWhitespace(data, i6 + 1, last);
            int i9 = this.decodeTable[data[i8]];
            i2 = skipWhitespace(data, i8 + 1, last);
            out.write((i3 << 2) | (i5 >> 4));
            out.write((i5 << 4) | (i7 >> 2));
            out.write((i7 << 6) | i9);
            nBytes += 3;
        }
        char c1 = (char) data[last];
        char c2 = (char) data[end - 3];
        char c3 = (char) data[end - 2];
        char c4 = (char) data[end - 1];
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
        while (length > 0 && isWhitespace(data.charAt(length - 1))) {
            length--;
        }
        if (length == 0) {
            return 0;
        }
        int last = length - 4;
        int nBytes = 0;
        int i2 = skipWhitespace(data, 0, last);
        while (i2 < last) {
            int i3 = this.decodeTable[data.charAt(i2)];
            int i4 = skipWhitespace(data, i2 + 1, last);
            int i5 = this.decodeTable[data.charAt(i4)];
            int i6 = skipWhitespace(data, i4 + 1, last);
            int i7 = this.decodeTable[data.charAt(i6)];
            int i8 = skipWhitespace(data, i6 + 1, last);
            int i9 = this.decodeTable[data.charAt(i8)];
            i2 = skipWhitespace(data, i8 + 1, last);
            out.write((i3 << 2) | (i5 >> 4));
            out.write((i5 << 4) | (i7 >> 2));
            out.write((i7 << 6) | i9);
            nBytes += 3;
        }
        char c1 = data.charAt(last);
        char c2 = data.charAt(length - 3);
        char c3 = data.charAt(length - 2);
        char c4 = data.charAt(length - 1);
        return nBytes + decodeTail(out, c1, c2, c3, c4);
    }

    private int decodeTail(OutputStream out, char c1, char c2, char c3, char c4) throws IOException {
        if (c3 == this.padByte) {
            out.write((this.decodeTable[c1] << 2) | (this.decodeTable[c2] >> 4));
            return 1;
        } else if (c4 == this.padByte) {
            int i1 = this.decodeTable[c1];
            int i2 = this.decodeTable[c2];
            int i3 = this.decodeTable[c3];
            out.write((i1 << 2) | (i2 >> 4));
            out.write((i2 << 4) | (i3 >> 2));
            return 2;
        } else {
            int i12 = this.decodeTable[c1];
            int i22 = this.decodeTable[c2];
            int i32 = this.decodeTable[c3];
            int i4 = this.decodeTable[c4];
            out.write((i12 << 2) | (i22 >> 4));
            out.write((i22 << 4) | (i32 >> 2));
            out.write((i32 << 6) | i4);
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
        return ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ';
    }
}
