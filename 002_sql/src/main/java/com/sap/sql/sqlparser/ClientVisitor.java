/*
 * Rewrites a parsed SQL tree in place so that it only touches rows of one client value. For
 * queries, joins, updates and deletes, extendSearchCondition builds a comparison of the table's
 * client column against the client string literal and ANDs it onto the WHERE clause or join
 * condition. For inserts, the client literal is put first in each value row or select list, and
 * the client column is put first in any explicit column list. currentQuery is set when a query
 * specification is entered and is read by visitJoinedTable, so a joined table must be visited
 * after the before-hook of its enclosing query specification.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;

import java.util.Vector;

/**
 * A visitor for all SQL statements.
 */
public class ClientVisitor extends SQLVisitor {
	
	private Vector errorLog=null;
	private String client=null;
	/**
	 * The innermost query specification entered so far; visitJoinedTable adds predicates for left
	 * operands to its WHERE clause.
	 */
	private QuerySpecification currentQuery=null;
	
	/**
	 * Creates a ClientVisitor
	 * @param aErrorlog stores error information.
	 * @param aClient client number.
	 */
	public ClientVisitor(Vector aErrorlog, String aClient){
		client=aClient;
		errorLog=aErrorlog;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sap.sql.tree.SQLVisitor#visitQuerySpecificationBefore(com.sap.sql.tree.QuerySpecification)
	 */
	public void visitQuerySpecificationBefore(QuerySpecification x){
		currentQuery = x;
		
		// The WHERE clause is re-read on each pass, so predicates nest. FROM T1, T2 WHERE w
		// becomes AND(AND(w, T1 check), T2 check).
		Query[] fromClause= x.getFromClause();
		for(int i=0; i<fromClause.length; i++ ){
			if( fromClause[i] instanceof TableReference ){
				SearchCondition newSearchCon = extendSearchCondition((TableReference)fromClause[i], x.getWhereClause());
				if(newSearchCon != null){
					x.setWhereClause(newSearchCon);
				}
			}
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.sap.sql.tree.SQLVisitor#visitJoinedTable(com.sap.sql.tree.JoinedTable)
	 */
	public void visitJoinedTable(JoinedTable x){
		
		// A plain table on the left side is restricted through the enclosing query's WHERE clause,
		// not through the join condition.
		if( x.getLeftOperand() instanceof TableReference){
			TableReference leftTab=(TableReference)x.getLeftOperand();
		 	SearchCondition newSearchCon = extendSearchCondition(leftTab, currentQuery.getWhereClause());
			if(newSearchCon != null){
				currentQuery.setWhereClause(newSearchCon);
			}
		}
		
		// The right operand is cast to TableReference without a check. Its client predicate goes
		// into the join condition, so it restricts the rows inside the join.
		TableReference rightTab = (TableReference)x.getRightOperand();
		SearchCondition newSearchCon = extendSearchCondition(rightTab, x.getJoinCondition());
		if( newSearchCon != null){
			x.setJoinCondition(newSearchCon);
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.sap.sql.tree.SQLVisitor#visitInsertStatementBefore(com.sap.sql.tree.InsertStatement)
	 */
	public void visitInsertStatementBefore(InsertStatement x){
		TableReference insertTab = x.getTable();
	    Table insertTabDescriptor = insertTab.getTableDescriptor();
		if( insertTabDescriptor != null ) {
			Query insertSource = x.getInsertSource();
			if( insertSource instanceof TableValue ) {
				// Only the first row decides which branch runs, so at least one row must exist.
				// Multi-value rows are extended: (a, b) becomes (client, a, b).
				if( ((TableValue)insertSource).getRowValues()[0] instanceof RowValueElementList ) {
					RowValue[] rowVal = ((TableValue)insertSource).getRowValues();
					for(int i = 0; i < rowVal.length; i++ ) {
						if( rowVal[i] instanceof RowValueElementList ) {
							RowValueElementList rvel = (RowValueElementList)rowVal[i];
							RowValueElement[] rve = rvel.getValueList();
							RowValueElement[] newRve = new RowValueElement[rve.length + 1];
							newRve[0] = new StringLiteral(client, PositionImpl.FIRST_POSITION);	
							for( int j = 0; j < rve.length; j++ ) {
								newRve[j+1] = rve[j];
							}
							rvel.setValueList(newRve);		
						}
					}
				} else {
					// Here each single value is wrapped into a two-element list: x becomes
					// (client, x). The new list replaces that slot in the array returned by
					// getRowValues.
					RowValue[] rowVal = ((TableValue)insertSource).getRowValues();
					for(int i = 0; i < rowVal.length; i++ ) {
						RowValueElement[] newRve = new RowValueElement[2];
						newRve[0] = new StringLiteral(client, PositionImpl.FIRST_POSITION);
						newRve[1] = (RowValueElement) rowVal[i];
						RowValueElementList rvel = new RowValueElementList(newRve);
						rowVal[i] = rvel;
					}
				}
			} 
			// For INSERT ... SELECT, the client literal becomes the first select item, so each
			// source row supplies the client value first.
			if( insertSource instanceof QuerySpecification ) {
				SelectSublist[] selList = ((QuerySpecification)insertSource).getSelectList();
				if( selList !=  null ) {
					SelectSublist[] newSelList = new SelectSublist[selList.length + 1];
					newSelList[0] = new SelectSublist(new StringLiteral(client, PositionImpl.FIRST_POSITION));
					for( int i = 0; i < selList.length; i++) {
						newSelList[i+1] = selList[i];
					}
					((QuerySpecification)insertSource).setSelectList(newSelList);
				}
			}
		    	   		
			// An explicit column list gets the client column in front to line up with the value
			// put first. Without a column list, the values rely on position, with client first.
			ColumnReference[] colRefs = x.getColumnList();
            if( colRefs != null ) {
                //the client field
            	Column clientColDescriptor = insertTabDescriptor.getColumn(1);
                ColumnReference clientCol = new ColumnReference(clientColDescriptor.getName());
			
                ColumnReference[] newColRefs = new ColumnReference[colRefs.length + 1];
                newColRefs[0] = clientCol;
                for( int i = 0; i < colRefs.length; i++) {
                    newColRefs[i+1] = colRefs[i];
                }
                x.setColumnList(newColRefs);
            }           
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.sap.sql.tree.SQLVisitor#visitUpdateStatementBefore(com.sap.sql.tree.UpdateStatement)
	 */
	public void visitUpdateStatementBefore(UpdateStatement x){
		// First the UPDATE is restricted to the client's rows; then the SET clauses are checked.
		TableReference updateTab = x.getTable();
		SearchCondition newSearchCon = extendSearchCondition(updateTab, x.getWhereClause());						
		if(newSearchCon != null){
			x.setWhereClause(newSearchCon);
		}
		
		Table updateTabDescriptor = updateTab.getTableDescriptor();
		if( updateTabDescriptor != null ) {
			Column clientColDescriptor = updateTabDescriptor.getColumn(1);
			String clientCol = clientColDescriptor.getName();
			SetClause[] setClauseList = x.getSetClauseList();
			// compareTo == 0 is an exact, case-sensitive name match. Each SET clause that assigns
			// the client column adds its own noSetOnClient entry.
			for(int i = 0; i < setClauseList.length; i++) {
				ColumnReference setCol = setClauseList[i].getColumnReference();
				if(clientCol.compareTo(setCol.getColumnName()) == 0) {
					LogEntry le = new LogEntryImpl("noSetOnClient", clientCol);
					errorLog.add(le);	
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.sql.tree.SQLVisitor#visitDeleteStatementBefore(com.sap.sql.tree.DeleteStatement)
	 */
	public void visitDeleteStatementBefore(DeleteStatement x){
		// DELETE gets the same client restriction on its WHERE clause.
		SearchCondition newSearchCon = extendSearchCondition(x.getTable(), x.getWhereClause()); 
		
		if(newSearchCon != null){
			x.setWhereClause(newSearchCon);
		}
	}
	
	/**
	 * Combines the search conditions.
	 * @param tabRef	table whose client field has to be considered in the search condition
	 * @param SearchCon the actual search condition
	 * @return 			the extended search condition containing the ClientCheck
	 */	
	private SearchCondition extendSearchCondition(TableReference tabRef, SearchCondition SearchCon){
		// Stays null when the table has no catalog descriptor; callers then leave their condition
		// unchanged.
		SearchCondition newSearchCon=null;
		
		
		Table TabDescriptor = tabRef.getTableDescriptor();
		if( TabDescriptor != null ) {
			Column clientColDescriptor = TabDescriptor.getColumn(1);
			// The column is qualified with the table's alias, so the predicate binds to this table
			// instance even when the same table appears twice.
			ColumnReference clientCol = new ColumnReference(tabRef.getAliasName(), clientColDescriptor.getName());
			clientCol.setColumnDescriptor(clientColDescriptor);
			ComparisonPredicate eqClient = new ComparisonPredicate(clientCol, 1,new StringLiteral(client,PositionImpl.FIRST_POSITION));	
			// With no existing condition, the client predicate stands alone. Otherwise, the
			// existing condition comes first inside a new BooleanAnd.
			if( SearchCon == null ) {
				newSearchCon = eqClient;
			} else {
				newSearchCon = new BooleanAnd(new SearchCondition[] {SearchCon,eqClient});
			}
		}
		return newSearchCon;
	}
}
