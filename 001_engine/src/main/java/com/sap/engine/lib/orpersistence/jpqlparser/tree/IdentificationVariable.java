/*
 * Represents a use of an identification variable inside a JPQL expression and links it to its
 * IdVarDeclaration, from which it copies its type. Names compare case-insensitively through a
 * lowercase normalizedName. A variable built from a bare name stays UNKNOWN-typed and undeclared
 * until a check method finds a matching declaration in a map or in a list with join chains.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class IdentificationVariable extends Expression  {
    String name;
    String normalizedName;
    IdVarDeclaration declaration;

    public IdentificationVariable(String name) {
        this(name, null, null);
    }

    /**
     * A null name fails with a NullPointerException at toLowerCase.
     */
    public IdentificationVariable(String name, Position pos, ErrorCollector ec) {
        super(null, pos, ec);
        
        this.name = name;
        this.normalizedName = name.toLowerCase(Locale.ENGLISH);
        this.declaration = null;
    }

    public IdentificationVariable(IdVarDeclaration decl, Position pos, ErrorCollector ec) {
        super(null, pos, ec);
        
        if (decl == null)
            throw new IllegalArgumentException("'decl' not defined");
        
        this.name = decl.name;
        this.normalizedName = decl.normalizedName;
        this.declaration = decl;
        this.type = decl.type;
    }
    
    public IdentificationVariable(String name, Map declarations, Position pos, ErrorCollector ec) {
        this(name, pos, ec);
        
        check(declarations);
    }
    
    public String getName() {
        return this.name;
    }
    
    public IdVarDeclaration getDeclaration() {
        return this.declaration;
    }
    
    public boolean isIdentificationVariable() {
        return true;
    }
    
    /**
     * The map must be keyed by normalized lowercase names, since lookup uses normalizedName; a
     * miss reports an error and leaves declaration and type as they were.
     */
    public void check(Map declarations) {
        if (declarations == null)
            throw new java.lang.IllegalArgumentException("'declarations' not defined");
        
        IdVarDeclaration decl = (IdVarDeclaration)declarations.get(this.normalizedName);
        if (decl == null)
            error("Variable '" + name + "' not declared");
        else {
            // Declaration found, set declaration item and take type from declaration node
            this.declaration = decl;
            this.type = decl.type;
        }
    }

    /**
     * Scans declarations in list order, testing each one and then every join hanging off it before
     * moving on; the first name match wins. Example: for the list [a JOIN b] and the name 'B', 'a'
     * fails, its join 'b' matches, and b's type is taken.
     */
    public void check(ArrayList declarations) {
        if (declarations == null)
            throw new java.lang.IllegalArgumentException("'declarations' not defined");
        
        for (int i = 0; i < declarations.size(); i++) {
            IdVarDeclaration decl = (IdVarDeclaration)declarations.get(i);
            
            if (this.normalizedName.equals(decl.normalizedName)) {
                // Declaration found, set declaration item and take type from declaration node
                this.declaration = decl;
                this.type = decl.type;
                return;
            }
            
            // Declaration not found, try the joins of this declaration
            decl = decl.getJoin();
            // JoinDeclaration is assignable to IdVarDeclaration, so the chain is walked through
            // getJoin until it reaches null.
            while (decl != null) {
                if (this.normalizedName.equals(decl.normalizedName)) {
                    // Declaration found, set declaration item and take type from declaration node
                    this.declaration = decl;
                    this.type = decl.type;
                    return;
                }
                else
                    decl = decl.getJoin();
            }
        }
        
        // Declaration not found : error ...
        error("Variable '" + name + "' not declared");
    }

    /**
     * Combines normalizedName and type with the 17/37 scheme, matching equals, which also uses
     * both fields.
     */
    public int hashCode() {
        int result = 17;
        
        result = 37 * result + normalizedName.hashCode();
        result = 37 * result + type.hashCode();

        return result;
    }
    
    public String toString() {
        return this.normalizedName;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof IdentificationVariable))
            return false;
        
        // Types are compared by identity, so equal names with different Type objects are unequal.
        return (((IdentificationVariable)o).type == this.type && 
                ((IdentificationVariable)o).normalizedName.equals(this.normalizedName));
    }
}
