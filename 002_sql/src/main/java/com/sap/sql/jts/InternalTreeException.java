/*
 * SQLException signalling that a statement tree is too complex for RSQL access.
 */
package com.sap.sql.jts;

import java.sql.SQLException;

class InternalTreeException extends SQLException {

    InternalTreeException() {
        super("tree is too complex for RSQL access");
    }
}
