/*
 * Holds a JPQL enum literal: the literal text and type go to Literal, and the enum's ordinal value
 * is kept here next to them.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class EnumLiteral extends Literal {
    
    private int ordinalValue;
    
    /**
     * Delegates with no position and no error collector.
     */
    public EnumLiteral(String value, int ordinalValue, Type type) {
        this(value, ordinalValue, type, null, null);
    }

    public EnumLiteral(String value, int ordinalValue, Type type, Position pos, ErrorCollector ec) {
        super(value, type, pos, ec);
        
        this.ordinalValue = ordinalValue;
    }
    
    public int getOrdinalValue() {
        return this.ordinalValue;
    }
    
    public void setOrdinalValue(int ordinalValue) {
        this.ordinalValue = ordinalValue;
    }
}
