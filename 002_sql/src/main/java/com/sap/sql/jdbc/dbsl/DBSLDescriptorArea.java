/*
 * Holds the parameter buffers of one statement: input parameters, output columns, and a list of
 * snapshots of earlier input rows for batch execution. Each side stores parallel arrays of types,
 * null indicators and raw byte values. These stay null until the matching allocate method runs, so
 * allocation must come before any set or get. Public indexes are 1-based and turn into 0-based
 * array slots. Batch rows are stored with addBatchParameters and swapped in with
 * setBatchParameters, with saveCurrentParameters and resetCurrentParameters around that swap to
 * restore the live row.
 */
package com.sap.sql.jdbc.dbsl;

import java.util.ArrayList;

public class DBSLDescriptorArea {
    /**
     * Bit set built by OR-ing the DBSL_FLAG_* values in the set...Operation methods below.
     */
    private int flag;
    private int lock = DBSLIdentifiers.DBSL_LOCK_DEF;
    private int input_cnt;
    private DBSLType input_types[];
    private short input_indicators[];
    private byte input_values[][];
    /**
     * -1 means the batch lists do not exist yet, 0 means they exist but are empty;
     * clearBatchParameters only touches the lists when this is above 0.
     */
    private int batch_cnt = -1;
    private ArrayList  batch_input_types;
    private ArrayList  batch_input_indicators;
    private ArrayList  batch_input_values;
    private DBSLType   saved_input_types[];
    private short      saved_input_indicators[];
    private byte[][]   saved_input_values;
    private int output_cnt;
    private DBSLType output_types[];
    private short output_indicators[];
    private byte output_values[][];
    private long xcnt;
    private byte[] private_ptr = new byte[8];
    private int state;

    /**
     * Replaces any earlier input arrays; new slots start with a null type, a null value and
     * indicator 0, which equals DBSL_NO_NULL_VALUE.
     */
    void allocateInputParameterArea(int parameterCount) {
        input_cnt = parameterCount;
        input_types = new DBSLType[parameterCount];
        input_indicators = new short[parameterCount];
        input_values = new byte[parameterCount][];
    }
    
    void allocateOutputParameterArea(int parameterCount) {
        output_cnt = parameterCount;
        output_types = new DBSLType[parameterCount];
        output_indicators = new short[parameterCount];
        output_values = new byte[parameterCount][];    
    }
    
    /**
     * Each clear...Parameters call runs while its count and arrays are still set, because the
     * loops use the old counts and the batch lists must not be null yet; after this the batch
     * count is back to -1, so the next addBatchParameters recreates the lists.
     */
    void clear() {
        clearInputParameters();
        input_cnt = 0;
        input_types = null;
        input_indicators = null;
        input_values = null;
        clearOutputParameters();
        output_cnt = 0;
        output_types = null;
        output_indicators = null;
        output_values = null;
        clearBatchParameters();
        batch_cnt = -1;
        batch_input_types = null;
        batch_input_indicators = null;
        batch_input_values = null;
    }
    
    /**
     * Resets each slot to no type, no value and not null without reallocating, so the allocated
     * count stays the same.
     */
    void clearInputParameters() {
        for (int i=0;i<input_cnt;i++) {
            input_types[i] = null;
            input_indicators[i] = DBSLIdentifiers.DBSL_NO_NULL_VALUE;
            input_values[i] = null;
        }
    }
    
    void clearOutputParameters() {
        for (int i=0;i<output_cnt;i++) {
            output_types[i] = null;
            output_indicators[i] = DBSLIdentifiers.DBSL_NO_NULL_VALUE;
            output_values[i] = null;
        }
    }
    
    void clearBatchParameters() {
        if (batch_cnt > 0) {
            batch_input_types.clear();
            batch_input_indicators.clear();
            batch_input_values.clear();
            batch_cnt = 0;
        }
    }
    
    /**
     * Copies the current input row into new arrays and appends them as one batch entry; the byte
     * arrays themselves are shared, but later setInputParameter calls replace slots only in the
     * live row, not in the snapshot. For example, two calls with input_cnt 3 give three lists of
     * two entries each and batch_cnt 2.
     */
    void addBatchParameters() {
        DBSLType tmp_input_types[] = new DBSLType[input_cnt];
        short  tmp_input_indicators[] = new short[input_cnt];
        byte tmp_input_values[][] = new byte[input_cnt][];
        if (batch_cnt < 0) {
            // batch lists are created on first use
            batch_input_types = new ArrayList();
            batch_input_indicators = new ArrayList();
            batch_input_values = new ArrayList();
            // Starting at 0 makes the increment below yield 1 after the first add.
            batch_cnt = 0;
        }
        System.arraycopy(input_types,0,tmp_input_types,0,input_cnt);
        System.arraycopy(input_indicators,0,tmp_input_indicators,0,input_cnt);
        System.arraycopy(input_values,0,tmp_input_values,0,input_cnt);
        batch_input_types.add(tmp_input_types);
        batch_input_indicators.add(tmp_input_indicators);
        batch_input_values.add(tmp_input_values);
        batch_cnt++;
    }
    
    /**
     * Linear, case-sensitive search over every output type; returns the 1-based position of the
     * first match, or 0 if none matches, e.g. names [A, B] give 2 for "B" and 0 for "C".
     */
    int getColumnIndex(String columnName) {
        for (int i=0;i<output_types.length;i++) {
            if (output_types[i].getColumnName().equals(columnName))
                return i+1;
        }
        return 0;
    }

    int getInputCount() {
        return input_cnt;
    }
    
    int getBatchCount() {
        return batch_cnt;
    }
    
    DBSLType getInputType(int columnIndex){
    	return input_types[columnIndex-1];
    }
    
    int getOutputCount() {
        return output_cnt;
    }
    
    /**
     * True from allocateOutputParameterArea until clear().
     */
    boolean outputParametersSet() {
        return (output_types != null);
    }
    
    DBSLType getOutputType(int columnIndex) {
    	return output_types[columnIndex-1];
    }
    
    byte[] getOutputValue(int columnIndex) {
        return output_values[columnIndex-1];        
    }
    
    /**
     * Unlike the other accessors this index is 0-based; the stored snapshot arrays become the live
     * ones without copying, so later input writes change that batch entry.
     */
    void setBatchParameters(int index) {
        input_types = (DBSLType[])batch_input_types.get(index);
        input_indicators = (short[])batch_input_indicators.get(index);
        input_values = (byte[][])batch_input_values.get(index);
    }
    
    /**
     * Keeps only references; pair with resetCurrentParameters after setBatchParameters to get the
     * live row back.
     */
    void saveCurrentParameters() {
        saved_input_types = input_types;
        saved_input_indicators = input_indicators;
        saved_input_values = input_values;
    }
    
    /**
     * Each array is restored only if it was saved, and the saved reference is then dropped, so a
     * second call, or a call without a save, changes nothing.
     */
    void resetCurrentParameters() {
        if (saved_input_types != null) {
            input_types = saved_input_types;
            saved_input_types = null;
        }
        if (saved_input_indicators != null) {
            input_indicators = saved_input_indicators;
            saved_input_indicators = null;
        }
        if (saved_input_values != null) {
            input_values = saved_input_values;
            saved_input_values = null;    
        }
    }
    
    /**
     * Only indicator -1 (DBSL_NULL_VALUE) counts as null; setOutputValue always writes 0.
     */
    boolean isNull(int columnIndex) {
        return (output_indicators[columnIndex-1] == DBSLIdentifiers.DBSL_NULL_VALUE);
    }

    /**
     * A null value sets indicator -1, any other value sets 0; parameter 1 goes to slot 0.
     */
    void setInputParameter(int parameterIndex,DBSLType type, byte[] value) {
        input_types[parameterIndex-1] = type;
        input_values[parameterIndex-1] = value;
        input_indicators[parameterIndex-1] = (value != null) ? DBSLIdentifiers.DBSL_NO_NULL_VALUE : DBSLIdentifiers.DBSL_NULL_VALUE; 
    }
    
    /**
     * Changes the type object already stored in the slot, so setInputParameter must have put a
     * type there first; after allocation or clearing the slot holds null.
     */
    void setInputParameterMaxlength(int parameterIndex,long maxlength) {
        DBSLType type = input_types[parameterIndex-1];
        type.setMaxlength(maxlength);
    }
    
    void setOutputType(int parameterIndex,DBSLType type) {
        output_types[parameterIndex-1] = type;
    }
    
    void setOutputValue(int parameterIndex,byte[] value) {
        output_values[parameterIndex-1] = value;
        output_indicators[parameterIndex-1] = DBSLIdentifiers.DBSL_NO_NULL_VALUE;
    }
    
    void setXcnt(long xcnt) {
        this.xcnt = xcnt;
    }
    
    /**
     * OR makes repeated calls harmless and lets flags combine, e.g. multi plus describe gives 8 |
     * 64 = 72.
     */
    void setMultiOperation() {
        flag |= DBSLIdentifiers.DBSL_FLAG_MULTI;
    }
    
    void setSelectForUpdateOperation() {
        flag |= DBSLIdentifiers.DBSL_FLAG_FUPD;
    }
    
    void setDescribeOperation() {
        flag |= DBSLIdentifiers.DBSL_FLAG_DESCRIBE;
    }

}
