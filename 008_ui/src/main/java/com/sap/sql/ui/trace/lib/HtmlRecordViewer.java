/*
 * Turns Record fields into HTML fragments for JSP pages: short strings for table cells and a full
 * attribute listing for a detail view. Null fields become a non-breaking space so table cells are
 * never empty. getAllNoninitialAttributes collects parallel title and value lists for the fields
 * that are set. For composed records it also builds sub-tables with startTable, tableRow and
 * endTable, and links each underlying record through a caller-supplied URL prefix. One static
 * SimpleDateFormat is shared by all callers, and every use of it is synchronized on the formatter.
 */
package com.sap.sql.ui.trace.lib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HtmlRecordViewer {

    /**
     * Statements longer than this many characters are cut in the overview list.
     */
    private static final int  MAX_STMT_LENGTH  = 100;  
    private static final int  MAX_RESULT_LENGTH = 7;
    
    /**
     * SimpleDateFormat is not thread-safe, so every format call on this shared instance locks it.
     * The pattern shows only the time of day, with milliseconds.
     */
    private static final SimpleDateFormat timeFormat =
       new SimpleDateFormat("HH:mm:ss,SSS");

    private static final String BLANKS = "      ";
    private static final String SPACE  = "&nbsp;";
    private static final String AND    = "&amp;";
	
    /**
     * Returns the location, without the unnecessary information from
     * the direct driver ("com.sap.sql.jdbc.direct.Direct.....")
     */
    public static String getShortLocationJSP(Record tr) {
        // For example, a location "com.sap.sql.jdbc.direct.DirectStatement.execute" is shown as
        // "Statement.execute".
        String partToTruncate = "com.sap.sql.jdbc.direct.Direct";
        if (tr.location == null ) {
           return "&nbsp;" ;
        }
        else if (tr.location.startsWith(partToTruncate)) {
           return tr.location.substring(partToTruncate.length(), tr.location.length());
        }
        else {
           return tr.location ;   
        }   
    }
    
    /**
     * Returns the number of records for an aggretation
     * type record 
     */
    public static String getNrOfBaseRecords(Record tr)
    {
       // A count of zero is shown like a non-composed record: a blank cell.
       if (tr instanceof ComposedRecord &&
          (((ComposedRecord) tr).getNrOfBaseRecords() != 0)) 
       {
         return "" +((ComposedRecord) tr).getNrOfBaseRecords() ;
       }
       else {
          return "&nbsp;" ;   
       }
   }
   
    /**
     * Returns the first n characters of the statement
     * followed by the string "...". The number n is the 
     * value of the constant "MAX_STMT_LENGTH"
     */
    public static String getShortStatementJSP(Record tr) 
    {
      String res ;
      if (tr.statement == null) {
        return "&nbsp;" ;
      }
      else {
        // For example, a 150-character statement becomes its first 100 characters plus "...",
        // which is 103 characters in all.
        if (tr.statement.length() <= MAX_STMT_LENGTH) 
          res = tr.statement;
         else 
          res = tr.statement.substring(0, MAX_STMT_LENGTH) + "...";
      }
      return res ;   
    }

    public static String getFormattedTimeJSP(Record tr) 
    {
       if (tr.startTime != null) {
         synchronized (timeFormat) {
           return timeFormat.format(tr.startTime);
         }
       }
       else {
         return "&nbsp;";
       }
    }
   
    public static String getThreadJSP(Record tr)
    {
       if (tr.thread == null) {
           return "&nbsp;" ;
       }
       else {
           return tr.thread ;
       }
    }
   
   /**
    * Returns the database id, if available
    */
    public static String getDbsIdJSP(Record tr)
    {
       if (tr.dbsId == null) {
           return "&nbsp;" ;
       }
       else {
           return tr.dbsId;
       }
    }

    public static String getResultJSP(Record tr) 
    {
       if (tr.result == null) {
           // Without a result, a record whose statement starts with SQL_EXCEPTION shows its error
           // code in red; any other record shows a blank.
           if (tr.statement != null && tr.statement.startsWith("SQL_EXCEPTION")) {
             return "<font color=\"red\">"+tr.errCode+"</font>";
           }
           return "&nbsp;";
       }
       // only show MAX_RESULT_LENGTH characters
       String s = tr.getResult() ;
       // Results longer than 7 characters keep only their first 6 plus "...", so "1234567890"
       // becomes "123456...". A result of exactly 7 characters is returned unchanged.
       if (s.length() > MAX_RESULT_LENGTH) {
         return s.substring(0, MAX_RESULT_LENGTH-1) +"...";
       }
       else {
         return tr.result;
       }
    }

    public static String getUser(Record tr) 
    {
       return (tr.getUser() == null) ? SPACE : tr.getUser(); 
    }

    public static String getApplication(Record tr) 
    {
       return (tr.getApplication() == null) ? SPACE : tr.getApplication() ; 
    }
    

    public static String getIdJSP(Record tr)
    {
       String res = "" ;
       String pstmtId = "";
       String rsId = "";
       
       if (tr.resultSetId == null && tr.pstmtId == null) {
          return SPACE;
       }
       if (tr.pstmtId != null) {
          // if it's a record from getDirectConnecion(..) add an anker instead of a link 
          // since it's a start record of a statement
          if (tr.location.indexOf("DirectConnection") != -1) {
             pstmtId = "<a name=\""+tr.pstmtId+"\">STMT:"+tr.pstmtId+"</a>";
          } 
          else {
             pstmtId = "<a href=\"#"+tr.pstmtId+"\">STMT:"+tr.pstmtId+"</a>";
          }    
       }
       
       if (tr.resultSetId != null) {
          // records of the resultset itself link to the anker,
          // all other records carrying the resultset id get the anker
          if (tr.location.indexOf("DirectResultSet") != -1) {
             rsId = "<a href=\"#"+tr.resultSetId+"\">RS:"+tr.resultSetId+"</a>";
          }
          else {
             rsId = "<a name=\""+tr.resultSetId+"\">RS:"+tr.resultSetId+"</a>";
          }   
       }
       
       // When both ids exist, the result reads "STMT:…, RS:…", with each part an anchor or a link.
       if (tr.pstmtId == null) {
          res = rsId;
       }
       else if (tr.resultSetId == null) {
          res = pstmtId;
       }
       else {
          res = pstmtId +", "+ rsId;
       }
       
       return res;
    }
	  
    /**
     * Returns all non-empty attributes of the specified record 
     * as a Map with strings (as a rule). Some attributes are multi-value (e.g. stack trace)
     * so the order of values is important.
     * 
     * @param eol line termination symbol. Can be null.
     * @param beginOfDetailUrl  when filled, is used in the creation of hrefs to other trace records
     * @return all attributes as String values. One part is a list of titles and another
     *   one is a list of values. They are stored in a Map so response code has a choice
     *   how to aggregate them. 
     */ 
    public static Map getAllNoninitialAttributes(Record tr, String eol, String beginOfDetailUrl) {
    	  // Line breaks inside multi-value entries, such as parameters, default to the platform
    	  // separator.
    	  if (eol == null) {
    	  	 eol = System.getProperty("line.separator");
    	  }
    	  
           // titles and values are index-aligned. Every branch below adds exactly one title and
           // one value, so any new attribute must add to both lists.
           Map res = new HashMap();
           List titles = new ArrayList();
           List values = new ArrayList();
           
           // A null record yields a map with neither "titles" nor "values", so callers must handle
           // missing keys.
           if (tr == null) {
           	// empty result set.
           	return res;
           }
           
           if (tr.location != null)  {
             titles.add("Location");
             values.add(tr.location) ;
           }
           if (tr.startTime != null)  {
             titles.add("Time");
             values.add(tr.startTime.toString()) ;
           }
           if (tr.errCode != null)  {
              titles.add("DB Error Code");
              values.add(tr.errCode) ; 
           }
           if (tr.sqlState != null)  {
              titles.add("DB Error SQL state");
              values.add(tr.sqlState) ; 
           }
           
           // In composed records the result is a valuable thing.
           // So let's show the rest as derived values.
           if (tr instanceof ComposedRecord) {
           	   titles.add("Overall duration [microseconds]");
           }
           else {
           	   titles.add("Duration [microseconds]");
           }
           values.add(""+tr.duration) ;
           
           if (tr.statement != null)  {
             titles.add("Statement");
             values.add(tr.statement) ;
           }
           if (tr.dbsId != null)  {
             titles.add("Database Id");
             values.add(tr.dbsId) ;
           }
           // Call statistics appear only when more than one base record was merged; a single call
           // adds nothing here.
           if (tr instanceof  ComposedRecord && 
           	  ((ComposedRecord) tr).getNrOfBaseRecords() > 1) {
           	  titles.add("Number of calls");
           	  values.add(""+((ComposedRecord) tr).getNrOfBaseRecords());
           	  titles.add("Minimum duration of a single call [microseconds]");
           	  values.add(""+((ComposedRecord) tr).getMinDuration());
           	  titles.add("Maximum duration of a single call [microseconds]");
           	  values.add(""+((ComposedRecord) tr).getMaxDuration());	
           	  
           	  // the average is only shown when it is not 0
           	  float averageDuration= ((ComposedRecord) tr).getAverageDuration();
           	  // An average of exactly 0.0 adds neither title nor value.
           	  if (averageDuration !=0.0) {
	           	  titles.add("Average call duration [microseconds]");
	           	  values.add(""+averageDuration);
           	  }		  
           }
           if (tr.getApplication() != null)  {
		        titles.add("J2EE Application");
		        values.add(tr.getApplication()) ;
           }
           if (tr.getUser() != null)  {
		        titles.add("J2EE user");
		        values.add(tr.getUser()) ;
           }
           if (tr.getTransaction() != null)  {
		        titles.add("J2EE Transaction");
		        values.add(tr.getTransaction()) ;
           }
           if (tr.getSession() != null)  {
		        titles.add("J2EE Session");
		        values.add(tr.getSession()) ;
           }
           
           if (tr.thread != null)  {
             titles.add("Thread");
             values.add(tr.thread) ;
           }
           
           // Each input parameter is followed by eol, including the last one.
           if (tr.inParams != null && !tr.inParams.isEmpty())  {
			  titles.add("Input parameters");
			  StringBuffer sb = new StringBuffer();
			  Iterator it = tr.inParams.iterator();
			  while (it.hasNext()) {
			    sb.append(it.next());
			    sb.append(eol); // linebreak
			  }
			  values.add(sb.toString()) ;
           }
           
           if (tr.varsPerBatch != 0)  {
             titles.add("No. of bind variables");
             values.add(""+tr.varsPerBatch) ;
            }
           
           // bind parameters of aggregated addBatch() records are not shown
           if (tr.bindParams != null)  {
           	  boolean bShow  = true;
           	  // An AddBatchRecord that aggregates several calls would otherwise show only one
           	  // call's binds, so its bind parameters are omitted.
           	  if ((tr instanceof AddBatchRecord) &&
           	  	  ((ComposedRecord) tr).getNrOfBaseRecords() > 1) {
           	  	bShow = false;
           	  }
           	  
           	  if (bShow) {
	             titles.add("Bind Parameters");
			     StringBuffer sb = new StringBuffer();
			   
			     // Bind positions are numbered from 1. For example, parameters ["a","b"] give
			     // "?<small><sub>1</sub></small> = a", then eol, then the same form with 2 and b.
			     for (int i= 0; i< tr.bindParams.size(); i++) {
				   sb.append("?<small><sub>");
				   sb.append(""+(i+1));
				   sb.append("</sub></small> = ");
				   sb.append((String) tr.bindParams.get(i));
				   sb.append(eol); // linebreak command for a textarea
			     }
			     values.add(sb.toString()) ; 
           	  }
            }


           if (tr.result != null)  {
             titles.add("Result");
             values.add(tr.result) ;
           }
           if (tr.resultSetId != null)  {
             titles.add("ResultSetId");
             values.add(tr.resultSetId) ;
           }
           if (tr.tableNames != null)  {
             titles.add("Table names");
             values.add(tr.tableNames.toString()) ;
            }

           // A program name of only whitespace counts as absent.
           if (tr.getProgramName() != null && !"".equals(tr.programName.trim()) )  {
              titles.add("Program name");
              values.add(tr.getProgramName()) ;
            }

            // An empty string or "0" counts as absent for the line number and the generation time.
            if (tr.lineNumber != null && !"".equals(tr.lineNumber) && !"0".equals(tr.lineNumber))  {
              titles.add("Line Number");
              values.add(tr.lineNumber) ;
             }
            if (tr.generationDateTime != null && 
            	!"".equals(tr.generationDateTime) && !"0".equals(tr.generationDateTime)) {
              titles.add("SQLJ program generation time");
              values.add(tr.generationDateTime) ;
             }
           
           if (tr.getStacktrace() != null)  {
              titles.add("Backtrace information");
              values.add(tr.getStacktrace());
            }
            
           // Each base record entry is an Object[] whose elements [0] and [1] fill the guid= and
           // ts= query values. beginOfDetailUrl is prepended as is, and a null prefix would appear
           // as the text "null".
           if (tr instanceof  ComposedRecord && 
           	   ((ComposedRecord) tr).getNrOfBaseRecords() > 1) 
           {
              Iterator it = ((ComposedRecord) tr).getBaseRecordGUIDs().iterator();
              StringBuffer sb = new StringBuffer();
              Object[] o;
              int i=0;
              if (tr instanceof NextRecord)  {
                 Iterator nextIt = ((NextRecord)tr).getAllDurations().iterator();
                 Long d = null;
                 sb.append(startTable());
                 // The loop is driven by the durations, and it takes one base record entry per
                 // duration. The list of base record entries must be at least as long as the list
                 // of durations, and each row pairs the nth link with the nth duration.
                 while (nextIt.hasNext()) {
                 	o = (Object[])it.next();
                 	d = (Long)nextIt.next(); 
                 	sb.append(
	                     tableRow(
	                        new Object[]{
	                        	"<a href=\""+beginOfDetailUrl
	                        	+"guid="+o[0].toString()+"&amp;"
	                        	+"ts="+o[1].toString()+"\">"
	                        	+ (++i)
	                        	+". next() call:</a>",
	                        	d
	                        	}
	                     )
                      );
                 }    
                 sb.append(endTable());               
                 // The eol inside the title splits the heading over two lines, matching the two
                 // table columns.
                 titles.add("Individual durations:"+eol+"next() call nr, "
                 			+"duration [microsec.]");
                 values.add(sb.toString());                   
              }
              else if (tr instanceof ClearBatchRecord)  {
                 String s;
                 Iterator clearBatchIt = 
                    ((ClearBatchRecord)tr).getAllStatements().iterator();
                 // table start
                 sb.append(startTable());
                 // The loop is driven by the statement list and takes one base record entry per
                 // statement. Each row gives the counter, the statement id and a "(record)" link.
                 while (clearBatchIt.hasNext()) {
                 	 s = (String)clearBatchIt.next();
                 	 o = (Object[])it.next();
                 	 // row
                 	 sb.append(
	                     tableRow(
	                        new Object[]{
	                           ++i + ". statement id: ",
	                           s ,
	                           "<a href=\""+beginOfDetailUrl
	                           +"guid="+o[0].toString()+"&amp;"
	                          	  +"ts="+o[1].toString()+"\">(record)</a>"
	                        }
						)                     			      
				     );
			     
                 }
                 // table end
                 sb.append(endTable());
                 titles.add("All statement id's clearBatch() was executed for");
                 values.add(sb.toString());
               } 
            
              else {
                // format for all other types because there is no further info to display
               
              
	              // - aggregation of multiple records
	              while (it.hasNext()) {
	              	  // show the guid with href around the counter of individual records          	          	    
                      o = (Object[])it.next();
	                  sb.append(
	                   	  "<a href=\""+beginOfDetailUrl
	                   	   +"guid="+o[0].toString()+"&amp;"
						   +"ts="+o[1].toString()+"\">"
	                   	  +(++i)+"."
	                   	  +"</a> "
	                   	  );
	              }
	                            
	              titles.add("Individual trace records");
	              values.add(sb.toString());
             }
            }

           // Identifier attributes come last, each only when present.
           if (tr.pstmtId != null)  {
             titles.add("Prepared Statement Id");
             values.add(tr.pstmtId) ;
           }

           if (tr.getDirectStatementId() != null)  {
              titles.add("NativeSQL statement Id");
              values.add(tr.getDirectStatementId()) ;
            }

           if (tr.getPooledStatementId() != null)  {
              titles.add("NativeSQL pooled statement Id");
              values.add(tr.getPooledStatementId()) ;
            }

           if (tr.getVendorStatementId() != null)  {
              titles.add("VendorSQL statement Id");
              values.add(tr.getVendorStatementId()) ;
            }
           
           if (tr.getDirectConnectionId() != null)  {
              titles.add("NativeSQL Connection Id");
              values.add(tr.getDirectConnectionId()) ;
            }
           
           if (tr.getPooledConnectionId() != null)  {
              titles.add("NativeSQL Pooled Connection Id");
              values.add(tr.getPooledConnectionId()) ;
            }
           
           if (tr.getLogicalPooledConnectionId() != null)  {
              titles.add("NativeSQL Logical Pooled Connection Id");
              values.add(tr.getLogicalPooledConnectionId()) ;
            }
           
           if (tr.getVendorConnectionId() != null)  {
              titles.add("VendorSQL Connection Id");
              values.add(tr.getVendorConnectionId()) ;
            }
           
           if (tr.getDsrtransaction() != null)  {
           	  titles.add("DSR Transaction Id");
           	  values.add(tr.getDsrtransaction()) ;
           }
           
           if (tr.getLogId() != null)  {
              titles.add("Unique log record number");
              values.add(tr.getLogId()) ;
            }
           
           // Callers read the lists under these two keys.
           res.put("titles", titles);
           res.put("values", values);
		   return res ; 
    }

    
    /**
     * Starts a html table.
     * Used to format attributes of ComposedRecord's like the individual
     * duration of next() call method. 
     */
    private static String startTable() {
      return "<table>\n" ;
   }

    /**
     * Ends the current html table.
     * Used to format attributes of ComposedRecord's like the individual
     * duration of next() call method. 
     */
   private static String endTable() {
     return "</table>\n" ;
   }
    
   /**
    * Converts any array to a HTML table row.
    * Used to format attributes of ComposedRecord's like the individual
    * duration of next() call method. 
    */
    private static String tableRow(Object[] o) {
      // A null or empty array yields no row at all, not an empty <tr>.
      if (o == null || o.length == 0) {
         return "";
      }
      StringBuffer sb = new StringBuffer();
      sb.append("<tr>");   
      for (int i= 0; i< o.length; i++){
        sb.append("<td>");
        // A null cell becomes a non-breaking space. A Date is formatted as time of day under the
        // shared formatter's lock, and any other object uses toString.
        if (o[i] == null) {
        	sb.append("&nbsp;");	
        }
        else if (o[i] instanceof Date){
			synchronized (timeFormat) {
				sb.append(timeFormat.format(o[i]));
			}
		}
        else {
           sb.append(o[i].toString());	
        }
        sb.append("</td>\n");
      }      
      sb.append("</tr>\n");
      return sb.toString() ;   
   }
 }
