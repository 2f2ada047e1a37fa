package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.Modifiers;
import com.sap.sql.sqlj.codegen.engine.Type;

//==========================================================================
/**
*  AttributeField
* 
*  This class represents an attribute field within a class declaration.
*/
public class AttributeField
extends FieldDecl
{

    /**
     * Constructs an <code>AttributeField</code> with the given name and
     * specified type and modifiers: <code>private</code>.
     */
        
    public AttributeField (Type type, String name)
    {
        name (name);
        type (type);
        // The constructor always sets the field to private only.
        modifiers (Modifiers.PRIVATE);
    }

}
