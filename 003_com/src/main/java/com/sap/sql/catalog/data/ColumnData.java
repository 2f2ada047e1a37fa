package com.sap.sql.catalog.data;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Types;

public final class ColumnData implements Column, Comparable, Cloneable {
	
	private static final Location LOCATION =
			Location.getLocation(ColumnData.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

	// parent TableData (ColumnData 'belongs' to TableData)
	private transient TableData m_table;

	// name of column
	private String m_name;
	// 'described' (actual) position of the column (i . e . position of the col in the table)
	private int m_describedPos;
	// 'key' position of the column (if tab has key cols)	
	private int m_primaryKeyPos;
	// JDBC type [java.sql.Types] 
	private int m_jdbcType;
	// SQL style type name (VARCHAR, INTEGER, ...)
	private String m_typeName;
	// size
	private long m_size;
	// decimal digits
	private int m_decimals;
	// is nullable
	private boolean m_nullable;
	// default value
	private Object m_defaultValue;
	
	
	private static Object parseDefaultValue(String txt, int jdbcType) {
		switch(jdbcType) {
			case Types.BIGINT  : return Long.valueOf(txt);
			case Types.CHAR    :
			case Types.VARCHAR :
			case Types.LONGVARCHAR    :
				return txt;
			case Types.CLOB    : return txt;	
			case Types.DECIMAL :
			case Types.NUMERIC : return new BigDecimal(txt);
			case Types.INTEGER : return Integer.valueOf(txt);
			case Types.SMALLINT: return Short.valueOf(txt);
			case Types.TIME    : return Time.valueOf(txt);
			case Types.FLOAT   :
			case Types.DOUBLE  : return Double.valueOf(txt);
			case Types.REAL    : return Float.valueOf(txt);
			case Types.DATE    : return Date.valueOf(txt);
		}
	
		throw new SAPIllegalArgumentException(LOCATION, "could not parse value \"" + txt + "\"" + " for JDBC type " + jdbcType);
	}


	//---- CONSTRUCTION ----

	// Constructor
	public ColumnData(TableData table, String name, int describedPos, int primaryKeyPos,
			int jdbcType, String typeName, long size, int decimals, boolean nullable, Object defaultValue) {
		// The table is dereferenced for messages, so a null table fails here with
		// NullPointerException instead of the intended message.
		if (null == name || 0 == name.length()) {
			throw new IllegalArgumentException("table " + table.getName() + ": missing column name");
		}
		if (1 > describedPos) {
			throw new IllegalArgumentException("table " + table.getName() + "." + name + ": invalid column position");
		}
		if (0 > primaryKeyPos) {
			throw new IllegalArgumentException("table " + table.getName() + "." + name + ": invalid key position");
		}
		if (null == typeName || 0 == typeName.length()) {
			throw new IllegalArgumentException("table " + table.getName() + "." + name + ": missing type name");
		}
		if (0L > size) {
			throw new IllegalArgumentException("table " + table.getName() + "." + name + ": invalid size value");
		}
		// Decimals must lie between 0 and size, e.g. size 5 allows at most 5 decimals.
		if (0 > decimals || decimals > size) {
			throw new IllegalArgumentException("table " + table.getName() + "." + name + ": invalid decimals value");
		}

		// store attributes
		m_table         = table;
		m_name          = name;
		m_describedPos  = describedPos;
		m_primaryKeyPos = primaryKeyPos;
		m_jdbcType      = jdbcType;
		m_typeName      = typeName;
		m_size          = size;
		m_decimals      = decimals;
		m_nullable      = nullable;
		if(defaultValue instanceof String ) {
			m_defaultValue = parseDefaultValue((String)defaultValue, jdbcType);
		} else {
			m_defaultValue = defaultValue;
		}

		// add this instance to the containing table
		m_table.setColumn(this, describedPos);
	}

	// copy constructor - NO DEEP COPY 
	ColumnData(ColumnData src, TableData table, boolean associate ) {
		m_table         = table;
		m_name          = src.m_name;
		m_describedPos  = src.m_describedPos;
		m_primaryKeyPos = src.m_primaryKeyPos;
		m_jdbcType      = src.m_jdbcType;
		m_typeName      = src.m_typeName;
		m_size          = src.m_size;
		m_decimals      = src.m_decimals;
		m_nullable      = src.m_nullable;
		// The default value object is shared with the source, not copied.
		m_defaultValue  = src.m_defaultValue;

		// When associate is false the copy points at the table but the table does not list it.
		if ( associate ) {
			// add this instance to the containing table
			table.setColumn(this, m_describedPos);
		}
	}

	//---- METHODS of 'interface' Column 
	
	public Table getTable() {
		return m_table;
	}
	public String getName() {
		return m_name;
	}
	public int getPosition() {
		return m_describedPos;
	}
	public boolean isPrimaryKey() {
		// A key position of 0 means the column is not part of the primary key.
		return (0 < m_primaryKeyPos);
	}
	public int getPrimaryKeyPosition() {
		return m_primaryKeyPos;
	}
	public int getJdbcType() {
		return m_jdbcType;
	}
	public String getTypeName() {
		return m_typeName;
	}
	public long getSize() {
		return m_size;
	}
	public int getDecimals() {
		return m_decimals;
	}
	public boolean isNullable() {
		return m_nullable;
	}

	public Object getDefault(){
		return m_defaultValue;
	}


	//---- METHODS of 'interface' Comparable 

	/**
	 * Compares the given object lexically with this instance. Two columns
	 * are equal, if and only if they are columns of the same table and have
	 * equal names. Two columns are greater (less), if the table of the
	 * column is greater (less) than the table of the other column, or if
	 * the tables are equal and the name of the column is lexically
	 * greater (less) than the name of the other column.
	 * 
	 * @param o  the object to compare with this instance.
	 * @return  a negative integer, zero, or a positive integer as this
	 *          instance is lexically less than, equal to, or greater than
	 *          the given object.
	 * @exception ClassCastException the given object is not of class
	 *           ColumnData.
	 * @exception NullPointerException the given object is null.
	 */
	public int compareTo(Object o) {
		ColumnData other = (ColumnData) o;

		// compare tables
		int tableCompare = m_table.compareTo(other.m_table);

		// if tables are equal compare column names ...
		if (0 != tableCompare) {
			return tableCompare;
		}

		// compare names
		return m_name.compareTo(other.m_name);
	}



	//---- METHODS of 'interface' Object

	/**
	 * Checks if this instance equals the given object. Two columns
	 * are equal, if and only if they are columns of the same table and have
	 * equal names.
	 * 
	 * @param o  the object to compare with this instance.
	 * @return  true, if this instance equals the given object; false, else;
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ColumnData)) {
			return false;
		}

		// compare column and table
		ColumnData other = (ColumnData) o;
		return (getTable().equals(other.getTable())  &&  m_name.equals(other.m_name));
	}


	/**
	 * Creates and returns an image (copy) of this object.
	 * <p>
	 * This implementation creates and returns a flat copy of this object.
	 * 
	 * @return the image of this object (copy).
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


	public int hashCode() {
		int result = 17;
		// 629 is 37 * 17, so the result depends on the owning table; equal tables and equal names
		// give equal hashes, as equals requires.
		result = 629 + getTable().hashCode();  // use owning table 
		result = 37 * result + m_name.hashCode();
		
		return result;
	}



	//---- Serialization and Versioning ----

	void writeExternal(ObjectOutput out, int fmtVersion) throws IOException {
		out.writeUTF(m_name);
		out.writeInt(m_describedPos);
		out.writeInt(m_primaryKeyPos);
		out.writeInt(m_jdbcType);
		out.writeUTF(m_typeName);
		out.writeLong(m_size);
		out.writeInt(m_decimals);
		out.writeBoolean(m_nullable);
		
		// A flag precedes the default so a null default is written without an object; the reading
		// constructor must consume fields in exactly this order.
		if( null == m_defaultValue){
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			out.writeObject(m_defaultValue);
		}
	}



    /**
     * The table reference is not serialized and must be supplied by the caller; the format version
     * is not used when reading.
     */
    ColumnData(ObjectInput in, TableData table, int fmtVersion) throws IOException {
        try {
            m_table         = table;
            m_name          = in.readUTF();
            m_describedPos  = in.readInt();
            m_primaryKeyPos = in.readInt();
            m_jdbcType      = in.readInt();
            m_typeName      = in.readUTF();
            m_size          = in.readLong();
            m_decimals      = in.readInt();
            m_nullable      = in.readBoolean();
            m_defaultValue  = (in.readBoolean()) ? in.readObject() : null;
        } catch (ClassNotFoundException ex) {
            // Both failures are reported as InvalidObjectException, losing the original cause.
            throw new InvalidObjectException(ex.getMessage());
        } catch (IOException ex) {
            throw new InvalidObjectException(ex.getMessage());
        }
    }
}
