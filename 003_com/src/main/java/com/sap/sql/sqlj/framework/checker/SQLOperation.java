package com.sap.sql.sqlj.framework.checker;

import com.sap.sql.sqlj.framework.JSClass;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * The codes are ints stored in profile entries; runtime dispatch compares entry roles with these
 * values, so they must not be renumbered.
 */
public interface SQLOperation
{
    public static final int STATEMENT  = 3;            // Statement (other than query, call, or block)
    public static final int QUERY      = 2;            // Query
    public static final int CALL       = 4;            // Stored procedure
    public static final int BLOCK      = 9;            // Statement block
    public static final int INTO       = 8;            // Query with INTO
    public static final int COMMIT     = 11;           // Commit
    public static final int SET_TRANSACTION = 17;      // Set transaction
    public static final int ROLLBACK   = 12;           // Rollback

    public static final int VALUES     = 5;            // VALUES types are unknown
    public static final int POSITIONED = 6;            // statement type is that of the cursor
    public static final int QUERY_FOR_UPDATE = 7;      // statement is a Query as part of Update
    /**
     * The codes are not contiguous; values 1022 to 1024 lie outside the statement range.
     */
    public static final int UNTYPED_SELECT = 19;       // statement is an untyped query

    public static final int ITERATOR_CONVERSION = 18;  // Cast to iterator type

    public static final int OTHER      = 1024;

    public static final int FETCH      = 1022;
    /**
     * UNKNOWN is 1023, between FETCH and OTHER.
     */
    public static final int UNKNOWN    = 1023;

    /**
     * Returns the SQL string for the operation.
     */
    public String getSQLString();

    /**
     * Sets the SQL string for the operation.
     */
    public void setSQLString(String stri);

    /**
     * Returns an enumeration of the tokens making up the operation.
     */
    public Enumeration tokens();

    /**
     * Returns the operation code, e.g. QUERY.
     */
    public int getOperationCode();

    /**
     * Sets the operation code, e.g. QUERY.
     */
    public void setOperationCode(int code);

    /**
     * Sets the descriptor information for the operation.
     */
    public void setDescriptor(Serializable desc);

    /**
     * Returns the number of host expressions mentioned in
     * the operation.
     */
    public int hostItemCount();

    /**
     * Returns the i'th host item (indexed from 0).
     */
    public HostItem hostItem(int i);

    /**
     * Returns the type of the result (may be null).
     */
    public JSClass getResultType();

    /**
     * Set the Result param index from where to retrieve OUT params
     */
    public void setResultParamIndex(int res);

    /**
     * Return the result param index
     */
    public int getResultParamIndex();

    /**
     * Returns the source position of the SQL text at the given offset (null if none is known).
     */
    public com.sap.sql.tree.Position mapSourceCodePosition(int pos);

}
