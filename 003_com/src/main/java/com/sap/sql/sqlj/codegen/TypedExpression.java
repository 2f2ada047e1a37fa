/*
 * Wraps a code-generation Expression together with its JSClassType, the matching JSClass and an
 * optional variable name, and can copy the value into generated temporaries. Streaming just
 * forwards to the wrapped expression; when built from a Parselet, that expression reruns the
 * parselet's own generation into the output writer. declareTemps delegates to a strategy fixed at
 * construction: a single plain temp by default, or extra temps for the base object of a field
 * access, or for the array and index of an array access. Each strategy returns a TempDecl group
 * holding the generated declarations plus lval and rval expressions that later code writes and
 * reads instead of the original.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.Initializer;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.StatementGroup;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.util.ArrayAccessDescriptor;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.FieldAccessDescriptor;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/** A TypedExpression pairs an engine Expression with the Java type of the
 * value that the expression holds, along with the variable name,
 * if any, to which the value is assigned.
 */
class TypedExpression implements Expression
{
    private Expression  m_expr;
    private JSClassType m_type;
    /**
     * Derived once from m_type in the constructor, so getJSClass does no further lookup.
     */
    private JSClass     m_class;
    
    /**
     * The parselet's descriptor must be an ExpressionDescriptor, or getType and getName fail with
     * ClassCastException; ClassNotFoundException from the type lookup propagates to the caller.
     */
    public TypedExpression(Parselet p, JSClassType.Factory typeFactory)
        throws ClassNotFoundException
    {
        this(getType(p, typeFactory), new ParseletExpression(p), getName(p));
        TypeDescriptor desc = p.getDescriptor();
        
        // The delegated constructor has already installed a BasicTempDecl; field and array
        // accesses replace it so their base object, and index, get temps of their own. Any other
        // descriptor keeps the basic strategy.
        if (desc instanceof FieldAccessDescriptor) {
            m_tempFactory = new FieldTempDecl(this, (FieldAccessDescriptor)desc, typeFactory);
        } else if (desc instanceof ArrayAccessDescriptor) {
            m_tempFactory = new ArrayTempDecl(this, (ArrayAccessDescriptor)desc, typeFactory);
        }
    }
    
    private static JSClassType getType(Parselet p, JSClassType.Factory typeFactory)
        throws ClassNotFoundException
    {
        JSClass cls = ((ExpressionDescriptor)p.getDescriptor()).getReflection();
        return typeFactory.getType(cls);
    }
    
    private static String getName(Parselet p)
        throws ClassNotFoundException
    {
        return ((ExpressionDescriptor)p.getDescriptor()).getName();
    }

    /**
     * Name may be null, as for the lval expressions built by the field and array strategies.
     */
    public TypedExpression(JSClassType type, Expression expr, String name)
    {
        m_expr = expr;
        m_type = type;
        m_class = m_type.toClass();
        m_name = name; 

        // By default, postprocess the expression into a temporary.
        m_tempFactory = new BasicTempDecl(this);
    }
    
    /**
     * Declared after the constructors, but as a field initializer it runs before the constructor
     * body, so the name assigned there is not overwritten with null.
     */
    private String m_name = null;
    
    public String getName()
    {
        return m_name;
    }
    
    public JSClassType getType()
    {
        return m_type;
    }
    
    public JSClass getJSClass()
    {
        return m_class;
    }
    
    /**
     * Emits only the wrapped expression's text; no parentheses or type information are added.
     */
    public void stream(PrintWriter out)
        throws IOException, CodegenException, ConfigurationException
    {
        m_expr.stream(out);
    }
    
    /**
     * Strategy for turning the owning expression into generated temporaries; tempName is the
     * suffix given to Util.newVarName and mode selects which declarations are emitted.
     */
    private interface TempDeclFactory
    {
        TempDecl declareTemps(String tempName, int mode);
    }
    
    private TempDeclFactory m_tempFactory;
    
    /**
     * Each call builds a new TempDecl with new statements, yet calls with the same tempName
     * produce the same variable names, since the names depend only on that suffix.
     */
    public TempDecl declareTemps(String tempName, int mode)
    {
        return m_tempFactory.declareTemps(tempName, mode);
    }
    
    /**
     * Result of declareTemps: a StatementGroup of the declarations, plus the lval expression to
     * assign through and the rval expression to read from.
     */
    private static class TempDeclImpl extends StatementGroup implements TempDecl
    {
        public TempDeclImpl(TypedExpression lval, TypedExpression rval)
        {
            m_lval = lval;
            m_rval = rval;
        }
        
        public TypedExpression getRValExpr()
        {
            return m_rval;
        }
        
        public TypedExpression getLValExpr()
        {
            return m_lval;
        }
                
        private TypedExpression m_lval;
        private TypedExpression m_rval;
    }
    
    /**
     * Default strategy: the value goes into one temp of the same type. With tempName "x" the rval
     * is the name __sJT_x and the lval is the original expression itself.
     */
    private static class BasicTempDecl implements TempDeclFactory
    {
        BasicTempDecl(TypedExpression expr)
        {
            m_expr = expr;
        }
        
        public TempDecl declareTemps(String tempName, int mode)
        {
            String varName = Util.newVarName(tempName);
            JSClassType varType = m_expr.getType();
            
            // For this simple case, the rval expression is just the simple
            // temp name
            TypedExpression rval = new TypedExpression(varType,
                new ObjectExpression(varName), varName);
                
            // The group just holds the declaration of the temp and
            // the assignment from the initial value.
            TempDeclImpl tempDecl = new TempDeclImpl(m_expr, rval);

            // Mode 4 emits no declaration, leaving the group empty so callers work only through
            // the lval, which is the original expression. Any other mode declares the temp
            // initialized from the original expression.
            if (mode != 4) {
                
                FieldDecl temp = new FieldDecl();
                temp.name(varName);
                temp.type(varType);
                temp.initializer(new Initializer(m_expr));

                tempDecl.addStatement(temp);
            }
            
            return tempDecl;
        }

        private TypedExpression m_expr;
    }
    
    /**
     * Strategy for a field access: the base object is held in its own temp so the field can be
     * read and written through it.
     */
    private class FieldTempDecl implements TempDeclFactory
    {
        public FieldTempDecl(TypedExpression expr, FieldAccessDescriptor desc,
            JSClassType.Factory typeFactory)
            throws ClassNotFoundException
        {
            // The base object becomes its own TypedExpression from its parselet, which picks a
            // strategy for its own descriptor in turn.
            m_fieldName = desc.getFieldName();
            m_objExpr = new TypedExpression(desc.getBaseObject(), typeFactory);
            m_expr = expr;
        }
        
        public TempDecl declareTemps(String tempName, int mode)
        {
            String varName = Util.newVarName(tempName);
            JSClassType tempType = m_expr.getType();
            
            // With tempName "x" the value temp is __sJT_x, the object temp is __sJT_xobj, and the
            // lval text is __sJT_xobj.<field>.
            String objTempName = varName+"obj";
            
            // For this simple case, the rval expression is just the simple
            // temp name, and the lval expression is a reference to the field
            // in the temporary object.
            TypedExpression lval = new TypedExpression(tempType,
                new ObjectExpression(objTempName+"."+m_fieldName), null);
            TypedExpression rval = new TypedExpression(tempType,
                new ObjectExpression(varName), varName);
                
            // The group just holds the declaration of the temps and
            // the assignment from the initial value.
            TempDeclImpl tempDecl = new TempDeclImpl(lval, rval);

            // Every mode but 1 declares the object temp, typed from the base object and
            // initialized from it.
            if (mode != 1) {
                // Declare the object temp and initialize it.
                JSClassType objType = m_objExpr.getType();

                FieldDecl objTemp = new FieldDecl();
                objTemp.name(objTempName);
                objTemp.type(objType);
                objTemp.initializer(new Initializer(m_objExpr));

                tempDecl.addStatement(objTemp);               
            }
            
            // Every mode but 4 declares the value temp. In mode 1 it is initialized from the
            // original expression; otherwise from the field read through the object temp, which is
            // added to the group first so it is declared before use.
            if (mode != 4) {                
                // Declare the final temp.
                FieldDecl temp = new FieldDecl();
                temp.name(varName);
                temp.type(tempType);

                TypedExpression init =
                    (mode == 1) ? m_expr : lval;
                
                temp.initializer(new Initializer(init));                
                tempDecl.addStatement(temp);
            }
            
            return tempDecl;
        }

        private String          m_fieldName;
        private TypedExpression m_objExpr;
        private TypedExpression m_expr;
    }

    /**
     * Same scheme as the field strategy, for an array element, with separate temps for the array
     * and the index.
     */
    private class ArrayTempDecl implements TempDeclFactory
    {
        public ArrayTempDecl(TypedExpression expr, ArrayAccessDescriptor desc,
            JSClassType.Factory typeFactory)
            throws ClassNotFoundException
        {
            m_arrExpr = new TypedExpression(desc.getBaseObject(), typeFactory);
            m_ndxExpr = new TypedExpression(desc.getArrayIndex(), typeFactory);
            m_expr = expr;
        }
        
        public TempDecl declareTemps(String tempName, int mode)
        {
            String varName = Util.newVarName(tempName);
            JSClassType tempType = m_expr.getType();
            
            // With tempName "x" the temps are __sJT_xarr and __sJT_xndx, the lval text is
            // __sJT_xarr[__sJT_xndx] and the rval is __sJT_x.
            String arrTempName = varName+"arr";
            String ndxTempName = varName+"ndx";
            
            // For this simple case, the rval expression is just the simple
            // temp name, and the lval expression is a reference to the element
            // of the temporary array at the temporary index.
            TypedExpression lval = new TypedExpression(tempType,
              new ObjectExpression(arrTempName+"["+ndxTempName+"]"), null);
            TypedExpression rval = new TypedExpression(tempType,
                new ObjectExpression(varName), varName);
                
            // The group just holds the declaration of the temps and
            // the assignment from the initial value.
            TempDeclImpl tempDecl = new TempDeclImpl(lval, rval);

            // Every mode but 1 declares the array temp and then the index temp; the index temp is
            // always typed int, whatever the index expression's own type.
            if (mode != 1) {
                
                // Declare the array temp and initialize it.
                JSClassType arrType = m_arrExpr.getType();

                FieldDecl arrTemp = new FieldDecl();
                arrTemp.name(arrTempName);
                arrTemp.type(arrType);
                arrTemp.initializer(new Initializer(m_arrExpr));

                tempDecl.addStatement(arrTemp);               
                
                // And the index temp.
                FieldDecl ndxTemp = new FieldDecl();
                ndxTemp.name(ndxTempName);
                ndxTemp.type(JSClassType.int_TYPE);
                ndxTemp.initializer(new Initializer(m_ndxExpr));

                tempDecl.addStatement(ndxTemp);               
            }
            
            // Every mode but 4 declares the value temp: in mode 1 from the original expression,
            // otherwise from the element read through the array and index temps added just above.
            if (mode != 4) {                
                // Declare the final temp.
                FieldDecl temp = new FieldDecl();
                temp.name(varName);
                temp.type(tempType);

                TypedExpression init =
                    (mode == 1) ? m_expr : lval;
                
                temp.initializer(new Initializer(init));
                
                tempDecl.addStatement(temp);
            }
            
            return tempDecl;
        }

        private TypedExpression m_arrExpr;
        private TypedExpression m_ndxExpr;
        private TypedExpression m_expr;
    }
    
    /**
     * Expression whose text comes from asking the parselet to generate itself into the writer
     * passed to stream.
     */
    private static class ParseletExpression implements Expression
    {
        ParseletExpression(Parselet p)
        {
            m_parselet = p;
        }
        
        /**
         * Output context that exposes only the current writer; any request for a new file writer
         * or stream fails with IOException.
         */
        private static class OutputContextImpl implements OutputContext
        {
            OutputContextImpl(Writer w)
            {
                m_writer = w;
            }
            
            public Writer getWriter()
            {
                return m_writer;
            }
            
            public Writer createWriter(String filename)
                throws IOException
            {
                throw new IOException(
                    "Typed expression unable to create writer");
            }
        
            public OutputStream createOutputStream(String filename)
                throws IOException
            {
                throw new IOException(
                    "Typed expression unable to create output stream");
            }

            private Writer m_writer;
        }
        
        public void stream(PrintWriter out)
            throws IOException, CodegenException, ConfigurationException
        {           
            // A false result from generate becomes a CodegenException without a message.
            if (!m_parselet.generate(new OutputContextImpl(out))) {
                throw new CodegenException();
            }
        }

        private Parselet m_parselet;
    }
}
