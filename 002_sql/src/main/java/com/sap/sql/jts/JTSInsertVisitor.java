/*
 * Translates a parsed INSERT tree into an RSQLInsertStatement while the tree is visited.
 * visitInsertStatementBefore creates the statement and sets the table name and length. It then
 * walks the columns in catalog position order and hands each column and its value to setValues,
 * which converts the value through addInsertValue and logs any column whose type is not handled.
 * Only a VALUES source naming every column of the table is translated. A query source or a partial
 * column list is logged as unsupported and leaves the statement with only its name and length set.
 * getRSQLInsertStatement returns the result, or null if no INSERT was visited.
 */
package com.sap.sql.jts;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTableData;
import com.sap.sql.jdbc.rsql.RSQLInsertStatement;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.TableValue;
import com.sap.sql.types.CommonTypes;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Visitor that is used to transform the INSERT statement.
 * 
 */
public class JTSInsertVisitor extends JTSVisitor{

	// members -----------------------------------------------------------------------------------
	/** RSQL insert statement. */
	private RSQLInsertStatement insertStatement;
	
	
	

	// constructor -------------------------------------------------------------------------------
	public JTSInsertVisitor(List anErrorLog) {
		super(anErrorLog);
	}

	//----------------------------------------------------------------------------------------------

	// public methods ----------------------------------------------------------------------------
	// visit
	public void visitInsertStatementBefore(InsertStatement x) {
		super.visitInsertStatementBefore(x);
		
		// A fresh statement is created on every visit, so a visitor used twice keeps only the last
		// INSERT.
		insertStatement = new RSQLInsertStatement();
		
		// Stores the table reference in the inherited table field; its descriptor supplies the
		// record length and the column count below.
		table = x.getTable();
		insertStatement.setTableName(table.getTableName());
		
		Table tab = table.getTableDescriptor();
		// Only nametab table data carries a real record length; any other descriptor gets the
		// fixed length 2000.
		if (tab instanceof NametabTableData) {
			insertStatement.setTableLength(((NametabTableData) tab).getTableLength());
		} else {
			//TODO: Any use for virtual tables?
			insertStatement.setTableLength(2000);
		}
		
		int colCount = table.getTableDescriptor().getColumnCnt();
		
		// fill ColumnReference array
		ColumnReference[] columnList = x.getColumnList();
		
		// fill ColumnVal array
		Query insertSource = x.getInsertSource();
		RowValueElement[] rowValelements = null;
		// TableValue
		
		if (insertSource instanceof TableValue) {
			
			// Only the first row of the VALUES list is read, and it is treated as a
			// RowValueElementList.
			RowValue[] rowVals = ((TableValue)insertSource).getRowValues();
			
			// values
			RowValueElementList rowValElementList = (RowValueElementList)rowVals[0];
			rowValelements = rowValElementList.getValueList();
			
		} else {			
			String queryText = insertSource.toSqlString(-1);
			logUnsupported(queryText);
			return;
		}
		
		// The column list must name as many columns as the table has, because the loop below fills
		// insertPosition by catalog position and relies on every slot being set.
		if (colCount != columnList.length) {
			StringBuffer strBuf = new StringBuffer("All columns required for INSERT");
			logUnsupported(strBuf.toString());
			return;
		}
		
		// column list might not be sorted, create indirect values array
		int[] insertPosition = new int[colCount];

		// insertPosition maps a 0-based catalog position to the index in the written column list.
		// For INSERT (C, A, B) VALUES (3, 1, 2) on table columns A, B, C: C has position 3, so
		// insertPosition[2] = 0; A gives insertPosition[0] = 1; B gives insertPosition[1] = 2.
		for (int i = 0; i < colCount; i++) {
			int index = columnList[i].getColumnDescriptor().getPosition();
			insertPosition[index-1] = i;
		}
		
		// Visits the columns in table order. Continuing the example, this passes A with 1, then B
		// with 2, then C with 3, whatever order the statement was written in.
		for (int i = 0; i < colCount; i++) {
			int pos = insertPosition[i];
			setValues(columnList[pos], rowValelements[pos]);
		}
	}
	
	/**
	 * Sets the values in the RSQL insert statement.
	 * 
	 * @param column Inserted column object
	 * @param rowValElement Value to be inserted
	 */
	protected void setValues(ColumnReference column, RowValueElement rowValElement) {
		Column colDescriptor = column.getColumnDescriptor();

		boolean success = addInsertValue(rowValElement, colDescriptor);
		
		// A false result means the column's JDBC type is not handled. The message names the column
		// and the value text, and the visit goes on with the remaining columns.
		if (!success) {
			StringBuffer strBuf = new StringBuffer();
			
			String rowValueText = rowValElement.toSqlString(-1);
			strBuf.append("INSERT column ");
			strBuf.append(column.getColumnName());
			strBuf.append(", value = ");
			strBuf.append(rowValueText);
			
			logUnsupported(strBuf.toString());
		}
		
	}
	
	/**
	 * Adds the value of the operand for the given column to the RSQL insert statement.
	 * 
	 * @param rightOperand
	 * @param colDescriptor
	 * @return false if the column type is not supported
	 */
	protected boolean addInsertValue(RowValue rightOperand, Column colDescriptor) {
		int jdbcType = colDescriptor.getJdbcType();
		boolean isShortString = false;
		
		if (colDescriptor instanceof NametabColumnData) {
			isShortString = ((NametabColumnData) colDescriptor).isShortString();
		}
		Class clazz;
		// BLOB and CLOB values are requested as raw byte and char arrays. Every other type uses
		// the CommonTypes default Java class for its JDBC type.
		switch (jdbcType) {
		case Types.BLOB:
			clazz = byte[].class;
			break;
		case Types.CLOB:
			clazz = char[].class;
			break;
		default:
			clazz = CommonTypes.defaultMapping(jdbcType);
			break;
		}
		
		Object value = null;
		
		// Conversion failures surface as an unchecked JTSRTIllegalArgumentException wrapping the
		// SQLException, not as a false return.
		try {
			value = getValue(rightOperand, clazz);
		} catch (SQLException e) {
			throw new JTSRTIllegalArgumentException(e);
		}
		// A null value is rejected with an exception, so NULL cannot be inserted through this
		// path.
		if (value == null) {
			throw JTSRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027", "value", "null");
		}

		// Each handled case casts the descriptor to NametabColumnData before passing the value to
		// the insert statement.
		switch (jdbcType) {
		case Types.BINARY :
			insertStatement.put((NametabColumnData) colDescriptor, (byte[]) value);
			break;
		case Types.BLOB:
			insertStatement.putLob((NametabColumnData) colDescriptor, (byte[]) value);
			break;
		case Types.VARCHAR:
			// A VARCHAR flagged as a short string goes through putLob as a char array; any other
			// VARCHAR is put as a String.
			if (isShortString) {
				insertStatement.putLob((NametabColumnData) colDescriptor, ((String) value).toCharArray());
			} else {
				insertStatement.put((NametabColumnData) colDescriptor, (String) value);
			}
			break;
		case Types.CLOB:
			insertStatement.putLob((NametabColumnData) colDescriptor, (char[]) value);
			break;
		// SMALLINT, INTEGER and DOUBLE accept any Number from getValue and narrow or convert it.
		// DECIMAL requires the value to be a BigDecimal.
		case Types.SMALLINT:
			insertStatement.put((NametabColumnData)colDescriptor, ((Number) value).shortValue());
			break;
		case Types.INTEGER:
			insertStatement.put((NametabColumnData)colDescriptor, ((Number) value).intValue());
			break;
		case Types.DECIMAL:
			insertStatement.put((NametabColumnData) colDescriptor, (BigDecimal) value);
			break;
		case Types.DOUBLE:
			insertStatement.put((NametabColumnData) colDescriptor, ((Number) value).doubleValue());
			break;
		// Any type not listed, for example DATE or BIGINT, returns false so that setValues logs
		// the column.
		default:
			return false;
		}
		
		return true;
	}

	public void visitQuerySpecificationBefore(QuerySpecification x) {		
		super.visitQuerySpecificationBefore(x);

		// A query specification anywhere in the visited tree, such as an INSERT ... SELECT source,
		// is logged as unsupported.
		logUnsupported(x.toSqlString(-1));
	}
	//	-------------------------------------------------------------------------------------
		
	public RSQLInsertStatement getRSQLInsertStatement() {
		return insertStatement;
	}
}
