/*
 * Represents a parameter marker: it always renders as ?, and the stored position is the only value
 * telling markers apart.
 */
package com.sap.sql.tree;

public class HostVariable extends ValueExpression {
    private final int  position;

    public HostVariable(int aPosition, Position aTokenPosition)
    {
        super(aTokenPosition);
        this.position = aPosition ;
    }

    public HostVariable(int aPosition)
    {
      // Falls back to PositionImpl.FIRST_POSITION as the token position.
      this(aPosition,PositionImpl.FIRST_POSITION) ;
    }
    
    public void accept(SQLVisitor visitor) {
        visitor.visitHostVariableBefore(this) ;
        visitor.visitHostVariable(this);
    }  

    public int getPosition()
    {
        return position;
    }
    
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
    {
        strBuf.append("?") ;
    }
    
    
}
