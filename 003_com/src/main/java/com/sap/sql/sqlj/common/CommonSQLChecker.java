/*
 * Validates SQLJ operations against their parsed SQL and the catalog, reporting problems to an
 * ErrorLog rather than throwing them. describeSQLOperation parses the SQL string into the
 * statement field and maps the statement kind to an operation code. It then runs semantic checks
 * through the catalog reader and compares each host item's Java type with the JDBC type of its
 * host variable. For queries it also matches iterator accessor methods to result columns, by name
 * for named iterators and by getColN number for positional ones. The statement field is replaced
 * on every call and read by all later steps of that call.
 */
package com.sap.sql.sqlj.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.log.Syslog;
import com.sap.sql.sqlj.common.mesg.CommonSQLCheckerErrors;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.framework.checker.HostItem;
import com.sap.sql.sqlj.framework.checker.SQLChecker;
import com.sap.sql.sqlj.framework.checker.SQLOperation;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.error.Warning;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.semantics.SQLOperationImpl;
import com.sap.sql.sqlj.semantics.TypeProperties;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.sqlparser.CommonSQLStatement;
import com.sap.sql.sqlparser.LogEntry;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.types.CommonTypes;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;

public class CommonSQLChecker implements SQLChecker
{
	/**
	 * Parsed form of the SQL of the operation being described; set near the start of
	 * describeSQLOperation and read by its later host-variable and iterator checks.
	 */
	private CommonSQLStatement statement;
	/**
	 * Catalog passed to checkSemantics to resolve the tables and columns the statement names.
	 */
	private CatalogReader catalogReader;

	public CommonSQLChecker(CatalogReader reader) {
		this.catalogReader = reader;
	}

	/**
	 * Matches parameterless methods of a named iterator to result columns by name, ignoring case,
	 * since both sides are uppercased with the English locale. A method matching a unique name
	 * gets a type check, one matching a repeated name gives an ambiguity error, and one matching
	 * nothing gives a not-found error. Columns claimed by no method give warnings only.
	 */
	private void checkNamedIterator(JSClass namedIter, ResultDescriptor[] columns, ErrorLog el) {
		JSMethod[] methods = namedIter.getDeclaredMethods();
		int columnCount = columns.length;
		int methodCount = methods.length;
		Hashtable resultSetIndices = new Hashtable();
		Hashtable uniqueNames = new Hashtable();
		boolean[] columnFound = new boolean[columnCount];

		for (int i = 0; i < columnCount; i++) {
			String col_name = columns[i].getName();
			columnFound[i] = false;

			// Unnamed columns are never indexed, so no method can claim them and they end up
			// reported as unused.
			if (col_name != null) {
				String ColName = col_name.toUpperCase(Locale.ENGLISH);
				
				// put returns the earlier mapping, so a second occurrence marks the name
				// non-unique; for columns A, B, a the key A maps to index 2 and is flagged not
				// unique.
				Integer prev = (Integer) resultSetIndices.put(ColName, new Integer(i));
				if (prev == null) uniqueNames.put(ColName, new Boolean(true));
				else uniqueNames.put(ColName, new Boolean(false));
			}
		}

		for (int i = 0; i < methodCount; i++) {
			// methods that have parameters are not relevant for name resolution
			if (methods[i].getParameterTypes().length == 0) {
				String name = methods[i].getName().toUpperCase(Locale.ENGLISH);
				Integer index = (Integer) resultSetIndices.get(name);

				if (index != null) {
					Boolean unique = (Boolean) uniqueNames.get(name);

					if (unique) {
						JSClass javaType = methods[i].getReturnType();
						int j = (index).intValue();
						columnFound[j] = true;
						checkTypeCompatibility(columns[j], name, javaType, el);
					}
					else {
						el.addEntry(new JSError(CommonSQLCheckerErrors.msg("Ambiguous_column",name)));

						// mark all columns with name as "used", to avoid reporting an additional
						// warning
						for (int jj = 0; jj < columnCount; jj++) {
							if (name.equalsIgnoreCase(columns[jj].getName())) columnFound[jj] = true;
						}
					}
				}
				else {
					JSClass javaType = methods[i].getReturnType();
					el.addEntry(new JSError(CommonSQLCheckerErrors.msg("Column_not_found",name,printJavaType(javaType))));
				}
			}
		}

		// find unused columns
		for (int j = 0; j < columnCount; j++) {
			if (!columnFound[j]) {
				el.addEntry(new Warning(CommonSQLCheckerErrors.msg("column_unused",columns[j].getName(),columns[j].getJdbcTypeName())));
			}
		}
	}

	/**
	 * Matches getColN accessors of a positional iterator to result columns; the number after
	 * getCol is 1-based, so getCol3 checks index 2. A suffix that is not a number, or a column
	 * already claimed, gives an internal error, and a number past the column count gives a
	 * too-few-columns error. Unclaimed columns are errors here, not the warnings used for named
	 * iterators.
	 */
	private void checkPositionalIterator(JSClass posIter, ResultDescriptor[] columns, ErrorLog el)
	{
		JSMethod[] methods = posIter.getDeclaredMethods();
		int columnCount = columns.length;
		int methodCount = methods.length;
		boolean[] columnFound = new boolean[columnCount];

		for (int i = 0; i < columnCount; i++) {
			columnFound[i] = false;
		}

		for (int i = 0; i < methodCount; i++) {
			String name = methods[i].getName();

			if (name.startsWith("getCol") && methods[i].getParameterTypes().length == 0) {
				int j = 0;

				try{
					// substring(6) drops the six characters of "getCol", and subtracting one makes
					// the index 0-based.
					j = Integer.parseInt(name.substring(6)) - 1;
				}catch(NumberFormatException e) {
					j = -1;
				}

				if (j < 0) {
					el.addEntry(new JSError(CommonSQLCheckerErrors.msg("INTERNAL_ERROR", "CommonSQLCheker")));
				}
				else if (j >= columnCount) {
					JSClass javaType = methods[i].getReturnType();
					// The message key depends on whether the statement yields exactly one column.
					el.addEntry(new JSError(CommonSQLCheckerErrors.msg(((columnCount==1)? "only_one_columns" : "too_few_columns"),
														new Integer(j),
														printJavaType(javaType),
														new Integer(columnCount))));
				}
				else if (columnFound[j]) {
					el.addEntry(new JSError(CommonSQLCheckerErrors.msg("INTERNAL_ERROR", "CommonSQLCheker")));
				}
				else {
					JSClass javaType = methods[i].getReturnType();
					columnFound[j] = true;
					checkTypeCompatibility(columns[j], "#" + (j + 1), javaType, el);
				}
			}
		}

		// find missing columns
		for (int j = 0; j < columnCount; j++) {
			if (!columnFound[j]) {
				el.addEntry(new JSError(CommonSQLCheckerErrors.msg("No_INTO_variable",
								"" + j,
								columns[j].getName(),
								columns[j].getJdbcTypeName())));
			}
		}
	}



	/**
	 * Describes the SQL Statement of a SQLOperation. <br>
	 * If errors occur during the check, an error message is entered into the
	 * ErrorLog.<br>
	 * The SQL string of the operation is checked against the table definitions
	 * and an operation code describing the operation of this SQL Statement
	 * is chosen.
	 */
	@Override
	public void describeSQLOperation(ErrorLog el, SQLOperation op) {
		// Error count before this call; the final switch throws IllegalStateException for an
		// unexpected operation code only when this count is unchanged.
		int startErrorCount = el.errorCount();

		if (op == null) { throw new IllegalArgumentException("SQLChecker.describeSQLOperation(): SQLOperation is null"); }

		// only operations with an unknown operation code (UNKNOWN) are described
		if (op.getOperationCode() != SQLOperation.UNKNOWN) {
			el.addEntry(new JSError(CommonSQLCheckerErrors.msg("INTERNAL_ERROR", "SQLChecker: SQLOperation != SQLOperation.UNKNOWN")));
			return;
		}

		String stmntSource = op.getSQLString();

		if (stmntSource == null) {
			throw new IllegalArgumentException("SQLChecker.describeSQLOperation(): getSQLString == null");
		}


		try {
			// Syntax errors surface as CommonSQLParserException, whose entries the catch below
			// turns into positioned errors.
			statement = new CommonSQLStatement(stmntSource);

			// Map the kind of statement to an operation code
			int oc = statement.getOperationCode();
			switch (oc) {
				case SQLStatement.SELECT:
				case SQLStatement.SELECT_FOR_UPDATE:
				{
					JSClass resultType = op.getResultType();
					boolean isSelectInto = ((SQLOperationImpl) op).hasIntoBindExpr();

					// SELECT INTO must be a single-row query as decided by isSingleRowQuery;
					// otherwise an error is logged, but the operation still becomes a QUERY.
					if (isSelectInto && !isSingleRowQuery(statement)) {
						el.addEntry(new JSError(CommonSQLCheckerErrors.msg("NoQuerySpecification")));
					}
					// Both SELECT and SELECT_FOR_UPDATE become QUERY; only SELECT_FOR_UPDATE counts
					// as a single-row query in isSingleRowQuery.
					op.setOperationCode(SQLOperation.QUERY);

					// An Invalid_TYPE result type skips these checks. Any other type must be a
					// concrete iterator type, or the break skips the accessibility check.
					if (resultType != null && !isUnknownType(resultType)) {
						if (!isCursorType(resultType)) {
							el.addEntry(new JSError(CommonSQLCheckerErrors.msg("Return_type_incompatible",
											printJavaType(resultType))));
							break;
						}
						checkTypeAccessibility(el, resultType);
					}
					break;
				}

				case SQLStatement.INSERT:
				case SQLStatement.UPDATE:
				case SQLStatement.DELETE:
					// These kinds carry on to checkSemantics and the host-variable checks.
					op.setOperationCode(SQLOperation.STATEMENT);
					break;

				case SQLStatement.COMMIT:
					op.setOperationCode(SQLOperation.COMMIT);
					// COMMIT and ROLLBACK return before checkSemantics and before the
					// host-variable and iterator checks.
					return;


				case SQLStatement.ROLLBACK:
					op.setOperationCode(SQLOperation.ROLLBACK);
					return;


				case SQLStatement.CREATE_VIEW:
					el.addEntry(new JSError(CommonSQLCheckerErrors.msg("noCreateView")));
					// Resetting the code to UNKNOWN leaves the operation marked as undescribed.
					op.setOperationCode(SQLOperation.UNKNOWN);
					return;

				// Other statement kinds keep their operation code and still go through semantic
				// and host-variable checks.
				default:
					break;
			}
			// Resolves the statement against the catalog; failures arrive as
			// CommonSQLParserException and are reported by the same catch as parse errors.
			statement.checkSemantics(catalogReader);
		}
		catch (CommonSQLParserException ex) {
			int errorCount = ex.getSize();

			// Each parser log entry becomes its own error, positioned in the Java source where
			// possible.
			for (int i = 0; i < errorCount; i++) {
				LogEntry entry = ex.getEntry(i);

				JSError theError = new JSError(entry.getMessage());
				Position pos = entry.getPosition();

				if (pos != null) {
					// The SQL column is shifted down by one before being mapped into the Java
					// source; if no source position comes back, the error is logged without one.
					int sqlPos = pos.getColumn();
					pos = op.mapSourceCodePosition(sqlPos - 1);

					if (pos != null) {
						el.addEntry(theError, pos.getLine(), pos.getColumn());
					}
					else {
					  	el.addEntry(theError);
					}
				}
				else {
					el.addEntry(theError);
				}
			}

			// After parse or semantic errors no host-variable or iterator checks run.
			return;
		}
		catch (SQLException e) {			
			// The exception is logged and reported as an error, and the checks below still run.
			Syslog.logSQLException(CommonSQLChecker.class, e);
			JSError error = new JSError("SQLException occurred: "+e.getMessage());
			el.addEntry(error);
		}
		// check the Host variables...
		int max = op.hostItemCount();
		// Host items are numbered from 1 while the parser's host variable list is 0-based, so item
		// i pairs with element i - 1.
		for (int i = 1; i <= max; i++) {
			HostVarDescriptor hostVar = statement.getSQLStatement().getHostVariablesList()[i - 1];
			HostItem h = op.hostItem(i);
			JSClass sqljClass = h.getHostItemType();

			// a host item without an explicit mode (0) is treated as an IN item (1)
			if (h.getHostItemMode() == 0) {
				h.setHostItemMode(1);
			}

			// If getSQLStatement() returns something != null
			// the parser was able to create a column descriptor for
			// the hostvariable.
			if (null == hostVar) {
				el.addEntry(new JSError(CommonSQLCheckerErrors.msg("INTERNAL_ERROR")));
			}
			else { 
				int jdbcType = hostVar.getJdbcType();
				// Only JDBC types that CommonTypes supports are compared; any other type gives a
				// warning naming the host variable number.
				if (com.sap.sql.types.CommonTypes.isSupported(jdbcType)) {
					if (!isSetableFrom(sqljClass,jdbcType)) {
						String hostVarName = h.getHostItemName();
						String message = null;

						// An unnamed host expression is reported by its number, a named host
						// variable by its name.
						if (hostVarName == null) {
							message = CommonSQLCheckerErrors.msg("hostexpressionColumnMismatch",
											 new Integer(i),
											 printJavaType(sqljClass),
										 	 hostVar.getColumnName(),
											 com.sap.sql.types.CommonTypes.getJdbcTypeName(jdbcType));
						}
						else {
							message = CommonSQLCheckerErrors.msg("hostvariableColumnMismatch",
											hostVarName,
											printJavaType(sqljClass),
											hostVar.getColumnName(),
											com.sap.sql.types.CommonTypes.getJdbcTypeName(jdbcType));
						}
						el.addEntry(new JSError(message));

					}				
				}else {
					el.addEntry(new Warning("SQLChecker: type " + com.sap.sql.types.CommonTypes.getJdbcTypeName(jdbcType)
									+ " is not supported. (Host variable number " + i + ")"));
				}

			}
		}

		// now we have to check the iterator....
		// first, branch by the operation
		switch (op.getOperationCode()) {
			// A null column list is an error and clears iter, so no iterator check runs for it.
			case 2: // query
				JSClass iter = op.getResultType();
				ResultDescriptor[] columns = ((GeneralSelectStatement) statement.getSQLStatement())
											.getResultSetColumns();
				
				if (columns == null) {
					el.addEntry(new JSError(CommonSQLCheckerErrors.msg("select_list_empty")));
					iter = null;
				}
				if (iter != null) {      					
					// A SELECT * with a positional iterator is flagged, but its columns are still
					// matched.
					if (JSClass.PositionedIterator_TYPE.isAssignableFrom(iter)) { // positonal iterator
						if (((GeneralSelectStatement) statement.getSQLStatement()).isSelectAsterisk()) {
							el.addEntry(new JSError(CommonSQLCheckerErrors.msg("SelectAsteriskWithPositionalIterator")));
						}

						checkPositionalIterator(iter, columns, el);
					}
					else if (JSClass.NamedIterator_TYPE.isAssignableFrom(iter)) { // named iterator
						checkNamedIterator(iter, columns, el);
					}
					else if (JSClass.ResultSetIterator_TYPE == iter) {} // result set iterator
					
				}
				break;
			// These operation codes need no further checks.
			case 3:
			case 11:
			case 12:
				break;
			default:
				if(startErrorCount == el.errorCount()) {
					//only throw an Exception if we validate without errors!
					throw new IllegalStateException("illegal SQLOperation");
				}
				break;
		}
	}
	
	/**
	 * Maps stream and LOB types through toJavaClass, then checks whether the JDBC type is among
	 * those CommonTypes lists for that class; a null list means no match.
	 */
	private boolean isSetableFrom(JSClass sqljClass, int jdbcType) {
		Class javaClass = toJavaClass(sqljClass);
		int jdbcTypes[] = CommonTypes.setableFrom(javaClass);
		if (jdbcTypes != null) {
			for (int j = 0; j < jdbcTypes.length; j++) {
				if (jdbcTypes[j] == jdbcType) return true;
			}
		}
		return false;
	}
	
	/**
	 * SELECT FOR UPDATE always qualifies as single-row. Otherwise an ORDER BY, a non-plain query,
	 * a GROUP BY or a HAVING clause disqualifies it.
	 */
	private boolean isSingleRowQuery(CommonSQLStatement statement) {
		if (statement.getOperationCode() == SQLStatement.SELECT_FOR_UPDATE) return true;
		
		SelectStatement stmt = (SelectStatement) statement.getSQLStatement();
		SortSpecification[] orderBy = stmt.getOrderByList();
		if (orderBy != null && orderBy.length != 0) return false;
		
		// only a plain query specification can be a single-row query
		if (!(stmt.getQuery() instanceof QuerySpecification)) {
			return false;
		} 
		
		QuerySpecification qSpec = (QuerySpecification)stmt.getQuery();
		if (qSpec.getGroupByList() != null
				&& qSpec.getGroupByList().length >0
				) return false;
		
		if (qSpec.getHavingClause() != null) return false;
		return true;
	}

	/**
	 * Reports an unsupported column type or a type mismatch as errors. A nullable column read into
	 * a primitive, which cannot hold SQL NULL, is only a warning.
	 */
	private void checkTypeCompatibility(ResultDescriptor column, String name,
						 JSClass sqljClass, ErrorLog el)
	{
		if (column.isSupported()) {
			if (isGetableInto(column, sqljClass)) {
				if (column.isNullable() && sqljClass.isPrimitive()) {
					el.addEntry(new Warning(CommonSQLCheckerErrors.msg("column_not_nullable", name, printJavaType(sqljClass))));
				}
			}
			else {
				String message = CommonSQLCheckerErrors.msg("resultSetColumnMismatch",
								name,
								printJavaType(sqljClass),
								column.getName(),
								column.getJdbcTypeName());
				el.addEntry(new JSError(message));
			}
		}
		else {
			String message = CommonSQLCheckerErrors.msg("TypeNotSupported",
							column.getJdbcTypeName(),
							name);
			el.addEntry(new JSError(message));
		}
	}
	
		/**
		 * Compares with equals against CommonTypes.getableInto for the column's JDBC type, so only
		 * an exact class matches, not a subclass or superclass.
		 */
		private boolean isGetableInto(ResultDescriptor column, JSClass sqljClass)
	{
		Class javaClass = toJavaClass(sqljClass);
		Class[] possibleClasses = CommonTypes.getableInto(column.getJdbcType());

		if (null == possibleClasses) return false;
		for (int i = 0; i < possibleClasses.length; i++) {
			Class possibleClass = possibleClasses[i];

			if (javaClass.equals(possibleClass)) return true;
		}

		return false;
	}


	/**
	 * Moves each leading '[' to a trailing "[]": "[[x" becomes "[x[]" and then "x[][]".
	 */
	private String printJavaType(JSClass javaType)
	{
		if (javaType == null) {
			throw new IllegalArgumentException("JSClass was null");
		}

		String name = javaType.toString();

		while (name.startsWith("[")) {     // handles Arrays
			name = name.substring(1) + "[]";
		}

		return name;
	}

	/**
	 * True for proper subtypes of the positional or named iterator types, or exactly the result
	 * set iterator; the base iterator interfaces themselves fail.
	 */
	private boolean isCursorType(JSClass sqljClass)
	{
		return ((JSClass.PositionedIterator_TYPE.isAssignableFrom(sqljClass)
			&& sqljClass != JSClass.PositionedIterator_TYPE)
		   || (JSClass.NamedIterator_TYPE.isAssignableFrom(sqljClass)
			&& sqljClass != JSClass.NamedIterator_TYPE)
		   || (sqljClass == JSClass.ResultSetIterator_TYPE));
	}
	
	private boolean isUnknownType(JSClass type) {
		return type == TypeProperties.Invalid_TYPE;
	}

	/**
	 * Logs an error for each parameterless accessor whose return type ResultSet_TYPE cannot
	 * access, skipping close, next, getResultSet, isClosed and endFetch. For non-named iterators
	 * the name becomes "#" plus the text after its first six characters, so getCol2 is shown as
	 * #2. The class name "dummy*Iterator" selects a different message key.
	 */
	private void checkTypeAccessibility(ErrorLog el, JSClass cur)
	{
		boolean isNamed = JSClass.NamedIterator_TYPE.isAssignableFrom(cur);
		boolean isInto = cur.toString().equals("dummy*Iterator");

		JSMethod[] methods = cur.getDeclaredMethods();

		for (int i = 0; i < methods.length; i++) {
			String name = methods[i].getName();

			if (name != null && !name.equals("close") && !name.equals("next")
				&& !name.equals("getResultSet") && !name.equals("isClosed")
				&& !name.equals("endFetch")) {
				int num_params = methods[i].getParameterTypes().length;
				JSClass javaType = methods[i].getReturnType();

				if (num_params == 0 && !JSClass.ResultSet_TYPE.hasAccessTo(javaType)) {
					if (!isNamed) {
						name = "#" + name.substring(6);
					}

					String msg;

					if (isInto) {
						msg = CommonSQLCheckerErrors.msg("Type_not_accessible",printJavaType(javaType),name);
					}
					else{
						msg = CommonSQLCheckerErrors.msg("Type_of_column_inaccessible",printJavaType(javaType),name);
					}

					el.addEntry(new JSError(msg));
				}
			}
		}
	}
	
	/**
	 * Stream and LOB types map to the java.io and java.sql types the CommonTypes tables use. The
	 * tests run in order, so a type assignable to several of them gets the first match.
	 */
	private Class toJavaClass(JSClass sqljClass) {
		/*
		 * Checks for the streaming and LOB types and maps those to conventional
		 * java classes.
		 */
		if (JSClass.BinaryStream_TYPE.isAssignableFrom(sqljClass))
		{
			return InputStream.class;
		} else if (JSClass.CharacterStream_TYPE.isAssignableFrom(sqljClass))
		{
			return java.io.Reader.class;
		} else if (JSClass.Clob_TYPE.isAssignableFrom(sqljClass))
		{
			return java.sql.Clob.class;
		} else if (JSClass.Blob_TYPE.isAssignableFrom(sqljClass))
		{
			return java.sql.Blob.class;			
		} else
		{
			return sqljClass.toClass();
		}		
	}

	@Override
	public void setOptions(PropertyList props, ErrorLog el) {
		// all are ignored..
	}

	
	/* (non-Javadoc)
	 * @see com.sap.sql.sqlj.framework.checker.SQLChecker#getOptionInfo()
	 */
	@Override
	public String[][] getOptionInfo() {
	
		// Returns null, so this checker offers no option descriptions.
		return null;
	}


}
