/*
 * Stand-in for the maker's decimal floating point library (com.sap.i18n.decfloat), which can't be
 * had: converts between BigDecimal and the IEEE 754 decimal64/decimal128 formats (binary integer
 * coefficient encoding) in the byte order of the DecFloatType.
 */
package com.sap.i18n.decfloat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class DecFloat {

    private DecFloat() {
    }

    /** Writes number, rounded to the digits of the type, into dest[offset, offset + length). */
    public static void fromBigDecimal(DecFloatType type, BigDecimal number, byte[] dest, int offset, int length) {
        checkLength(type, length);
        boolean d16 = type.byteLength == 8;
        int digits = d16 ? 16 : 34;
        int bias = d16 ? 398 : 6176;
        int expBits = d16 ? 10 : 14;
        int coeffBits = d16 ? 53 : 113;
        int qMax = (3 << (expBits - 2)) - 1 - bias;

        BigDecimal value = number.round(new MathContext(digits, RoundingMode.HALF_EVEN));
        // the exponent is -scale; below the smallest exponent digits are rounded away
        if (-value.scale() < -bias) {
            value = value.setScale(bias, RoundingMode.HALF_EVEN);
        }
        // above the largest exponent the coefficient takes trailing zeros while it has room
        if (-value.scale() > qMax) {
            value = value.setScale(-qMax);
            if (value.precision() > digits) {
                throw new IllegalArgumentException("DecFloat: " + number + " exceeds " + type);
            }
        }
        BigInteger coeff = value.unscaledValue().abs();
        BigInteger exp = BigInteger.valueOf(-value.scale() + bias);
        BigInteger bits;
        if (coeff.bitLength() <= coeffBits) {
            bits = exp.shiftLeft(coeffBits).or(coeff);
        } else {
            // large coefficient: combination field 11, implicit leading bits 100
            BigInteger low = coeff.subtract(BigInteger.ONE.shiftLeft(coeffBits));
            bits = BigInteger.valueOf(3).shiftLeft(expBits).or(exp).shiftLeft(coeffBits - 2).or(low);
        }
        if (value.signum() < 0) {
            bits = bits.setBit(length * 8 - 1);
        }
        byte[] raw = bits.toByteArray();
        for (int i = 0; i < length; i++) {
            int src = raw.length - 1 - i;
            byte b = src >= 0 ? raw[src] : 0;
            // i counts from the least significant byte
            dest[offset + (type.littleEndian ? i : length - 1 - i)] = b;
        }
    }

    /** Reads the DECFLOAT value in src[offset, offset + length). */
    public static BigDecimal toBigDecimal(DecFloatType type, byte[] src, int offset, int length) {
        checkLength(type, length);
        boolean d16 = type.byteLength == 8;
        int bias = d16 ? 398 : 6176;
        int expBits = d16 ? 10 : 14;
        int coeffBits = d16 ? 53 : 113;
        byte[] raw = new byte[length + 1];
        for (int i = 0; i < length; i++) {
            raw[length - i] = src[offset + (type.littleEndian ? i : length - 1 - i)];
        }
        BigInteger bits = new BigInteger(raw);
        int top = length * 8 - 1;
        boolean negative = bits.testBit(top);
        BigInteger coeff;
        int exp;
        if (bits.testBit(top - 1) && bits.testBit(top - 2)) {
            if (bits.testBit(top - 3) && bits.testBit(top - 4)) {
                throw new IllegalArgumentException("DecFloat: infinity or NaN is no BigDecimal");
            }
            exp = bits.shiftRight(coeffBits - 2).intValue() & ((1 << expBits) - 1);
            coeff = bits.and(BigInteger.ONE.shiftLeft(coeffBits - 2).subtract(BigInteger.ONE))
                .or(BigInteger.ONE.shiftLeft(coeffBits));
        } else {
            exp = bits.shiftRight(coeffBits).intValue() & ((1 << expBits) - 1);
            coeff = bits.and(BigInteger.ONE.shiftLeft(coeffBits).subtract(BigInteger.ONE));
        }
        BigDecimal result = new BigDecimal(coeff, bias - exp);
        return negative ? result.negate() : result;
    }

    private static void checkLength(DecFloatType type, int length) {
        if (length != type.byteLength) {
            throw new IllegalArgumentException("DecFloat: " + type + " takes " + type.byteLength + " bytes, not " + length);
        }
    }
}
