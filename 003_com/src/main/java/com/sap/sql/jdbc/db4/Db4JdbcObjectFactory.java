/*
 * Abstract factory base that adds nothing itself and hands its connection to
 * BasicJdbcObjectFactory.
 */
package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;

abstract public class Db4JdbcObjectFactory extends BasicJdbcObjectFactory {

    protected Db4JdbcObjectFactory(Connection aConnection) {
        super(aConnection);
    }
}
