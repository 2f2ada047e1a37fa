/*
 * Adapts a passport, a Duration and a message to the DsrITrace interface. The component name and
 * transaction id are read from the passport on each call, and the module name, type and version
 * are fixed. reset replaces all three held values, so one instance can be reused for another
 * record.
 */
package com.sap.sql.trace;

import com.sap.jdsr.writer.DsrIPassport;
import com.sap.jdsr.writer.DsrITrace;

public class DsrITraceImpl implements DsrITrace {

	private DsrIPassport passport;
	private Duration duration;
	private String message;

	private static final String moduleName = "NativeSQL";
	private static final String moduleTyp  = "Jdbc driver";
	private static final int    version    = 1;

	public DsrITraceImpl(DsrIPassport p, Duration d, String m) {
		this.passport = p;
		this.duration = d;
		this.message  = m;
	}


	/**
	 * Returns the same constant as getVersion, which is 1.
	 */
	public int getTraceLevel() {
		return this.version;
	}


	/**
	 * Dereferences the passport, so it needs a non-null passport; GetTransId has the same need.
	 */
	public String getComponentName() {
		return this.passport.getCompName();
	}

	
	public String getModuleName() {
		return moduleName;
	}

	
	public String getModuleType() {
		return moduleTyp;
	}

	
	public int getVersion() {
		return this.version;
	}

	
	public String getExternalAccess() {
		return null;
	}

	
	public String GetTransId() {
		return passport.getTransId();
	}

	
	/**
	 * Narrows the long duration to an int. A value above Integer.MAX_VALUE is capped, so
	 * 3000000000 gives 2147483647. A missing Duration gives -1.
	 */
	public int getDuration() {
		if ( duration != null ) {
			long d = duration.getDuration();
			if( d > Integer.MAX_VALUE) {
				return Integer.MAX_VALUE;
			} else {
				return (int)d;
			}
		} else {
			return -1;
		}
	}

	public String getMessage() {
		return message;
	}

	public void reset(DsrIPassport p, Duration d, String m) {
		this.passport = p;
		this.duration = d;
		this.message  = m;
	}
}
