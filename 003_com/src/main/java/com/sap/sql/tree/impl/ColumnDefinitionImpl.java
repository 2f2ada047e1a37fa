/*
 * An immutable column definition for a CREATE TABLE element list. It holds the values its builder
 * passes in and renders them as a column clause. Visitors get a before and an after callback, with
 * no children in between.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 * Default implementation of <code>ColumnDefinition</code>.
 */
public class ColumnDefinitionImpl extends TableElementImpl
        implements ColumnDefinition {

    private final String name;
    private final int jdbcType;
    private final int precision;
    private final int scale;
    private final LiteralImpl defaultLiteral;
    private final boolean notNullConstraint;

    ColumnDefinitionImpl(String aName,
                         int aJdbcType,
                         int aPrecision,
                         int aScale,
                         LiteralImpl aDefault,
                         boolean notNull,
                         Position position) {
        super(position);
        this.name = aName;
        this.jdbcType = aJdbcType;
        this.precision = aPrecision;
        this.scale = aScale;
        this.defaultLiteral = aDefault;
        this.notNullConstraint = notNull;
    }

    public String getName() {
        return this.name;
    }

    public int getPrecision() {
        return this.precision;
    }

    public int getScale() {
        return this.scale;
    }

    public int getJdbcType() {
        return this.jdbcType;
    }
    
    public Literal getDefaultLiteral() {
      return this.defaultLiteral;
    }

    /**
     * Writes the clause in a fixed order: delimited name, a space, the type text from
     * expert.columnType, an optional DEFAULT literal, then an optional NOT NULL. A column with NOT
     * NULL and no default therefore gives the name, a space, the expert's type text and " NOT
     * NULL".
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        SQLIdentifier.toDelimitedIdentifier(strBuf, this.name);
        strBuf.append(" ");
        expert.columnType(this.jdbcType, this.precision, this.scale, strBuf);
        if (this.defaultLiteral != null) {
            strBuf.append(" DEFAULT ");
            this.defaultLiteral.toSqlTxt(expert, strBuf);
        }
        if (notNullConstraint) {
            strBuf.append(" NOT NULL");
        }
    }

    /**
     * The default literal is not visited, so visitors see only this node.
     */
    public void accept(SQLVisitor visitor) {
        visitor.visitColumnDefinitionBefore(this);

        visitor.visitColumnDefinition(this);
    }

    /**
     * CreateTableStatementImpl.getCatalogInfo inverts this flag to set the column's nullable
     * property.
     */
    public boolean isNotNull() {
        return notNullConstraint;
    }

}
