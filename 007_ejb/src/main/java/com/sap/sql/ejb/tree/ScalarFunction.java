/*
 * Represents one scalar function call (ABS, SQRT, MOD, LENGTH, LOCATE, SUBSTRING or CONCAT) with
 * up to three argument expressions as a node of a SQL tree, and writes it as SQL text in the
 * dialect of the current database vendor. toSqlTxt asks the shared SQLTxtHelper for the vendor
 * code, a per-vendor method picks a formatter for the function type, and that formatter appends
 * the function name, punctuation and each argument's own text to the caller's StringBuffer.
 * Visitors receive the arguments in order first, second, third, and an ExtendedSQLVisitor also
 * sees the node before and after them.
 */
package com.sap.sql.ejb.tree;

import com.sap.sql.NativeSQLAccess;
import com.sap.sql.ejb.SQLMappingException;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SqlTextExpert;
import com.sap.sql.tree.ValueExpression;

public class ScalarFunction extends ValueExpression {

	//valid values for Scalar functions
	public static final int ABS = 1;
	public static final int SQRT = 2;
	public static final int MOD = 3;
	/**
	 * String functions start at 10. Any value other than these constants matches no case in the
	 * per-vendor switches, so toSqlTxt then appends nothing.
	 */
	public static final int LENGTH = 10;
	public static final int LOCATE = 11;
	public static final int SUBSTRING = 12;
	public static final int CONCAT = 13;

	/**
	 * Selects the case taken in each per-vendor switch.
	 */
	private int scalarFunctionType;
	/**
	 * Arguments by position, with unused ones left null. Formatters cast each argument they read
	 * to RowValue, so at rendering time those arguments must be RowValue instances.
	 */
	private ValueExpression firstArgument;
	private ValueExpression secondArgument;
	private ValueExpression thirdArgument;
	/**
	 * Supplies the vendor code and collects mapping exceptions. It must not be null, since the
	 * constructor calls it at once.
	 */
	private SQLTxtHelper sqlTxtHelper;

	/**
	 * setDatabaseDependency runs on every construction, including through the two shorter
	 * constructors, which pass null for the missing arguments. Building a node therefore affects
	 * the helper even if toSqlTxt is never called.
	 */
	public ScalarFunction(int scalarFunctionType, ValueExpression firstArgument, ValueExpression secondArgument, ValueExpression thirdArgument, SQLTxtHelper sqlTxtHelper) {
		this.scalarFunctionType = scalarFunctionType;
		this.firstArgument = firstArgument;
		this.secondArgument = secondArgument;
		this.thirdArgument = thirdArgument;
		this.sqlTxtHelper = sqlTxtHelper;
		this.sqlTxtHelper.setDatabaseDependency();
	}

	public ScalarFunction(int scalarFunctionType, ValueExpression firstArgument, ValueExpression secondArgument, SQLTxtHelper sqlTxtHelper) {
		this(scalarFunctionType, firstArgument, secondArgument, null, sqlTxtHelper);
	}

	public ScalarFunction(int scalarFunctionType, ValueExpression anArgument, SQLTxtHelper sqlTxtHelper) {
		this(scalarFunctionType, anArgument, null, null, sqlTxtHelper);
	}

	public int getScalarFunctionType(){
		return scalarFunctionType;
	}

	public ValueExpression getFirstArgument() {
		return firstArgument;
	}

	public ValueExpression getSecondArgument() {
		return secondArgument;
	}

	public ValueExpression getThirdArgument() {
		return thirdArgument;
	}

	/**
	 * Appends to strBuf without clearing it, so several nodes can write into one buffer in turn.
	 * Example: MOD of a and b renders as MOD(a, b) in the default branch but as (a MOD b) under
	 * VENDOR_SAPDB.
	 */
	public void toSqlTxt(StringBuffer strBuf) {
		int databaseVendor = sqlTxtHelper.getCurrentDatabaseVendor();

		// vendor codes as delivered by SQLTxtHelper
		switch(databaseVendor) {
			case NativeSQLAccess.VENDOR_DB2_UDB_AS400 : syntaxDB4(strBuf);
				break;
			case NativeSQLAccess.VENDOR_DB2_UDB_OS390 : syntaxDB2(strBuf);
				break;
			case NativeSQLAccess.VENDOR_SAPDB : syntaxSAPDB(strBuf);
				break;
			case NativeSQLAccess.VENDOR_DB2_UDB : syntaxDB6(strBuf);
				break;
			case NativeSQLAccess.VENDOR_INFORMIX : syntaxInformix(strBuf);
				break;
			case NativeSQLAccess.VENDOR_MS_SQL_SERVER : syntaxMSSQL(strBuf);
				break;
			case NativeSQLAccess.VENDOR_ORACLE : syntaxOracle(strBuf);
				break;
			// Unknown vendor codes fall back to the generic forms, which are the same choices the
			// VENDOR_DB2_UDB_AS400 branch makes.
			default : standardSyntax(strBuf);
				break;
		}
	}

	/**
	 * The expert is ignored, so the output equals that of the one-argument overload.
	 */
	public void toSqlTxt(SqlTextExpert expert,StringBuffer strBuf) {
		toSqlTxt(strBuf);
	}

	/**
	 * Only the arguments are visited, always in order first, second, third. This node itself is
	 * not passed to a plain visitor, and null arguments are skipped. An extended visitor is handed
	 * on to the extended overload.
	 */
	public void accept(SQLVisitor visitor) {
		if(visitor instanceof ExtendedSQLVisitor) {
			accept((ExtendedSQLVisitor) visitor);
			return;
		}
		if(firstArgument != null) {
			firstArgument.accept(visitor);
		}
		if(secondArgument != null) {
			secondArgument.accept(visitor);
		}
		if(thirdArgument != null) {
			thirdArgument.accept(visitor);
		}
	}

	/**
	 * Post-order with a pre hook: visitScalarFunctionBefore runs first, then each non-null
	 * argument with the same visitor, then visitScalarFunction. By the last call, all argument
	 * subtrees have been visited.
	 */
	public void accept(ExtendedSQLVisitor visitor) {
		visitor.visitScalarFunctionBefore(this);

		if(firstArgument != null) {
			firstArgument.accept(visitor);
		}
		if(secondArgument != null) {
			secondArgument.accept(visitor);
		}
		if(thirdArgument != null) {
			thirdArgument.accept(visitor);
		}

		visitor.visitScalarFunction(this);
	}

	/**
	 * Departs from the generic forms in four cases. MOD and CONCAT become infix MOD and ||, LOCATE
	 * becomes INDEX with the first two arguments swapped, and SUBSTRING becomes SUBSTR.
	 */
	private void syntaxSAPDB(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : inOperatorMOD(strBuf);
				break;
			case LENGTH : standardLENGTH(strBuf);
				break;
			case LOCATE : formatINDEX(strBuf);
				break;
			case SUBSTRING : formatSUBSTR(strBuf);
				break;
			case CONCAT : formatDoublePipe(strBuf);
				break;
		}
	}

	/**
	 * Same as the generic forms except SUBSTRING, which is written as SUBSTR.
	 */
	private void syntaxDB2(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : standardMOD(strBuf);
				break;
			case LENGTH : standardLENGTH(strBuf);
				break;
			case LOCATE : standardLOCATE(strBuf);
				break;
			case SUBSTRING : formatSUBSTR(strBuf);
				break;
			case CONCAT : standardCONCAT(strBuf);
				break;
		}
	}

	private void syntaxDB4(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : standardMOD(strBuf);
				break;
			case LENGTH : standardLENGTH(strBuf);
				break;
			case LOCATE : standardLOCATE(strBuf);
				break;
			case SUBSTRING : standardSUBSTRING(strBuf);
				break;
			case CONCAT : standardCONCAT(strBuf);
				break;
		}
	}

	/**
	 * Makes the same choices as syntaxDB2.
	 */
	private void syntaxDB6(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : standardMOD(strBuf);
				break;
			case LENGTH : standardLENGTH(strBuf);
				break;
			case LOCATE : standardLOCATE(strBuf);
				break;
			case SUBSTRING : formatSUBSTR(strBuf);
				break;
			case CONCAT : standardCONCAT(strBuf);
				break;
		}
	}

	/**
	 * SUBSTRING uses the keyword FROM ... FOR form, and LOCATE takes an error path instead of
	 * producing text.
	 */
	private void syntaxInformix(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : standardMOD(strBuf);
				break;
			case LENGTH : standardLENGTH(strBuf);
				break;
			// No text is appended for LOCATE. The failure is recorded on the helper rather than
			// thrown here, so strBuf simply lacks this function's text.
			case LOCATE : SQLMappingException exception = new SQLMappingException("Function LOCATE not supported on INFORMIX database.","Scalar function LOCATE is not supported by INFORMIX databases. Hence you must not use this function when running on INFORMIX, in spite of the fact that it is part of the EJB-QL specification.","TREE001");
						  sqlTxtHelper.setException(exception);
				break;
			case SUBSTRING : formatFROMFOR(strBuf);
				break;
			case CONCAT : standardCONCAT(strBuf);
				break;
		}
	}

	/**
	 * MOD becomes infix %, LENGTH becomes LEN, LOCATE becomes CHARINDEX with the arguments in
	 * their given order, SUBSTRING becomes SUBSTR and CONCAT becomes infix +.
	 */
	private void syntaxMSSQL(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : formatPercent(strBuf);
				break;
			case LENGTH : formatLEN(strBuf);
				break;
			case LOCATE : formatCHARINDEX(strBuf);
				break;
			case SUBSTRING : formatSUBSTR(strBuf);
				break;
			case CONCAT : formatPlus(strBuf);
				break;
		}
	}

	/**
	 * LENGTH, LOCATE and SUBSTRING use the names LENGTH2, INSTR2 and SUBSTR2, and INSTR2 swaps the
	 * first two arguments.
	 */
	private void syntaxOracle(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : standardMOD(strBuf);
				break;
			case LENGTH : formatLENGTH2(strBuf);
				break;
			case LOCATE : formatINSTR2(strBuf);
				break;
			case SUBSTRING : formatSUBSTR2(strBuf);
				break;
			case CONCAT : standardCONCAT(strBuf);
				break;
		}
	}

	private void standardSyntax(StringBuffer strBuf) {
		switch(scalarFunctionType) {
			case ABS : standardABS(strBuf);
				break;
			case SQRT : standardSQRT(strBuf);
				break;
			case MOD : standardMOD(strBuf);
				break;
			case LENGTH : standardLENGTH(strBuf);
				break;
			case LOCATE : standardLOCATE(strBuf);
				break;
			case SUBSTRING : standardSUBSTRING(strBuf);
				break;
			case CONCAT : standardCONCAT(strBuf);
				break;
		}
	}

	/**
	 * Infix forms are wrapped in parentheses so the result stays a single operand inside a larger
	 * expression; for example, a and b give (a MOD b).
	 */
	private void inOperatorMOD(StringBuffer strBuf) {
		strBuf.append("(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(" MOD ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void formatPercent(StringBuffer strBuf) {
		strBuf.append("(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(" % ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void formatLEN(StringBuffer strBuf) {
		strBuf.append("LEN(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void formatLENGTH2(StringBuffer strBuf) {
		strBuf.append("LENGTH2(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void reverseLOCATE(StringBuffer strBuf) {
		strBuf.append("LOCATE(");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		if(thirdArgument != null) {
			strBuf.append(", ");
			((RowValue) thirdArgument).toSqlTxt(strBuf);
		}
		strBuf.append(")");
	}

	/**
	 * Writes the second argument first: with first x and second y it yields INDEX(y, x). An
	 * optional third argument follows unchanged.
	 */
	private void formatINDEX(StringBuffer strBuf) {
		strBuf.append("INDEX(");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		if(thirdArgument != null) {
			strBuf.append(", ");
			((RowValue) thirdArgument).toSqlTxt(strBuf);
		}
		strBuf.append(")");
	}

	/**
	 * Keeps the given argument order, unlike INDEX and INSTR2, so first x and second y give
	 * CHARINDEX(x, y).
	 */
	private void formatCHARINDEX(StringBuffer strBuf) {
		strBuf.append("CHARINDEX(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		if(thirdArgument != null) {
			strBuf.append(", ");
			((RowValue) thirdArgument).toSqlTxt(strBuf);
		}
		strBuf.append(")");
	}

	/**
	 * Uses the same argument order as INDEX: second, then first, then the optional third.
	 */
	private void formatINSTR2(StringBuffer strBuf) {
		strBuf.append("INSTR2(");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		if(thirdArgument != null) {
			strBuf.append(", ");
			((RowValue) thirdArgument).toSqlTxt(strBuf);
		}
		strBuf.append(")");
	}

	/**
	 * Reads all three arguments without a null check, so SUBSTRING nodes need a third argument.
	 * The LOCATE forms, by contrast, treat the third argument as optional.
	 */
	private void formatSUBSTR(StringBuffer strBuf) {
		strBuf.append("SUBSTR(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) thirdArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void formatSUBSTR2(StringBuffer strBuf) {
		strBuf.append("SUBSTR2(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) thirdArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	/**
	 * Keyword form: first, second and third give SUBSTRING(first FROM second FOR third), in place
	 * of comma separators.
	 */
	private void formatFROMFOR(StringBuffer strBuf) {
		strBuf.append("SUBSTRING(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(" FROM ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(" FOR ");
		((RowValue) thirdArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	/**
	 * Two-argument infix concatenation; with x and y it gives (x || y).
	 */
	private void formatDoublePipe(StringBuffer strBuf) {
		strBuf.append("(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(" || ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void formatPlus(StringBuffer strBuf) {
		strBuf.append("(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(" + ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	/**
	 * The generic forms from here on are shared by several vendor branches, so changing one
	 * changes the output for every vendor that routes to it.
	 */
	private void standardABS(StringBuffer strBuf) {
		strBuf.append("ABS(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void standardSQRT(StringBuffer strBuf) {
		strBuf.append("SQRT(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void standardMOD(StringBuffer strBuf) {
		strBuf.append("MOD(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	private void standardLENGTH(StringBuffer strBuf) {
		strBuf.append("LENGTH(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	/**
	 * The third argument is optional: x and y give LOCATE(x, y), and adding z gives LOCATE(x, y,
	 * z).
	 */
	private void standardLOCATE(StringBuffer strBuf) {
		strBuf.append("LOCATE(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		if(thirdArgument != null) {
			strBuf.append(", ");
			((RowValue) thirdArgument).toSqlTxt(strBuf);
		}
		strBuf.append(")");
	}

	private void standardSUBSTRING(StringBuffer strBuf) {
		strBuf.append("SUBSTRING(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) thirdArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}

	/**
	 * Writes only two arguments. A third argument, if set, is ignored here, as it is in the infix
	 * || and + forms.
	 */
	private void standardCONCAT(StringBuffer strBuf) {
		strBuf.append("CONCAT(");
		((RowValue) firstArgument).toSqlTxt(strBuf);
		strBuf.append(", ");
		((RowValue) secondArgument).toSqlTxt(strBuf);
		strBuf.append(")");
	}
}
