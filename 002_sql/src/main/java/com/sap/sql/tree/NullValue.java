package com.sap.sql.tree;

/**
 * This class represents a <code>null</code> expression, that is,
 * an expression which always evaluates to <code>null</code>.
 */
public class NullValue extends RowValueElement {
    /**
     * Creates a new <code>NullValue</code>.
     */
    public NullValue(Position pos) {
        super(pos);
    }

    /**
     * Creates a new <code>NullValue</code>.
     */
    public NullValue() {
        // Uses the first position when no source position is given.
        this(PositionImpl.FIRST_POSITION);
    }

    /* (non-Javadoc)
     * @see com.sap.sql.tree.SqlNode#accept(com.sap.sql.tree.SQLVisitor)
     */
    @Override
    public void accept(SQLVisitor visitor) {
        // There are no children, so the after call follows the before call directly.
        visitor.visitNullValueBefore(this);
        visitor.visitNullValue(this);
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // Written as the keyword without a leading blank, unlike string literals in the MSS
        // dialect.
        strBuf.append("NULL");
    }

}
