/*
 * Maps integer type codes declared here to JDBC type constants and to printable type names. The
 * constants serve only as switch keys in two lookup methods, getJdbcType and getDDICTypeName,
 * which share no state and accept different sets of codes. Any code a method does not list raises
 * NametabException rather than a fallback value. The class holds no instances.
 */
package com.sap.sql.catalog.ntab;

public class NametabTypes {

  /**
   * Most codes run in steps of four from 0 to 240, so each is distinct. Callers must pass these
   * exact values, since neither method checks ranges, only equality in a switch.
   */
  public static final int DDIC_RSRV =  0;
  public static final int DDIC_NUM =   4;
  public static final int DDIC_PACK =  8;
  public static final int DDIC_BIT =  12;
  public static final int DDIC_BIN =  16;
  public static final int DDIC_CURR = 20;
  public static final int DDIC_DAT1 = 24;
  public static final int DDIC_DAT2 = 28;
  public static final int DDIC_TIME = 32;
  public static final int DDIC_SLM =  36;
  public static final int DDIC_CHAR = 40;
  public static final int DDIC_DATE = 44;
  public static final int DDIC_BUP1 = 48;
  public static final int DDIC_BUP2 = 52;
  public static final int DDIC_BUPE = 56;
  public static final int DDIC_HEX =  60;
  public static final int DDIC_CUKY = 64;
  public static final int DDIC_UNIT = 68;
  public static final int DDIC_QUAN = 72;
  public static final int DDIC_SHKZ = 76;
  public static final int DDIC_LANG = 80;
  public static final int DDIC_CURC = 84;
  public static final int DDIC_QUAC = 88;
  public static final int DDIC_RECL = 92;
  public static final int DDIC_SGID = 96;
  public static final int DDIC_DAT8 = 100;
  public static final int DDIC_TEXT = 104;
  public static final int DDIC_BUP8 = 108;
  public static final int DDIC_BUP9= 112;
  public static final int DDIC_DEBI= 116;
  public static final int DDIC_CRED= 120;
  public static final int DDIC_DBCR= 124;
  public static final int DDIC_MAND= 128;
  public static final int DDIC_VARC= 132;
  public static final int DDIC_FLTP= 136;
  public static final int DDIC_DATI= 140;
  public static final int DDIC_FLDL= 144;
  public static final int DDIC_ACCP= 148;
  public static final int DDIC_CLNT= 152;
  public static final int DDIC_DATS= 156;
  public static final int DDIC_DEC = 160;
  public static final int DDIC_INT1= 164;
  public static final int DDIC_INT2= 168;
  public static final int DDIC_INT4= 172;
  public static final int DDIC_NUMC= 176;
  public static final int DDIC_PREC= 180;
  public static final int DDIC_RAW = 184;
  public static final int DDIC_TIMS= 188;
  public static final int DDIC_TMST= 192;
  public static final int DDIC_LCHR= 196;
  public static final int DDIC_LRAW= 200;
  public static final int DDIC_STR1= 204;
  public static final int DDIC_STR2= 208;
  public static final int DDIC_TTAB= 212;
  public static final int DDIC_OREF= 216;
  public static final int DDIC_DREF= 220;
  public static final int DDIC_IREF= 224;
  public static final int DDIC_STRG= 228;
  public static final int DDIC_RSTR= 232;
  public static final int DDIC_SSTR= 236;
  public static final int DDIC_SRST= 240;
  /**
   * These six codes are even but not multiples of four, so they fall between the step-of-four
   * codes without colliding with any of them; for example 66 lies between DDIC_CUKY (64) and
   * DDIC_UNIT (68).
   */
  public static final int DDIC_D16R= 66;
  public static final int DDIC_D34R= 70;
  public static final int DDIC_D16D= 74;
  public static final int DDIC_D34D= 78;
  public static final int DDIC_D16S= 82;
  public static final int DDIC_D34S= 86;
  
  /**
   * static class -> private constructor  
   */
  private NametabTypes() {
  }

  /**
   * Returns the java.sql.Types value for a code; for example getJdbcType(172) gives Types.INTEGER.
   * Declared codes without a case, such as DDIC_NUM, DDIC_SRST or DDIC_DATE, reach the default
   * branch and throw.
   */
  public static int getJdbcType(int aDDICType) throws NametabException {

    int javaType;

    switch (aDDICType) {
      // DDIC_INT1 and DDIC_INT2 both map to SMALLINT; only DDIC_INT4 maps to INTEGER.
      case DDIC_INT1:
        javaType = java.sql.Types.SMALLINT;
        break;
      case DDIC_INT2:
        javaType = java.sql.Types.SMALLINT;
        break;
      case DDIC_INT4:
        javaType = java.sql.Types.INTEGER;
        break;
      // DDIC_PREC also maps to SMALLINT, like the smaller integer codes above.
      case DDIC_PREC:
        javaType = java.sql.Types.SMALLINT;
        break;
      // All nine of these codes, including the six D16 and D34 codes, share Types.DECIMAL, so the
      // JDBC type alone cannot tell them apart. getDDICTypeName keeps them distinct.
      case DDIC_CURR:
      case DDIC_QUAN:
      case DDIC_DEC:
      case DDIC_D16R:
      case DDIC_D16D:
      case DDIC_D16S:
      case DDIC_D34D:
      case DDIC_D34R:
      case DDIC_D34S:
      	javaType = java.sql.Types.DECIMAL;
      	break;
      // These eight codes all map to VARCHAR; DDIC_DATS and DDIC_CLNT below yield the same value
      // through their own cases.
      case DDIC_CUKY:
      case DDIC_UNIT:
      case DDIC_LANG:
      case DDIC_ACCP:
      case DDIC_NUMC:
      case DDIC_TIMS:
      case DDIC_SSTR:
      case DDIC_CHAR:
        javaType = java.sql.Types.VARCHAR;
        break;
      case DDIC_DATS:
        javaType = java.sql.Types.VARCHAR;
        break;
      case DDIC_CLNT:
        javaType = java.sql.Types.VARCHAR;
        break;
      // DDIC_LCHR maps to LONGVARCHAR and DDIC_LRAW to LONGVARBINARY, whereas DDIC_RAW maps to
      // BINARY.
      case DDIC_LCHR:
        javaType = java.sql.Types.LONGVARCHAR;
        break;
      case DDIC_RAW:
        javaType = java.sql.Types.BINARY;
        break;
      case DDIC_LRAW:
        javaType = java.sql.Types.LONGVARBINARY;
        break;
      // DDIC_FLTP is the only code mapped to DOUBLE.
      case DDIC_FLTP:
        javaType = java.sql.Types.DOUBLE;
        break;
      // DDIC_RSTR and DDIC_STRG map to the LOB types BLOB and CLOB respectively.
      case DDIC_RSTR:
        javaType = java.sql.Types.BLOB;
        break;
      case DDIC_STRG:
        javaType = java.sql.Types.CLOB;
        break;
      // The message carries the rejected number so the caller can see which code had no mapping.
      default:
        throw new NametabException("NametabTypes.getJdbcType: Illegal input of DDIC type: " + aDDICType);
    }

    return javaType;
  }

  /**
   * Returns the printable name for a code; for example 172 gives "INT4" and 236 gives "SSTRING".
   * It accepts DDIC_SRST (240) and returns "SRAWSTRING", but getJdbcType rejects that code, so a
   * successful name lookup does not mean a JDBC mapping exists.
   */
  public static String getDDICTypeName(int aDDICType) throws NametabException {
    // The null start value never survives, because every branch either assigns a name or throws.
    String typeName = null;

    switch (aDDICType) {
      case DDIC_INT1:
        typeName = "INT1";
        break;
      case DDIC_INT2:
        typeName = "INT2";
        break;
      case DDIC_INT4:
        typeName = "INT4";
        break;
      case DDIC_PREC:
        typeName = "PREC";
        break;
      case DDIC_CURR:
        typeName = "CURR";
        break;
      case DDIC_QUAN:
        typeName = "QUAN";
        break;
      // The six D16 and D34 codes get distinct names here, even though getJdbcType maps all of
      // them to DECIMAL.
      case DDIC_D16D:
        typeName = "DECFLOAT16DEC";
        break;
      case DDIC_D16S:
      	typeName = "DECFLOAT16SCALE";
      	break;
      case DDIC_D34D:
      	typeName = "DECFLOAT34DEC";
      	break;
      case DDIC_D34S:
      	typeName = "DECFLOAT34SCALE";
      	break;
      case DDIC_DEC:
        typeName = "DEC";
        break;
      case DDIC_CUKY:
        typeName = "CUKY";
        break;
      case DDIC_UNIT:
        typeName = "UNIT";
        break;
      case DDIC_LANG:
        typeName = "LANG";
        break;
      case DDIC_ACCP:
        typeName = "ACCP";
        break;
      case DDIC_NUMC:
        typeName ="NUMC";
        break;
      case DDIC_TIMS:
        typeName = "TIMS";
        break;
      case DDIC_SSTR:
        typeName = "SSTRING";
        break;
      case DDIC_CHAR:
        typeName = "CHAR";
        break;
      case DDIC_DATS:
        typeName = "DATS";
        break;
      case DDIC_CLNT:
        typeName = "CLNT";
        break;
      case DDIC_LCHR:
        typeName = "LCHR";
        break;
      case DDIC_RAW:
        typeName = "RAW";
        break;
      case DDIC_LRAW:
        typeName = "LRAW";
        break;
      case DDIC_FLTP:
        typeName = "FLTP";
        break;
      case DDIC_RSTR:
        typeName = "RAWSTRING";
        break;
      case DDIC_STRG:
        typeName = "STRING";
        break;
      case DDIC_SRST:
        typeName = "SRAWSTRING";
        break;
      case DDIC_D16R:
        typeName = "DECFLOAT16RAW";
        break;
      case DDIC_D34R:
        typeName = "DECFLOAT34RAW";
        break;
      // Unlisted codes, such as DDIC_NUM or DDIC_DATE, throw here too, so a returned name is never
      // null.
      default:
        throw new NametabException("NametabTypes.getDDICTypeName: Illegal input of DDIC type: " + aDDICType);
    }

    return typeName;
  }

}
