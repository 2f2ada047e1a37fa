/*
 * Builder with no settings that yields the concrete dummy search condition.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.impl.DummySearchCondition;

public interface DummySearchConditionBuilder {
    DummySearchCondition build();
}
