package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

/**
 * 
 * <p>
 * A buffered database table. The table holds the meta data of the table, such as the table name,
 * the number of key columns, generic key columns and columns, and the positions of the key
 * columns. Depending on its buffer type it holds either a {@link TBJBufferObject TBJBufferObject}
 * or, for a generic table, a {@link TBJBufferGenericDirectory TBJBufferGenericDirectory}. Method
 * {@link #size()} gives the accounted size of the whole table.
 * </p>
 * 
 */
class TBJBufferTable {
  /**
   * 
   * a complete key (buffered)
   * 
   */
  static final int FULL = 0;

  /**
   * a generic table
   */
  static final int GENERIC = 1;

  /**
   * a generic table which can be processed like a single table
   */
  static final int SINGLE = 2;

  /**
   * 
   * dummy buffer type, used if the table has no key columns, no generic key columns and no columns
   * 
   */
  static final int DUMMY = 3;

  /**
   * the size of this structure without buffered data arrays and without any size of the java class
   * envelope of the structure
   */
  static final int TABLE_SIZE = 64;

  /**
   * The CAT to log the output.
   */
  private static final Location TRACE =
      Location.getLocation(TBJBufferTable.class.getName(), //
          "opensqlkernel", //
          "BC-JAS-PER-SQL");

  /**
   * the hosting directory for this table
   */
  private TBJBufferDirectory dir;

  /**
   * A String with the table name
   */
  private String tableName;

  /**
   * The number of key columns.
   */
  private int keyCount;

  /**
   * The number of generic keys. The number is equal to the keycount, if the table can be processed
   * like a single table.
   * 
   */
  private int genKeyCount;

  /**
   * The number of columns for this table.
   * 
   */
  private int columnCount;

  /**
   * 
   * The one based positions of the key columns.
   * 
   */
  private int[] keyIndex;

  /**
   * The buffered type FULL, GENERIC, SINGLE or DUMMY
   */
  private int bufType;

  /**
   * 
   * The object with the stored records, null for a generic table
   * 
   */
  private TBJBufferObject object;

  /**
   * 
   * The generic directory with the objects of a generic table, null otherwise
   * 
   */
  private TBJBufferGenericDirectory genDir;

  /**
   * 
   * Creates a buffered table. The buffer type is derived from the key, generic key and column
   * counts.
   * 
   * @param buffer
   *          the buffer
   * @param dir
   *          the hosting directory
   * @param tableName
   *          the table name
   * @param keyCount
   *          the number of key columns
   * @param genKeyCount
   *          number of generic keys
   * @param columnCount
   *          number of columns
   * @param keyIndex
   *          the index of the key columns
   */
  TBJBufferTable(final TBJBuffer buffer, //
      final TBJBufferDirectory dir, //
      final String tableName, //
      final int keyCount, //
      final int genKeyCount, //
      final int columnCount, //
      final int[] keyIndex) {

    this.dir = dir;
    this.tableName = tableName;
    this.keyCount = keyCount;
    this.genKeyCount = genKeyCount;
    this.columnCount = columnCount;
    this.keyIndex = keyIndex;
    // With all three counts zero the table is DUMMY, even though it still gets an object.
    if (keyCount == 0 && genKeyCount == 0 && columnCount == 0) {
      this.bufType = DUMMY;
    } else if (genKeyCount == 0) {
      // No generic key gives FULL; a generic key count equal to the key count gives SINGLE, and
      // anything else gives GENERIC.
      this.bufType = FULL;
    } else if (genKeyCount == keyCount) {
      this.bufType = SINGLE;
    } else {
      this.bufType = GENERIC;
    }
    // Exactly one of object and genDir is non null, which size() depends on.
    if (this.bufType != GENERIC) {
      this.object = new TBJBufferObject(buffer, this);
      this.genDir = null;
    } else {
      this.object = null;
      this.genDir = new TBJBufferGenericDirectory(buffer, this);
    }
    // TABLE_SIZE is the fixed accounting of this structure and is taken from the buffer's free
    // bytes.
    buffer.reduceFreeBytes(TABLE_SIZE);
  }

  /**
   * @param type
   *          the type
   * @return a system string of the type
   */
  static String printType(final int type) {
    if (type == FULL) {
      return "FULL";
    } else if (type == GENERIC) {
      return "GENERIC";
    } else if (type == SINGLE) {
      return "SINGLE";
    } else {
      return "DUMMY";
    }

  }

  /**
   * Clears this table. The {@link TBJBufferObject TBJBufferObject} or the
   * {@link TBJBufferGenericDirectory TBJBufferGenericDirectory} is cleared.
   * 
   * @param buffer
   *          the buffer
   * @return the number of cleared objects
   */
  int clear(TBJBuffer buffer) {
    int clearedObjects = 0;
    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE, "---> TBJBufferTable.clear");

    }
    if (this.object != null) {
      this.object.clear(buffer);
      clearedObjects = 1;
    }
    if (this.genDir != null) {
      // For a generic table, the number of cleared objects is the count returned by the directory.
      clearedObjects = this.genDir.clear(buffer);
    }
    // genDir is not set to null here.
    this.object = null;

    // A fixed 93 bytes per cleared object is given back to the free bytes.
    buffer.incrementFreeBytes(93 * clearedObjects);
    this.keyIndex = null;
    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE, "<--- TBJBufferTable.clear: #clearedObjects= " + clearedObjects);

    }
    return clearedObjects;
  }

  /**
   * @return the object
   */
  TBJBufferObject getObject() {
    return this.object;
  }

  /**
   * @return the directory
   */
  TBJBufferDirectory getDirectory() {
    return this.dir;
  }

  /**
   * @return the genDir
   */
  TBJBufferGenericDirectory getGenericDirectory() {
    return this.genDir;
  }

  /**
   * @return the tableName
   */
  String getTableName() {
    return this.tableName;
  }

  /**
   * @return the keyCount
   */
  int getKeyCount() {
    return this.keyCount;
  }

  /**
   * @return the genKeyCount
   */
  int getGenKeyCount() {
    return this.genKeyCount;
  }

  /**
   * @return the columnCount
   */
  int getColumnCount() {
    return this.columnCount;
  }

  /**
   * @return the keyIndex
   */
  int[] getKeyIndex() {
    return this.keyIndex;
  }

  /**
   * @return whether is generic
   */
  boolean isGeneric() {
    return this.bufType == GENERIC;
  }

  /**
   * @return whether is a dummy
   */
  boolean isDummy() {
    return this.bufType == DUMMY;
  }

  /**
   * @return the bufType
   */
  int getBufType() {
    return this.bufType;
  }

  /**
   * Gets the accounted size of this table in bytes, including the object or the generic
   * directory.
   * 
   * @return the size in bytes
   */
  long size() {
    long sum;
    sum = TABLE_SIZE;
    if (this.bufType == GENERIC) {
      sum += this.genDir.size();
    } else {
      // After clear() object is null, so calling this then throws NullPointerException for a non
      // generic table.
      sum += this.object.size();
    }
    return sum;
  }

  /**
   * @return a system dump of the table
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(" TableName= " + this.tableName);
    buf.append(" KeyCount= " + this.keyCount);
    buf.append(" GenKeyCount= " + this.genKeyCount);
    buf.append(" ColumnCount= " + this.columnCount);
    // This tests genKeyCount rather than bufType, so a FULL or DUMMY table prints its object.
    if (genKeyCount == 0) {
      buf.append(this.object.toString());
    } else if (this.genDir != null) {
      buf.append(" GenericDirectory= ");
      TBJBufferDirectoryIterator iter = this.genDir.getObjects();
      while (iter.hasNext()) {
        TBJBufferObject object = iter.next();
        if (object == null) {
          continue;
        }
        buf.append(object.getGenKey().toString());
      }
    } else {
      buf.append(" GenericDirectory= null");
    }
    return buf.toString();
  }
}
