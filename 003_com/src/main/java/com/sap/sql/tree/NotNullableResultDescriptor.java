package com.sap.sql.tree;

/**
 * Description of the result of a value expression / literal.
 *
 */
public class NotNullableResultDescriptor extends com.sap.sql.types.GenericResultColumn{



    /**
     * Returns false.
     *
     * @return false;
     */
    public boolean isNullable() {
        return false;
    }

    /**
     * Copies the given descriptor but always reports itself as not nullable.
     */
    public NotNullableResultDescriptor(ResultDescriptor rd) {
        super(rd);
    }


}
