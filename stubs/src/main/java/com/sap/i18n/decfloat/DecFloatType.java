/*
 * Stand-in for the maker's decimal floating point library (com.sap.i18n.decfloat), which can't be
 * had: the DECFLOAT formats, 16 digits in 8 bytes and 34 digits in 16 bytes, with their byte order.
 */
package com.sap.i18n.decfloat;

public enum DecFloatType {

    DECFLOAT16_BE(8, false), DECFLOAT16_LE(8, true), DECFLOAT34_BE(16, false), DECFLOAT34_LE(16, true);

    final int byteLength;
    final boolean littleEndian;

    private DecFloatType(int byteLength, boolean littleEndian) {
        this.byteLength = byteLength;
        this.littleEndian = littleEndian;
    }
}
