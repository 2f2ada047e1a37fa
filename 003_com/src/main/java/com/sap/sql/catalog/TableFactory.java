/*
 * Builds immutable table descriptions, either from values gathered through chained setters or by
 * copying an existing Table. TableFactory collects the name, view flags, referenced table names
 * and ColumnFactory entries, and build() hands them to the private TabData. TabData turns them
 * into a column array read by 1-based position, a name lookup map and a primary key array. copy()
 * sends each column of a source Table through the same TabData and ColData pair. Both paths parse
 * String default values by JDBC type, so a default that does not fit its column's type makes
 * construction fail.
 */
package com.sap.sql.catalog;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.tc.logging.Location;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableFactory {
	/**
	 * Logging location passed to every SAPIllegalArgumentException raised for an unparsable
	 * default value.
	 */
	private static final Location LOCATION = Location.getLocation(TableFactory.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL"); 
	private final String tableName;
    private boolean view = false;
    private boolean grouped = false;
    private boolean updatable = true;
    /**
     * Only read by build() when the view flag is set; a non-view table reports just its own name
     * as referenced.
     */
    private final Set<String> refTables = new HashSet();
    /**
     * Column order here decides each column's 1-based position and its primary key ordinal in the
     * built table.
     */
    private List<ColumnFactory> columns = new ArrayList();

    public TableFactory(String name) {
        tableName = name;
    }

    public TableFactory setGrouped(boolean grouped) {
        this.grouped = grouped;
        return this;
    }

    public TableFactory setUpdatable(boolean updatable) {
        this.updatable = updatable;
        return this;
    }

    public TableFactory setView(boolean view) {
        this.view = view;
        return this;
    }

    /**
     * Adds to any names already collected rather than replacing them, and duplicates collapse in
     * the set.
     */
    public TableFactory addReferencedTables(Set<String> tables) {
        this.refTables.addAll(tables);
        return this;
    }

    public static ImmutableTable copy(Table aTable) {
        return new TabData(aTable);
    }

    public TableFactory addColumn(ColumnFactory columnFactory) {
        this.columns.add(columnFactory);
        return this;
    }

    /**
     * May be called more than once; each call makes a new TabData from the current settings.
     * Columns are copied into an array, so later addColumn calls do not change an already built
     * table.
     */
    public Table build() {
        return new TabData(this.tableName, this.view, this.grouped, this.updatable, this.refTables, this.columns);
    }

    /**
     * BINARY takes the byte-array path, and any JDBC type code not listed throws rather than
     * keeping the text.
     */
    private static Object parseDefaultValue(String txt, int jdbcType) {
		// Cases that share a line fall through, so FLOAT and DOUBLE both yield a Double, and
		// DECIMAL and NUMERIC both yield a BigDecimal. Text that does not fit the chosen type
		// throws from the library parser, for example Long.valueOf("abc") throws
		// NumberFormatException.
		switch(jdbcType) {
			case Types.BIGINT: return Long.valueOf(txt);
			case Types.BINARY: return stringToByteArrary(txt, jdbcType);
			case Types.TIMESTAMP: return Timestamp.valueOf(txt);
			case Types.DOUBLE:
			case Types.FLOAT: return Double.valueOf(txt);
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB: return txt;
			case Types.DECIMAL:
			case Types.NUMERIC: return new BigDecimal(txt);
			case Types.INTEGER: return Integer.valueOf(txt);
			case Types.SMALLINT: return Short.valueOf(txt);
			case Types.REAL: return Float.valueOf(txt);
			case Types.DATE: return Date.valueOf(txt);
			case Types.TIME: return Time.valueOf(txt);
		}
    
		throw new SAPIllegalArgumentException(LOCATION, "could not parse value \"" + txt + "\"" + " for JDBC type " + jdbcType); 
	}
    
    /**
     * Accepts only text made entirely of '0' characters and returns a zero-filled array holding
     * one byte per two characters.
     */
    private static Object stringToByteArrary(String txt, int jdbcType) {
    	for (int i = 0; i < txt.length(); i++) {
			if( txt.charAt(i) != '0') {
				throw new SAPIllegalArgumentException(LOCATION, "could not parse value \"" + txt + "\"" + " for JDBC type " + jdbcType);
			}
		}
		// An odd count cannot map to whole bytes, so "00000" throws even though each character
		// passed the check above.
		if ( ( txt.length() % 2) != 0 ) { 
			throw new SAPIllegalArgumentException(LOCATION, "could not parse value \"" + txt + "\"" + " for JDBC type " + jdbcType); 
		}
		// For example "0000" passes both checks and yields a new byte[2].
		return new byte[txt.length() / 2]; 
	}

    private static class TabData implements ImmutableTable {
		private static final long serialVersionUID = 1L;
		
		private final String schemaName;
		private final String name;
		private final int bufferKeyCount;
		private final int tableType;
		private final boolean isView;
        private final boolean isGroupedView;
        private final boolean isUpdatable;

        /**
         * Index i holds the column at position i + 1; getColumn(int) and the iterator subtract or
         * add one to match.
         */
        private final Column[] theColumns;
        private final Map<String, Column> columnNameMap;
        /**
         * Holds primary key columns in the order they appear among the columns, not sorted by
         * their primary key position values.
         */
        private final Column[] thePrimaryKeyColumns;
        private final Set<String> referencedTableNames;

        /**
         * Starts at 17, mixes in the schema name's hash only when a schema is set, then the table
         * name's hash. This keeps hashCode consistent with equals, which compares the same two
         * fields.
         */
        private final int tableHashCode;

        TabData(Table aTable) {
            schemaName = aTable.getSchemaName();
            name = aTable.getName();

            int columnCount = aTable.getColumnCnt();
            int primaryKeyCount = aTable.getPrimaryKeyCnt();

            bufferKeyCount = aTable.getBufferKeyCnt();
            tableType = aTable.getTableType();
            isView = aTable.isView();
            isUpdatable = aTable.isUpdatable();
            isGroupedView = aTable.isGroupedView();

            // Each source column is rebuilt as a ColData, so its String default is parsed again
            // for its JDBC type.
            theColumns = new ColData[columnCount];
            thePrimaryKeyColumns = new ColData[primaryKeyCount];
            columnNameMap = new HashMap(columnCount);

            int j = 0;
            for (int i = 0; i < columnCount; i++) {
                Column col = new ColData(aTable.getColumn(i + 1));
                theColumns[i] = col;
                columnNameMap.put(col.getName(), col);
                if (col.isPrimaryKey()) {
                    thePrimaryKeyColumns[j] = col;
                    j++;
                }
            }

            // A view shares the source's set through an unmodifiable wrapper and keeps null if the
            // source has none. A base table lists only itself.
            if (isView) {
                Set set = aTable.getReferencedTableNames();
                if (set == null) {
                    referencedTableNames = null;
                } else {
                    referencedTableNames = Collections.unmodifiableSet(set);
                }
            } else {
                referencedTableNames = Collections.singleton(this.name);
            }
			
			int result = 17;
			if (schemaName != null)
				result = 37 * result  + schemaName.hashCode();
			result = 37 * result  + name.hashCode();
			
			tableHashCode = result; 
        }

        /**
         * Tables built this way have no schema and a buffer key count of 0.
         */
        TabData(String aName, boolean view, boolean grouped, boolean updatable, Set<String> refTables, List<ColumnFactory> columns) {
            schemaName = null;
            this.name = aName;

            int columnCount = columns.size();

            this.theColumns = new ColData[columnCount];
            this.bufferKeyCount = 0;
            this.isView = view;
            // Set to 2 for a view and 1 otherwise.
            this.tableType = this.isView ? 2 : 1;
            this.isGroupedView = grouped;
            this.isUpdatable = updatable;
            this.columnNameMap = new HashMap(columnCount);

            // Numbers primary key columns 1, 2, ... in column order and gives 0 to the others. For
            // example, columns A(key), B, C(key) get key positions 1, 0 and 2.
            int pkCount = 0;
            for (int i = 0; i < columnCount; ++i) {
                int pkPos;
                if (columns.get(i).isPrimaryKey()) {
                    ++pkCount;
                    pkPos = pkCount;
                } else {
                    pkPos = 0;
                }

                Column col = new ColData(columns.get(i), i + 1, pkPos);
                this.theColumns[i] = col;
                this.columnNameMap.put(col.getName(), col);
            }

            int primaryKeyCount = pkCount;

            this.thePrimaryKeyColumns = new ColData[primaryKeyCount];
            int j = 0;
            // A second pass is needed because the key array can only be sized once pkCount is
            // known. With the example above it becomes [A, C].
            for (int i = 0; i < columnCount; ++i) {
                if (columns.get(i).isPrimaryKey()) {
                    this.thePrimaryKeyColumns[j] = this.theColumns[i];
                    j++;
                }
            }

            if (this.isView) {
                if (refTables == null) {
                    this.referencedTableNames = null;
                } else {
                    // The factory's own set is wrapped, not copied, so names added to the factory
                    // after build() also show through this view.
                    this.referencedTableNames = Collections.unmodifiableSet(refTables);
                }
            } else {
                this.referencedTableNames = Collections.singleton(this.name);
            }

			int result = 17;
			if (schemaName != null)
				result = 37 * result  + schemaName.hashCode();
			result = 37 * result  + name.hashCode();
			tableHashCode = result; 
        }

        public String getSchemaName() {
            return this.schemaName;
        }

        public String getName() {
            return this.name;
        }

        public int getColumnCnt() {
            return this.theColumns.length;
        }

        public int getPrimaryKeyCnt() {
            return this.thePrimaryKeyColumns.length;
        }

        public int getBufferKeyCnt() {
            return this.bufferKeyCount;
        }

        public Column getColumn(String columnName) {
            return this.columnNameMap.get(columnName);
        }

        /**
         * Positions are 1-based; 0, negative values or values past the column count return null
         * instead of throwing.
         */
        public Column getColumn(int position) {
            try {
                return this.theColumns[position - 1];
            } catch (ArrayIndexOutOfBoundsException ex) {
                return null;
            }
        }

        /**
         * Each call returns a fresh iterator that starts before the first column.
         */
        public ColumnIterator getColumns() {
            return new TableFactory.TabData.ColDataIterator();
        }

        /**
         * Uses the same 1-based indexing as getColumn(int); out-of-range positions return null.
         */
        public Column getPrimaryKeyColumn(int position) {
            try {
                return this.thePrimaryKeyColumns[position - 1];
            } catch (ArrayIndexOutOfBoundsException ex) {
                return null;
            }
        }

        public int getTableType() {
            return this.tableType;
        }

        public Set getReferencedTableNames() {
            return this.referencedTableNames;
        }

        public boolean isUpdatable() {
            return this.isUpdatable;
        }

        public boolean isView() {
            return this.isView;
        }

        public boolean isGroupedView() {
            return this.isGroupedView;
        }

        // tables built here carry no client column
        public boolean isClientDependent() {
            return false;
        }

        public Column getClientColumn() {
            return null;
        }

        /**
         * Inner, not static, so each column is tied to the TabData that created it. getTable()
         * returns that TabData.
         */
        private class ColData implements Column {
            private final String name;
            private final int position;
            private final boolean isPrimaryKey;
            private final boolean isNullable;
            private final long size;
            private final int decimals;

            private final String typeName;
            private final int jdbcType;
            private final int primaryKeyPosition;
            private final Object defaultValue;

            private final int columnHashCode;

            ColData(Column aColumn) {
                this.name = aColumn.getName();
                this.position = aColumn.getPosition();
                this.isPrimaryKey = aColumn.isPrimaryKey();
                this.isNullable = aColumn.isNullable();
                this.size = aColumn.getSize();
                this.decimals = aColumn.getDecimals();

                this.typeName = aColumn.getTypeName();
                this.jdbcType = aColumn.getJdbcType();
                this.primaryKeyPosition = aColumn.getPrimaryKeyPosition();

                // Only String defaults are parsed; any other object, including null, is stored as
                // given.
                Object colDefault = aColumn.getDefault();
                if ((colDefault instanceof String)) {
                    this.defaultValue = TableFactory.parseDefaultValue((String) colDefault, this.jdbcType);
                } else {
                    this.defaultValue = colDefault;
                }

				int result = 17;
                result = 629 + TableFactory.TabData.this.tableHashCode;
                result = 37 * result + this.name.hashCode();

                this.columnHashCode = result;
            }

            ColData(ColumnFactory columnFactory, int pos, int pkPosition) {
                this.name = columnFactory.getName();
                this.position = pos;
                this.isPrimaryKey = columnFactory.isPrimaryKey();
                this.isNullable = columnFactory.isNullable();
                this.size = columnFactory.getSize();
                this.decimals = columnFactory.getDecimals();

                this.jdbcType = columnFactory.getJdbcType();
                this.typeName = columnFactory.getTypeName();
                // Taken from the builder's own count instead of the ColumnFactory, so key ordinals
                // always follow column order.
                this.primaryKeyPosition = pkPosition;

                Object colDefault = columnFactory.getDefaultValue();
                if ((colDefault instanceof String)) {
                    this.defaultValue = TableFactory.parseDefaultValue((String) colDefault, this.jdbcType);
                } else {
                    this.defaultValue = colDefault;
                }

				int result = 17;
                result = 629 + TableFactory.TabData.this.tableHashCode;
                result = 37 * result + this.name.hashCode();

                this.columnHashCode = result;
            }

            public Table getTable() {
                return TableFactory.TabData.this;
            }

            public String getName() {
                return this.name;
            }

            public int getPosition() {
                return this.position;
            }

            public boolean isPrimaryKey() {
                return this.isPrimaryKey;
            }

            public int getPrimaryKeyPosition() {
                return this.primaryKeyPosition;
            }

            public int getJdbcType() {
                return this.jdbcType;
            }

            public String getTypeName() {
                return this.typeName;
            }

            public long getSize() {
                return this.size;
            }

            public int getDecimals() {
                return this.decimals;
            }

            public boolean isNullable() {
                return this.isNullable;
            }

            public Object getDefault() {
                return this.defaultValue;
            }

            /**
             * Compares the owning tables with TabData.equals, so a column matches the same-named
             * column of any table with equal schema and name.
             */
            public boolean equals(Object obj) {
                if (!(obj instanceof TableFactory.TabData.ColData)) {
                    return false;
                }
                TableFactory.TabData.ColData other = (TableFactory.TabData.ColData) obj;

                return getTable().equals(other.getTable()) && this.name.equals(other.name);
            }

            public int hashCode() {
                return this.columnHashCode;
            }
        }

        private class ColDataIterator implements ColumnIterator {
            /**
             * Holds the number of columns already returned, so next() increments first and then
             * fetches that 1-based position.
             */
            int pos = 0;

            private ColDataIterator() {
            }

            public boolean hasNext() {
                return this.pos < TableFactory.TabData.this.theColumns.length;
            }

            /**
             * Called after the last column, it asks for a position past the end and gets null
             * instead of an exception.
             */
            public Column next() {
                ++this.pos;
                return TableFactory.TabData.this.getColumn(this.pos);
            }
        }

        /**
         * Columns, flags and referenced tables are ignored, so a copy of a table equals a built
         * table with the same schema and name.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof TableFactory.TabData)) {
                return false;
            }
            TableFactory.TabData other = (TableFactory.TabData) obj;
            if (this.schemaName == null) {
                if (other.schemaName != null) {
                    return false;
                }
            } else if (!this.schemaName.equals(other.schemaName)) {
                return false;
            }

            return this.name.equals(other.name);
        }

        public int hashCode() {
            return this.tableHashCode;
        }
    }
}
