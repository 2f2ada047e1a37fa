/*
 * Collects, for one SQL statement on a single buffered table, the values that go into table-buffer
 * key and record fields, and later turns them into filled buffer records. A static newInstance
 * looks up the table, and the matching init method sizes the values array for the statement type.
 * Callers then add values with addKeyValue, addSetValue or addValue (and setDefault for inserts),
 * check key completeness, and finally call getBufferKey or a fill method with the execution's host
 * variables. Each slot holds either a literal resolved when it is added or a host-variable
 * position resolved at execution time, converted to the Java class mapped from the column's JDBC
 * type. The values layout depends on the statement type: select and delete keep key values by key
 * position, insert keeps all columns by column position with keyIndex mapping key order to
 * columns, and update keeps keys first and then set clauses.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferException;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.types.CommonTypes;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

class BufferStatementInfo {

    /**
     * The statement type decides how values is laid out and which branch getTable,
     * getQuerySpecification and getBufferKey take.
     */
    static final int STMT_SELECT = 0;
    static final int STMT_DELETE = 1;
    static final int STMT_INSERT = 2;
    static final int STMT_UPDATE = 3;

    /**
     * Represents a default value
     * 
     * @see com.sap.sql.tree.DefaultValue
     */
    static final DefaultValue DEFAULT_VALUE = SqlTreeBuilder.getInstance().createDefaultValue()
            .build();

    /**
     * One value bound to one column: either a constant in value or, when hostVariablePos is set, a
     * host variable read at execution time.
     */
    private class ValueInfo {
        RowValueElement rowValueElement;
        int dbPos;
        int keyPos;
        /**
         * INVALID_POSITION (-1) means the element was not a host variable, so getValue returns the
         * stored constant instead.
         */
        int hostVariablePos = BufferStatementInfo.INVALID_POSITION;
        int jdbcType;
        String name;

        Object value;

        private final Class defaultMapping() {
            return CommonTypes.defaultMapping(jdbcType);
        }
        
        /**
         * The value is picked first (the constant or the host variable at hostVariablePos) and
         * then converted. CLOB and BLOB are checked before the default mapping so that they become
         * char[] and byte[], which setValue can write with setCharArray and setByteArray.
         */
        final Object getValue(BufferHostVars hostValues) throws TableBufferException {
            Object val = (hostVariablePos == BufferStatementInfo.INVALID_POSITION) ? value : hostValues
                    .get(hostVariablePos);
            //  Code for handling type LOB
            if (Types.CLOB == jdbcType) {
                return TypeConverter.convert(val,char[].class);
            }
            if (Types.BLOB == jdbcType) {
                return TypeConverter.convert(val,byte[].class);
            }
            return  TypeConverter.convert(val,defaultMapping());
        }
    }

    private static final int INVALID_POSITION = -1;

    private final SQLStatement tree;

    /**
     * Number of primary key columns, read once from the table in the constructor. It sizes the
     * select and delete arrays and the key part of the update array.
     */
    private final int keyCnt;
    /**
     * Set only by initInsert (column count) and initUpdate (keys plus set clauses).
     */
    private int colCnt;

    private int stmtType;

    // array containing all values to be filled into fields in db
    private ValueInfo[] values;

    // array containing the column positions of key columns (INSERT)
    private int[] keyIndex;

    // flag for regarding buffer records as modified
    private boolean bufferModify;

    // search condition of the statement
    private SearchCondition whereClause;

    /**
     * Only stores state; values and keyIndex stay unallocated until the matching init method runs,
     * which is why instances are built only through newInstance.
     */
    private BufferStatementInfo(Table table, SQLStatement tree, int stmtType) {
        this.stmtType = stmtType;

        this.tree = tree;

        keyCnt = table.getPrimaryKeyCnt();

        bufferModify = false;

    }

    /**
     * Returns null when the select has no single plain table to buffer, for example a join or a
     * nested query, because getTable then gives null.
     */
    static BufferStatementInfo newInstance(SelectStatement selectStatement) {
        Table table = getTable(selectStatement);
        if (null == table) {
            return null;
        }
        BufferStatementInfo bsi = new BufferStatementInfo(table, selectStatement, STMT_SELECT);
        if (null == bsi) {
            return null;
        }
        bsi.initSelect();
        return bsi;
    }

    static BufferStatementInfo newInstance(DeleteStatement deleteStatement) {
        Table table = getTable(deleteStatement);
        if (null == table) {
            return null;
        }
        BufferStatementInfo bsi = new BufferStatementInfo(table, deleteStatement, STMT_DELETE);
        if (null == bsi) {
            return null;
        }
        bsi.initDelete();
        return bsi;
    }

    static BufferStatementInfo newInstance(InsertStatement insertStatement) {
        Table table = getTable(insertStatement);
        if (null == table) {
            return null;
        }
        BufferStatementInfo bsi = new BufferStatementInfo(table, insertStatement, STMT_INSERT);
        if (null == bsi) {
            return null;
        }
        bsi.initInsert();
        return bsi;
    }

    static BufferStatementInfo newInstance(UpdateStatement updateStatement) {
        Table table = getTable(updateStatement);
        if (null == table) {
            return null;
        }
        BufferStatementInfo bsi = new BufferStatementInfo(table, updateStatement, STMT_UPDATE);
        if (null == bsi) {
            return null;
        }
        bsi.initUpdate();
        return bsi;
    }

    private void initSelect() {
        // A select only needs key values, so slot i holds the value for primary key position i+1.
        values = new ValueInfo[keyCnt];
    }

    private void initDelete() {
        values = new ValueInfo[keyCnt];
    }

    /**
     * For inserts, slot i holds the value for column position i+1, whether or not the column is a
     * key.
     */
    private void initInsert() {
        // one value per table column
        colCnt = getTable().getColumnCnt();
        values = new ValueInfo[colCnt];

        // column positions of the key columns
        keyIndex = new int[keyCnt];
    }

    /**
     * Update slots 0..keyCnt-1 hold key values and the set values follow. For example, 2 keys and
     * 3 set clauses give 5 slots, and set clause 1 goes to slot 2.
     */
    private void initUpdate() {
        // Number of set columns + keys
        int setCnt = ((UpdateStatement) tree).getSetClauseList().length;
        colCnt = keyCnt + setCnt;
        values = new ValueInfo[colCnt];
    }

    void setBufferModify(boolean modify) {
        bufferModify = modify;
    }

    boolean getBufferModify() {
        return bufferModify;
    }

    public Table getTable() {
        switch (stmtType) {
            case STMT_SELECT:
                return getTable((SelectStatement) tree);
            case STMT_DELETE:
                return getTable((DeleteStatement) tree);
            case STMT_INSERT:
                return getTable((InsertStatement) tree);
            case STMT_UPDATE:
                return getTable((UpdateStatement) tree);
            default:
                return null;
        }
    }

    public QuerySpecification getQuerySpecification() {
        switch (stmtType) {
            case STMT_SELECT:
                return getQuerySpecification((SelectStatement) tree);
            default:
                return null;
        }
    }

    int getKeyCnt() {
        return keyCnt;
    }

    int getStatementType() {
        return stmtType;
    }

    void setWhereClause(SearchCondition condition) {
        whereClause = condition;
    }

    public SearchCondition getWhereClause() {
        return whereClause;
    }

    /**
     * The column must be a primary key column, since its key position (1..keyCnt) picks the slot.
     * Returns false if the element type is not supported or the slot is already filled, for
     * example when the same key column is compared twice.
     */
    boolean addKeyValue(Column column, RowValueElement value) {
        ValueInfo info = newValue(column, value);
        if (null == info) {
            return false;
        }

        if (values[info.keyPos - 1] != null) {
            return false;
        }
        values[info.keyPos - 1] = info;
        return true;
    }

    /**
     * index is the 1-based set-clause position, placed after the key slots. Unlike addKeyValue, an
     * existing slot is overwritten without a check.
     */
    boolean addSetValue(Column column, RowValueElement value, int index) {
        ValueInfo info = newValue(column, value);
        if (null == info) {
            return false;
        }

        values[keyCnt + index - 1] = info;
        return true;
    }

    /**
     * The slot and keyIndex are written even when newValue returns null; the false result then
     * tells the caller the value type was not supported.
     */
    boolean addValue(Column column, RowValueElement value) {
        ValueInfo info = newValue(column, value);
        int colPos = column.getPosition();
        int keyPos = column.getPrimaryKeyPosition();

        // array contains value for all columns
        values[colPos - 1] = info;
        if (keyPos > 0) {
            // array contains fill position of fields for key values
            keyIndex[keyPos - 1] = colPos;
        }
        return null != info;
    }

    /**
     * Counts the leading run of filled key slots and compares it with the key length the buffer
     * needs. With keyCnt 3 and only slots 0 and 1 filled, the run is 2, so bufferKeyCnt 2 gives
     * true and 3 gives false. A key after a gap does not count.
     */
    boolean isGenericKeyComplete(int bufferKeyCnt) {
        int i = 0;
        while (i < keyCnt) {
            if (values[i] == null) {
                break;
            }
            i++;
        }
        return i >= bufferKeyCnt;
    }

    /**
     * True only when every key slot from the first on is filled; with keyCnt 0 it is trivially
     * true.
     */
    boolean isPrimaryKeyComplete() {
        int i = 0;
        while (i < keyCnt) {
            if (values[i] == null) {
                break;
            }
            i++;
        }

        return i == keyCnt;
    }

    /**
     * buffer key can shrink in case of generic access
     * 
     * @throws TableBufferException
     * @throws BufferException
     */
    BufferRecord getBufferKey(BufferAccess access, BufferHostVars hostValues)
            throws TableBufferException, BufferException {
        // The key holds only the leading run of supplied key values (a generic, shorter key). When
        // the first key value is missing, no key is requested and null is returned.
        BufferRecord bufferKey = null;
        int bufKeyCount;
        int i;
        switch (stmtType) {
            case STMT_SELECT:
            case STMT_DELETE:
                i = 0;
                // generic access possible
                while (i < values.length) {
                    if (values[i] == null) {
                        break;
                    }
                    i++;
                }

                bufKeyCount = i;
                if (i > 0) {
                    bufferKey = access.getBufferKey(bufKeyCount);
                    for (i = 0; i < bufKeyCount; i++) {
                        setValue(bufferKey, i + 1, getVal(i, hostValues));
                    }
                }
                break;

            case STMT_INSERT:
                i = 0;
                // keyIndex entries stay 0 for key columns that got no value, because column
                // positions start at 1. Values are read through keyIndex[i]-1 from the
                // column-ordered array; for example, keyIndex {3,1} takes key field 1 from
                // values[2] and key field 2 from values[0].
                while (i < keyIndex.length) {
                    if (keyIndex[i] == 0) {
                        break;
                    }
                    i++;
                }

                bufKeyCount = i;
                if (i > 0) {
                    bufferKey = access.getBufferKey(bufKeyCount);
                    for (i = 0; i < bufKeyCount; i++) {
                        setValue(bufferKey, i + 1, getVal(keyIndex[i] - 1, hostValues));
                    }
                }
                break;
            case STMT_UPDATE:
                i = 0;
                // generic access possible
                while (i < keyCnt) {
                    if (values[i] == null) {
                        break;
                    }
                    i++;
                }

                bufKeyCount = i;
                if (i > 0) {
                    bufferKey = access.getBufferKey(bufKeyCount);
                    for (i = 0; i < bufKeyCount; i++) {
                        setValue(bufferKey, i + 1, getVal(i, hostValues));
                    }
                }
                break;
        }
        return bufferKey;
    }

    /**
     * Writes each filled slot into the record at its column position and returns false as soon as
     * a target field already reports being defined, for example a column that is both a key and
     * set again. Fields written before that point stay written.
     */
    boolean fillUpdateBufferRecord(BufferRecord bufferRecord, BufferHostVars hostValues)
            throws TableBufferException, BufferException {
        for (int i = 0; i < values.length; i++) {
            if(values[i] != null) { 
                if(bufferRecord.isDefined(values[i].dbPos)) {
                    // update request always on entire buffer record
                    return false;
                }
                setValue(bufferRecord, values[i].dbPos, getVal(i, hostValues));
            }
        }
        return true;
    }

    /**
     * Empty slots are skipped. After setDefault has run, every column slot is filled.
     */
    void fillInsertBufferRecord(BufferRecord bufferRecord, BufferHostVars hostValues)
            throws TableBufferException, BufferException {
        for (int i = 0; i < values.length; i++) {
            if(values[i] != null) {
                setValue(bufferRecord, values[i].dbPos, getVal(i, hostValues));
            }
        }
    }

    /**
     * index is 1-based and, unlike getValue, not range-checked.
     */
    String getName(int index) {
        return values[index - 1].name;
    }

    /**
     * index is 1-based; anything outside 1..values.length is logged and thrown as an
     * index-out-of-bounds table buffer exception.
     */
    Object getValue(int index, BufferHostVars hostValues) throws TableBufferException {
        if (index < 1 || index > values.length) {
            throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index,
                    1, values.length);
        }
        return getVal(index - 1, hostValues);
    }

    /**
     * Each empty slot gets the column's default through DEFAULT_VALUE. The column is looked up at
     * pos+1 because insert slots follow column positions.
     */
    boolean setDefault() {
        if (STMT_INSERT != stmtType) {
            // default values available only for insert statements
            return false;
        }
        Table table = getTable();
        for (int pos = 0; pos < values.length; pos++) {
            if (null == values[pos]) {
                values[pos] = newValue(table.getColumn(pos + 1), DEFAULT_VALUE);
            }
        }
        return true;
    }

    /**
     * Returns null only for element kinds it cannot hold. A Literal of another subclass still
     * yields an info whose value stays null.
     */
    private ValueInfo newValue(Column column, RowValueElement value)

    {
        ValueInfo info = new ValueInfo();
        info.rowValueElement = value;
        info.dbPos = column.getPosition();
        info.keyPos = column.getPrimaryKeyPosition();
        info.jdbcType = column.getJdbcType();
        info.name = column.getName();

        if (value instanceof Literal) {
            if (value instanceof StringLiteral) {
                info.value = ((StringLiteral) value).getValue();
            } else if (value instanceof IntegerLiteral) {
                info.value = ((IntegerLiteral) value).getValue();
            } else if (value instanceof FloatLiteral) {
                // Float literals are taken by their text, so a DOUBLE column gets 0.1 and not the
                // widened float 0.10000000149011612.
                info.value = Double.valueOf(((FloatLiteral) value).getValue().toString());
            } else if (value instanceof BigDecimalLiteral) {
                info.value = ((BigDecimalLiteral) value).getValue();
            }
        } else if (value instanceof HostVariable) {
            // Only the position is kept; the actual value comes from BufferHostVars each time
            // getValue runs.
            info.hostVariablePos = ((HostVariable) value).getPosition();
        } else if (value instanceof NullValue) {
            info.value = null;
        } else if (value instanceof DefaultValue) {
            info.value = column.getDefault(); // might be null
        } else {
            // unknown native value type
            return null;
        }
        return info;
    }

    /**
     * index is 0-based into values. An empty slot, such as a key after a gap, raises a
     * TableBufferGetObjectException carrying that index.
     */
    private Object getVal(int index, BufferHostVars hostValues) throws TableBufferException {
        ValueInfo info = values[index];
        if (null == info) {
            throw TableBufferGetObjectException.getAndLog(getClass(),
                    "com.sap.sql.tablebuffer_1202", new Object[] {new Integer(index)});
        }
        return info.getValue(hostValues);
    }

    SQLStatement getSQLStatement() {
        return tree;
    }

    /**
     * Statements without host variables, where the list is null, count as 0.
     */
    int getHostVariableCount() {
        HostVarDescriptor[] hostVariables = tree.getHostVariablesList();
        return null == hostVariables ? 0 : hostVariables.length;
    }

    /**
     * Gives null when the query is not a plain query specification, for example a set operation.
     */
    static QuerySpecification getQuerySpecification(SelectStatement selectStatement) {
        Query query = selectStatement.getQuery();
        if (!(query instanceof QuerySpecification)) {
            return null;
        }
        return (QuerySpecification) query;
    }

    /**
     * Only a FROM clause with exactly one entry that is a direct table reference yields a table;
     * every other shape gives null.
     */
    static Table getTable(SelectStatement selectStatement) {
        QuerySpecification qSpec = getQuerySpecification(selectStatement);
        if (null == qSpec) {
            return null;
        }
        Query[] fromClause = qSpec.getFromClause();
        if (fromClause.length != 1) {
            return null;
        }
        if (!(fromClause[0] instanceof TableReference)) {
            return null;
        }
        return ((TableReference) fromClause[0]).getTableDescriptor();
    }

    static Table getTable(DeleteStatement deleteStatement) {
        return deleteStatement.getTable().getTableDescriptor();
    }

    static Table getTable(InsertStatement insertStatement) {
        return insertStatement.getTable().getTableDescriptor();
    }

    static Table getTable(UpdateStatement updateStatement) {
        return updateStatement.getTable().getTableDescriptor();
    }


    /**
     * Dispatches on the runtime class of the converted value to the matching typed setter. null
     * becomes setNull, and any class not listed is logged and thrown as an illegal argument naming
     * that class.
     */
    void setValue(BufferRecord bufferRecord, int index, Object value)
            throws TableBufferException, BufferException {
    	 if (null == value) {
             bufferRecord.setNull(index);
         }
    	else if (value instanceof String)
         {
             bufferRecord.setString(index, (String)value);
         } 
        else if (value instanceof Integer) {
            bufferRecord.setInteger(index, (Integer)value);        
        }
        else if (value instanceof Short) {
            bufferRecord.setShort(index, (Short)value);
        }
        else if (value instanceof Long) {
            bufferRecord.setLong(index, (Long)value);
        }
        else if (value instanceof BigDecimal) {
            bufferRecord.setBigDecimal(index, (BigDecimal)value);
        }
        else if (value instanceof Double) {
            bufferRecord.setDouble(index, (Double)value);
        }
        else if (value instanceof Float) {
            bufferRecord.setFloat(index, (Float)value);
        }
        else if (value instanceof BigInteger) {
            bufferRecord.setBigInteger(index, (BigInteger)value);
        }
        else if (value instanceof Boolean) {
            bufferRecord.setBoolean(index, (Boolean)value);
        }
        else if (value instanceof Byte) {
            bufferRecord.setByte(index, (Byte)value);
        }
        else if (value instanceof char[]) {
            bufferRecord.setCharArray(index, (char[])value);
        }
        else if (value instanceof Character) {
            bufferRecord.setCharacter(index, (Character)value);
        }
        else if (value instanceof byte[]) {
            bufferRecord.setByteArray(index, (byte[])value);
        }
        else if (value instanceof java.sql.Date) {
            bufferRecord.setDate(index, (java.sql.Date)value);
        }
        else if (value instanceof java.sql.Time) {
            bufferRecord.setTime(index, (java.sql.Time)value);
        }
        else if (value instanceof java.sql.Timestamp) {
            bufferRecord.setTimestamp(index, (java.sql.Timestamp)value);
        }
        else {
            throw TableBufferRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027",
                    "value", String.valueOf(value.getClass()));
        }
    }

}
