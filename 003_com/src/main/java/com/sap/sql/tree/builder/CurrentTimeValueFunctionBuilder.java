/*
 * Fluent builder for the current-time function node, holding its source position and an int
 * precision.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.Position;

public interface CurrentTimeValueFunctionBuilder {
    CurrentTimeValueFunctionBuilder setTokenPosition(Position tokenPosition);
    CurrentTimeValueFunctionBuilder setPrecision(int precision);
    CurrentTimeValueFunction build();
}
