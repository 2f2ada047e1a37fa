package com.sap.sql.catalog.data;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.ImmutableTable;
import com.sap.sql.catalog.Table;

import java.io.Externalizable;
import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Data structure representing table descriptors.
 * <p>
 */
public final class TableData implements ImmutableTable, Cloneable, Comparable, Externalizable {
	
	/**
	 * Version ID for development version of serialization format.
	 */
	public static final int SERIAL_FORMAT_630a = 1;
	/**
	 * Version ID to be used to indicate that no format version is to be chosen.
	 * This value will be rejected as invalid version ID if selected explicitly.
	 */
	public static final int SERIAL_FORMAT_NONE = 0;
	/**
	 * Default serialization format version.
	 */
	public static final int SERIAL_FORMAT_DFLT = SERIAL_FORMAT_630a;
	
	private static final int FLAG_NOARGS_CONSTRUCTOR = 1;
	private static final int FLAG_VIEW = 2;
	////////////////////////////////////////////////////////////////////
	private String m_schemaName;
	private String m_tableName;
	private ColumnData[] m_column;
	private transient ColumnData[] m_keyColumn;
	private transient Map m_columnMap;
	private int m_flags;
	private transient int m_primaryKeyCount;
	private int m_bufferKeyCount;
	private boolean m_isGroupedView;
	private boolean m_isUpdatable;
	private Set m_tableReferences;
	private int m_clientColumnIdx;
	private transient boolean m_mutable;
	
	//constructor used by de-serialization
	public TableData() {
		m_mutable = true;
		m_flags = FLAG_NOARGS_CONSTRUCTOR;
		// 9999 is the value getPrimaryKeyCnt returns until setImmutable computes the real count;
		// it is not a valid key count.
		m_primaryKeyCount = 9999;
	}
	
	//constructor
	public TableData(String schemaName, String tableName, int tableType, int columnCount) {
		if ( null==tableName || 0==tableName.length() ) {
			throw new IllegalArgumentException("given table name is null");
		}
		if ( 0 >= columnCount ) {
			throw new IllegalArgumentException("table "+tableName+
			                                   ": invalid column count");
		}
		// 1: table, 2: view
		if (   1 != tableType
		    && 2 != tableType ) {
			throw new IllegalArgumentException("table "+tableName+
			                                   ": invalid table type "+tableType);
		}
		m_schemaName= schemaName;
		m_tableName = tableName;
		m_flags     = (2==tableType)? FLAG_VIEW : 0;
		m_column    = new ColumnData[ columnCount ];
		m_mutable   = true;
		m_bufferKeyCount= -1;
		m_clientColumnIdx= -1;
		// views built are treated as non-grouped-views and updatable by default
		m_isGroupedView = false;
		m_isUpdatable = true;
		Set set = new HashSet(1);
		set.add(tableName);
		// The default reference set holds only this table's own name and cannot be changed.
		m_tableReferences = Collections.unmodifiableSet(set);
		m_primaryKeyCount = 9999;
	}
	
	//constructor
	public TableData(String schemaName, String tableName, int tableType, int columnCount, boolean isGroupedView, boolean isUpdatable, Set tableReferences) {
		if ( null==tableName || 0==tableName.length() ) {
			throw new IllegalArgumentException("given table name is null");
		}
		if ( 0 >= columnCount ) {
			throw new IllegalArgumentException("table "+tableName+
			                                   ": invalid column count");
		}
		// 1: table, 2: view
		if (   1 != tableType
		    && 2 != tableType ) {
			throw new IllegalArgumentException("table "+tableName+
			                                   ": invalid table type "+tableType);
		}
		m_schemaName= schemaName;
		m_tableName = tableName;
		m_flags     = (2==tableType)? FLAG_VIEW : 0;
		m_column    = new ColumnData[ columnCount ];
		m_mutable   = true;
		m_bufferKeyCount= -1;
		m_clientColumnIdx= -1;
		m_isGroupedView = isGroupedView;
		m_isUpdatable = isUpdatable;
		// The set is stored as given and may be null; writeExternal writes null and an empty set
		// the same way, and reading back gives null for both.
		m_tableReferences = tableReferences;
		m_primaryKeyCount = 9999;
	}
	
	//constructor
	public TableData(Table srcTbl, boolean mutable) {
		this(srcTbl.getSchemaName(), srcTbl.getName(), srcTbl.getTableType(),
			 srcTbl.getColumnCnt(),srcTbl.isGroupedView(), srcTbl.isUpdatable(),
			 srcTbl.getReferencedTableNames());
		for ( ColumnIterator iter=srcTbl.getColumns(); iter.hasNext(); ) {
			Column srcColumn = iter.next();
			// the column registers itself with this table
			new ColumnData(this, srcColumn.getName(),
			               srcColumn.getPosition(),
			               srcColumn.getPrimaryKeyPosition(),
			               srcColumn.getJdbcType(), srcColumn.getTypeName(),
			               srcColumn.getSize(), srcColumn.getDecimals(),
			               srcColumn.isNullable(), srcColumn.getDefault());
		}
		setBufferKeyCount(srcTbl.getBufferKeyCnt());
		// copy the client column position of the source table, if any
		Column clientColumn = srcTbl.getClientColumn();
		if ( null!=clientColumn ) {
			setClientColumnPosition(clientColumn.getPosition());
		}
		if ( !mutable ) {
			setImmutable();
		}
	}
	
	/**
	 * Mark table descriptor as immutable ({@link ImmutableTable}).
	 * After this method has been called successfully, any attempt to modify the
	 * object will throw an exception.
	 * 
	 * @throws IllegalStateException  if table descriptor is immutable or
	 *         some component of table descriptor is not initialized
	 */
	public void setImmutable() {
		if ( !m_mutable ) {
			immutableStateError();
		}
		// The no-argument constructor leaves m_column null and sets this flag, so such an object
		// can only be completed by readExternal, which replaces m_flags with the value from the
		// stream.
		if ( 0 != (m_flags & FLAG_NOARGS_CONSTRUCTOR) ) {
			//this check ensure that no-argument constructor must not be
			//used, with the exception of de-serialization.
			throw new IllegalStateException("no-argument constructor must not be used");
		}
		// Capacity of 4/3 of the column count with load factor 1.0 holds every column without a
		// rehash, for example 12 columns give capacity 16.
		m_columnMap       = new HashMap( 4*m_column.length/3, 1.0f );
		int lastKeyIdx    =   0;
		m_primaryKeyCount =   0;
		for ( int i=0; i<m_column.length; i++ ) {
			ColumnData col = m_column[i];
			if ( null==col ) {
				//am Spaltenindex =i+1 wurde kein Spaltendeskriptor abgelegt
				throw new IllegalStateException("column at position "+(i+1)+
				                                " has not been initialized");
			}
			//if column is part of the primary key, track key count and last key index
			int pkPos = col.getPrimaryKeyPosition();
			if ( 0 < pkPos ) {
				// Key columns can lie anywhere, so the second pass scans only up to the last
				// column that holds a key position.
				lastKeyIdx = i;
				if ( pkPos > m_primaryKeyCount ) {
					m_primaryKeyCount = pkPos;
				}
			}
			// If two columns share a name, the later one wins in the name map, while both stay
			// reachable by position.
			m_columnMap.put( col.getName(), col );
		}
		// Key positions are 1-based and must form an unbroken run from 1 up to the largest one,
		// for example positions {1,3} throw because position 2 is empty.
		if ( 0 < m_primaryKeyCount ) {
			m_keyColumn = new ColumnData[ m_primaryKeyCount ];
			for ( int i=0; i<=lastKeyIdx; i++ ) {
				ColumnData col = m_column[i];
				int pkIdx = col.getPrimaryKeyPosition()-1;
				if ( 0 <= pkIdx ) {
					// Two columns claiming the same key position are rejected instead of one
					// silently replacing the other.
					if ( null != m_keyColumn[pkIdx] ) {
						throw new IllegalStateException("key column at"+
						                 " position "+(pkIdx+1)+" defined ambiguously");
					}
					m_keyColumn[pkIdx] = col;
				}
			}
			for ( int i=0; i<m_primaryKeyCount; i++ ) {
				if ( null == m_keyColumn[i] ) {
					throw new IllegalStateException("key column at position "+(i+1)+
					                                " has not been initialized");
				}
			}
		}
		//no more changes allowed
		m_mutable= false;
	}
	private void immutableStateError() {
		throw new IllegalStateException("table descriptor "+m_tableName+" is immutable");
	}
	private void mutableStateError() {
		throw new IllegalStateException("table descriptor "+m_tableName+" is mutable");
	}
	
	/**
	 * Set number of buffer keys.
	 * <p>
	 * Value -1 is the default.
	 * 
	 * @param bufferKeyCount   number of buffer key columns
	 *                         (-1 up to the column count)
	 * @throws IllegalStateException   if table descriptor is immutable
	 * @throws IllegalArgumentException  if given value is invalid
	 */
	public void setBufferKeyCount( int bufferKeyCount ) {
		if ( !m_mutable ) {
			immutableStateError();
		}
		// Valid range is -1 up to the column count; -1 means that no buffer key is defined.
		if (       -1 <= bufferKeyCount
		    && bufferKeyCount <= m_column.length ) {
			m_bufferKeyCount = bufferKeyCount;
		}
		else {
			throw new IllegalArgumentException("table "+m_tableName+
			                                   ": invalid buffer key count"); 
		}
	}
	/**
	 * Set position information of client column.
	 * <p>
	 * Marks column at given position as client column.
	 * If position value "0", the table is treated as client-independent one.
	 * 
	 * @param clientPosition  position of client column or 0
	 * @throws IllegalStateException   if table descriptor is immutable
	 * @throws IllegalArgumentException if column at given position is not yet
	 *         defined (including table.getColumnCnt() < clientPosition < 0)
	 */
	public void setClientColumnPosition( int clientPosition ) {
		if ( !m_mutable ) {
			immutableStateError();
		}
		if (       0 <= clientPosition
		    && clientPosition <= m_column.length ) {
			// Position 0 marks the table as client-independent; any other position must name a
			// column that already registered itself.
			if ( 0 == clientPosition ) {
				m_clientColumnIdx = -1;
			}
			else if ( null==m_column[clientPosition-1] ) {
				throw new IllegalArgumentException("table "+m_tableName+
				                                   ": column at position is not yet defined");
			}
			else {
				m_clientColumnIdx = clientPosition-1;
			}
		}
		else {
			throw new IllegalArgumentException("table "+m_tableName+
			                                   ": invalid client column position"); 
		}
	}
	
	//callback from column constructor
	void setColumn( ColumnData dependentColumn, int position ) {
		if ( !m_mutable ) {
			immutableStateError();
		}

		if ( 0 < position && position <= m_column.length ) {
			m_column[ position-1 ] = dependentColumn;
		}
		else {
			throw new IllegalArgumentException("table "+m_tableName+"."+
		                dependentColumn.getName()+": invalid position"); 
		}
	}
	
	/**
	 * Get name of schema.
	 * @return  schema name or null
	 */
	public String getSchemaName() {
		// Getters throw while the descriptor is mutable, so the object has to be locked with
		// setImmutable before it is read.
		if ( m_mutable )
			mutableStateError();
		
		return m_schemaName;
	}
	
	/**
	 * Get name of table.
	 * @return  table name (non-null)
	 */
	public String getName() {
		// The name can be read in both states, since the error messages and setColumn depend on
		// it.
		return m_tableName;
	}
	
	/**
	 * Get number of columns of this table.
	 * @return  number of columns (positive value)
	 */
	public int getColumnCnt() {
		return m_column.length;
	}
	
	/**
	 * Get number of (primary) key columns.
	 * @return  primary key count
	 */
	public int getPrimaryKeyCnt() {
		// Before setImmutable this returns the value 9999.
		return m_primaryKeyCount;
	}
	
	/**
	 * Get number of buffer key columns.
	 * If no buffer key is defined for this table, value is -1
	 * (default value).
	 * 
	 * @return  number of buffer key columns or -1
	 */
	public int getBufferKeyCnt() {
		if ( m_mutable )
			mutableStateError();
		
		return m_bufferKeyCount;
	}
	
	/**
	 * Get descriptor for single column.
	 * @param columnName  name of column
	 * @return  column descriptor or null if column can not be found
	 */
	public Column getColumn( String columnName ) {
		if ( m_mutable )
			mutableStateError();
		
		return (Column) m_columnMap.get( columnName );
	}
	
	/**
	 * Get descriptor of n-th column.
	 * @param position  1-based column position
	 * @return  column descriptor or null if column position is invalid
	 */
	public Column getColumn( int position ) {
		if ( m_mutable )
			mutableStateError();
		
		return (  0<position && position<=m_column.length)
		        ? m_column[ position-1 ]
		        : null;
	}
	
	/**
	 * Get iterator providing all column descriptors.
	 * @return  column iterator (non-null)
	 */
	public ColumnIterator getColumns() {
		if ( m_mutable )
			mutableStateError();
		
		return new ColumnDataIterator( this );
	}
	
	/**
	 * Get descriptor of n-th primary key column.
	 * @param position  1-based primary key column position
	 * @return  primary key column descriptor or null if key position
	 *          is invalid
	 */
	public Column getPrimaryKeyColumn( int position ) {
		if ( m_mutable )
			mutableStateError();
		
		return (0 < position && position <= m_primaryKeyCount)
		        ? m_keyColumn[ position-1 ]
		        : null;
	}
	
	/**
	 * Get table type.
	 * @return  2 for a view, 1 for a table
	 */
	public int getTableType() {
		if ( m_mutable )
			mutableStateError();
		
		return (0 != (m_flags & FLAG_VIEW))
		        ? 2
		        : 1;
	}
	
	/**
	 * Check if table is client dependent.
	 * @return  true if table is client dependent
	 */
	public boolean isClientDependent() {
		if ( m_mutable )
			mutableStateError();
		
		return 0 <= m_clientColumnIdx;
	}
	
	/**
	 * @return  client column descriptor or null, see {@link #setClientColumnPosition}
	 */
	public Column getClientColumn() {
		if ( m_mutable )
			mutableStateError();
		
		return (0 > m_clientColumnIdx)
		        ? null
		        : m_column[ m_clientColumnIdx ];
	}
	                
	/**
	 * Create a copy of this table descriptor.
	 * @return  clone of table descriptor (non-null)
	 */
	public Object clone() {
		if ( m_mutable )
			mutableStateError();
		
		TableData rslt;
		try {
			rslt = (TableData)super.clone();
		}
		catch ( CloneNotSupportedException ex ) {
			throw new IllegalStateException("clone() should be allowed");
		}
		rslt.m_mutable = true; //ensure that clone is mutable
		rslt.m_column = new ColumnData[ m_column.length ];
		for ( int i=m_column.length; 0<=--i; ) {
			// Each column is copied and bound to the clone, so changing the clone never alters the
			// columns of this immutable descriptor.
			rslt.m_column[i] = new ColumnData(m_column[i], rslt,false);
		}
		rslt.m_columnMap  = null;
		rslt.m_keyColumn  = null;
		// The clone gets new columns and starts mutable, so key data derived from the source is
		// cleared here and must be rebuilt by a later setImmutable.
		rslt.m_primaryKeyCount = 9999;
		
		return rslt;
	}

	public int compareTo(Object o) {
		if ( m_mutable )
			mutableStateError();
		
		TableData other = (TableData) o;
		if (m_schemaName == null) {
			if (other.m_schemaName != null) {
				return -1;
			}
		} else {
			if (other.m_schemaName == null) {
				return 1;
			}
			// Ordering is by schema first, with a null schema sorting before any non-null one, and
			// then by table name; this matches equals and hashCode.
			int schemaCompare = m_schemaName.compareTo(other.m_schemaName);
			if (schemaCompare != 0) {
				return schemaCompare;
			}
		}
		return m_tableName.compareTo(other.m_tableName);
	}
	
	public boolean equals(Object o) {
		if ( m_mutable )
			mutableStateError();
		
		if (!(o instanceof TableData)) {
			return false;
		}
		
		TableData other = (TableData)o;
		if (m_schemaName == null) {
			if (other.m_schemaName != null)
				return false;
		} else {
			if (!m_schemaName.equals(other.m_schemaName)) {
				return false;
			}
		}
		return m_tableName.equals(other.m_tableName);
	}                       
	
	public int hashCode() {
		if ( m_mutable )
			mutableStateError();
		
		int result = 17;
		if (m_schemaName != null)
			result = 37 * result + m_schemaName.hashCode();
		result = 37 * result + m_tableName.hashCode();
		return result;
	}
	
	//by Externalizable
	public void readExternal( ObjectInput in ) throws IOException {
		if ( !m_mutable ) {
			immutableStateError();
		}
		// Only an object built by the no-argument constructor carries this flag, so
		// deserialization can never overwrite a descriptor built by the other constructors.
		if ( 0 == (m_flags & FLAG_NOARGS_CONSTRUCTOR)  ) {
			throw new IllegalStateException("object can not be re-initialized"+
			                                " using de-serialization");
		}
		readExternal( this, in );
	}
	//by Externalizable
	public void writeExternal( ObjectOutput out ) throws IOException {
		writeExternal( out, SERIAL_FORMAT_DFLT );
	}
	/**
	 * @param fmtVersion  serialization format version
	 * @return  true if given format version can be written using
	 *               {@link #writeExternal(ObjectOutput,int)}
	 */
	public static boolean serialFormatWritable( int fmtVersion )  {
		switch ( fmtVersion ) {
			case SERIAL_FORMAT_630a : {
				return true;
			}
			default : {
				return false;
			}
		}
	}
	/**
	 * @param fmtVersion  serialization format version
	 * @return  true if given format version can be read or used
	 *               as argument for
	 *               {@link #TableData( ObjectInput )} or
	 *               {@link #readExternal(ObjectInput)}
	 */
	public static boolean serialFormatReadable( int fmtVersion )  {
		switch ( fmtVersion ) {
			case SERIAL_FORMAT_630a : {
				return true;
			}
			default : {
				return false;
			}
		}
	}
	
	/**
	 * Create table descriptor using given ObjectInput.
	 * @param in  object input positioned at the serialization format version
	 * @throws IOException
	 */
	public TableData( ObjectInput in ) throws IOException {
		this();
		readExternal( this, in );
	}
	private static void readExternal( TableData dest, ObjectInput in )
	throws IOException {
		int fmtVersion = in.readInt();
		if ( SERIAL_FORMAT_630a != fmtVersion ) {
			throw new StreamCorruptedException("serialization format version #"+
			                                   fmtVersion+" can not be read");
		}
		// schema name is optional
		dest.m_schemaName= in.readBoolean()? in.readUTF()
		                                   : null;
		dest.m_tableName = in.readUTF();
		dest.m_flags     = in.readInt();
		dest.m_bufferKeyCount  = in.readInt();
		// These fields are taken from the stream without the range checks that the setters apply.
		dest.m_clientColumnIdx = in.readInt();
		dest.m_isGroupedView = in.readBoolean();
		dest.m_isUpdatable = in.readBoolean();
		
		int noOfTableReferences = in.readInt();
		if ( noOfTableReferences > 0 ) {
			Set set = new HashSet(1);
			for ( int i=0; i<noOfTableReferences; i++ ) {
				set.add(in.readUTF());
			}
			dest.m_tableReferences = Collections.unmodifiableSet(set);
		}
		else {
			dest.m_tableReferences = null;
		}
		
		// The column count read here is not checked, so a value of zero passes and a negative
		// value throws NegativeArraySizeException.
		dest.m_column = new ColumnData[ in.readInt() ];
		for ( int i=0; i<dest.m_column.length; i++ ) {
			dest.m_column[i] = new ColumnData( in, dest, fmtVersion );
		}
		// Column data is read without its transient state, so this rebuilds the name map, key
		// count and key column array from the columns just read, and locks the object; it throws
		// if any key position is missing or duplicated.
		dest.setImmutable();
	}
	/**
	 * Save table descriptor to ObjectOutput.
	 * @param out        output to write to
	 * @param fmtVersion preferred serialization format version
	 * @throws IllegalStateException  if descriptor is mutable
	 * @throws NotActiveException     if {@value #SERIAL_FORMAT_DFLT} is
	 *                                not given
	 * @throws IOException            on general I/O error
	 */
	public void writeExternal( ObjectOutput out, int fmtVersion ) throws IOException {
		if ( m_mutable )
			mutableStateError();
		
		if ( !serialFormatWritable(fmtVersion) ) {
			throw new NotActiveException("requested external format not"+
			                             " supported: "+fmtVersion);
		}
		// The version written is always 630a, since serialFormatWritable only allows that version.
		out.writeInt( SERIAL_FORMAT_630a );
		
		// schema name can be null
		if (null == m_schemaName || 0 == m_schemaName.length() ) {
			out.writeBoolean(false);
		}
		else {
			out.writeBoolean(true);
			out.writeUTF(m_schemaName);
		}
		
		out.writeUTF( m_tableName );
		out.writeInt( m_flags );
		out.writeInt( m_bufferKeyCount );
		// The stored value is the 0-based index, with -1 meaning client-independent, not the
		// 1-based position given to setClientColumnPosition.
		out.writeInt( m_clientColumnIdx );
		out.writeBoolean( m_isGroupedView );
		out.writeBoolean( m_isUpdatable );
		
		// handle m_tableReferences
		if ( m_tableReferences == null ) {
			out.writeInt(0);
		}
		else {
			out.writeInt(m_tableReferences.size());
			for ( Iterator iter=m_tableReferences.iterator(); iter.hasNext(); ) {
				out.writeUTF((String)iter.next());
			}
		}
		
		out.writeInt( m_column.length );
		for ( int i=0; i<m_column.length; i++ ) {
			m_column[i].writeExternal( out, fmtVersion );
		}
	}

	public Set getReferencedTableNames() {
		if ( m_mutable )
			mutableStateError();
		
		return m_tableReferences;
	}
	
	public boolean isUpdatable() {
		if ( m_mutable )
			mutableStateError();
		
		return m_isUpdatable;
	}
	
	public boolean isView() {
		if ( m_mutable )
			mutableStateError();
		
		return 0 != (m_flags & FLAG_VIEW);
	}
	
	public boolean isGroupedView() {
		if ( m_mutable )
			mutableStateError();
		
		return m_isGroupedView;
	}
}
