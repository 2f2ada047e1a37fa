/*
 * Static helpers for the SQL trace: XML escaping and rendering a trace context as an indented
 * add_info block, hex dumps of byte arrays, cutting stack traces below the direct JDBC layer, and
 * logging an error before throwing it. Trace setup is also read from a Properties set, covering
 * whether tracing starts active and which mode value applies: CPT, LOGGING or MIXED. Which
 * property holds the mode depends on whether a J2EE server runs. Class objects used for logging
 * are resolved lazily by name and cached in static fields.
 */
package com.sap.sql.trace;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.OpenSQLResourceAccessor;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class Utils {
	public static final String EOL = System.getProperty("line.separator");
	public static final String NULL = "null";
	private static final String ADDINFO_B = "<add_info>";
	private static final String ADDINFO_E = "</add_info>";
	private static final String LINE_B = "<line>";
	private static final String LINE_E = "</line>";
	private static final String TABLES_B = "<tables>";
	private static final String TABLES_E = "</tables>";
	private static final String TABLE_B = "<table>";
	private static final String TABLE_E = "</table>";
	private static final String PROGRAM_B = "<program>";
	private static final String PROGRAM_E = "</program>";
	private static final String GENERATIONTIME_B = "<generation_time>";
	private static final String GENERATIONTIME_E = "</generation_time>";
	
	/**
	 * The Class is resolved through loadClass and cached in utilsClass; that field has no
	 * initializer, so the value stored here is not reset later in static initialization.
	 */
	private static final Location TRACE = Location.getLocation(
		Utils.utilsClass==null? (Utils.utilsClass=loadClass("com.sap.sql.trace.Utils")) : Utils.utilsClass);
	
	//==================================================================//
	// escape: escape the special XML symbols
	//==================================================================//
	public static String escape(String s)
	{
		StringBuffer buf = new StringBuffer(s);
		return escape(s, buf).toString();
	}

	//==================================================================//
	// escape : escape the special XML symbols
	//==================================================================//
	public static StringBuffer escape(String s, StringBuffer buf)
	{
		// For a null input len stays 0, so the result is an empty buffer.
		int len = 0;
		int i;

		if (s == null) s = "";
		else len = s.length();

		buf.setLength(0);
		buf.append(s);

		for (i=0; i<len; i++)
		{
			// After each replacement, len grows by the added characters and i skips past the
			// entity so the inserted '&' is not escaped again. Example: "a<b" becomes "a&lt;b",
			// len goes from 3 to 6, and i jumps from 1 to 4.
			switch (buf.charAt(i))
			{
				case '<': buf.replace(i,i+1,"&lt;"); len+=3; i+=3; break;
				case '&': buf.replace(i,i+1,"&amp;"); len+=4; i+=4; break;
				case '>': buf.replace(i,i+1,"&gt;"); len+=3; i+=3; break;
			}
		}
		return buf;
	}

	//==================================================================//
	// format context obj
	//==================================================================//
	public static String formatContext(TraceContext context)
	{
		String tmp;
		Set tabNameSet;
        if (context == null) return "";

		StringBuffer sb = new StringBuffer();

		sb.append( "    " + ADDINFO_B + EOL );
		tabNameSet = context.getTableNames();
		// Tables are written only for a non-empty set; each element is cast to String before
		// escaping.
		if ( tabNameSet != null && ! tabNameSet.isEmpty() )
		{
			sb.append( "      " + TABLES_B + EOL );
			for (Iterator it = tabNameSet.iterator(); it.hasNext(); ) {
				sb.append( "        " + TABLE_B );
				sb.append( escape((String) it.next()) );
				sb.append( TABLE_E + EOL );
			}
			sb.append( "      " + TABLES_E + EOL );
		}
		tmp = context.getProgramName();
		if ( tmp != null && !"".equals(tmp) )
		{
			sb.append("      ");
			sb.append(PROGRAM_B);
			sb.append(escape(tmp));
			sb.append(PROGRAM_E + EOL );
		}
		int i = context.getLineNumber();
		if ( i != -1 && i != 0 )
		{
			sb.append("      ");
			sb.append(LINE_B);
			sb.append(escape("" + i));
			sb.append(LINE_E + EOL);
		}
		long l = context.getGenerationTimeMillis();
		if ( l != -1 && l != 0 )
		{
			sb.append("      ");
			sb.append(GENERATIONTIME_B);
			sb.append(escape("" + l));
			sb.append(GENERATIONTIME_E + EOL);
		}
		sb.append("    " + ADDINFO_E + EOL);

        return sb.toString();
	}

	//==================================================================//
	// Convert a byte array into string
	//==================================================================//
	protected static char hexChar[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xF0 before the
	 * unsigned shift drops the sign extension of negative bytes. At most maxLength bytes are
	 * shown, and "..." marks a cut: {0x1F, (byte)0xA0} gives "1FA0" with maxLength 2 and "1F..."
	 * with maxLength 1.
	 */
	public static String ByteArrayToHexString(byte[] b, int maxLength) {
		if (b == null) return NULL;

		boolean isTruncated = false;
		int length = b.length;
		if (length > maxLength) {
			length = maxLength;
			isTruncated = true;
		}

		StringBuffer sb = new StringBuffer(length*2+3);
		for (int i=0; i<length; i++) {
			sb.append(hexChar[ (b[i]&0xF0)>>>4]  );
			sb.append(hexChar[  b[i]&0x0F ]  );
		}
		if (isTruncated) {
			sb.append("...");
		}

		return sb.toString();
	}

	/**
	 * A null trace gives "null", and a trace without com.sap.sql.jdbc.direct is returned
	 * unchanged; otherwise only the part below the last frame of that package remains.
	 */
	public static String processStackTrace(String stack) {
		int pos;

		if (stack == null) {
			return "null";
		}

		pos = stack.lastIndexOf("com.sap.sql.jdbc.direct");
		if (pos == -1) {
			return stack;
		}

		stack = stack.substring(pos);
		// The frame is cut at the next tab, which in a printed trace starts the following frame;
		// the line separator is tried only when no tab follows. Example: "direct.X.run(X.java:5)"
		// + EOL + "\tat app.Main.main()" becomes "at app.Main.main()" after trimming.
		pos = stack.indexOf("\t");
		if (pos == -1) {
			pos = stack.indexOf(EOL);
			if (pos == -1) {
				return stack;
			}
		}
		stack = stack.substring(pos+1);
		stack = stack.trim();

		return stack;
	}


	/**
	 * Writes the message to the system log, then throws a BaseRuntimeException with the same key
	 * and arguments; it never returns normally, so callers need no code after it.
	 */
	public static void logAndThrowRuntimeException(Object obj,
	                                               Location trace,
	                                               String msgKey,
	                                               Object[] msgArgs)
	{
		Syslog.logError(obj, msgKey, msgArgs);
		throw new BaseRuntimeException(trace,
		                               new OpenSQLResourceAccessor(),
									   msgKey,
									   msgArgs);
	}

	public static void logAndThrowRuntimeException(Class cl,
	                                               Location trace,
	                                               String msgKey,
	                                               Object[] msgArgs)
	{
		Syslog.logError(cl, msgKey, msgArgs);
		throw new BaseRuntimeException(trace,
		                               new OpenSQLResourceAccessor(),
									   msgKey,
									   msgArgs);
	}


	public static void logAndThrowRuntimeException(Class cl,
	                                               Location trace,
	                                               String msgKey,
	                                               Object[] msgArgs,
												   Throwable cause)
	{
		Syslog.logThrowable(cl, msgKey, msgArgs, cause);
		throw new BaseRuntimeException(trace,
		                               new OpenSQLResourceAccessor(),
									   msgKey,
									   msgArgs);
	}

	/**
	 * Returns p itself when given; only for null are properties merged by ContextFactory. If that
	 * fails, the SQLException is logged against SQLTrace and null is returned.
	 */
	public static Properties getJdbiProperies(Properties p) {
		Properties props;
		try {
			if (p == null) {
				props = ContextFactory.mergeProperties(null);
			} else {
				props = p;
			}
		} catch (SQLException ex)  {
			Syslog.logSQLException(
				sqlTraceClass==null? (sqlTraceClass = loadClass("com.sap.sql.trace.SQLTrace")) : sqlTraceClass,
				ex,
				null);
			return null;
		}
		return props;
	}

	public static boolean isSQLTraceActiveOnStartup(Properties p) {
		// A null set gives false even when SAPSQLTRACE is set, because that check comes second;
		// any SAPSQLTRACE value turns tracing on, otherwise only the exact value "true" does.
		if (p == null)
			return false;
		if (System.getProperty("SAPSQLTRACE") != null)
			return true;
        String sTmp = p.getProperty("com.sap.sql.trace.active_on_startup");
		if (sTmp != null  &&  sTmp.equals("true") ) {
            return true;
		}
		return false;
	}

	/**
	 * p must not be null. Without a running J2EE server standalone_impl is read, otherwise
	 * server_impl.
	 */
	public static String getSQLTraceImpl(Properties p) {
		String sImpl;

		if(isStandalone()) {
			sImpl = p.getProperty("com.sap.sql.trace.standalone_impl");
			TRACE.infoT("com.sap.sql.trace.standalone_impl " + sImpl);
		}
		else {
			sImpl = p.getProperty("com.sap.sql.trace.server_impl");
			TRACE.infoT("com.sap.sql.trace.server_impl " + sImpl);
		}

		if (sImpl == null)
			sImpl = "MIXED";

		// A missing value and an unrecognised one both fall back to MIXED, but only the
		// unrecognised case is logged first; for example "cpt" fails the case-sensitive check, is
		// logged and becomes MIXED.
		if (!isCorrectImpl(sImpl)) {
			Syslog.log(
				300,
				sqlTraceClass==null? (sqlTraceClass = loadClass("com.sap.sql.trace.SQLTrace")) : sqlTraceClass,
				"com.sap.sql.trace_1603",
				new Object[] {sImpl});
			sImpl = "MIXED";
		}

		Syslog.log(
			300,
			sqlTraceClass==null? (sqlTraceClass = loadClass("com.sap.sql.trace.SQLTrace")) : sqlTraceClass,
			"com.sap.sql.trace_1602",
			new Object[] { sImpl });
		return sImpl;
	}

	/**
	 * Accepts exactly CPT, MIXED and LOGGING, compared case-sensitively; sImpl must not be null.
	 */
	public static boolean isCorrectImpl(String sImpl) {
		if (!sImpl.equals("CPT")  &&
			!sImpl.equals("MIXED") &&
			!sImpl.equals("LOGGING"))
		{
			return false;
		}
		return true;
	}

	public static boolean isSQLTraceCPT(String sImpl) {
		if (VMContext.isJTSActive())
			return false;

		if (!isCorrectImpl(sImpl))
			return false;

		if ((!(sImpl.equals("CPT"))) && (!(sImpl.equals("MIXED"))))
			return false;

		return true;
	}

	/**
	 * Mirrors isSQLTraceCPT: an active JTS turns the mode off, and here LOGGING or MIXED turn it
	 * on, so MIXED enables both modes.
	 */
	public static boolean isSQLTraceLogging(String sImpl) {

		if (VMContext.isJTSActive())
			return false;
		
		if (!isCorrectImpl(sImpl))
			return false;
		
		if ((!(sImpl.equals("LOGGING"))) && (!(sImpl.equals("MIXED"))))
			return false;
		
		return true;
	}
	
	public static boolean isStandalone() {
		return (!com.sap.sql.jdbc.VMContext.isJ2EEServerActive());
	}

	static Class utilsClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the lazy lookups in field
	 * initializers and log calls need no checked exception handling.
	 */
	static Class loadClass(String className)
	{
		try		
			{ return Class.forName(className); }
		catch (ClassNotFoundException e)	
			{ throw new NoClassDefFoundError(e.getMessage()); }
	}

	static Class sqlTraceClass;
}
