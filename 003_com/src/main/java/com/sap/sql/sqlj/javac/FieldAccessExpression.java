/*
 * Represents a field access of the form base.field in a parsed expression, taking its position,
 * scope, type and finality from the base expression node. The field type is looked up lazily by
 * name on the base and cached once found.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

import java.lang.reflect.Modifier;

class FieldAccessExpression extends NameNode  {

    private static Location LOCATION = Location.getLocation(FieldAccessExpression.class);

    private ExpressionNode baseObject;
    private String fieldName;
    /**
     * Holds only the dot and field name text; getTextTo prepends the base expression's text to it.
     */
    private String text;
    private JSClass type;
    
    FieldAccessExpression(JavaParserImpl p, ExpressionNode baseObject, Token dot, SimpleNameNode fieldName)
    {
        super(p);
        this.baseObject = baseObject;
        this.fieldName = fieldName.getText();
        StringBuffer buf = new StringBuffer();
        dot.getTextTo(buf);
        fieldName.getTextTo(buf);
        text = buf.toString();
    }

    int getRow()
    {
        return baseObject.getRow();
    }

    int getColumn()
    {
        return baseObject.getColumn();
    }

    ExpressionNode getBaseObject()
    {
        return baseObject;
    }

    String getText()
    {
        return fieldName;
    }

    public final void getTextTo(StringBuffer buf)
    {
        baseObject.getTextTo(buf);
        buf.append(text);
    }

    void scopeChanged()
    {
        // Passes this node's scope down so the base resolves names in the same scope.
        baseObject.setScope(getScope());
    }

    JSClass getType()
    {
        if (type == null)
        {
           // A null lookup result leaves type null, so each later call repeats the lookup and
           // reports error 36 again.
           type = baseObject.lookupField(getText());
           
           if(type == null)
           {
               Error(36, getText());
           }
        }
                
        return type;
    }
    
    boolean isLeftHandSide()
    {
        return true;
    }
    
    boolean isFinal()
    {
        try
        {
            return (baseObject.getField(getText()).getModifiers() & Modifier.FINAL) != 0;
        }
        catch(ClassNotFoundException e)
        {
            LOCATION.catching(e);
            return false;
        }
    }
}
