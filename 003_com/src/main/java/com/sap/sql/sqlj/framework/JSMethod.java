/*
 * Method member exposing its return and parameter types as JSClass instances.
 */
package com.sap.sql.sqlj.framework;

/**
 * A Method.
 */
public interface JSMethod extends JSMember {
    JSClass getReturnType();
    JSClass[] getParameterTypes();
}
