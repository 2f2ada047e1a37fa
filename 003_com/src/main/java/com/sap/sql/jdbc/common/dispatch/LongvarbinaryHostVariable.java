package com.sap.sql.jdbc.common.dispatch;

import java.sql.Types;

/**
 * Setter for LONGVARBINARY host variables, with the rules of VARBINARY.
 */
final class LongvarbinaryHostVariable extends VarbinaryHostVariable {

    // Singleton instance
    static HostvariableSetter INSTANCE = new LongvarbinaryHostVariable();

    /**
     * Only the JDBC type differs. The empty-array check and stream handling come from
     * VarbinaryHostVariable.
     */
    private LongvarbinaryHostVariable() {
        super(Types.LONGVARBINARY);
    }
}
