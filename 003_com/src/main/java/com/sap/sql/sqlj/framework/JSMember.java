package com.sap.sql.sqlj.framework;

/**
 * Represents a component of a class.
 * This interface is the base for member as fields, constructors and methods.
 *
 */
public interface JSMember {
    /**
     * Returns the declaring class directly, with no checked exception, unlike JSField.getType.
     */
    JSClass getDeclaringClass();
    String getName();
    int getModifiers();
}
