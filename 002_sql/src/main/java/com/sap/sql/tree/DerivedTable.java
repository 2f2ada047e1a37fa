/*
 * Wraps a subquery used as a table, with a correlation name and optional column names, and renders
 * it as (subquery) name (col,...). Visiting descends into the subquery only; names are not
 * visited.
 */
package com.sap.sql.tree;

public class DerivedTable extends Query
{
  private   Query      subquery ;
  private   String     correlationName ;
  private   String[]   columnNames = null ;
    
  public DerivedTable(Query aSubquery, String aCorrelationName, String[] aColumnNameList)
  {
    // The token position is taken from the subquery, so aSubquery must not be null.
    super(aSubquery.getTokenPosition()) ;

    this.subquery        = aSubquery ;
    this.correlationName = aCorrelationName ;
    this.columnNames     = aColumnNameList ;    
  }

  
  public DerivedTable(Query aSubquery, String aCorrelationName)
  {
    // Leaves the column list null, so no column list is rendered.
    this(aSubquery,aCorrelationName,null) ;        
  }
    
  
  public void accept(SQLVisitor visitor) {  
    visitor.visitDerivedTableBefore(this);
    if (subquery != null)
      subquery.accept(visitor);
    visitor.visitDerivedTable(this);
  }
  
  public String[] getColumnNames()
  {
    return columnNames ;
  }
  
  public String getCorrelationName()
  {
    return correlationName ;
  }
  
  public Query getSubquery()
  {
    return subquery ;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
  {
    strBuf.append("(") ;
      subquery.toSqlTxt(expert,strBuf) ;
    strBuf.append(") ") ;
    // The correlation name is always written delimited, and so are the column names.
    expert.toDelimitedIdentifier(correlationName,strBuf) ;

    // A null or empty column list writes no parentheses; for names A and B the tail is (A,B), each
    // name written through toDelimitedIdentifier.
    if ((columnNames != null) && (columnNames.length > 0))
    {
      strBuf.append(" (") ;
        expert.toDelimitedIdentifier(columnNames[0],strBuf) ;
        for (int col_i = 1; col_i < columnNames.length; col_i++)
        {
          strBuf.append(",") ;
          expert.toDelimitedIdentifier(columnNames[col_i],strBuf) ;
        }
      strBuf.append(")") ;
    }
  }

}
