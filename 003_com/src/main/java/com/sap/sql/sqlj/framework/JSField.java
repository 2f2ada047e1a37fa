/*
 * Field member whose type lookup may throw ClassNotFoundException; get reads its value.
 */
package com.sap.sql.sqlj.framework;

/**
 * A Field.
 */
public interface JSField extends JSMember {
    JSClass getType() throws java.lang.ClassNotFoundException;
    Object get() throws java.lang.IllegalAccessException;
}
