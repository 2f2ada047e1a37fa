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
 *	Implements the visitor pattern on the parse tree to add the client value
 *  to conditions, inserted values and column lists (the client column is the first column of a table)
 */

public class ClientVisitor extends SQLVisitor  {
    
    /**
     * list of error and other messages - passed by caller, not associated to a token
     */
    private Vector errorLog = null;
    
    /*
     * this client must be added to conditions
     */
    private String client = null;
    
    /*
     *	we need it occasionally
     */
    private QuerySpecification currentQuery = null;
    
    public ClientVisitor(Vector aErrorlog, String aClient) {
        client = aClient;
        errorLog = aErrorlog;
    }

    
    /**
     * The query is remembered before children are visited, so visitJoinedTable can reach the WHERE
     * clause of the enclosing query.
     */
    public void visitQuerySpecificationBefore(QuerySpecification x) {
    	// log the current query specification so it can be used in joined tables as well
    	currentQuery = x;
    	
		// now check all From clause entries
		Query[] fromClause = x.getFromClause();
		// Each plain table reference in FROM adds one client equality to WHERE; joined tables are
		// handled in visitJoinedTable instead.
		for (int i=0; i<fromClause.length; i++) {
			if(fromClause[i] instanceof TableReference) {
			    SearchCondition newSearchCon = extendSearchCondition((TableReference)fromClause[i], 
    		    												x.getWhereClause());
	    		// Null means the table has no descriptor, so the WHERE clause is left unchanged.
	    		if(newSearchCon != null)
		    	    x.setWhereClause(newSearchCon);
			}
		}
    	// that's all
    }
    
    public void visitJoinedTable(JoinedTable x) {  
        // The left table's client condition goes into the outer WHERE clause, while the right
        // table's goes into the join condition.
        if(x.getLeftOperand() instanceof TableReference) {
            TableReference leftTab = (TableReference)x.getLeftOperand(); 
            SearchCondition newSearchCon = extendSearchCondition(leftTab, 
    	    												currentQuery.getWhereClause());
            if(newSearchCon != null)
            	currentQuery.setWhereClause(newSearchCon);
        }

        // The right operand is cast without a check, so it must be a TableReference here.
        TableReference rightTab = (TableReference)x.getRightOperand(); 
	    SearchCondition newSearchCon = extendSearchCondition(rightTab, 
													x.getJoinCondition());
	    if(newSearchCon != null)
	        x.setJoinCondition(newSearchCon);
     }
    
	    
	 public void visitInsertStatementBefore(InsertStatement x) {
         // add a client column
		 TableReference insertTab = x.getTable(); 
		 Table insertTabDescriptor = insertTab.getTableDescriptor();
		 if(insertTabDescriptor != null) {	//null if catalog not set
			 Query insertSource = x.getInsertSource(); 
			 if(insertSource instanceof TableValue) {	//a list of value expressions
		         // Only the first row decides the form; in the list form, rows that are not
		         // element lists are skipped by the loop below.
		         if(((TableValue)insertSource).getRowValues()[0] instanceof RowValueElementList) {
		        	 //VALUES (Exp.,Exp.,...), (Exp.,Exp.,...), ...
		        	 RowValue[] rowVal = ((TableValue)insertSource).getRowValues();
		        	 
		        	 for(int i=0; i < rowVal.length; i++) {
			        	 if(rowVal[i] instanceof RowValueElementList) {
			        		 RowValueElementList rvel = (RowValueElementList)rowVal[i];
						 	 
						 	 // set the value expressions
			        		 RowValueElement rve[] = rvel.getValueList();
						 	 RowValueElement newRve[] = new RowValueElement[rve.length+1];
						 	 // The client literal is put first because the client column is the
						 	 // table's first column, and the column list below is prefixed the
						 	 // same way.
						 	 newRve[0] = new StringLiteral(client,PositionImpl.FIRST_POSITION);
						 	 for(int j=0; j < rve.length; j++) 
						 	 	newRve[j+1] = rve[j];
						 	 rvel.setValueList(newRve);
			        	 }
		        	 }

		         } else {
		        	 //VALUES exp. 
		        	 RowValue[] rowVal = ((TableValue)insertSource).getRowValues();
		        	 for(int i=0; i < rowVal.length; i++) {
			        	 RowValueElement newRve[] = new RowValueElement[2];
			        	 newRve[0] = new StringLiteral(client,PositionImpl.FIRST_POSITION);
			        	 // A single bare expression becomes a two-element row: client, then that
			        	 // value.
			        	 newRve[1] = (RowValueElement) rowVal[i];
			        	 rowVal[i] = new RowValueElementList(newRve);
		        	 }
		         }
		     }
			 // For INSERT ... SELECT, the client literal is prepended to the select list so the
			 // column count stays in step with the column list.
			 if(insertSource instanceof QuerySpecification) {
				 SelectSublist[] selList = ((QuerySpecification)insertSource).getSelectList();
				 // A null select list is left unchanged.
				 if(selList != null) {
					 SelectSublist[] newSelList = new SelectSublist[selList.length+1];
					 newSelList[0] = new SelectSublist(new StringLiteral(client,PositionImpl.FIRST_POSITION)); 
					 for(int i=0; i<selList.length; i++) 
						 newSelList[i+1] = selList[i]; 
					 ((QuerySpecification)insertSource).setSelectList(newSelList);
				 }
			 }
			 
			 // Without an explicit column list the values map positionally, and the leading client
			 // value already lines up with column 1.
			 ColumnReference[] colRefs = x.getColumnList();
			 if(colRefs != null) {
				 // get the first column of the current table
				 Column clientColDescriptor = insertTabDescriptor.getColumn(1);
				 ColumnReference clientCol = new ColumnReference(clientColDescriptor.getName());
				 ColumnReference newColRefs[] = new ColumnReference[colRefs.length+1];
				 newColRefs[0] = clientCol;
				 for(int i=0; i < colRefs.length; i++) 
					 newColRefs[i+1] = colRefs[i];
				 x.setColumnList(newColRefs); 
			 }
		 }
	} 
	

	public void visitUpdateStatementBefore(UpdateStatement x) {
	    TableReference updateTab = x.getTable();
	    SearchCondition newSearchCon = extendSearchCondition(updateTab, 
	            									x.getWhereClause());
	    if(newSearchCon != null)
	        x.setWhereClause(newSearchCon);
	    
	    Table updateTabDescriptor = updateTab.getTableDescriptor();
		// The client column may not be assigned in SET; each such assignment logs "noSetOnClient"
		// and the statement is not rejected here.
		if(updateTabDescriptor != null) {
	        // check for set on client in update list
	        Column clientColDescriptor = updateTabDescriptor.getColumn(1);
	        String clientCol = clientColDescriptor.getName();
	        SetClause[] setClauseList = x.getSetClauseList();
            for(int i=0; i < setClauseList.length; i++) {
    	        ColumnReference setCol = setClauseList[i].getColumnReference();
    	        // The names are compared exactly, with case significant.
    	        if(clientCol.compareTo(setCol.getColumnName()) == 0) {
    				LogEntry le = new LogEntryImpl("noSetOnClient", clientCol);
    				errorLog.add(le);
    	        }
            }
		} 

}

public void visitDeleteStatementBefore(DeleteStatement x) {
    SearchCondition newSearchCon = extendSearchCondition(x.getTable(), 
            							x.getWhereClause());
    if(newSearchCon != null)
        x.setWhereClause(newSearchCon);
}

/*
 *	add a condition for client to an existing search condition 
 */
private  SearchCondition extendSearchCondition(TableReference tabRef, SearchCondition SearchCon) {
    SearchCondition newSearchCon = null;
    Table TabDescriptor = tabRef.getTableDescriptor();
    if(TabDescriptor != null) {
		// get the first column of the current table
		Column clientColDescriptor = TabDescriptor.getColumn(1);
		// The alias is kept so the predicate still resolves when the same table appears several
		// times.
		ColumnReference clientCol = new ColumnReference(tabRef.getAliasName(),
		        										clientColDescriptor.getName());
		clientCol.setColumnDescriptor(clientColDescriptor);
		
		// operator 1: client column equals the client literal
		ComparisonPredicate eqClient = new ComparisonPredicate(clientCol,
															   1,
    													       new StringLiteral(client,PositionImpl.FIRST_POSITION));
		if(SearchCon == null)
			newSearchCon = eqClient;
		else
		    newSearchCon = new BooleanAnd(new SearchCondition[] {SearchCon, eqClient});
    }
    return newSearchCon;
}

    
}
