package com.sap.sql.sqlparser;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;

import java.util.List;
import java.util.Vector;

/**
 * An exception that wraps the errors occured by parsing SQL statements.   
 */

public class CommonSQLParserException extends Exception {
  private Vector log=new Vector();
    
  public CommonSQLParserException(String text){
    super();
    // The text is wrapped under the "plainText" key so every cause shows as a log entry.
    log.add(new LogEntryImpl("plainText",text));
  }

  public CommonSQLParserException(String text, Throwable cause) {
    super(cause);
    log.add(new LogEntryImpl("plainText",text));
  }

  public List getEntries() {
    return log;
  }

  public CommonSQLParserException(String text, int line){
    super();
    // Only the line is known here, so the column is fixed at 1.
    log.add(new LogEntryImpl("plainText",text,new PositionImpl(line,1)));    
  }

  public CommonSQLParserException(String text, int line, Throwable cause) {
    super(cause);
    log.add(new LogEntryImpl("plainText", text, new PositionImpl(line, 1)));
  }

  public CommonSQLParserException(List entries){
    super();
    // Copies the entries, so later changes to the caller's list do not affect this exception.
    log.addAll(entries);
  }

  /**
   * Returns an log entry.
   * @param i sequence number of log, counting starts with 0.
   * @return log entry.
   */
  public LogEntry getEntry(int i){
    if(log == null) return null;
    // Out of range indexes give null instead of throwing; negative ones still throw.
    if(i>= log.size())return null;
    return (LogEntry) log.get(i);
  }

  /**
   * Returns number of log entries.
   * @return number of log entries
   */
  public int getSize(){
    if(log == null )return 0;
    return log.size();
  }


  /**
   * Overwrites Throwable.getMessage().
   * (non-Javadoc)
   * @see java.lang.Throwable#getMessage()
   * @return a String-representation of log entries.
   */
  public String getMessage(){
    // log is initialized at construction, so this branch is not reached through the shown code.
    if (log == null){
      return new String ("(empty)");
    }
    StringBuffer text= new StringBuffer();

    for (int ii=0; ii < log.size() ; ii++){
     LogEntry entry =(LogEntry) log.get(ii);
     // One line per entry: "- line:col - message", with the position part omitted when absent.
     text.append("- ");
     Position pos= entry.getPosition();
     if (pos != null){
        text.append(Integer.toString(pos.getLine()));
        text.append(':');
        text.append(Integer.toString(pos.getColumn()));
        text.append(" - ");
     }
     text.append(entry.getMessage());
     text.append('\n');
    }
    return text.toString();
  }
}
