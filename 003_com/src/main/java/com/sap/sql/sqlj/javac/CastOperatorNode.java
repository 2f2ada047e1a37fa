/*
 * Types a cast by resolving the named type through the scope's class resolver and checking it
 * against the operand's type. The cast is accepted between two numeric types, or when either type
 * is assignable from the other. A void operand, an unrelated pair or a name that cannot be
 * resolved reports an error and gives null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

/**
 * ( typename ) expression
 */
public class CastOperatorNode extends ExpressionNode {
    private static Location LOCATION
        = Location.getLocation(CastOperatorNode.class);
    
    String typename;
    String text;
    ExpressionNode operand;
    
    int row;
    int col;
    
    CastOperatorNode(JavaParserImpl p, Token t1, String s, Token t2, ExpressionNode e) {
        super(p);
        typename = s;
        // Bracket tokens and type name joined into one string, so getTextTo writes the cast prefix
        // as it was written.
        text = t1.getText() + s + t2.getText();
        operand = e;
        
        row = t1.beginLine;
        col = t1.beginColumn;
    }
    
    int getRow() {
        return row;
    }
    
    int getColumn() {
        return col;
    }
    
    public final void getTextTo(StringBuffer b) {
        b.append(text);
        operand.getTextTo(b);
    }
    
    void scopeChanged() {
        operand.setScope(getScope());
    }
    
    JSClass getType() {
        
        if (operand.getType() == JSClass.void_TYPE) {
            Error(16);
            return null;
        }
        
        try {
            JSClass c = getClassResolver().getClass(typename).getJSClass();
            // Example: (int) on a double operand passes this first check and returns int without
            // any assignability test.
            if (operand.isNumericType() && isNumericType(c))
                return c;
            else if (c != null && c.isAssignableFrom(operand.getType()))
                return c;
            else if (operand.getType() != null && operand.getType().isAssignableFrom(c))
                return c;
            else
                Error(28);
            
        } catch(ClassNotFoundException e) {
            LOCATION.catching(e);
            Error(38);
        }
        // error
        return null;
    }
    
    /**
     * char counts as numeric here, so casts between char and the other numeric types pass; boolean
     * is not in the list.
     */
    private boolean isNumericType(JSClass c) {
        return c == JSClass.int_TYPE
            || c == JSClass.long_TYPE
            || c == JSClass.byte_TYPE
            || c == JSClass.short_TYPE
            || c == JSClass.char_TYPE
            || c == JSClass.float_TYPE
            || c == JSClass.double_TYPE;
    }
}
