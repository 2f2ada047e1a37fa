/*
 * Returns the shared DummySearchCondition singleton instead of creating a new object on each
 * build.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.builder.DummySearchConditionBuilder;

final class DummySearchConditionBuilderImpl implements DummySearchConditionBuilder {
    @Override
    public DummySearchCondition build() {
        return DummySearchCondition.getInstance();
    }
}
