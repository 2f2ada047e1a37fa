/*
 * Base for the expression nodes of the embedded Java syntax tree. As a Parselet it can sit in a
 * scope, generate its source text and carry a cached TypeDescriptor. Subclasses supply type,
 * position and text. This class builds the descriptor from them, resolves fields and methods
 * against the caller class, and sends errors to the parser. A scope must be set before any lookup,
 * because the Java scope, class resolver and caller class are all reached through it.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSField;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.mesg.JavacErrors;
import com.sap.sql.sqlj.util.ArrayAccessDescriptor;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.ExpressionMetaData;
import com.sap.sql.sqlj.util.FieldAccessDescriptor;
import com.sap.sql.sqlj.util.LValueDescriptor;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.Writer;

/**
 * A common base class of the expression nodes in the syntax tree.
 */
public abstract class ExpressionNode
  implements Parselet, ErrorConstants, ExpressionMetaData {
    private static final Location LOCATION
        = Location.getLocation(ExpressionNode.class);
    
    /**
     * The parser may be null; errors are then dropped by Error(String, int, int).
     */
    ExpressionNode(JavaParserImpl p) {
        javaParser = p;
    }
    
    // Member Functions defined in Parselet
    
    public final void setScope(Parselet p) {
        // Only a real change calls scopeChanged, so setting the same scope again does not re-walk
        // the children.
        if (scope != p) {
            scope = p;
            scopeChanged();
        }
    }
    
    public final Parselet getScope() {
        return scope;
    }
    
    public final Parselet getEnclosingClass() {
        return getJavaScope().getEnclosingClass();
    }
    
    public final Parselet getDefiningUnit() {
        return getJavaScope().getDefiningUnit();
    }
    
    public final void setInfo(Object info) {
        this.info = info;
    }
    
    public final Object getInfo() {
        return info;
    }
    
    /**
     * Built once and cached. The kind follows the hooks: no name and no base gives a plain
     * expression, a base alone gives array access with getArrayIndex, a name alone gives an
     * l-value, and both give field access. An unresolved type gives an ErrorDescriptor carrying
     * the name or an empty string.
     */
    public final TypeDescriptor getDescriptor() {
        if (desc == null) {
            JSClass type = getType();
            NameNode name = getNameNode();
            if (type != null) {
                BaseJSClass baseType = type.getBaseJSClass();
                ExpressionNode base = getBaseObject();
                if (name == null) {
                    if (base == null) {
                        desc = new ExpressionDescriptor(this, baseType);
                    } else {
                        desc = new ArrayAccessDescriptor(this, baseType,
                                base, getArrayIndex());
                    }
                } else {
                    if (base == null) {
                        desc = new LValueDescriptor(this, baseType, name.getText());
                    } else {
                        desc = new FieldAccessDescriptor(this, baseType, name.getText(), base);
                    }
                }
            } else {
                // Failed descriptors are cached too, so getType is not retried on later calls.
                desc = new ErrorDescriptor(this, name != null ?
                    name.getText() : "", "invalid type");
            }
        }
        return desc;
    }
    
    public final ClassNameResolver getClassResolver() {
        return getJavaScope().getClassResolver();
    }
    
    /**
     * Writes the node's whole source text, rebuilt into a buffer, through a LinefeedFilter, and
     * always returns true.
     */
    public final boolean generate(OutputContext c) throws IOException {
        StringBuffer b = new StringBuffer();
        Writer w = new LinefeedFilter(c.getWriter());
        getTextTo(b);
        w.write(b.toString());
        return true;
    }
    
    // End of implementation of the Parselet interface
    
    abstract void scopeChanged();
    
    private Node javaScope = null;
    protected final Node getJavaScope() {
        if (javaScope == null) {
            // Walks up from this node's scope past every non-Node parselet until a Node is found;
            // a chain that reaches a null scope first throws NullPointerException.
            Parselet p = this;
            // search the enclosing node with Java semantics
            //     = lexical scope for ClassNameResolvers and Fields
            while (!((p = p.getScope()) instanceof Node)) {
                /* continue */
            }
            javaScope = (Node)p;
        }
        return javaScope;
    }
    
    abstract JSClass getType();
    
    /**
     * Hooks for subclasses; these null defaults make getDescriptor treat the node as a plain
     * expression.
     */
    NameNode getNameNode() {return null;}
    ExpressionNode getBaseObject() {return null;}
    ExpressionNode getArrayIndex() {return null;}
    
    abstract int getRow();
    abstract int getColumn();
    
    /**
     * Errors are placed at this node's own row and column unless a position is given; numeric
     * codes are turned into text by JavacErrors.
     */
    final void Error(String message) {
        Error(message, getRow(), getColumn());
    }
    
    final void Error(int code) {
        Error(JavacErrors.get(code));
    }
    
    final void Error(String message, int row, int col) {
        if (javaParser != null) {
            javaParser.Error(message, row, col);
        }
    }
    
    final void Error(int code, int row, int col) {
        Error(JavacErrors.get(code), row, col);
    }
    
    final void Error(int code, String arg) {
        Error(JavacErrors.get(code, arg));
    }
    
    final void Error(int code, String arg, String arg2) {
        Error(JavacErrors.get(code, arg, arg2));
    }
    
    final void Error(int code, String arg, String arg2, String arg3) {
        Error(JavacErrors.get(code, arg, arg2, arg3));
    }
    
    public abstract void getTextTo(StringBuffer b);
    
    public Object getValue() {return null;}
    
    
    /*
     * An expression is assignable if it is a left-hand side and not final.
     */
    public final boolean isAssignable() {
        // Both hooks default to false, so a plain expression is never assignable; subclasses opt
        // in through isLeftHandSide and isFinal.
        boolean result = isLeftHandSide() && !isFinal();
        return result;
    }
    
    public boolean isConstant() {
        return isFinal();
    }
    
    boolean isLeftHandSide() {
        return false;
    }
    
    boolean isFinal() {
        return false;
    }
    
    JSField getField(String name)
        throws ClassNotFoundException {
        JSField result = null;
        // Resolves against this node's type, with the enclosing class as caller; a null type
        // throws NullPointerException here.
        JSField[] field = getType().resolveField(name, getCaller());
        // Only a single match is returned: none gives null without an error, and several report
        // error 12 and also give null.
        if (field.length == 1) {
            result = field[0];
        } else if (field.length > 1) {
            Error(12);
        }
        return result;
    }
    
    JSClass lookupField(String name) {
        JSClass result = null;
        
        try {
            JSField field = getField(name);
            if (field != null) {
                result = field.getType();
                // A field that is found but has no resolvable type is reported as error 25 and
                // still gives null.
                if (result == null) {
                    Error(25);
                }
            }
        } catch(ClassNotFoundException e) {
            // A ClassNotFoundException, such as one from getCaller, is only logged and leaves the
            // result null.
            LOCATION.catching(e);
        }
        
        return result;
    }
    
    /*
     * Resolves the return type of the method named by this node on its
     * base type, for the given arguments. Reports an error and returns
     * null if the method cannot be resolved.
     */
    JSClass lookupMethod(ArgumentListNode a) {
        JSClass result = null;
        JSClass baseClass = getBaseType();
        NameNode nameNode = getNameNode();
        
        if (baseClass != null && nameNode != null) {
            String methodName = nameNode.getSimpleName();
            if (methodName != null) {
                try {
                    // Every argument needs a resolved type; one null entry skips resolution and
                    // reports error 60 with the argument text and method name.
                    JSClass argumentTypes[] = a.getTypeList();
                    boolean argumentsOk = true;
                    for (int i = 0; i < argumentTypes.length; i++) {
                        if (argumentTypes[i] == null) {
                            argumentsOk = false;
                            break;
                        }
                    }
                    if (argumentsOk) {
                        JSMethod[] method = baseClass.resolveMethod(methodName, argumentTypes, getCaller());
                        // Resolution must give exactly one method: none reports error 30, several
                        // report error 13, and a single match without a return type reports error
                        // 29.
                        if (method.length < 1) {
                            Error(30, methodName);
                        } else if (method.length > 1) {
                            Error(13);
                        } else {
                            result = method[0].getReturnType();
                            if (result == null) {
                                Error(29, methodName);
                            }
                        }
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        a.getTextTo(buffer);
                        Error(60, buffer.toString(), methodName);
                    }
                } catch(ClassNotFoundException e) {
                    // A missing class during resolution, including the caller's class, becomes
                    // error 36 for the method name.
                    Error(36, methodName);
                } catch (NoClassDefFoundError e) {
                    // A class that fails to load at link time reports error 390 with the name, the
                    // loader's message and the base class name.
                    Error(390, nameNode.getText(), e.getMessage(), baseClass.getName());
                }
            } else {
                // With no simple name, the name node's full text is used in the report.
                Error(36, getSimpleName());
            }
        } else if (baseClass != null) {
            // With only one of base type and name present, error 36 names whichever exists; with
            // neither, error 37 is reported.
            Error(36, baseClass.getName());
        } else if (nameNode != null) {
            Error(36, nameNode.getText());
        } else {
            Error(37);
        }
        return result;
    }
    
    String getSimpleName() {
        return getNameNode().getText();
    }
    
    /**
     * Caller class, found once through the enclosing class's descriptor and cached; it is passed
     * to every field and method resolution.
     */
    private JSClass caller = null;
    final JSClass getCaller() throws ClassNotFoundException {
        if (caller == null) {
            // ClassNotFoundException is reported as error 39 and rethrown. NoClassDefFoundError is
            // reported but swallowed, so null is returned and the lookup runs again on the next
            // call.
            try {
                ClassDescriptor c
                        = (ClassDescriptor)getScope().getEnclosingClass().getDescriptor();
                caller = c.getReflection();
            } catch (ClassNotFoundException e) {
                LOCATION.catching(e);
                Error(39, e.getMessage());
                throw e;
            } catch (NoClassDefFoundError e) {
                LOCATION.catching(e);
                Error(39, e.getMessage());
            }
        }
        return caller;
    }
    
    JSClass getBaseType() {
        // Default base type is the type of getBaseObject, or null when the node has no base.
        ExpressionNode base = getBaseObject();
        return base == null ? null : base.getType();
    }
    
    final boolean isBooleanType() {
        return getType() == JSClass.boolean_TYPE;
    }
    
    /**
     * An unresolved (null) type is neither integral, floating point nor numeric.
     */
    final boolean isIntegralType() {
        JSClass t = getType();
        return t != null && t.isIntegralType();
    }
    
    final boolean isFloatingPointType() {
        JSClass t = getType();
        return t != null && t.isFloatingPointType();
    }
    
    final boolean isNumericType() {
        JSClass t = getType();
        return t != null && t.isNumericType();
    }
    
    final boolean isPrimitiveType() {
        // An unresolved type fails both checks, so an operand that did not resolve is never
        // primitive.
        return isNumericType() || isBooleanType();
    }
    
    private JavaParserImpl javaParser = null;
    private Parselet scope = null;
    private Object info = null;
    private TypeDescriptor desc = null;
}
