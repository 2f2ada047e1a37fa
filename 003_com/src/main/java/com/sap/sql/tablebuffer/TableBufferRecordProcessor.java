/*
 * Filters buffered records against a query's WHERE condition and maps select-list entries, by
 * ordinal or by name, to table column positions. The constructor picks the condition, wraps it in
 * an evaluator bound to the host variables, and builds both position tables once; later calls only
 * read them. With no query, no condition or no select list, the lookups fall back: every record
 * matches, ordinals pass through unchanged and name lookups return -1.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.buffer.BufferRecordProcessor;
import com.sap.sql.catalog.Column;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * Initialises reading data from the table buffer.
 * 
 */
public class TableBufferRecordProcessor implements BufferRecordProcessor {
	protected QuerySpecification qs = null;
	protected SearchConditionEvaluator searchConditionValue = null;
	protected BufferStatementInfo bufferStatementInfo;
	protected SearchCondition whereClause;
	/**
	 * Table column position for each select-list entry, in select-list order; null when there is
	 * no select list, which makes ordinal lookups pass positions through unchanged.
	 */
	protected int [] selectListColumnPosition;

	/**
	 * Maps each select-list column name to the same column position as an Integer; only
	 * getColumnPosition(String) reads it.
	 */
	protected HashMap selectListColumnPositionByName; 	
	
	public TableBufferRecordProcessor() {
		super();
	}

	public TableBufferRecordProcessor(QuerySpecification qs, BufferHostVars hostVars, 
		BufferStatementInfo buffStatementInfo, boolean optimized) 
	{
		super();
		if (null != qs) { 
			bufferStatementInfo = buffStatementInfo;
			this.qs = qs;
			// Optimized statements take the WHERE clause from the statement info instead of the
			// query tree.
			if(optimized) {
				whereClause = buffStatementInfo.getWhereClause(); 
			}
			else {
				whereClause = qs.getWhereClause();
			}
			// With no WHERE clause no evaluator is built, so verifySearchCondition accepts every
			// record.
			if(null != whereClause) {
				searchConditionValue= new SearchConditionEvaluator(whereClause,hostVars);
			}
			setSelectListColumnPosition(qs);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.BufferRecordProcessor#verifySearchCondition(com.sap.sql.buffer.BufferRecord)
	 */
	public boolean verifySearchCondition(BufferRecord bufferRecord) throws SQLException  {
		return null == searchConditionValue ? true : searchConditionValue.verify(bufferRecord);
	}


	/**
	 * @return order of columns
	 */
	public int [] selectSublistOrder() {
		return this.selectListColumnPosition;
	}
	

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.BufferRecordProcessor#getColumnPosition(java.lang.String)
	 */
	public int getColumnPosition(String columnName) {
		if(null != columnName && null != this.selectListColumnPositionByName) {
			Integer columnIndex = (Integer)this.selectListColumnPositionByName.get(columnName);
			
			return null == columnIndex ? -1 : columnIndex.intValue();
		}
		else {
			return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.BufferRecordProcessor#getColumnPosition(int)
	 */
	public int getColumnPosition(int position) {
		// Ordinals are 1-based: with positions {5, 3}, getColumnPosition(2) returns 3, while 0 or
		// 3 return -1.
		if(null == selectListColumnPosition) {
			return position; 
		}
		else if(position > selectListColumnPosition.length || position < 1)  {
		
			return -1; 
		}
		else {
			return selectListColumnPosition[position - 1];
		}
	}
	
	/**
	 * Set selectListColumnPosition and the column positions by column name.
	 * If a column name appears in the select list more than once, the last
	 * occurrence is kept for lookup by name.
	 * @param querySpecification
	 */
	private void setSelectListColumnPosition(QuerySpecification querySpecification) {
		SelectSublist [] selectList = querySpecification.getSelectList();
		
		if(null != selectList) {
			this.selectListColumnPositionByName = new HashMap(2 * selectList.length + 1); 
			this.selectListColumnPosition = new int [selectList.length];
			for(int i = 0; i < selectList.length; ++i) {
				// Each select-list value is cast to ColumnReference, so any other expression there
				// ends in a ClassCastException.
				ColumnReference cr = (ColumnReference)selectList[i].getValue();
				Column col = cr.getColumnDescriptor();
				this.selectListColumnPosition[i] = col.getPosition();
				this.selectListColumnPositionByName.put(
					cr.getColumnName(), new Integer(this.selectListColumnPosition[i]));  
			}
		}
	}
	
}
