package com.sap.sql.tree.impl;

import com.sap.sql.tree.ResultDescriptor;

/**
 * common interface of something types.
 * 
 */
public interface Typable {

    /**
     * get result descriptor.
     * @return {@link ResultDescriptor}
     */
    ResultDescriptor getResultDescriptor();

    /**
     * set result descriptor.
     * @param desc {@link ResultDescriptor}
     */
    void setResultDescriptor(ResultDescriptor desc);
}
