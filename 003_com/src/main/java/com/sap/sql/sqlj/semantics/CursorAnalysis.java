package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.syntax.CursorElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.syntax.Type;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * CursorAnalysis performs the processing unique to CursorElems at the CHECK
 * stage.
 */
class CursorAnalysis extends ClassAnalysis implements SemanticAnalyzer {

    /** The trace and message logging location. */
    private static final Location LOCATION =
        Location.getLocation(CursorAnalysis.class);

    /** The current cursor elem. */
    private CursorElem cursor_elem;
    
    /**
     * Cursor Class analysis constructor.
     *
     * @param      elem the cursor elem.
     * @param      saf the semantics analyzer factory.
     */
    CursorAnalysis(Elem elem, SemanticAnalyzerFactory saf) {
        super(elem,saf);
        // Only a CursorElem is accepted; every later step reads cursor_elem without a null check.
        if (elem instanceof CursorElem)
            cursor_elem = (CursorElem)elem;
        else
            throw new IllegalArgumentException("CursorAnalysis(elem): "+
                                               "not a CursorElem");
    }

    // ================================
    // Methods
    // ================================
    /**
     * Check for the use of reserved method names.
     * @param name the method name.
     * @return true if it is a bad name, false otherwise.
     */
    private boolean checkReservedMethods(String name) {
        for (int i=0; i < reservedMethods.length; ++i)
        {
            // Matching is exact and case-sensitive against the names in reservedMethods.
            if (reservedMethods[i].equals(name))
            {
                logError(SemanticErrors.badMethod(name));
                return true;
            }
        }
        return false;
    }

    /** The reserved method names. */
    private static final String[] reservedMethods = {
        "next","getResultSet","isClosed","close","endFetch"
    };

    /**
     * Check that this argument type is resolvable and is a valid ResultSet 
     * type.
     * @param type the type.
     * @param name the type name.
     * @return true if it is a bad type, false otherwise.
     */
    private boolean checkArgType(Type type, String name) {
        if (type == null)
        {
            logError(SemanticErrors.internalError("CursorAnalysis-0"));
            return true;
        }
        // Check that the type can be resolved.
        JSClass typeClass = null;
        try {
            typeClass = type.getClass(elem.getScope());
        } catch (ClassNotFoundException error) {
            // This means that we don't know what kind of type
            // this is, and thus we cannot be sure of the types
            // we are asking for, so we stop here.
            LOCATION.catching(error);
            // Resolution failure is reported as a non-Java column type and stops further checks,
            // since the later tests need the resolved class.
            logError(SemanticErrors.notJavaCursorColumn(
                name,type.getName()));
            return true;
        } catch (IllegalArgumentException error) {
            // Not expected; reported as an internal error.
            String msg =
                SemanticErrors.internalError("CursorAnalysis-1") +
                "Something else if fishy here, as well!";
            LOCATION.errorT(msg);
            LOCATION.catching(error);
            logError(msg);
            return true;
        }
        // Column classes must be accessible from ResultSet; this only logs, and the column checks
        // below still run.
        if (!JSClass.ResultSet_TYPE.hasAccessTo(typeClass))
            logError(SemanticErrors.
                     inaccessibleJavaTypeForColumn(
                         TypeProperties.printJavaType(typeClass), name));
        // Check that the type is usable as a cursor column type.
        if (typeClass.isPrimitive() &&
                !TypeProperties.isCursorColumnType(typeClass))
        {
            logError(SemanticErrors.
                     notValidCursorColumnType(
                         name, TypeProperties.printJavaType(typeClass)));
        }
        else if (saf.getPortable() &&
                 !TypeProperties.isCursorColumnType(typeClass))
        {
            logError(SemanticErrors.
                     notJdbcCursorColumn(
                         name, TypeProperties.printJavaType(typeClass)));
        }
        // Only an unknown or unresolvable type returns true; accessibility and column-type
        // problems are logged but still return false.
        return false;
    }

    private static String SRRSI = "sqlj.runtime.ResultSetIterator";
    private static String SRRSIPref = SRRSI + ".";
    private static String RSI = "ResultSetIterator";
    private static String RSIPref = RSI + ".";
    private static String SENSITIVE = "SENSITIVE";
    private static String ASENSITIVE = "ASENSITIVE";
    private static String INSENSITIVE = "INSENSITIVE";

    /**
     * Check the <I>with</I> clause settings.
     */
    private void checkWithClause() {
	Enumeration fields = cursor_elem.getWithKeywords();
	while (fields.hasMoreElements()) {
	    String f_name = (String) fields.nextElement();
	    Parselet p = cursor_elem.getWithValue(f_name);
	    ExpressionDescriptor ed =
		(ExpressionDescriptor) p.getDescriptor();
	    JSClass f_type = null;
	    // When the with-value cannot be reflected, f_type stays null, so the boolean and String
	    // checks below report the value as having the wrong type.
	    try {
		f_type = ed.getReflection();
	    } catch (ClassNotFoundException exn) {
		LOCATION.errorT("Unexpected ClassNotFoundException caught and ignored.");
		LOCATION.catching(exn);
	    }
	    
	    if (f_name.equals("sensitivity")) {
		String value = ed.getName();
		// Accept the integer codes 1, 2 and 3 as well as the
		// sensitivity names, plain or qualified with
		// sqlj.runtime.ResultSetIterator.
                Object theVal = ed.getValue();
                int code;
		// Integer codes 1, 2 and 3 pass without a name check; any other integer, such as 0 or 4,
		// falls through to the name tests and, with no matching name, is reported as invalid.
		if ((theVal != null) &&
                        (theVal instanceof Integer) &&
                        (((code = ((Integer)theVal).intValue()) == 3) ||
                                (code == 1) ||
                                (code == 2))) {
		    continue;
		}
		
		if ((value != null)
		    && (value.equals(SENSITIVE)
			|| value.equals(ASENSITIVE)
			|| value.equals(INSENSITIVE)
			|| value.equals(SRRSIPref + SENSITIVE)
			|| value.equals(SRRSIPref + ASENSITIVE)
			|| value.equals(SRRSIPref + INSENSITIVE))) {
		    continue;
		}

		boolean complain = true;
		if ((value != null)
		    && (value.equals(RSIPref + SENSITIVE)
			|| value.equals(RSIPref + ASENSITIVE)
			|| value.equals(RSIPref + INSENSITIVE))) {
		    try {
			// "ResultSetIterator.XXX" is only accepted if the
			// simple name resolves to sqlj.runtime.ResultSetIterator.
			ClassNameResolver cnr = cursor_elem.getScope().getClassResolver();
			// Only the simple name "ResultSetIterator" is resolved through the cursor's scope; an
			// unrelated class of that name leaves complain set, so the setting is rejected.
			if (cnr.getClass(RSI).getName().equals(SRRSI)) {
			    complain = false;
			}
		    } catch (ClassNotFoundException exn) {
			LOCATION.errorT("Unexpected ClassNotFoundException caught and ignored.");
			LOCATION.catching(exn);
		    }
		}
		if (complain) {
		    logError(SemanticErrors.invalidSensitivitySetting());
		}

	    } else if (f_name.equals("holdability")
		       || f_name.equals("returnability")) {
		// these must be boolean settings
		if (f_type != JSClass.boolean_TYPE) {
		    logError(SemanticErrors.invalidBooleanSetting(f_name));
		}

	    } else if (f_name.equals("updateColumns")) {
		if (f_type != JSClass.String_TYPE) {
		    logError(SemanticErrors.updateColumnsNotString());
		}
		JSClass curClass = null;
		try {
		    // updateColumns is meaningful only for a cursor class assignable to ForUpdate; the
		    // type check above does not stop this check from running too.
		    curClass =
			((ClassDescriptor) cursor_elem.getScope().getDescriptor()).getReflection();
		    if (! JSClass.ForUpdate_TYPE.isAssignableFrom(curClass)) {
			logError(SemanticErrors.updateColumnsNotForUpdate());
		    }
		} catch (ClassNotFoundException exn) {
		    String msg =
			SemanticErrors.internalError("CursorAnalysis-2") +
			"Internal error - unable to determine type of declared cursor!";
		    LOCATION.catching(exn);
		    LOCATION.errorT(msg);
		    logError(msg);
		}
	    } else {
		// Unknown with-keywords are accepted, and warned about only in portable mode.
		if (saf.getPortable()) {
		    logWarning(SemanticErrors.nonStandardAttribute(f_name));
		}
	    }
	}
    }

    /**
     * Check cursors with named columns.
     */
    private void checkNames() {
        Hashtable usedArgNames = new Hashtable();
        Enumeration enumeration = cursor_elem.getColumnNames();
        while (enumeration.hasMoreElements())
        {
            String argName = (String)enumeration.nextElement();
            // Check against the reserved list
            checkReservedMethods(argName);
            checkSQLJPrefix(argName);
            // Check against used arg names
            String ArgName = argName.toUpperCase(Locale.ENGLISH);
            if (usedArgNames.get(ArgName) != null) {
                String otherName = (String)usedArgNames.get(ArgName);
                if (otherName.equals(argName))
                    logError(SemanticErrors.dupMethod(argName));
                else
                    logError(SemanticErrors.dupMethod(otherName,argName));
            }
            else
                usedArgNames.put(ArgName,argName);
            // Check the argType
            checkArgType(cursor_elem.getColumnType(argName), argName);
        }
    }

    /**
     * Check cursors with positional columns.
     */
    private void checkPositions() {
        Enumeration enumeration = cursor_elem.getColumnTypes();
        // Positional columns are reported by 1-based position, so the first column appears as "1"
        // in messages.
        for (int count=0;enumeration.hasMoreElements();++count) {
            Type argType = (Type)enumeration.nextElement();
            // check the argType
            checkArgType(argType,String.valueOf(count+1));
        }
    }

    // =============================================
    // Semantics
    // =============================================

    /**
     * This method prepares the cursor class. The individual arguments
     * are not verified here.
     * @return true if successful.
     */
    @Override
    public boolean prepare() {
        // Execute the parent class's code
        super.prepare();
        // Check the with clause, if there is one.
        checkWithClause();
        // Check the column descriptors
        if (cursor_elem.isByName())
            checkNames();
        else
            checkPositions();
        
        // Check for existence problems and bail out
        if(unpreparable)
            return false;
        
        return true;
    }
}
