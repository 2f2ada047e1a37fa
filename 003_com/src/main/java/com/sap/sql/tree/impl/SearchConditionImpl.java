/*
 * Abstract base for search-condition tree nodes. It stores the token position and renders SQL text
 * by fetching a text expert for the given database vendor and letting the subclass write into a
 * shared buffer. It also declares evaluation against host-variable values and a result set.
 * Subclasses supply accept, toSqlTxt and evaluate, while getTokenPosition and toSqlString are
 * final, so rendering always goes through toSqlTxt.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Represents SQL search conditions.
 */
public abstract class SearchConditionImpl implements SearchCondition{

	private final Position position;
	
	SearchConditionImpl(Position pos){
		position = pos;
	}
	
	/**
	 * Nodes built without a position report Position.FIRST_POSITION instead of null.
	 */
	SearchConditionImpl(){
		position = Position.FIRST_POSITION;
	}

	/** {@inheritDoc} */
	public final Position getTokenPosition(){
		return position;
	}
	/** {@inheritDoc} */
	public abstract void accept(SQLVisitor visitor);

	abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);
	
	/** {@inheritDoc} */
	 public final String toSqlString(int databaseVendor) {
		 // The vendor code picks the text expert, so the same tree can give different SQL text for
		 // different databases.
		 SqlTextExpert expert= AbstractSqlTextExpert.getTextExpert(databaseVendor);
		 StringBuilder buffer= new StringBuilder(128);
		 this.toSqlTxt(expert, buffer);
		 return buffer.toString();
	 }


	/** {@inheritDoc} */
	public abstract boolean evaluate(HostVariableValues hostVarValues, ResultSet resultSet) throws SQLException; 
	
	/** {@inheritDoc} */
	public boolean supportsEvaluation() {
		return true; //by default, support evaluation
	}
	//for SearchConditionImpl array casting.
	static SearchConditionImpl[] castArray(SearchCondition[] ifs) {
		// A null array yields null, not an empty array; a non-null element that is not a
		// SearchConditionImpl makes the cast throw ClassCastException.
		if (ifs == null)
			return null;
		SearchConditionImpl [] impls = new SearchConditionImpl[ifs.length];
		for (int i = 0; i < ifs.length; i++) {
			impls[i] = (SearchConditionImpl) ifs[i];
		}
		return impls;
	}
}
