/*
 * Takes a snapshot of one buffer object's state, sizes and counters, and renders it as a plain
 * text line or as an HTML table row for a monitor. The constructor turns the numeric buffer type
 * and status into display strings once and widens every int counter to long, so the getters only
 * return stored values. The reachability code is the exception: it is kept as an int and turned
 * into text each time it is shown. getHtmlHeader and getHtmlRow must list their columns in the
 * same order, because header cells and row cells line up only by position.
 */
package com.sap.sql.buffer;

import com.sap.sql.buffer.monitor.BufferMonitorObjectInfo;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Provides informations about the state of a <code>TBJBufferObject</code> object.
 */

public class TBJBufferObjectInfo extends BufferObjectInfo implements BufferMonitorObjectInfo {
  /**
   * One formatter shared by every instance; it puts grouping separators into the large counters,
   * so in a locale that groups with commas 1234567 becomes "1,234,567".
   */
  private static DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###,###");
  /**
   * Passed to every format call only because DecimalFormat.format(long, StringBuffer,
   * FieldPosition) requires one; the text appended to the row does not depend on it.
   */
  private static FieldPosition pos = new FieldPosition(0);
  private String bufType;
  private boolean isDummy;
  private long recordCount;
  private long notFounds;
  private long genKeyCount;
  private long keyCount;
  private long columnCount;
  private long successfulReads;
  private long missedReads;
  private long invalidations;
  private long successfulModifications;
  private long missedModifications;
  private long dataSize;
  private long totalSize;
  private long reloadCounter;
  private long fixingCounter;
  private long hotObjectLocks;
  private long openCursors;
  private long usedCounter;
  private boolean dataIsNull;
  /**
   * Kept as the raw code and turned into text by TBJBufferData.printReachability in
   * getReachability, toString and getHtmlRow.
   */
  private int reachable;
  private String status;

  /**
   * The table name and generic key go to the superclass; type and status are converted to strings
   * here, so a later change of the codes' text mapping does not alter a snapshot that was already
   * built.
   */
  public TBJBufferObjectInfo(String name,
      BufferRecord genericKey, int bufType, boolean isDummy,
      int recordCount, int notFounds, 
      int keyCount, int genKeyCount, int columnCount,
      long successfulReads, long missedReads, long invalidations,
      long successfulModifications, long missedModifications, long dataSize, long totalSize,
      int reloadCounter, int fixingCounter, int hotObjectLocks, int openCursors, int usedCounter,
      boolean dataIsNull, int reachable, int status) {
      super(name, genericKey);
      this.bufType = TBJBufferTable.printType(bufType);
      this.isDummy = isDummy;
      this.recordCount = recordCount;
      this.notFounds = notFounds;
      this.keyCount = keyCount;
      this.genKeyCount = genKeyCount;
      this.columnCount = columnCount;
      this.successfulReads = successfulReads;
      this.missedReads = missedReads;
      this.invalidations = invalidations;
      this.successfulModifications = successfulModifications;
      this.missedModifications = missedModifications;
      this.dataSize = dataSize;
      this.totalSize = totalSize;
      this.reloadCounter = reloadCounter;
      this.fixingCounter = fixingCounter;
      this.hotObjectLocks = hotObjectLocks;
      this.openCursors = openCursors;
      this.usedCounter = usedCounter;
      this.dataIsNull = dataIsNull;
      this.reachable = reachable;
      this.status = TBJBufferStatus.printStatus(status);
  }

  /**
   * @return the full buffer object name 
   */
  public String getObjectName() {
    // The key part is added only when a generic key exists, so table "T1" with key text "A" gives
    // "T1; A", and a table without a key gives just "T1".
    return name + ((genericKey != null) ? ("; " + getKey()) : "");
  }

  /**
   * @return the table name
   */
  public String getTableName() {
    // The table name is the name held by the superclass, which the constructor set from its first
    // argument.
    return getName();
  }

  /**
   * @return the generic key string
   */
  public String getKey() {
    BufferRecord genKey = getGenericKey();
    // Returns an empty string instead of null when there is no generic key, so callers can
    // concatenate the result without checking.
    return (genKey == null) ? "" : genKey.toString();
  }

  /**
   * @return the buffer type string
   */
  public String getBufType() {
    return bufType;
  }

  /**
   * @return boolean value of isDummy
   */
  public boolean isDummy() {
    return isDummy;
  }

  /**
   * @return the number of records
   */
  public long getRecordCount() {
    return recordCount;
  }

  /**
   * @return the NotFounds
   */
  public long getNotFounds() {
    return notFounds;
  }

  /**
   * @return the generic key count
   */
  public long getGenKeyCount() {
    return genKeyCount;
  }

  /**
   * @return the primary key count
   */
  public long getKeyCount() {
    return keyCount;
  }

  /**
   * @return the column count
   */
  public long getColumnCount() {
    return columnCount;
  }

  /**
   * @return the successfulReads 
   */
  public long getSuccessfulReads() {
    return successfulReads;
  }

  /**
   * @return the missedReads 
   */
  public long getMissedReads() {
    return missedReads;
  }

  /**
   * @return the successfulModifications 
   */
  public long getSuccessfulModifications() {
    return successfulModifications;
  }

  /**
   * @return the missedModifications 
   */
  public long getMissedModifications() {
    return missedModifications;
  }

  /**
   * @return the invalidations 
   */
  public long getInvalidations() {
    return invalidations;
  }

  /**
   * @return the usedCounter 
   */
  public long getUsedCounter() {
    return usedCounter;
  }

  /**
   * @return the data size
   */
  public long getDataSize() {
    return dataSize;
  }

  /**
   * @return the total size
   */
  public long getTotalSize() {
    return totalSize;
  }

  /**
   * @return the reload counter
   */
  public long getReloadCounter() {
    return reloadCounter;
  }

  /**
   * @return the fixing counter
   */
  public long getFixingCounter() {
    return fixingCounter;
  }

  /**
   * @return the status
   */
  public String getStatus() {
    return status;
  }

  /**
   * @return true if no data are contained
   */
  public boolean isDataNull() {
    return dataIsNull;
  }

  /**
   * @return the hot object locks
   */
  public long getHotObjectLocks() {
    return hotObjectLocks;
  }

  /**
   * @return the open cursor counter
   */
  public long getOpenCursors() {
    return openCursors;
  }

  /**
   * @return the reachability of the data
   */
  public String getReachability() {
    // Converts the stored code to text on each call rather than once in the constructor.
    return TBJBufferData.printReachability(reachable);
  }

  /**
   * Builds one comma-separated line of label=value pairs; the key shows the literal "null" when it
   * is absent, and the " DUMMY " marker appears right after the type only for dummy objects.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Table= " + name);
    buf.append(", GenKey= ");
    if (genericKey == null) {
      buf.append("null");
    } else {
      buf.append(genericKey.toString());
    }
    buf.append(", Type= " + bufType);
    if (isDummy) {
      buf.append(" DUMMY ");
    }
    buf.append(", Status= " + status);
    buf.append(", reachable= " + TBJBufferData.printReachability(reachable));
    buf.append(", #Records= " + recordCount);
    buf.append(", #NotFounds= " + notFounds);
    buf.append(", Hot= " + hotObjectLocks);
    buf.append(", Open= " + openCursors);
    buf.append(", Fix= " + fixingCounter);
    buf.append(", Reload= " + reloadCounter);
    buf.append(", DataSize= " + dataSize);
    buf.append(", TotalSize= " + totalSize);
    buf.append(", Used= " + usedCounter);
    buf.append(", Read+= " + successfulReads);
    buf.append(", Read-= " + missedReads);
    buf.append(", Inval= " + invalidations);
    buf.append(", Mod+= " + successfulModifications);
    buf.append(", Mod-= " + missedModifications);
    buf.append(", Keys= " + keyCount);
    buf.append(", GenKeys= " + genKeyCount);
    buf.append(", Columns= " + columnCount);
    return buf.toString();
  }

  /**
   * @return the html table header
   */
  public String getHtmlHeader() {
    // Produces 23 header cells; adding, removing or moving a column here needs the same change in
    // getHtmlRow, or every later cell shifts under the wrong heading.
    StringBuffer header = new StringBuffer();
    header.append("<tr>");
    header.append("<th>Table</th>");
    header.append("<th>Generic Key</th>");
    header.append("<th>Type</th>");
    header.append("<th>Status</th>");
    header.append("<th>#Records</th>");
    header.append("<th>#NotFounds</th>");
    header.append("<th>DataSize</th>");
    header.append("<th>TotalSize</th>");
    header.append("<th>ReloadCounter</th>");
    header.append("<th>FixingCounter</th>");
    header.append("<th>HotObjectLocks</th>");
    header.append("<th>OpenCursors</th>");
    header.append("<th>Used</th>");
    header.append("<th>Read+</th>");
    header.append("<th>Read-</th>");
    header.append("<th>Inval</th>");
    header.append("<th>Mod+</th>");
    header.append("<th>Mod-</th>");
    header.append("<th>Is Dummy</th>");
    header.append("<th>Reachable</th>");
    header.append("<th>#Keys</th>");
    header.append("<th>#GenKeys</th>");
    header.append("<th>#Columns</th>");
    header.append("</tr>");
    return header.toString();
  }

  /**
   * @return the html table row
   */
  public String getHtmlRow() {
    StringBuffer row = new StringBuffer();
    row.append("<tr>");
    // Name and key are HTML escaped before they are inserted.
    row.append("<td>" + escapeHtml(String.valueOf(name)) + "</td>");
    // A missing generic key prints the literal "null", the same as in toString; a present key is
    // escaped like the name.
    row.append("<td>" + ((genericKey == null) ? "null" : escapeHtml(genericKey.toString())) + "</td>");
    row.append("<td>" + bufType + "</td>");
    // Type and status are the strings produced by printType and printStatus and are inserted
    // without escaping.
    row.append("<td>" + status + "</td>");
    row.append("<td>");
    // format appends the grouped number straight into row between the opening and closing cell
    // tags, so no separate string is built for the cell.
    formatter.format(recordCount, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(notFounds, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(dataSize, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(totalSize, row, pos);
    row.append("</td>");
    // The reload, fixing, hot-lock and cursor counters are written as plain numbers without
    // grouping separators.
    row.append("<td>" + reloadCounter + "</td>");
    row.append("<td>" + fixingCounter + "</td>");
    row.append("<td>" + hotObjectLocks + "</td>");
    row.append("<td>" + openCursors + "</td>");
    row.append("<td>");
    formatter.format(usedCounter, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(successfulReads, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(missedReads, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(invalidations, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(successfulModifications, row, pos);
    row.append("</td>");
    row.append("<td>");
    formatter.format(missedModifications, row, pos);
    row.append("</td>");
    // Prints "true" or "false" from Java string concatenation.
    row.append("<td>" + isDummy + "</td>");
    row.append("<td>" + TBJBufferData.printReachability(reachable) + "</td>");
    row.append("<td>" + keyCount + "</td>");
    row.append("<td>" + genKeyCount + "</td>");
    row.append("<td>" + columnCount + "</td>");
    row.append("</tr>");
    return row.toString();
  }

  /**
   * Copies the text one char at a time and replaces the five HTML-special characters with
   * entities, leaving all others unchanged; for example a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
   * The initial capacity is only the input length; the buffer grows when entities make the output
   * longer.
   */
  private static String escapeHtml(String s) {
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        // The single quote is escaped as well as the double quote, so the result can also sit
        // inside an attribute value quoted with single quotes.
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
}
