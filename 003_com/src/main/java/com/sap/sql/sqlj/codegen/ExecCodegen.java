/*
 * Turns one SQL exec element into a code-generating Statement and streams it. generate builds the
 * statement lazily through createGenerator and caches it in m_execGenerator. Operation type 1022
 * goes to the FETCH ... INTO builder; every other type goes through createExecStmt. That path
 * looks up the connection and execution context expressions and gets the unit's shared statements
 * declaration, which collects the SQL texts. It then chooses a statement class from the role and
 * exec type and adds the bind parameters in order.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ClassDecl;
import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.Statement;
import com.sap.sql.sqlj.codegen.engine.Streamable;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.mesg.CodegenErrors;
import com.sap.sql.sqlj.syntax.BindExpr;
import com.sap.sql.sqlj.syntax.DirectBindExpr;
import com.sap.sql.sqlj.syntax.ExecElem;
import com.sap.sql.sqlj.syntax.IntoBindExpr;
import com.sap.sql.sqlj.syntax.ReturnBindExpr;
import com.sap.sql.sqlj.syntax.SQLUnit;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.DefaultParselet;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.UnitDescriptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Every parselet read from the exec element is wrapped as a TypedExpression using m_typeFactory,
 * so all parameter and context types resolve through the same factory.
 */
class ExecCodegen extends BaseCodegen {

  public ExecCodegen(ExecElem elem, JSClassType.Factory typeFactory) {
    super(elem);
    m_execElem = elem;
    m_typeFactory = typeFactory;
  }

  /**
   * The early return makes repeated generate calls reuse the first statement. Any
   * ClassNotFoundException from either builder is logged on the element's error log and rethrown
   * as a CodegenException carrying the exception text.
   */
  private void createGenerator() throws CodegenException {
    if (m_execGenerator != null)
      return;

    try {
      switch (m_execElem.getSQL().getOperationType()) {
        // fetch-into statements get their own generator
        case 1022:
          m_execGenerator = createFetchStmt();
          break;
          
          default:
            m_execGenerator = createExecStmt();
      }
    } catch (ClassNotFoundException e) {
      m_execElem.getErrorLog().addEntry(
          new JSError("unable to generate exec codegen (ClassNotFound)"));
      throw new CodegenException(e.toString());
    }
  }

  /** Builds a FETCH ... INTO statement. */
  private Statement createFetchStmt() throws CodegenException,
      ClassNotFoundException {
    // The casts assume a fixed bind order: a DirectBindExpr naming the cursor, then an
    // IntoBindExpr. Zero binds, one bind, or three or more binds each throw a distinct
    // CodegenException.
    Enumeration binds = m_execElem.getSQL().getBindExprs();
    if (binds.hasMoreElements()) {
      DirectBindExpr cursorBindExpr = (DirectBindExpr) binds.nextElement();
      if (binds.hasMoreElements()) {
        IntoBindExpr intoList = (IntoBindExpr) binds.nextElement();
        if (binds.hasMoreElements())
          throw new CodegenException("extra fetch bind vars found");

        TypedExpression cursorExpr = new TypedExpression(cursorBindExpr
            .getParselet(), m_typeFactory);
        // The cursor's type is checked before any FetchIntoStmt exists, so a non-cursor source
        // never produces partial output.
        if (!FetchIntoStmt.isFetchExpression(cursorExpr))
          throw new CodegenException("cannot fetch from non-cursor");

        FetchIntoStmt fetch = new FetchIntoStmt(cursorExpr);
        IntoGroup intoGroup = fetch.getIntoGroup();
        // Into variables are appended to the fetch's into group in the order the into list yields
        // them.
        populateIntoGroup(intoGroup, intoList);
        return fetch;
      } else
        throw new CodegenException("no list to fetch into");
    } else
      throw new CodegenException("no cursor to fetch from");
  }

  /**
   * Builds up arguments for a default exec statement.
   */
  private Statement createExecStmt() throws ClassNotFoundException,
      CodegenException {
    // The statements declaration comes from the defining unit, so every exec element in the same
    // unit shares one declaration. Either context expression may be null here.
    Parselet unitParselet = m_execElem.getScope().getDefiningUnit();
    UnitDescriptor unitDesc = (UnitDescriptor) unitParselet.getDescriptor();
    TypedExpression connCtxExpr = getConnCtxExpr(m_execElem);
    TypedExpression execCtxExpr = getExecCtxExpr(m_execElem);
    ClassDecl keys = getProfileKeys(unitParselet, unitDesc, m_execElem);

    return getExecStmt(keys, connCtxExpr, execCtxExpr, m_execElem);
  }

  /**
   * Get the context expression whose type is assignable to a given JSClass.
   * Currently used to grab an expression of any type derived from one of the
   * context interface.
   * 
   * NOTE: If two ExecutionContexts (or similar classes) are found, only one
   * will be returned.
   */
  private Parselet getContextExpr(ExecElem elem, JSClass contextType)
      throws ClassNotFoundException {
    // The first expression in list order whose reflected class is assignable to contextType wins.
    // An empty list or no match returns null.
    Enumeration exprs = elem.getContextExprList();
    while (exprs.hasMoreElements()) {
      Parselet expr = (Parselet) exprs.nextElement();
      JSClass exprCls = ((ExpressionDescriptor) expr.getDescriptor())
          .getReflection();
      if (contextType.isAssignableFrom(exprCls))
        return expr;
    }
    return null;
  }

  private TypedExpression getConnCtxExpr(ExecElem elem)
      throws ClassNotFoundException {
    // A null result is passed on unchanged and stands for "no connection context specified" in
    // getExecStmt.
    Parselet context = getContextExpr(elem, JSClass.ConnectionContext_TYPE);
    if (context == null)
      return null;
    else
      return new TypedExpression(context, m_typeFactory);
  }

  private TypedExpression getExecCtxExpr(ExecElem elem)
      throws ClassNotFoundException {
    // A null result is passed on unchanged and stands for "no execution context specified" in
    // getExecStmt.
    Parselet context = getContextExpr(elem, JSClass.ExecutionContext_TYPE);
    if (context == null)
      return null;
    else
      return new TypedExpression(context, m_typeFactory);
  }

  /**
   * Returns the profile keys table used for codegen of this unit. Generates the
   * table the first time it is called within a unit.
   */
  private HelperClassDecl getProfileKeys(Parselet unitParselet,
      UnitDescriptor unitDesc, ExecElem execElem) throws CodegenException {
    // search for previous statement keys decl
    Enumeration classDecls = unitDesc.getClassDecls();
    // The first CodegenParselet wrapping a HelperClassDecl is reused. So the first exec element in
    // a unit creates the declaration, and later ones add their SQL texts to it.
    while (classDecls.hasMoreElements()) {
      Object parselet = classDecls.nextElement();
      if (parselet instanceof CodegenParselet) {
        Streamable obj = ((CodegenParselet) parselet).getStreamableObject();
        if (obj instanceof HelperClassDecl)
          return (HelperClassDecl) obj;
      }
    }
    // create new statement keys decl
    String baseName = unitDesc.getFileName();
    // The file name is preferred and must be a valid Java identifier. If there is no file name,
    // the unit name is used without that check.
    if (baseName == null) {
      baseName = unitDesc.getUnitName();
    } else if (!isValidJavaIdentifier(baseName)) {
      throw new CodegenException(CodegenErrors.bad_filename(baseName));
    }
    if (baseName == null)
      throw new Error("bad unit descriptor - null file and unit name");

    // The new declaration is wrapped in a CodegenParselet and registered with the unit. This lets
    // the next call find it in the loop above, and it is streamed along with the unit's other
    // class declarations.
    HelperClassDecl decl = new StatementsDecl(Util.getClassPrefix(unitParselet)
        .toString(), baseName, unitParselet, execElem.getErrorLog()
        .getFileName());
    unitDesc.addClassDecl(new CodegenParselet(decl));
    return decl;
  }

  private boolean isValidJavaIdentifier(String name) {
    // The first character is tested as an identifier start and the rest as identifier parts. For
    // example, "Foo1" passes, "1Foo" fails at index 0, and "a-b" fails at index 1.
    int len = name.length();
    if (!Character.isJavaIdentifierStart(name.charAt(0)))
      return false;
    for (int i = 1; i < len; i++)
      if (!Character.isJavaIdentifierPart(name.charAt(i)))
        return false;
    return true;
  }

  /**
   * The name is created once when the class loads. Every select-into uses it both as the result
   * expression and as the variable handed to SelectIntoStmt.
   */
  private static final String TEMP_RESULT_SET = Util.newVarName("rtRs");

  /**
   * Base (default) exec stmt. Builds the statement for an ordinary exec
   * clause, performing the error checking and deriving the parameters.
   * 
   * @param connCtxExpr
   *          null if no connection context was specified
   * @param execCtxExpr
   *          null if no execution context was specified
   */
  private Statement getExecStmt(ClassDecl keys, TypedExpression connCtxExpr,
      TypedExpression execCtxExpr, ExecElem elem) throws CodegenException,
      ClassNotFoundException {

    SQLUnit sqlUnit = elem.getSQL();
    String sqlString = sqlUnit.getSQL();
    // mapRole returns its argument, so role equals the operation type.
    int role = mapRole(sqlUnit.getOperationType());
    int stmtType = calcStatementType(role, sqlUnit);
    ReturnBindExpr returns = sqlUnit.getReturnBindExpr();
    int resultType = 128;
    Parselet resultParselet = elem.getResultExpr();
    TypedExpression resultExpr = (resultParselet == null) ? null
        : new TypedExpression(resultParselet, m_typeFactory);
        
        JSClassType resultSetClass = null;
    int execType;
    // Role 8 gives exec type 16 and rejects an assigned result. Role 4 gives 24. A return bind
    // other than COLUMN_RETURN gives 16 and requires a cursor lval. Everything else gives 8.
    if (role == 8) {
      execType = 16;
      if (resultExpr != null)
        throw new CodegenException("cursor lval found select into");

      resultExpr = new TypedExpression(JSClassType.RTResultSet_TYPE,
          new ObjectExpression(TEMP_RESULT_SET), TEMP_RESULT_SET);
      resultType = 64;
    } else if (role == 4) {
      execType = 24;
    } else if (returns != null && returns != ReturnBindExpr.COLUMN_RETURN) {
      // check that a valid cursor lval is present
      execType = 16;
      if (resultExpr == null)
        throw new CodegenException("null cursor lval found in exec");

      JSClass cursorClass = resultExpr.getJSClass();
      resultSetClass = resultExpr.getType();
      // The checks run in this order and the first assignable type decides. A class that is both a
      // positioned and a named iterator gets 64.
      if (JSClass.PositionedIterator_TYPE.isAssignableFrom(cursorClass)) {
        resultType = 64;
      } else if (JSClass.NamedIterator_TYPE.isAssignableFrom(cursorClass)) {
        resultType = 32;
      } else {
        if (!JSClass.ResultSetIterator_TYPE.isAssignableFrom(cursorClass))
          throw new CodegenException("incompatible lval found in exec");
        resultType = 19; 
      }
    } else {
      execType = 8;
    }

    // generate new ExecStmt
    int lineNumber = elem.getErrorLog().getDefaultRegion().startLine();

    Statement result;
    // Roles 11, 12 and 18 build their statements without registering SQL text. All other roles add
    // their text to keys and get a profile key.
    switch (role) {
    case 11:
      result = new CommitStmt(connCtxExpr);
      break;
    case 12:
      result = new RollbackStmt(connCtxExpr);
      break;
    case 18:
      Enumeration bindExpressions = sqlUnit.getBindExprs();
      // The CAST form expects exactly two binds, and only the second is used as the source. If
      // there are fewer than two, nextElement throws NoSuchElementException under the Enumeration
      // contract.
      bindExpressions.nextElement(); // skip the first bind expression
      DirectBindExpr param = (DirectBindExpr) bindExpressions.nextElement();
      TypedExpression source = new TypedExpression(param.getParselet(), m_typeFactory);
      if (bindExpressions.hasMoreElements()) {
        throw new CodegenException("illegal number of bind values found for CAST statement");
      }
      result = new CastStmt(resultExpr, source);
      break;
    default:
      // addSqlText returns the index of the registered text. That index and the connection context
      // build the expression that identifies the statement.
      int textNum = ((StatementsDecl) keys).addSqlText(sqlString, lineNumber);
      Expression profileKey = ((StatementsDecl)keys).getSqlStatementExpression(textNum, connCtxExpr);
      // Both constructors below receive null for the entry key.
      Expression entryKey = null;
      boolean isSelectInto = role == 8;
      ExecStmt execStmt;
      // Exec types 8 and 24 build an update statement, and 16 builds a query. For queries, role 19
      // selects the untyped variant, and the last QueryExecStmt flag is false only for
      // select-into.
      switch (execType) {
      case 8:
      case 24:
      	execStmt = new UpdateExecStmt(stmtType, connCtxExpr, execCtxExpr,
            profileKey, entryKey, execType, sqlUnit.hasDynamicParameters());
        break;
      case 16:
        if (role == 19)
          execStmt = new UntypedQueryExecStmt(stmtType, connCtxExpr,
              execCtxExpr, profileKey, entryKey, resultExpr, sqlUnit.hasDynamicParameters());
        else
          execStmt = new QueryExecStmt(stmtType, connCtxExpr,
              execCtxExpr, profileKey, entryKey, resultExpr, sqlUnit.hasDynamicParameters(),
              !isSelectInto);
        
        break;
      default:
        throw new IllegalArgumentException("unknown exec type");
      }

      result = execStmt;

      IntoGroup intoGroup = null;
      // For select-into the wrapper is returned, but parameters are still added to the inner
      // execStmt. The wrapper's into group is the only place an IntoBindExpr may go.
      if (isSelectInto) {
        SelectIntoStmt intoStmt = new SelectIntoStmt(execStmt, TEMP_RESULT_SET);
        intoGroup = intoStmt.getIntoGroup();
        result = intoStmt;
      }
      
      addParamTypes(execStmt, sqlUnit, resultExpr, intoGroup);
    }
    
    return result;
  }

  /**
   * Returns the descriptor of the SQL unit.
   */
  private Object getEntryDescriptor(int role, SQLUnit sqlUnit) {
    return sqlUnit.getDescriptor();
  }

  /**
   * Maps the operation type to a role; currently the identity.
   */
  private int mapRole(int role) {
    return role;
  }

  /**
   * Determines the statement type.
   */
  private int calcStatementType(int role, SQLUnit sqlUnit) {
    // determine statement type based on presence of OUT (4) or INOUT (2) parameters
    Enumeration params = sqlUnit.getBindExprs();
    // Returns 4 at the first DirectBindExpr with modality 4 or 2, or at COLUMN_RETURN. Otherwise
    // it returns 2. For example, binds (IN, OUT) return 4 when the loop reaches the OUT bind.
    while (params.hasMoreElements()) {
      BindExpr param = (BindExpr) params.nextElement();
      if (param instanceof DirectBindExpr) {
        int mode = ((DirectBindExpr) param).getModality();
        if (mode == 4
            || mode == 2)
          return 4;
      } else if (param == ReturnBindExpr.COLUMN_RETURN) {
        return 4;
      }
    }
    return 2;
  }

  /**
   * Adds the bind parameters of the SQL unit to a newly generated exec
   * statement and fills the into group, if one is given.
   */
  private void addParamTypes(ExecStmt execStmt, SQLUnit sqlUnit, TypedExpression resultExpr,
      IntoGroup intoGroup) throws CodegenException, ClassNotFoundException {
    // Parameters are added in bind order. Direct binds keep their modality. COLUMN_RETURN adds the
    // result expression with mode 5, and any other return bind adds nothing.
    Enumeration params = sqlUnit.getBindExprs();
    int paramNum = 1;
    while (params.hasMoreElements()) {
      BindExpr param = (BindExpr) params.nextElement();
      if (param instanceof DirectBindExpr) {
        DirectBindExpr directParam = (DirectBindExpr) param;
        TypedExpression paramExpr = new TypedExpression(directParam
            .getParselet(), m_typeFactory);
        int mode = directParam.getModality();
        execStmt.addParam(paramExpr, mode);
        paramNum++;
      } else if (param instanceof IntoBindExpr) {
        // An into list is accepted only when a group was passed in, which is the select-into case.
        // After the first one, the group is set to null, so a second into list throws.
        if (intoGroup == null)
          throw new CodegenException("unexpected into found");
        populateIntoGroup(intoGroup, (IntoBindExpr) param);
        intoGroup = null; // only one into list is accepted
      } else if (param instanceof ReturnBindExpr) {
        if (param == ReturnBindExpr.COLUMN_RETURN) {
          if (resultExpr == null)
            throw new CodegenException("no lval found in exec");
          execStmt.addParam(resultExpr, 5);
          paramNum++;
        }
      }
    }
  }

  /**
   * Hook for extra per-parameter type processing; currently does nothing.
   */
  private void addParamType(ExecStmt execStmt, TypedExpression paramExpr,
      int mode) {
  }

  private static final JavaToSQLMap JAVA_TO_SQL = new JavaToSQLMap();

  /**
   * Reflects the enclosing class of the element's scope. If that class cannot be loaded,
   * defaultCaller is returned instead.
   */
  private JSClass getCaller(ExecElem elem, JSClass defaultCaller) {
    try {
      Parselet classScope = elem.getScope().getEnclosingClass();
      return ((ClassDescriptor) classScope.getDescriptor()).getReflection();
    } catch (ClassNotFoundException e) {
    }
    return defaultCaller;
  }

  /** Used to put an IntoBindExpr into an IntoGroup. */
  private void populateIntoGroup(IntoGroup intoGroup, IntoBindExpr intoList)
      throws ClassNotFoundException {
    // Each parselet in the into list becomes one into variable, in list order.
    Enumeration intoParselets = intoList.getParselets();
    while (intoParselets.hasMoreElements())
      intoGroup.addIntoVar(new TypedExpression((Parselet) intoParselets
          .nextElement(), m_typeFactory));
  }

  /**
   * Parselet wrapper around a Streamable code element, so that it can be
   * stored as a class declaration of the unit and streamed on generation.
   */
  private static class CodegenParselet extends DefaultParselet {
    /**
     * Stores the element that the unit's declaration search later recognises through
     * getStreamableObject.
     */
    public CodegenParselet(Streamable streamableObj) {
      m_streamableObj = streamableObj;
    }

    public Streamable getStreamableObject() {
      return m_streamableObj;
    }

    /**
     * Streams the wrapped element to the output context's writer through BaseCodegen.generate and
     * returns its result.
     */
    public boolean generate(OutputContext ctx) throws IOException,
        ConfigurationException {
      return BaseCodegen.generate(ctx.getWriter(), m_streamableObj);
    }

    private Streamable m_streamableObj;
  }

  public void generate(PrintWriter out) throws IOException, CodegenException,
      ConfigurationException {
    // Must run before streaming because m_execGenerator is null until the first build.
    createGenerator();
    m_execGenerator.stream(out);
  }

  /**
   * Null until the first call to generate, then holds the statement streamed on every later call.
   */
  private Statement m_execGenerator = null;

  private JSClassType.Factory m_typeFactory;
  private ExecElem m_execElem;
}
