package com.sap.sql.jdbc.rsql;

import com.sap.sql.jdbc.jts.TypeConverter;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Contains data of a workarea.
 * 
 */
public class Workarea {

  private byte[] workarea;
  private ByteBuffer bb;
  private boolean hasLobs = false;
  private Lob[] lobs;
  
  /**
   * Constructs a Workarea of the specific size.
   * @param length Workarea size
   */
  public Workarea(int length) {
    workarea = new byte[length];
    bb = ByteBuffer.wrap(workarea);
    // Native byte order applies to all numeric reads and writes in this buffer.
    bb.order(ByteOrder.nativeOrder());
  }

 /**
  * Sets Lobs for the Workarea.
  * @param lobs Lob array
  */
  protected void setLobs(Lob[] lobs) {
    this.hasLobs = true;
    this.lobs = lobs;
  }

  /**
   * Sets the lobcount on a workarea for a particular lob to be copied.
   * @param lobCount lobcount
   */
  protected void setLobCount(short lobCount) {
    // Allocates empty slots that setLob fills by index; index must be below lobCount.
    this.hasLobs = true;
    this.lobs = new Lob[lobCount];
  }
  
  /**
   * Sets Lob to workarea at given index.
   * @param index workarea index
   * @param lob a Lob object
   */
  protected void setLob(short index, Lob lob) {
    this.lobs[index] = lob;
  }
  
  /**
   * Gets the lob at given index.
   * @param index workarea index
   * @return Lob at given index
   */
  protected Lob getLob(short index) {
    return this.lobs[index];
  }
  
  /**
   * Writes int 4 bytes at given offset in the workarea.
   * @param offset  at workarea
   * @param value   to set
   */
  public void putInt(int offset, int value) {
    bb.putInt(offset, value);
  }

  /**
   * Writes short 2 bytes at given offset in the workarea.
   * @param offset  at workarea
   * @param value   to set
   */
  public void putShort(int offset, short value) {
    bb.putShort(offset, value);
  }

  /**
   * Writes String and columnLength-stringLength Byte with 0x00 at given offset
   * in the workarea.
   * @param offset  at workarea
   * @param value string to set  
   * @param columnLength length from columns (field) in Abap
   */
  public void putString(int offset, String value, int columnLength) {
    // The string is padded with columnLength minus its length, so the column length must cover the
    // string.
    assert (columnLength >= value.length());
    // Relative puts move the buffer position, so every positioned write sets it first.
    bb.position(offset);
    bb.put(TypeConverter.getByteValue(value, columnLength - value.length()));   
  }

  /**
   * Writes Raw bytes at given offset in the workarea.
   * @param offset  at workarea
   * @param value   to set
   */
  public void putBytes(int offset, byte[] value) {    
    // The array must fit between offset and the end of the workarea, otherwise the put throws.
    bb.position(offset);
    bb.put(value);    
  }

  /**
   * Writes double 8 bytes at given offset in the workarea.
   * @param offset  at workarea
   * @param value   to set
   */
  protected void putDouble(int offset, double value) {
    bb.putDouble(offset, value);
  }

  /**
   * Writes Big Decimal at given offset in the workarea.
   * @param offset  at workarea
   * @param value   to set   
   * @param columnLength length from columns (field) in Abap
   */
  protected void putBigDecimal(int offset, BigDecimal value, int columnLength) {
    bb.position(offset);
    bb.put(TypeConverter.getByteValue(value, columnLength));    
  }

  /**
   * Writes Decfloat at given offset in the workarea.
   * @param offset  at workarea
   * @param value   to set   
   * @param columnLength length from columns (field) in Abap
   */
  protected void putDecFloat(int offset, BigDecimal value, int columnLength) {
    bb.position(offset);
    bb.put(TypeConverter.getDecFloatByteValue(value, columnLength));    
  }
  
  /**
   * Reads int 4 bytes at given offset from workarea.
   * @param offset at workarea
   * @return int
   */
  protected int getInt(int offset) {
    return bb.getInt(offset);
  }

  /**
   * Reads short 2 bytes at given offset from workarea.
   * @param offset at workarea
   * @return short
   */
  protected short getShort(int offset) {
    return bb.getShort(offset);
  }

  /**
   * Reads double 8 bytes at given offset from workarea.
   * @param offset at workarea
   * @return double
   */
  protected double getDouble(int offset) {
    return bb.getDouble(offset);
  }

  /**
   * Reads BigDecimal at given offset from workarea.
   * @param offset at workarea
   * @param columnLength length from columns (field) in Abap
   * @param decimals decimal count from columns (field) in Abap
   * @return BigDecimal
   */
  protected BigDecimal getBCDBigDecimal(int offset, int columnLength
                                     ,short decimals) {    
    return TypeConverter.getBigDecimal(this.workarea, decimals,
                                       offset, columnLength);
  }

  /**
   * Reads BigDecimal at given offset from workarea.
   * @param offset at workarea
   * @param columnLength length from columns (field) in Abap
   * @return BigDecimal
   */
  protected BigDecimal getDecFloatBigDecimal(int offset, int columnLength) {    
    return TypeConverter.getDecFloatBigDecimal(this.workarea,
                                               offset, columnLength);
  }
    
  /**
   * Reads String and columnLength-stringLength Byte at given offset
   *  from the workarea.
   * @param offset  at workarea
   * @param columnLength length from columns (field) in Abap
   * @return string
   */
  protected String getString(int offset, int columnLength) {    
    return TypeConverter.getString(this.workarea, offset, columnLength, true);     
  }

  /**
   * Reads Raw bytes at given offset from workarea.
   * @param offset reading from workarea
   * @param columnLength length from columns (field) in Abap
   * @return byte array of given columnLength
   */
  protected byte[] getBytes(int offset, int columnLength) {
    // Reads by absolute index, so the buffer position is left as it was.
    byte[] bytes = new byte[columnLength];
    for (int i = 0; i < columnLength; i++) {
      bytes[i] = bb.get(offset + i);
    }
    return bytes;
  }

  /**
   * Returns workarea as byte array.
   * @return byte[]
   */
  public byte[] getResult() {
    // Returns the backing array itself, which the buffer writes into.
    return this.workarea;
  }
  
  /**
   * Returns workarea length.
   * @return int workarea length
   */
  protected int getLength() {
    return this.workarea.length;
  }
  
  /**
   * Returns true if workarea contains one or more lobs.
   * @return boolean
   */
  protected boolean hasLobs() {
    return this.hasLobs;
  }
  
  /**
   * Returns the length of lobarray.
   * @return short lobcount
   */
  protected short getLobCount() {
    // Fails if no LOBs were ever set, because the array is still null.
    return (short) this.lobs.length;
  }  

}
