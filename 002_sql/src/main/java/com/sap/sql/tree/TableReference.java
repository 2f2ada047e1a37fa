package com.sap.sql.tree;

import com.sap.sql.catalog.Table;

/** 
 * This class represents the reference to a table, for example in the
 * following SQL statement:
 * <p>
 * <code><br>
 * SELECT A FROM TABLE B<br>
 *                  &circ;&nbsp; this is the table reference<br>
 * </code> 
 */
public class TableReference extends Query {

  // instance variables

  /** optional schema name of the referenced table. May be
      <code>null</code> */
  private String schemaName = null;
  /** the name of the referenced table. Must not be
      <code>null</code> */
  private String tableName;
  /** optional alias name for the referenced table. May be 
      <code>null</code> */
  private String aliasName = null;
  /** additional table descriptor of the referenced table. 
      May be <em>null</em> if not used */
  private transient Table tableDescriptor = null;

  // constructors

  /**
   * Construct a table reference to a table.
   */
  @Deprecated
  public TableReference(String aTableName) {
    // No schema, alias or position; the descriptor stays null.
    this(null, aTableName,null,null);
  }
  /**
   * Construct a table reference to a table.
   */
  public TableReference(Table aTable) {
    // aTable must not be null; its name becomes the table name and it is also kept as the
    // descriptor.
    this(aTable.getName());
    tableDescriptor = aTable;
  } 

  /**
   * Construct a table reference to a schema-qualified table.
   * Alias name is undefined.
   */
  public TableReference(String aSchemaName, String aTableName) {
    this(aSchemaName, aTableName, null,null);
  }

  /**
   * Construct a table reference to a schema-qualified table.
   * with an alias name for the table.
   */
  public TableReference(String aSchemaName, String aTableName,
                        String anAliasName) {
    this(aSchemaName, aTableName, anAliasName,null);
  }

  /**
   * Construct a table reference to a schema-qualified table.
   * with an alias name for the table.
   */
  public TableReference(String aSchemaName, String aTableName,
                        String anAliasName, Position aPosition) {
    // All other constructors end here; the schema and the alias may be null.
    super(aPosition);
    this.schemaName = aSchemaName;
    this.tableName = aTableName;
    this.aliasName = anAliasName;
  }


  /**
   * A table reference is a leaf, so no child nodes are visited.
   */
  public void accept(SQLVisitor visitor) {
    visitor.visitTableReferenceBefore(this);
    visitor.visitTableReference(this);
  }

  // get and set methods

  /**
   * Return the alias name, if one is set, <code>null</code>
   * otherwise.
   * @return the alias name
   */
  public String getAliasName() {
    return aliasName;
  }

  /**
   * Return the table descriptor. If a scripting expert was used,
   * then you should obtain an instance of this class. Otherwise
   * this may return null and your processing of the parse tree
   * must deal with that situation.
   *
   * @return table descriptor instance, if provided, otherwise
   *    <code>null</code>
   */
  public Table getTableDescriptor() {
    return tableDescriptor;
  }

  /**
   * Return the name of the table as it is contained in one or more
   * database catalog.
   *
   * @return the name of the table, must not be
   *    <code>null</code>
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * Return name of schema or <code>null</code> if this table
   * reference is not schema-qualified.
   *
   * @return the name of the schema, may be
   *    <code>null</code>
   */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * Set a new descriptor.
   */
  public void setTableDescriptor(Table aTableDescriptor) {
    tableDescriptor = aTableDescriptor;
  }

  /**
   * Set a new alias.
   */
  public void setAliasName(String anAliasName) {
    aliasName = anAliasName;
  }

  /**
   * Schema qualification, quoting and alias rendering are all left to the expert.
   */
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.tableReferenceToText(this, strBuf);
  }

}
