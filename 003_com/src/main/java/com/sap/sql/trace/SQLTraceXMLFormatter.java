package com.sap.sql.trace;

import com.sap.sql.log.Syslog;
import com.sap.sql.trace.impl.Format;
import com.sap.sql.trace.impl.SQLTraceParser;
import com.sap.sql.trace.impl.Utils;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.XMLFormatter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Writes each log record as an XML <record> element. getHeader and getFooter wrap all records in a
 * single <log> root element.
 */
public class SQLTraceXMLFormatter extends XMLFormatter {


    private static final String MYEOL = System.getProperty("line.separator");
    private static final int    INITIAL_CAPACITY = 512;

	private static Location TRACE = Location.getLocation(SQLTraceXMLFormatter.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	private static Category SYSLOG = Syslog.getLogger(SQLTraceXMLFormatter.class);
	private String CONTEXT_CLASS_NAME = "com.sap.sql.trace.TraceContext";
	private static final String RECORD_B = "<record>";
	private static final String RECORD_E = "</record>";

	/*
	 * Overriding formatter to allow for "unknown" objects. If such is detected
	 * (i.e. it does not implement the Format interface) we try to call a
	 * "toXML()" method if exist. In this case we add the result to the stream, too.
	 * If no "toXML()" method exist, a warning is written to the syslog. 
	 */
	public synchronized String format(LogRecord rec) {

	    // esc is a scratch buffer shared by every call to Utils.escape within one format call.
	    StringBuilder res = new StringBuilder(INITIAL_CAPACITY);
	    StringBuilder esc = new StringBuilder();
	    
		res.append("  ").append(RECORD_B).append(MYEOL) ;
		
		res.append("    <").append(SQLTraceParser.Token.ID).append(">") ;
		res.append(rec.getId()) ;
		res.append("</").append(SQLTraceParser.Token.ID).append(">").append(MYEOL);
		
		res.append("    <").append(SQLTraceParser.Token.THREAD).append(">") ;
		res.append(Utils.escape(rec.getThreadName(), esc)) ;
		res.append("</").append(SQLTraceParser.Token.THREAD).append(">").append(MYEOL);
		
		appendTag(res, esc, SQLTraceParser.Token.USER, rec.getUser());
		appendTag(res, esc, SQLTraceParser.Token.DSRTRANSACTION, rec.getDSRTransactionID());
		appendTag(res, esc, SQLTraceParser.Token.DSRROOTCONTEXT, rec.getDSRRootContextID());
		appendTag(res, esc, SQLTraceParser.Token.DSRCONNECTION, rec.getDSRConnection());
		int dsrCounter = rec.getDSRCounter();
		// Both 0 and -1 count as "no counter", so neither value produces a DSRCOUNTER tag.
		if (dsrCounter != 0 && dsrCounter != -1)
		    appendTag(res, esc, SQLTraceParser.Token.DSRCOUNTER, String.valueOf(dsrCounter));
		appendTag(res, esc, SQLTraceParser.Token.SESSION, rec.getSession());
		appendTag(res, esc, SQLTraceParser.Token.TRANSACTION, rec.getTransaction());
		appendTag(res, esc, SQLTraceParser.Token.APPLICATION, rec.getApplication());
		appendTag(res, esc, SQLTraceParser.Token.MSGCLEAR, rec.getMsgClear());
		
		// Only message type 1 has its argument objects written out. Every other type writes just
		// the header tags.
		switch (rec.getMsgType()) {
		
		/*
		 * Due to the order along the ids I expecte the args to be in rank 0 to n 
		 */
		case 1:
			List args = rec.getArgObjs();
			if (args != null && args.size() > 0) {
				for (int i = 0; i < args.size(); i++) {
					Object arg = args.get(i);
					if (arg != null) {
						if (arg instanceof Format) {
							// The XML returned by Format.toXML() is appended as is, without
							// escaping.
							res.append(((Format)arg).toXML()); // TODO !!! translation of unsafe (XML) charcaters !!!
						} else if (arg instanceof TraceContext) {
							res.append(Utils.formatContext((TraceContext)arg));
						} else {
							// Is it a Context?
							String sTmp = arg.getClass().getName();
							// Matches by class name, catching classes whose name contains the
							// TraceContext name. Such an object is not a TraceContext here, so it
							// is formatted through its toXML method if it has one.
							if (sTmp.indexOf(CONTEXT_CLASS_NAME) != -1) {
								String ctxResult = callToXML(arg);
								if (ctxResult != null) {
									res.append(ctxResult);
								} else {
									SYSLOG.warningT(TRACE, "Don't know how to format " + arg + ".");
								}
							} else {
								String result = callToXML(arg);
								if (result != null) {
									res.append(result);
								} else {
									// Write to syslog only as trace data is currently meant to be read by SQLTrace only
									SYSLOG.warningT(TRACE, "Don't know how to format " + arg + ".");
								}
							}
						}
					}
				}
			}
			
			break;
		default:
			break;
		}
		
		res.append("  ").append(RECORD_E).append(MYEOL);
		
		return res.toString();
	}
	
	public String getHeader(Log log) {
	  String enc = log.getEncoding();
	  // Declares the encoding only when the log has one set.
	  String res = "<?xml version=\"1.0\""; // setting version
	  if (enc != null) {
		  res += " encoding=\"" + enc + "\""; // setting encoding only if set
	  }
	  res += "?>" + MYEOL + MYEOL;
      res += "<log>" + MYEOL; // Simulation of implicit root tag and multiple records
	  return res;
	}
	
	public String getFooter(Log log) {
	  return "</log>" + MYEOL; // Simulation of implicit root tag and multiple records
	}

	private String callToXML(Object o) {
		Class clazz = o.getClass();
		try {
			// Looks up a public no-argument toXML method. Any failure, including a missing method
			// or an exception thrown by toXML, is traced and returns null.
			Method m = clazz.getMethod("toXML", (Class[])null);
			return (String)m.invoke(o, (Object[])null);
		} catch (Exception e) {
			TRACE.catching(e);
			return null;
		}
	}
	
	   /**
	    * Null or empty content produces no tag at all, not an empty element.
	    */
	   private void appendTag(StringBuilder res, StringBuilder esc, SQLTraceParser.Token tagElement,
                String tagContent) {
        if (tagContent == null || tagContent.equals("")) {
            return;
        }
        res.append("    <").append(tagElement).append(">");
        res.append(Utils.escape(tagContent, esc));
        res.append("</").append(tagElement).append(">").append(MYEOL);
    }
	
}
