/*
 * Constructor member exposing its parameter types as JSClass instances.
 */
package com.sap.sql.sqlj.framework;

/**
 * A Constructor.
 */
public interface JSConstructor extends JSMember {
    JSClass[] getParameterTypes();
}
