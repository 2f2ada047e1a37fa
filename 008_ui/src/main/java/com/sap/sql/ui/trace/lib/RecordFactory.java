/*
 * Builds a Record from a raw trace map, choosing the class by the simple method name in its
 * "location" entry. The three names in methodNames produce ComposedRecord subclasses loaded by
 * reflection from this package, and all other names produce a plain Record. Result tells whether a
 * new record was made.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class RecordFactory {
	public static final String NEXT="next()";
	public static final String ADDBATCH="addBatch()";
	public static final String CLEARBATCH="clearBatch()";
	
	/**
	 * The three method names mapped to class names that getRecord loads by reflection from this
	 * package.
	 */
	private static Map methodNames = new HashMap();
	static {
		methodNames.put(NEXT, "NextRecord");
		methodNames.put(ADDBATCH, "AddBatchRecord");
		methodNames.put(CLEARBATCH, "ClearBatchRecord");
	}
	
	private static String PACKAGENAME;
	static {
		PACKAGENAME = RecordFactory.class.getPackage().getName();
	}

	public static class Result
	{
		private Record rec=null;
		private boolean isNewRecord = false;
		
		public Result (Record rec, boolean isNewRecord)
		{
			this.rec = rec;
			this.isNewRecord = isNewRecord;
		}
		
		/**
		 * False means the raw entry was merged into prevRecord.
		 */
		public boolean isNewRecord()
		{
			return this.isNewRecord;
		}
		
		public Record getRecord()
		{
			return this.rec;
		}
	}
	
	private RecordFactory() {}
	
	public static Result getRecord(boolean isDetail, Map rawRec, Record prevRecord) 
	{
		Record rec = null;
		if(rawRec==null)
		{
			throw new BaseRuntimeException(
				new SQLTraceResourceAccessor(),
				"0060", new Object[]{"RawRec"});
		}

		// A missing "location" entry leaves method null and throws NullPointerException;
		// "x.Stmt.addBatch()" becomes "addBatch()", which maps to AddBatchRecord.
		String method = (String)rawRec.get("location");
		// keep only the simple method name after the last dot
		int pos = method.lastIndexOf(".");
		if(pos!=-1)
		{
			method = method.substring(pos+1);
		}
				
		if( !(methodNames.containsKey(method)) ) 
		{
			rec=new Record();
			rec.setAttributes(rawRec);
			return new Result(rec, true);
		}

		// A merge into prevRecord is tried first, and only if it is a ComposedRecord that accepts
		// the entry.
		if(prevRecord!=null && prevRecord instanceof ComposedRecord &&
			((ComposedRecord)prevRecord).mayAdd(rawRec))
		{
			((ComposedRecord)prevRecord).addRecord(rawRec);
			return new Result(prevRecord, false);
		}

		String className=(String)methodNames.get(method);
		Class c=null;
		try{
			// The class needs an accessible no-argument constructor, and reflection failures are
			// wrapped in BaseRuntimeException.
			c=Class.forName(PACKAGENAME+"."+className);
			rec=(Record)c.newInstance();
			((ComposedRecord)rec).isDetail(isDetail);
			rec.setAttributes(rawRec);
			return new Result(rec, true);
		}
		catch(ClassNotFoundException ex)
		{
			throw new BaseRuntimeException(ex);
		}
		catch(InstantiationException ie)
		{
			throw new BaseRuntimeException(ie);
		}
		catch(IllegalAccessException iae)
		{
			throw new BaseRuntimeException(iae);
		}
	}
}
