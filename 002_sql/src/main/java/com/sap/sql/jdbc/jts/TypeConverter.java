package com.sap.sql.jdbc.jts;

import com.sap.i18n.cp.ConvertC7bOnlyToSystemCp;
import com.sap.i18n.cp.ConvertCToSystemCp;
import com.sap.i18n.cp.ConvertErrInfo;
import com.sap.i18n.cp.ConvertSystemCpToC;
import com.sap.i18n.decfloat.DecFloat;
import com.sap.i18n.decfloat.DecFloatType;
import com.sap.sql.catalog.ntab.NametabReader;
import com.sap.sql.log.Syslog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.sql.SQLException;

/**
 * Utility class for conversion of various data types to byte [].
 * 
 */
public class TypeConverter {
  
  /** The length of a unicode character in bytes. */
  public static final int UNICODE_LENGTH = NametabReader.getUnicodeLength();

  /** Landscape only with unicode. Strings are converted with {@link #CS} to byte arrays */
  public static final short UNICODE_LANDSCAPE = 0;
  /** Landscape with only one base-codepage, only byte-based CCHARs. UNICODE-Strings are converted with
   * {@link #conv2}, bytes to unicode Strings are converted with {@link #conv3}*/
  public static final short HOMOGENOUS_NON_UNICODE_LANDSCAPE = 1;
  /** Landscape with different code pages. UNICODE-Strings are converted with {@link #conv1}
   * (7bit ASCII only), bytes to unicode Strings are converted with {@link #conv3}*/
  public static final short INHOMOGENOUS_NON_UNICODE_LANDSCAPE = 2;

  /**
   * Fixed at class load. The UTF-16 charset, the DECFLOAT byte order and the short/int/double
   * encodings all follow this native order.
   */
  private static final ByteOrder byteOrder = ByteOrder.nativeOrder();

  /** Charset to encode unicode strings to bytes. */
  private static final Charset CS = UNICODE_LENGTH > 1 ? (byteOrder == ByteOrder.LITTLE_ENDIAN ? Charset
      .forName("UTF-16LE") : Charset.forName("UTF-16BE")) : Charset.forName("US-ASCII");
  /** Landscape type. */
  private final static short CODEPAGE_COMPATIBILITY_MODE = readCodepageCompatibilityMode();

  /** Sign code for positive BCD numbers. */
  private final static byte BCD_POSITIVE_SIGN = 0x0c;
  /** Sign code for negative BCD numbers. */
  private final static byte BCD_NEGATIVE_SIGN = 0x0d;

  /** Converts UTF16 to US-ASCII byte[] and throws an exception if any character is not in 7bit ASCII */
  private final static ConvertC7bOnlyToSystemCp conv1 = new ConvertC7bOnlyToSystemCp(false);
  /** Converts UTF16 to base code page byte[], throws exception if with-uncode characters are not in
   * the same code page. */
  private final static ConvertCToSystemCp conv2 = new ConvertCToSystemCp(true);
  /** Converts a byte[] of base code page to UTF16 String. With-uncode characters are not converted. */
  private final static ConvertSystemCpToC conv3 = new ConvertSystemCpToC(true);

  /** Returns the architecture specific byte representation of the specified short. */
  public static byte[] getByteValue(short x) {
    byte[] bytes = new byte[2];
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    // Native order keeps the bytes the same as a C short on this host. Example: 1 becomes 01 00 on
    // little-endian.
    bb.order(ByteOrder.nativeOrder());
    bb.putShort(x);
    return bytes;
  }

  /** Returns the architecture specific short representation of the specified byte[]. */
  public static short getShort(byte[] bytes) {
    // Only the first 2 bytes are read. Fewer bytes cause a BufferUnderflowException.
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    bb.order(ByteOrder.nativeOrder());
    return bb.getShort();
  }

  /** Returns the architecture specific byte representation of the specified int. */
  public static byte[] getByteValue(int x) {
    byte[] bytes = new byte[4];
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    bb.order(ByteOrder.nativeOrder());
    bb.putInt(x);
    return bytes;
  }

  /** Returns the architecture specific int representation of the specified byte[]. */
  public static int getInt(byte[] bytes) {
    // Only the first 4 bytes are read.
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    bb.order(ByteOrder.nativeOrder());
    return bb.getInt();
  }

  /** Returns the architecture specific byte representation of the specified double. */
  public static byte[] getByteValue(double x) {
    byte[] bytes = new byte[8];
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    bb.order(ByteOrder.nativeOrder());
    bb.putDouble(x);
    return bytes;
  }

  /** Returns the architecture specific double representation of the specified byte[]. */
  public static double getDouble(byte[] bytes) {
    // Only the first 8 bytes are read.
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    bb.order(ByteOrder.nativeOrder());
    return bb.getDouble();
  }

  /**
   * Converts the specified <code>char[]</code> to a <code>byte[]</code>.
   * 
   * <p>
   * The conversion depends on the codepage compatibility mode: in a unicode
   * landscape {@link #CS} is used, otherwise the system code page converters.
   */
  public static byte[] getByteValue(char[] cbuf) {
    byte[] result;
    switch (CODEPAGE_COMPATIBILITY_MODE) {
    case UNICODE_LANDSCAPE:
      ByteBuffer bb = CS.encode(CharBuffer.wrap(cbuf));
      // The backing array can be longer than the encoded bytes, because it is not trimmed to
      // bb.limit().
      result = bb.array();
      break;
    case HOMOGENOUS_NON_UNICODE_LANDSCAPE:
      result = convertCToSystemCp(new String(cbuf));
      break;
    case INHOMOGENOUS_NON_UNICODE_LANDSCAPE:
      // Only 7-bit characters are accepted here. Other characters make the call throw an
      // IllegalArgumentException.
      result = convertAsciiToSystemCp(new String(cbuf));
      break;
    default:
      throw new IllegalArgumentException("Invalid value " + CODEPAGE_COMPATIBILITY_MODE
          + " for profile parameter" + "rsdb/vmcj/codepage_compatibility found");
    }
    return result;
  }

  /**
   * Converts the specified String to a byte array.
   * 
   * @param str string to convert
   * 
   * <p>
   * The conversion depends on the codepage compatibility mode: in a unicode
   * landscape {@link #CS} is used, otherwise the system code page converters.
   */
  public static byte[] getByteValue(String str) {
    byte[] result;
    switch (CODEPAGE_COMPATIBILITY_MODE) {
    case UNICODE_LANDSCAPE:
      ByteBuffer bb = CS.encode(str);
      result = bb.array();
      break;
    case HOMOGENOUS_NON_UNICODE_LANDSCAPE:
      result = convertCToSystemCp(str);
      break;
    case INHOMOGENOUS_NON_UNICODE_LANDSCAPE:
      result = convertAsciiToSystemCp(str);
      break;
    default:
      throw new IllegalArgumentException("Invalid value " + CODEPAGE_COMPATIBILITY_MODE
          + " for profile parameter" + "rsdb/vmcj/codepage_compatibility found");
    }
    return result;
  }

  /**
   * Converts the specified String to a byte array and pads it with spaces.
   * 
   * @param str string to convert
   * 
   * @param spaceNumber the number of space characters to append before conversion
   * 
   *          <p>
   *          The conversion depends on the codepage compatibility mode: in a
   *          unicode landscape {@link #CS} is used, otherwise the system code
   *          page converters.
   */
  public static byte[] getByteValue(String str, int spaceNumber) {
    byte[] result;
    StringBuffer sb;
    switch (CODEPAGE_COMPATIBILITY_MODE) {
    case UNICODE_LANDSCAPE:
      // The buffer is sized for a fixed width per character, so encoded output wider than
      // UNICODE_LENGTH per character overflows with a BufferOverflowException.
      ByteBuffer bb = ByteBuffer.allocate((str.length() + spaceNumber) * UNICODE_LENGTH);
      bb.put(CS.encode(str));
      for (int i = 0; i < spaceNumber; i++) {
        // Each space is encoded on its own so that the padding matches the width of str.
        bb.put(CS.encode(" "));
      }
      result = bb.array();
      break;
    case HOMOGENOUS_NON_UNICODE_LANDSCAPE:
      sb = new StringBuffer(str);
      for (int i = 0; i < spaceNumber; i++) {
        sb.append(' ');
      }
      result = convertCToSystemCp(sb.toString());
      break;
    case INHOMOGENOUS_NON_UNICODE_LANDSCAPE:
      sb = new StringBuffer(str);
      for (int i = 0; i < spaceNumber; i++) {
        sb.append(' ');
      }
      result = convertAsciiToSystemCp(sb.toString());
      break;
    default:
      throw new IllegalArgumentException("Invalid value " + CODEPAGE_COMPATIBILITY_MODE
          + " for profile parameter" + "rsdb/vmcj/codepage_compatibility found");
    }
    return result;
  }

  /**
   * Creates a string from the given <code>byte[]</code>. Removes trailing
   * spaces, if the specified parameter is set to true.
   * 
   * @param stringValue the string as <code>byte[]</code>.
   */
  public static String getString(byte[] stringValue, boolean cutOffSpaces) {
    // A null array throws a NullPointerException here, before any conversion.
    return getString(stringValue, 0, stringValue.length, cutOffSpaces);
  }

  /**
   * Creates a string from the given <code>byte[]</code>. Removes trailing
   * spaces, if the specified parameter is set to true.
   * 
   * @param stringValue the string as <code>byte[]</code>.
   * @param cutOffSpaces flag. set to true if spaces are to be trimmed from the string
   *          otherwise false
   */
  public static String getString(byte[] stringValue, int offset, int length,
      boolean cutOffSpaces) {

      String s = new String(getCharArray(stringValue, offset, length));
      return cutOffSpaces ? truncateSpaces(s) : s;

  }

  /**
   * Converts the given <code>byte[]</code> to a <code>char[]</code>.
   * 
   * @param rawBytes byte array to convert.
   */
  public static char[] getCharArray(byte[] rawBytes) {

    char[] result = null;
    switch (CODEPAGE_COMPATIBILITY_MODE) {
    case UNICODE_LANDSCAPE:
      CharBuffer cb = CS.decode(ByteBuffer.wrap(rawBytes));
      // The array may be larger than the decoded characters, for the same reason as the encode
      // case.
      result = cb.array();
      break;
      
    case HOMOGENOUS_NON_UNICODE_LANDSCAPE:
    case INHOMOGENOUS_NON_UNICODE_LANDSCAPE:
      result = convertSystemCpToC(rawBytes).toCharArray();
      break;
    default:
      throw new IllegalArgumentException("Invalid value " + CODEPAGE_COMPATIBILITY_MODE
          + " for profile parameter" + "rsdb/vmcj/codepage_compatibility found");
    }
    return result;
  }

  /**
   * Converts the given <code>byte[]</code> to a <code>char[]</code>.
   * 
   * @param rawBytes byte array to convert.
   */
  public static char[] getCharArray(byte[] rawBytes, int offset, int length) {
    char[] result;
    switch (CODEPAGE_COMPATIBILITY_MODE) {
    case UNICODE_LANDSCAPE:
      CharBuffer cb = CS.decode(ByteBuffer.wrap(rawBytes, offset, length));
      result = cb.array();
      break;
    case HOMOGENOUS_NON_UNICODE_LANDSCAPE:
    case INHOMOGENOUS_NON_UNICODE_LANDSCAPE:
      // The converter takes an end offset, not a length.
      result = convertSystemCpToC(rawBytes, offset, offset + length);
      break;
    default:
      throw new IllegalArgumentException("Invalid value " + CODEPAGE_COMPATIBILITY_MODE
          + " for profile parameter" + "rsdb/vmcj/codepage_compatibility found");
    }
    return result;
  }

  /**
   * Normally, BigDecimals are represented as BCDs. This method converts a
   * BigDecimal to byte[].
   * 
   * @param number a BigDecimal number to convert.
   */
  public static byte[] getByteValue(BigDecimal number) {
    // toString may use exponent notation for some values, so the length taken here is only an
    // estimate; the digits written come from the unscaled value.
    String stringRepresentation = number.toString();

    int byteLength = stringRepresentation.length();

    if (number.scale() > 0) {
      // A positive scale adds a decimal point to the text, which is dropped before halving:
      // "12.345" has 6 chars, (6-1)/2+1 = 3 bytes for five digits and the sign nibble.
      byteLength = (stringRepresentation.length() - 1) / 2 + 1;
    }
    else {
      // With no point, n characters need n/2+1 bytes: "123" gives 2 bytes, three digit nibbles
      // plus the sign nibble. A leading minus sign only adds spare room.
      byteLength = stringRepresentation.length() / 2 + 1;
    }

    return getByteValue(number, byteLength);
  }

  /**
   * Normally, BigDecimals are represented as BCDs. This method converts a
   * BigDecimal to byte[].
   * 
   * @param number a BigDecimal number to convert.
   */
  public static byte[] getByteValue(BigDecimal number, int maxByteLength) {

    byte[] result;
    byte sign;

    // Compute the sign digit.
    String str = number.unscaledValue().toString();
    // The unscaled value carries the sign, so the minus is stripped here and only digits reach the
    // packing loop below.
    if ('-' == str.charAt(0)) {
      str = str.substring(1);
      sign = BCD_NEGATIVE_SIGN;
    }
    else {
      sign = BCD_POSITIVE_SIGN;
    }

    // Unused leading bytes stay zero, which reads back as leading zero digits. Digits that do not
    // fit in maxByteLength are dropped silently from the high end.
    result = new byte[maxByteLength];

    // Iterate through the string representation from back to front.
    int resultIndex = result.length - 1;
    int strIndex = str.length() - 1;

    // The last byte holds the sign in its low nibble and the last digit in its high nibble.
    result[resultIndex] |= sign;
    // Example: 123 with 2 bytes gives 0x12 0x3C, where the last byte holds digit 3 and the
    // positive sign.
    result[resultIndex--] |= (Character.digit(str.charAt(strIndex--), 10) << 4);

    // Continue with the remaining bytes.
    while (resultIndex >= 0 && strIndex >= 0) {
      // Each earlier byte takes the next digit in its low nibble first, then the one before it in
      // its high nibble.
      result[resultIndex--] = (byte) (Character.digit(str.charAt(strIndex--), 10));
      // An odd number of remaining digits leaves the high nibble zero.
      if (strIndex < 0) {
        break;
      }
      // resultIndex was already decremented, so +1 addresses the byte just written.
      result[(resultIndex + 1)] |= (Character.digit(str.charAt(strIndex--), 10) << 4);
    }

    return result;
  }

  /**
   * Converts a binary coded decimal (BCD) to a BigDecimal.
   * 
   * @param bcd the number in BCD to convert.
   * @param scale the scale of the number.
   */
  public static BigDecimal getBigDecimal(byte[] bcd, int scale) {
    return getBigDecimal(bcd, scale, 0, bcd.length);
  }

  /**
   * Converts a binary coded decimal (BCD) to a BigDecimal.
   * 
   * @param bcd the number in BCD to convert.
   * @param scale the scale of the number.
   */
  public static BigDecimal getBigDecimal(byte[] bcd, int scale, int offset, int length) {
    if (bcd == null || length < 1) {
      throw new IllegalArgumentException(
          "TypeConverter.getBigDecimal(byte[],int, int, int): BCD number is null or empty");
    }

    int lb;
    int rb;

    // A byte holds two digits, except the last one, which holds one digit and the sign. The extra
    // slot is for the leading '0' or '-'.
    StringBuffer strBuf = new StringBuffer(length * 2 - 1);

    // The low nibble of the last byte is the sign: A, C, E and F mean positive, B and D mean
    // negative. Any other value is rejected.
    byte sign = (byte) (bcd[offset + length - 1] & 0xf);
    switch (sign) {
    case 0x0a:
    case 0x0c:
    case 0x0e:
    case 0x0f:
      // A leading '0' keeps the string a valid BigInteger without changing its value.
      strBuf.append('0');
      break;
    case 0x0b:
    case 0x0d:
      strBuf.append('-');
      break;
    default:
      throw new IllegalArgumentException(
          "TypeConverter.getBigDecimal(byte[],int, int, int): BCD number with invalid sign " + sign);
    }

    for (int i = 0; i < length - 1; i++) {
      lb = ((bcd[offset + i] >> 4) & 0xf);
      rb = (bcd[offset + i] & 0xf);

      // Nibbles above 9 are not decimal digits. Only the last byte's low nibble may hold a sign.
      if (lb > 9 || rb > 9) {
        throw new IllegalArgumentException(
            "TypeConverter.getBigDecimal(byte[],int, int, int): BCD number with invalid byte "
                + bcd[offset + i]);
      }

      strBuf.append(Character.forDigit(lb, 10));
      strBuf.append(Character.forDigit(rb, 10));
    }

    lb = ((bcd[offset + length - 1] >> 4) & 0xf);
    if (lb > 9) {
      throw new IllegalArgumentException(
          "TypeConverter.getBigDecimal(byte[],int, int, int): BCD number with invalid byte "
          + bcd[offset + length - 1]);
    }

    strBuf.append(Character.forDigit(lb, 10));

    // The scale is applied to the digit integer: bytes 0x12 0x3D with scale 1 give -12.3.
    return new BigDecimal(new BigInteger(strBuf.toString()), scale);
  }

  /**
   * Converts a {@link BigDecimal} to a DECFLOAT type.
   * 
   * @param number number to be converted
   * @param decfloatByteLength byte length of the DECFLOAT, either 8 or 16
   * @return decfloat byte value representing the big decimal value
   */
  public static byte[] getDecFloatByteValue(BigDecimal number, int decfloatByteLength) {

    byte[] result;
    DecFloatType type;

    // Only 8 and 16 bytes, for DECFLOAT16 and DECFLOAT34, are supported. Any other length is
    // rejected before allocation.
    if (decfloatByteLength != 8 && decfloatByteLength != 16) {
      throw new IllegalArgumentException(
          "TypeConverter.getDecFloatByteValue(): Illegal byteLength " + decfloatByteLength);
    }

    // get the appropriate DECFLOAT type enum with respect to the local binary byte order
    if (byteOrder == ByteOrder.BIG_ENDIAN) {
      type = decfloatByteLength == 8 ? DecFloatType.DECFLOAT16_BE : DecFloatType.DECFLOAT34_BE;
    }
    else {
      type = decfloatByteLength == 8 ? DecFloatType.DECFLOAT16_LE : DecFloatType.DECFLOAT34_LE;
    }

    // create the target byte array
    result = new byte[decfloatByteLength];

    // convert big decimal to DECFLOAT representation
    DecFloat.fromBigDecimal(type, number, result, 0, decfloatByteLength);

    return result;
  }

  /** Convenience method, see {@link #getDecFloatBigDecimal(byte[], int, int)} */
  public static BigDecimal getDecFloatBigDecimal(byte[] decfloat) {
    return getDecFloatBigDecimal(decfloat, 0, decfloat.length);
  }

  /**
   * Converts a DECFLOAT type to {@link BigDecimal}.
   * 
   * @param decfloat DECFLOAT byte representation.
   * @param offset offset in byte array to start conversion.
   * @param length number of bytes to use in conversion.
   */
  public static BigDecimal getDecFloatBigDecimal(byte[] decfloat, int offset, int length) {
    DecFloatType type;

    // Same length rule as getDecFloatByteValue, so the two methods round-trip.
    if (length != 8 && length != 16) {
      throw new IllegalArgumentException(
          "TypeConverter.getDecFloatBigDecimal(): Illegal byteLength " + length);
    }

    // get the appropriate DECFLOAT type enum with respect to the local binary byte order
    if (byteOrder == ByteOrder.BIG_ENDIAN) {
      type = length == 8 ? DecFloatType.DECFLOAT16_BE : DecFloatType.DECFLOAT34_BE;
    }
    else {
      type = length == 8 ? DecFloatType.DECFLOAT16_LE : DecFloatType.DECFLOAT34_LE;
    }

    // convert DECFLOAT to big decimal representation
    return DecFloat.toBigDecimal(type, decfloat, offset, length);
  }

  // ***** Charset conversion

  /** Converts UTF16 to US-ASCII byte[] and throws an exception if any character is not in 7bit ASCII */
  public static byte[] convertAsciiToSystemCp(String str) {
    byte[] result = conv1.Convert(str);
    // A null result means failure. The reason is read from the converter's last error.
    if (result == null) {
      ConvertErrInfo errorObj = conv1.GetLastError();
      throw new IllegalArgumentException("Conversion error on argument " + str + " : "
          + errorObj.GetText());
    }
    return result;
  }

  /**
   * Converts UTF16 to base code page byte[], throws exception if with-uncode characters are not in
   * the same code page.
   */
  public static byte[] convertCToSystemCp(String str) {
    byte[] result = conv2.Convert(str);
    if (result == null) {
      ConvertErrInfo errorObj = conv2.GetLastError();
      throw new IllegalArgumentException("Conversion error on argument " + str + " : "
          + errorObj.GetText());
    }
    return result;
  }

  /**
   * Converts a byte[] of base code page to UTF16 String. With-uncode characters are not converted.
   */
  public static String convertSystemCpToC(byte[] value) {
    String result = conv3.Convert(value);
    return result;
  }

  /**
   * Converts a range of a byte[] of base code page to UTF16 chars. With-uncode characters are not
   * converted.
   */
  public static char[] convertSystemCpToC(byte[] value, int offset, int endoffset) {
    // A new converter is created for each call instead of sharing conv3.
    ConvertSystemCpToC conv = new ConvertSystemCpToC(true);
    char[] result = conv.ConvertArr(value, offset, endoffset);
    return result;
  }

  /**
   * Returns the landscape type, one of the landscape constants of this class.
   */
  public static short getCodePageCompatibilityMode() {
    return CODEPAGE_COMPATIBILITY_MODE;
  }

  /**
   * Reads the profile parameter rsdb/vmcj/codepage_compatibility and checks
   * that it names a valid landscape type.
   */
  private static short readCodepageCompatibilityMode() {
    String paramName = "rsdb/vmcj/codepage_compatibility";
    String paramValue = null;
    try {
      paramValue = Services.getParameterValue(paramName);
      // A null or non-numeric value throws a NumberFormatException, which is logged below and then
      // rethrown as an IllegalArgumentException.
      short codepageCompMode = Short.parseShort(paramValue);
      switch (codepageCompMode) {
      case UNICODE_LANDSCAPE:
      case HOMOGENOUS_NON_UNICODE_LANDSCAPE:
      case INHOMOGENOUS_NON_UNICODE_LANDSCAPE:
        break;
      default:
        // Out-of-range numbers reuse the NumberFormatException path, so they get the same log
        // entry and error.
        throw new NumberFormatException();
      }
      return codepageCompMode;
    }
    catch (NumberFormatException nfe) {
      Syslog.logError(TypeConverter.class, "com.sap.sql_0015", new Object[]{paramName, paramValue});
    }
    catch (SQLException e) {
      Syslog.logSQLException(TypeConverter.class, e);
      throw new IllegalArgumentException("Error when reading profile parameter " + paramName
          + ". Reason: " + e.getMessage());
    }
    // This is reached only after a NumberFormatException, because a valid value returns above.
    throw new IllegalArgumentException("Invalid value of profile parameter " + paramName + " : "
        + paramValue);
  }

  /**
   * Removes trailing spaces from the given string.
   * 
   * @return the string as passed without trailing spaces
   */
  private static String truncateSpaces(String str) {
    int index = str.length() - 1;
    // Stops at index 0, so a first character that is a space is kept: "   " becomes " ". An empty
    // string stays empty.
    for (; index > 0 && str.charAt(index) == ' '; index--) {
    }
    return str.substring(0, index + 1);
  }

}
