/*
 * Collects a target table and at least one table element for a CREATE TABLE statement, and build
 * creates a CreateTableStatementImpl from them. Both values are checked when they are set, so
 * build can rely on them.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CreateTableStatement;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.CreateTableStatementBuilder;

/**
 * Implementation of <code>CreateTableStatementBuilder</code>.
 */
final class CreateTableStatementBuilderImpl
  implements CreateTableStatementBuilder {

  // attributes

  private TableReferenceImpl m_table;

  private TableElementImpl[] m_elements;


  // constructors

  CreateTableStatementBuilderImpl(TableReference table,
                                  TableElement[] elements) {
    super();
    setTable(table);
    setTableElements(elements);
  }

  // methods

  public CreateTableStatementBuilder setTable(TableReference table) {
    if (null == table) {
      throw new IllegalArgumentException("table must not be null.");
    }
    m_table = (TableReferenceImpl) table;
    return this;
  }

  public CreateTableStatementBuilder setTableElements(TableElement... elements) {
    if (null == elements) {
      throw new IllegalArgumentException("elements must not be null.");
    }
    // At least one element is required because the statement's toSqlTxt writes the first element
    // without a separator. An empty array throws IllegalArgumentException here.
    if (elements.length < 1) {
      throw new IllegalArgumentException(
        "elements must contain at least one TableElement.");
    }
    m_elements = TableElementImpl.castArray(elements);
    return this;
  }


  public CreateTableStatement build() {
    return new CreateTableStatementImpl(m_table, m_elements);
  }

}
