package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;

/**
 * A builder interface for Literal row value.
 * 
 * <b>Warning, be careful on the type and value of this Literal.</b>
 * 
 * 
 * @param <E>
 *            the type itself
 */
public interface LiteralBuilder<E> {
    /**
     * Sets the token position of this literal.
     * 
     * @param position
     *            the position
     * @return this builder
     */
    public LiteralBuilder<E> setTokenPosition(Position position);

    /**
     * The value should be:
     * 
     * <pre>
     * Type                The possible value input
     * --------------------------------------------- 
     * JDBCType.TINYINT (byte)  
     * JDBCType.SMALLINT (short)
     * JDBCType.INTEGER (int)
     * JDBCType.BIGINT (long)   
     * JDBCType.REAL (float)    
     * JDBCType.FLOAT (float)   
     * JDBCType.DOUBLE (double)
     * JDBCType.DECIMAL (double,   BigDecimal)
     * JDBCType.NUMERIC (double, BigDecimal)
     * JDBCType.CHAR String with length 1  
     * JDBCType.VARCHAR String  
     * JDBCType.NULL null (Type information is needed)
     * </pre>
     * 
     * Others are all not supported yet.
     * 
     * @param value
     *            the value of this Literal, {@link Literal#getValue()}
     * @return this builder
     */
    public LiteralBuilder<E> setValue(Object value);

    /**
     * Builds the Literal.
     * 
     * @return the literal.
     */
    public E build();
}
