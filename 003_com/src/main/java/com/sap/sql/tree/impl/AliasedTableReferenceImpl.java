/*
 * Represents a table in a SQL tree that may carry a schema, a plain alias name or a TableAlias
 * object, and renders it as SQL text. The alias object, when present, overrides the alias name
 * inherited from TableReferenceImpl for both getAliasName and the SQL output. equals and hashCode
 * cover schema, table, alias name and alias object, so two references are equal only when all four
 * match.
 */
package com.sap.sql.tree.impl;

public class AliasedTableReferenceImpl extends TableReferenceImpl {

  /**
   * Null unless one of the TableAlias constructors was used; when set, its alias text wins over
   * the superclass alias name.
   */
  private TableAlias alias;

  /**
   * Creates a new table reference with the given table name.
   */
  public AliasedTableReferenceImpl(String tableName) {
    super(null, tableName);
    this.alias = null;
  }

  /**
   * Creates a new table reference with the given table name and table alias.
   */
  public AliasedTableReferenceImpl(String tableName, TableAlias alias) {
    super(null, tableName);
    this.alias = alias;
  }

  /**
   * Creates a new table reference with the given schema and table name.
   */
  public AliasedTableReferenceImpl(String aSchemaName, String aTableName) {
    super(aSchemaName, aTableName, null, null);
    this.alias = null;
  }

  /**
   * Creates a new aliased table reference with the given table name and alias
   * name .
   */
  public AliasedTableReferenceImpl(String aSchemaName, String aTableName, String anAliasName) {
    super(aSchemaName, aTableName, anAliasName, null);
    this.alias = null;
  }

  /**
   * Creates a new table reference with the given table name and table alias.
   */
  public AliasedTableReferenceImpl(String aSchemaName, String aTableName, TableAlias alias) {
    // Uses the two-argument superclass constructor, so no alias name is stored there; the alias
    // text comes only from the alias object.
    super(aSchemaName, aTableName);
    this.alias = alias;
  }

  // ___________________________________________________________________________

  public String getAliasName() {
    // Falls back to the superclass alias name only when no alias object exists.
    if (this.alias == null) {
      return super.getAliasName();
    }
    return this.alias.getAlias();
  }

  public TableAlias getAlias() {
    return this.alias;
  }

  public String getReferencableRepresentation() {
    StringBuilder strBuf = new StringBuilder();
    // A reference is named by its alias when it has one, else by schema and table, e.g. table T in
    // schema S with no alias yields the delimited S and T, while alias a yields just the delimited
    // a.
    if (getAliasName() == null) {
      SQLIdentifier.toDelimitedIdentifier(strBuf, getSchemaName(), getTableName());
    }
    else {
      SQLIdentifier.toDelimitedIdentifier(strBuf, getAliasName());
    }
    return strBuf.toString();
  }

  // ___________________________________________________________________________

  // SQL Text
  // ________

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // With an alias object, only the table name is written, followed by the alias when it is
    // non-null and differs from the table name, e.g. table T aliased T gives just T; without one,
    // the superclass writes the text.
    if (this.alias != null) {
      SQLIdentifier.toDelimitedIdentifier(strBuf, getTableName());

      if (getAliasName() != null && !getTableName().equals(getAliasName())) {
        strBuf.append(" ");
        SQLIdentifier.toDelimitedIdentifier(strBuf, getAliasName());
      }
    }
    else {
      super.toSqlTxt(expert, strBuf);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AliasedTableReferenceImpl)) {
      return false;
    }
    AliasedTableReferenceImpl other = (AliasedTableReferenceImpl) obj;

    if (this.schemaName == null) {
      if (other.schemaName != null) {
        return false;
      }
    }
    else if (!this.schemaName.equals(other.schemaName)) {
      return false;
    }

    if (this.tableName == null) {
      if (other.tableName != null) {
        return false;
      }
    }
    else if (!this.tableName.equals(other.tableName)) {
      return false;
    }

    if (this.aliasName == null) {
      if (other.aliasName != null) {
        return false;
      }
    }
    else if (!this.aliasName.equals(other.aliasName)) {
      return false;
    }

    if (this.alias == null) {
      if (other.alias != null) {
        return false;
      }
    }
    else if (!this.alias.equals(other.alias)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds in each non-null field with factor 13; e.g. a reference with only
    // table name "T" gives 13 * 17 + 84 = 305.
    int result = 17;

    if (this.schemaName != null) {
      result = 13 * result + this.schemaName.hashCode();
    }

    if (this.tableName != null) {
      result = 13 * result + this.tableName.hashCode();
    }

    if (this.aliasName != null) {
      result = 13 * result + this.aliasName.hashCode();
    }

    if (this.alias != null) {
      result = 13 * result + this.alias.hashCode();
    }

    return result;
  }
}
