package com.sap.sql.statistics;

import com.sap.sql.trace.SQLTrace;

/**
 * Helper class for cropping of long SQL strings.
 */
public abstract class SQLStringCropHelper
{
	/**
	 * Global, unsynchronized settings shared by every statement statistics instance in the JVM.
	 */
	protected static boolean cropSqlString = false;

	protected static int cropSqlStringLength;

	static {
		cropSqlStringLength = 5000;
	}

	/**
	 * <p>Returns whether or not a long sql string should be cropped for the statistics.</p>
	 * 
	 * <p>By default, cropping is switched off.</p>
	 * 
	 * @return true if cropping is switched on, false otherwise.
	 * @see com.sap.sql.statistics.SQLStringCropHelper#setCropSqlString(boolean)
	 */
	public static boolean isCropSqlString()
	{
		return cropSqlString;
	}

	/**
	 * <p>Sets whether or not a long sql string should be cropped in the statistics.</p>
	 * 
	 * <p>By default, cropping is switched off.</p>
	 * 
	 * @param cropSqlString if true, cropping is switched on. If false, cropping is switched off.
	 */
	public static void setCropSqlString(boolean cropSqlString)
	{
		SQLStringCropHelper.cropSqlString = cropSqlString;
	}

	/**
	 * <p>Returns the length to which a long sql string is cropped. </p>
	 * 
	 * @return the crop length
	 * @see com.sap.sql.statistics.SQLStringCropHelper#setCropSqlString(boolean)
	 * @see com.sap.sql.statistics.SQLStringCropHelper#setCropSqlStringLength(int)
	 * @see com.sap.sql.statistics.SQLStringCropHelper#isCropSqlString()
	 */

	public static int getCropSqlStringLength()
	{
		return cropSqlStringLength;
	}

	/**
	 * <p>Sets the length to which a long sql string is cropped. </p>
	 * 
	 * @param cropSqlStringLength the crop length
	 * @see com.sap.sql.statistics.SQLStringCropHelper#setCropSqlString(boolean)
	 * @see com.sap.sql.statistics.SQLStringCropHelper#getCropSqlStringLength()
	 */

	public static void setCropSqlStringLength(int cropSqlStringLength)
{
		SQLStringCropHelper.cropSqlStringLength = cropSqlStringLength;
	}

	/**
	 * Returns a SQL string cropped according to the current settings {@link SQLStringCropHelper#isCropSqlString()} and {@link SQLStringCropHelper#getCropSqlStringLength()}.
	 * No cropping is done while any SQL trace is switched on.
	 * 
	 * @param sql
	 *            the sql string which might be cropped
	 * 
	 * @return cropped sql string
	 */
	public static String cropSQL(String sql)
	{
		// No cropping while any SQL trace is on, so the traced SQL and the statistics SQL stay
		// identical. A null sql is returned as is.
		if (cropSqlString && !SQLTrace.isAnyOn()) {
			if (sql != null && sql.length() > cropSqlStringLength) {

				// Keeps exactly the first cropSqlStringLength chars, for example 5000 of a
				// 7000-char statement; a negative length makes substring throw.
				sql = sql.substring(0, cropSqlStringLength);
			}
		}
		return sql;
	}
}
