/*
 * A syntax-tree node for a class that is described by its attached parselet, jsnode. setName must
 * run first. It stores the parser that all Error overloads report through, and until it runs,
 * reported errors are dropped. The descriptor is fetched from jsnode on first use and cached.
 * lookupVarDecl uses that descriptor to resolve a name as a field of the described class before it
 * falls back to the inherited lookup.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSField;
import com.sap.sql.sqlj.mesg.JavacErrors;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;
import com.sap.tc.logging.Location;

public class SqljTypeNode extends SimpleNode implements ErrorConstants {
    private final static Location LOCATION = Location.getLocation(SqljTypeNode.class);
    JavaParserImpl	   	     parser;
    Parselet				jsnode;

	SqljTypeNode(int i) { super(i); }

	/**
	 * Messages go nowhere while parser is null, which is the case before setName has been called.
	 */
	final void Error(String s) {
		if (parser != null) {
			parser.Error(s);
		}
	}
	
	/**
	 * The number picks the message key: Error(12) reports the text stored under m12 in
	 * JavacErrors.
	 */
	final void Error(int i) {
		Error(JavacErrors.get(i));
	}

	final void Error(int i, String s) {
		Error(JavacErrors.get(i, s));
	}

	/**
	 * Returns 0 after naming the node after the base class of its descriptor. Returns 1 when the
	 * descriptor is not a ClassDescriptor (ClassCastException) or when loading the base class hits
	 * a ClassCircularityError. Both failures are logged only, not reported through Error.
	 */
	protected int setName(JavaParserImpl p) {
		parser = p;
        try {
            setName(((ClassDescriptor) getDescriptor()).getBaseReflection().getName());
            return 0;
        } catch (ClassCircularityError cerr) {
            LOCATION.catching(cerr);
        } catch (ClassCastException cerr) {
            LOCATION.catching(cerr);
        }
        return 1;
	}

	public JSClass lookupVarDecl(String s, int row, int column) throws ClassNotFoundException {
		if (jsnode != null) {
			// resolve the name as a field of the described class
			ClassDescriptor c = (ClassDescriptor) getDescriptor();
			if (c != null) {
            try {
                JSClass reflection = c.getReflection();
                if (reflection != null) {
                    JSField[] field = reflection.resolveField(s, reflection);
                    // Exactly one match with a known type gives the answer. Several matches report
                    // an ambiguity and then, like zero matches or a null type, fall through to the
                    // inherited lookup.
                    if (field.length >= 1) {
                        if (field.length > 1) {
                            Error(12); // ambigous field
                        } else {
                            if (field[0].getType() != null) {
                                return field[0].getType();
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // The failure is logged and reported, and resolution still continues with the
                // inherited lookup below.
                LOCATION.catching(e);
                Error(JavacErrors.get(43)); // bad class reference
            }
			}
		}
		return super.lookupVarDecl(s, row, column);
	}
	
	/**
	 * desc is the inherited field. It is filled from jsnode only once, so a descriptor set earlier
	 * takes precedence.
	 */
	public TypeDescriptor getDescriptor() {
		if (desc == null) {
			desc = jsnode.getDescriptor();
		}
		return desc;
	}
	
	public boolean hasSQL()   { return true; }

}
