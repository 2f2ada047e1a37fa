/*
 * Declares a JPQL identification variable, such as 'e' in 'Employee e', binding its name to a
 * schema type and an optional chain of joins. The nested AbstractSchemaName resolves a schema name
 * through the TypeManager, and the public constructors pass name, type and TypeManager to
 * initializeFrom, which sets the fields. The name is also stored lowercased, and
 * IdentificationVariable matches on that normalized form.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.Locale;

public class IdVarDeclaration extends TreeNode {
    JoinDeclaration join;
    String name;
    String normalizedName;
    Type type;

    public static class AbstractSchemaName extends TreeNode {
        String name;
        AbstractSchemaType type;
        TypeManager tm;
        
        /**
         * An unknown schema name is reported through error and leaves type null; the
         * IdVarDeclaration constructor taking this node then turns that null into Type.UNKNOWN.
         */
        public AbstractSchemaName(String schemaName, TypeManager tm, Position pos, ErrorCollector errColl) {
            super(pos, errColl);
            this.name = schemaName;
            this.tm = tm;
            
            if (!tm.hasAbstractSchemaType(this.name)) {
            	error("Abstract Schema Type '" + schemaName + "' doesn't exist");
            }
            else
            	this.type = tm.getAbstractSchemaType(this.name);
        }
    
        public Type getType() {
            return this.type;
        }
        
        public String getName() {
            return this.name;
        }
        
        public String toString() {
            return this.name;
        }
    }

    /**
     * Sets no fields; name, normalizedName and type stay null until initializeFrom runs.
     */
    protected IdVarDeclaration(Position pos, ErrorCollector ec) {
        super(pos, ec);
    }
    
    protected IdVarDeclaration(String varName, Position pos, ErrorCollector ec) {
        super(pos, ec);
        
        initializeFrom(varName, Type.UNKNOWN, null);
    }
    
    public IdVarDeclaration(String varName, String schemaName, TypeManager tm) {
        super(null, null);
        
        if (tm == null)
            throw new IllegalArgumentException("'tm' not defined");
        
        // Starts as UNKNOWN so a missing schema type still yields a typed declaration after the
        // error.
        Type schemaType = Type.UNKNOWN;
        if (!tm.hasAbstractSchemaType(schemaName)) {
        	error("Abstract Schema Type '" + schemaName + "' doesn't exist");
        }
        else
            schemaType = tm.getAbstractSchemaType(schemaName);
        
        initializeFrom(varName, schemaType, tm);
    }
    
    public IdVarDeclaration(String varName, AbstractSchemaName schemaName, Position pos) {
        super(pos, schemaName.errColl);
        
        initializeFrom(varName, schemaName.type, schemaName.tm);
    }
    
    /**
     * With a null tm, as from the name-only constructor, the clash check against schema names is
     * skipped.
     */
    protected void initializeFrom(String varName, Type schemaType, TypeManager tm) {
        if (varName == null)
            throw new IllegalArgumentException("'varName' not defined");
        
        // Check that variable doesn't have same name as an abstract schema-name
        if (tm != null && tm.beanExists(varName))
        	error("Variable must not have same name as abstract schema name (" + varName + ")");
        
        this.name = varName;
        // Lowercasing with Locale.ENGLISH keeps matching independent of the default locale, so
        // 'Emp' and 'EMP' both become 'emp'.
        this.normalizedName = varName.toLowerCase(Locale.ENGLISH);
        
        if (schemaType == null)
            this.type = Type.UNKNOWN;
        else
            this.type = schemaType;
    }
    
    public String getName() {
        return name;
    }
    
    public Type getType() {
        return type;
    }
    
    public String toString() {
        return "" + type + " " + normalizedName + (join == null ? "" : (" " + join.toString()));
    }
    
    public JoinDeclaration getJoin() {
        return join;
    }
    
    public void setJoin(JoinDeclaration join) {
        this.join = join;
    }
}
