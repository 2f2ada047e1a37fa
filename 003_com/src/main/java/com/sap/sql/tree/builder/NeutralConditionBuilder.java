package com.sap.sql.tree.builder;

import com.sap.sql.tree.impl.NeutralCondition;

/**
 * The Builder for a <code>NeutralCondition</code>.
 */
public interface NeutralConditionBuilder {

    /**
     * Builder with no settings for a condition that does not change the surrounding condition.
     */
    NeutralCondition build();

}
