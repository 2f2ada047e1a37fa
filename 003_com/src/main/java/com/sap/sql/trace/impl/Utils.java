package com.sap.sql.trace.impl;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.OpenSQLResourceAccessor;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceContext;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

/**
 * Class for all methods that are required at several places during trace processing.
 * All methods are static, thus no object is needed to call the utilities.
 */
public class Utils {
    /**
     * Placeholder text written in place of a null byte array or a null stack trace.
     */
    final static String NULL = "null";

    // returns end of line character for current platform
    private static final String EOL = System.getProperty("line.separator");

    private static char[] hexChar = {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'
    };

	
	/**
	 * Replaces the entity symbols '&', '<', '>' in the string s. 
	 * This has to be done to make the string fit into an XML tag.
	 * 
	 * @param s The string to be escaped
	 * @return The escaped string
	 */
	static String escape(String s) {
		// The builder is only pre-sized here, because the two-argument escape clears it before
		// use.
		StringBuilder buf = new StringBuilder(s);
		return escape(s, buf).toString();
	}
		
	/**
	 * Clears buf and refills it with s, so anything buf held before is lost; a null s yields an
	 * empty buffer. Each replacement grows len by the added length and moves i past the inserted
	 * entity, so the '&' inside "&amp;" is never escaped again. Quotes are left as they are.
	 */
	public static StringBuilder escape(final String s, final StringBuilder buf) {
		String escapeString = null;
		int len = 0;
		int i = 0;
		
		if (s == null) {
			escapeString = "";
		} else {
			escapeString = s;
		}
		
		len = escapeString.length();
		buf.setLength(0);
		buf.append(escapeString);

		for (; i < len; i++) {
			switch (buf.charAt(i)) {
				case '&':
					buf.replace(i, i+1, "&amp;");
					len += 4;
					i += 4;
					break;

				case '<':
					buf.replace(i, i+1, "&lt;");
					len += 3;
					i += 3;
					break;

				case '>':
					buf.replace(i, i+1, "&gt;");
					len += 3;
					i += 3;
					break;
				default:
					break;
			} // end switch

		} // end for

		return buf;
	}

	/**
	 * Returns an empty string for a null context. Otherwise the ADDINFO element is always written,
	 * even when every child is absent.
	 */
	public static String formatContext(TraceContext context) {
		if (context == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		Format.openXMLElement(sb, Format.ElementType.ELEMENT, SQLTraceParser.Token.ADDINFO.getName());

		formatTables(context.getTableNames(),sb,true);

		String tmp = context.getProgramName();
		if (tmp == null || tmp.length() == 0) {
		} else {
			Format.addXMLElement(sb, Format.ElementType.SUB_ELEMENT, SQLTraceParser.Token.PROGRAM.getName(), escape(tmp));
		}

		int i = context.getLineNumber();
		// Both -1 and 0 mean no line number, so the LINE element is omitted for either.
		if (i == -1 || i == 0) {
		} else {
			Format.addXMLElement(sb, Format.ElementType.SUB_ELEMENT, SQLTraceParser.Token.LINE.getName(), escape("" + i));
		}

		long l = context.getGenerationTimeMillis();
		// A generation time of -1 or 0 counts as unset and produces no element.
		if (l == -1L || l == 0L) {
		} else {
			Format.addXMLElement(sb, Format.ElementType.SUB_ELEMENT, SQLTraceParser.Token.GENERATIONTIME.getName(), escape("" + l));
		}

		Format.closeXMLElement(sb, Format.ElementType.ELEMENT, SQLTraceParser.Token.ADDINFO.getName());

		return sb.toString();
	}

	/**
	 * With isContext set, the tables nest one level deeper, below ADDINFO. A null or empty set
	 * writes nothing at all, not even an empty TABLES element.
	 */
	static void formatTables(Set<String> tabNameSet, StringBuilder sb, boolean isContext) {
		if (tabNameSet == null || tabNameSet.isEmpty()) {
			return;
		} else {
			Format.ElementType type = isContext ? Format.ElementType.SUB_ELEMENT : Format.ElementType.ELEMENT;
			Format.ElementType subType;
				
			Format.openXMLElement(sb, type, SQLTraceParser.Token.TABLES.getName());
			
			for(String table:tabNameSet) {
				subType = isContext ? Format.ElementType.SUB_SUB_ELEMENT : Format.ElementType.SUB_ELEMENT;
				Format.addXMLElement(sb, subType, SQLTraceParser.Token.TABLE.getName(), escape(table));
			}
	
			Format.closeXMLElement(sb, type, SQLTraceParser.Token.TABLES.getName());
		}
	}

	/**
	 * Writes two uppercase hex digits per byte and cuts off after maxLength bytes with a trailing
	 * "...". For example, {0x1F, 0xA0, 0x05} with maxLength 2 gives "1FA0...". The buffer is sized
	 * for the full hex string plus the three dots.
	 */
	public static String convertToHexString(byte[] b, int maxLength) {
		if (b == null) {
			return NULL;
		}

		boolean isTruncated = false;
        int length = b.length;
        if (length > maxLength) {
        	isTruncated = true;
            length = maxLength;
        }
        StringBuffer sb = new StringBuffer(length*2+3);
        
        for (int i = 0; i < length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps a negative byte's sign extension
            // from making the index larger than 15.
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }

        if (isTruncated) {
        	sb.append("...");
        }
        
        return sb.toString();
	}

	/**
	 * Removes framework-internal wrapper calls from stack traces, i.e. everything up to and including
	 * the line with the last occurrence of "com.sap.sql.jdbc.direct".
	 * @param stack the stack trace
	 * @return the shortened stack trace
	 */
	static String processStackTrace(String stack) {
		int pos;

		if (stack == null) {
			return NULL;
		}

		// point to last occurrence of expression
		pos = stack.lastIndexOf("com.sap.sql.jdbc.direct");

		if (pos == -1) {
			return stack;
		} else {
			// from here, point to the occurrence and search the end of its line
			stack = stack.substring(pos);
			// A tab is taken as the end of the matched frame line before EOL is tried, which suits
			// stack text where each frame begins with a tab.
			pos = stack.indexOf("\t");
			if (pos == -1) {
				pos = stack.indexOf(EOL);
				if (pos == -1) {
					// When no line break follows the last match, the matched tail is returned as
					// is instead of an empty trace.
					return stack;
				}
			}
			// from here, point to beginning of the following line
			stack = stack.substring(pos+1);

			// remove whitespace at beginning and end
			stack = stack.trim();
			
			return stack;

		} // end else

	}
	
	/**
	 * Always throws after logging, so callers never get control back. The cause passed to the
	 * third overload is logged but not attached to the exception.
	 */
	static void logAndThrowRuntimeException(final Object o, final Location trace, final String msgKey, final Object[] msgArgs) {
        Syslog.logError(o, msgKey, msgArgs);
        throw new BaseRuntimeException(trace, new OpenSQLResourceAccessor(), msgKey, msgArgs);
	}
	
	static void logAndThrowRuntimeException(final Class<?> c, final Location trace, final String msgKey, final Object[] msgArgs) {        
        Syslog.logError(c, msgKey, msgArgs);
        throw new BaseRuntimeException(trace, new OpenSQLResourceAccessor(), msgKey, msgArgs);
	}
	
	static void logAndThrowRuntimeException(final Class<?> c, final Location trace, final String msgKey, final Object[] msgArgs, final Throwable cause) {
		Syslog.logThrowable(c, msgKey, msgArgs, cause);
        throw new BaseRuntimeException(trace, new OpenSQLResourceAccessor(), msgKey, msgArgs);
	}

    /**
     * If p is not null this method returns this Properties object else the 
     * default Properties.
     * 
     * @param p the Properties or null
     * @return the default Properties if p is null
     */
    static Properties getJdbiProperies( final Properties p ) {
        final Properties props;        
        if( p == null ) {
            try {
                props = ConfigurationStore.getDefaultProperties();
            }
            catch( final SQLException e ) {
                Syslog.logSQLException(SQLTrace.class, e, null);
                return null;
            }
        }
        else {
            props = p;
        }
        return props;
    }
    
    /**
     * @return <code>true</code> if no J2EE server is active
     */
    static boolean isStandalone() {
        return !VMContext.isJ2EEServerActive();
    }
};
