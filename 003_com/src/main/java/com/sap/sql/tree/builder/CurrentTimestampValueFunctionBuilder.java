/*
 * Fluent builder for the current-timestamp function node, with the same position and precision
 * setters as the time variant.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.Position;

public interface CurrentTimestampValueFunctionBuilder {
    CurrentTimestampValueFunctionBuilder setTokenPosition(Position tokenPosition);
    CurrentTimestampValueFunctionBuilder setPrecision(int precision);
    CurrentTimestampValueFunction build();
}
