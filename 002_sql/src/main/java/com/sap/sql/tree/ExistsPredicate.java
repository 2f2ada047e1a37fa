/*
 * Models an EXISTS predicate over a subquery: visiting descends into the subquery, and rendering
 * writes EXISTS followed by whatever the expert produces for the subquery.
 */
package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ExistsPredicate extends SearchCondition {
    private Query  subquery;

    public ExistsPredicate(Query aSubquery)
    {
        subquery = aSubquery;
    }

    public void accept(SQLVisitor visitor) {
        visitor.visitExistsPredicateBefore(this);
        if (subquery != null)
            subquery.accept(visitor);
        visitor.visitExistsPredicate(this);
    }

    public Query getSubquery()
    {
        return subquery;
    }

    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
    {
        strBuf.append("EXISTS ") ;
            expert.toSubquery(subquery,strBuf) ;
    }
    
    /**
     * Returns false; evaluate below always throws SQLException.
     */
    public boolean supportsEvaluation() 
    {
        return false;
    }
    
    public boolean evaluate(HostVariableValues hv, ResultSet rs) throws SQLException 
    {        
        throw new SQLException("tmp");
    }
    
   
}
