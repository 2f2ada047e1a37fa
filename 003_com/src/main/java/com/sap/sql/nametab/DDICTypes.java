/*
 * Defines integer codes for dictionary data types as public static constants, with no instances or
 * methods involved. Each code is a group number shifted left four bits plus a sub-value of 0, 4, 8
 * or 12, so all 23 codes are distinct, lie between 20 and 236, and fit in one unsigned byte.
 */
package com.sap.sql.nametab;

/**
 * Definition of SAP ddic types 
 * 
 */

public class DDICTypes  {

	 
	/*
	 * ddic datatype definitions 
	 */
	public static final int ACCP = (9 << 4) + 4;		/* 148 */		/* 0x94 */
	/**
	 * Worked example: CHAR is (2 << 4) + 8 = 32 + 8 = 40, hex 0x28, so the high nibble holds 2 and
	 * the low nibble 8; the trailing comments give the same value in decimal and hex.
	 */
	public static final int CHAR = (2 << 4) + 8;		/* 40 */		/* 0x28 */
	public static final int CLNT = (9 << 4) + 8;		/* 152 */		/* 0x98 */
	public static final int CUKY = (4 << 4);			/* 64 */		/* 0x40 */
	public static final int CURR = (1 << 4) + 4;		/* 20 */		/* 0x14 */
	public static final int DATS = (9 << 4) + 12;		/* 156 */		/* 0x9C */
	public static final int DEC = (10 << 4);			/* 160 */		/* 0xA0 */
	public static final int FLTP = (8 << 4) + 8;		/* 136 */		/* 0x88 */
	public static final int INT1 = (10 << 4) + 4;		/* 164 */		/* 0xA4 */
	public static final int INT2 = (10 << 4) + 8;		/* 168 */		/* 0xA8 */
	public static final int INT4 = (10 << 4) + 12;		/* 172 */		/* 0xAC */
	public static final int LANG = (5 << 4);			/* 80 */		/* 0x50 */
	public static final int LCHR = (12 << 4) + 4;		/* 196 */		/* 0xC4 */
	public static final int LRAW = (12 << 4) + 8;		/* 200 */		/* 0xC8 */
	public static final int NUMC = (11 << 4);			/* 176 */		/* 0xB0 */
	public static final int PREC = (11 << 4) + 4;		/* 180 */		/* 0xB4 */
	public static final int QUAN = (4 << 4) + 8;		/* 72 */		/* 0x48 */
	public static final int RAW = (11 << 4) + 8;		/* 184 */		/* 0xB8 */
	public static final int RSTR = (14 << 4) + 8;		/* 232 */		/* 0xE8 */
	public static final int STRG = (14 << 4) + 4;		/* 228 */		/* 0xE4 */
	public static final int SSTR = (14 << 4) + 12;		/* 236 */		/* 0xEC */
	public static final int UNIT = (4 << 4) + 4;		/* 68 */		/* 0x44 */
	public static final int TIMS = (11 << 4) + 12;		/* 188 */		/* 0xBC */

}
