/*
 * Wraps the single statement of a parsed query and records which kind it is, derived when the
 * statement is set.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class Query extends TreeNode {
	
	public final static int SELECT_STATEMENT = 0;
	
	public final static int UPDATE_STATEMENT = 1;
	
	public final static int DELETE_STATEMENT = 2;

	private Statement statement;
	
	private int type;
	
	
	public Query(){
		super(null);
	}

	
	public Statement getStatement(){
		return statement;
	}

	/**
	 * Anything that is neither a select nor an update statement, null included, is classed as
	 * DELETE_STATEMENT.
	 */
	public void setStatement(Statement statement){
		this.statement = statement;
		
		if (statement instanceof SelectStatement){
			type = SELECT_STATEMENT;
		}else if (statement instanceof UpdateStatement){
			type = UPDATE_STATEMENT;
		}else {
			type = DELETE_STATEMENT;
		}
	}
	
	public int getType(){
		return type;
	}
	
	public String toString(){
		return statement.toString();
	}
}
