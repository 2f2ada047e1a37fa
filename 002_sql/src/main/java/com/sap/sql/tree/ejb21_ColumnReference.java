package com.sap.sql.tree;

/**
 * This class is used to explicitly suppress qualification of a column name
 * with a table name.
 */
public class ejb21_ColumnReference extends ColumnReference {

   private static final long serialVersionUID = -7678826993282223480L;
   /**
    * When an alias is set, its current alias name replaces the table name.
    */
   private TableAlias alias = null;
   private boolean isNative = false;

   public ejb21_ColumnReference(String aColumnName) {
      super(null, aColumnName, null);
   }

   public ejb21_ColumnReference(String aColumnName, Position aPosition) {
      super(null, aColumnName, aPosition);
   }

   public ejb21_ColumnReference(String aTableName, String aColumnName) {
      super(aTableName, aColumnName, null);
   }

   public ejb21_ColumnReference(String aTableName, String aColumnName, Position aPosition) {
      super(aTableName, aColumnName, aPosition);
   }

   public ejb21_ColumnReference(TableAlias alias, String columnName) {
      super(null, columnName, null);
      this.alias = alias;
   }

   public ejb21_ColumnReference(TableAlias alias, String columnName, Position position) {
      super(null, columnName, position);
      this.alias = alias;
   }
   /**
    * Constructor for native reference.
    *
    * @param aTableName
    * @param aColumnName
    * @param isNative
    */
   public ejb21_ColumnReference(String aTableName, String aColumnName, boolean isNative) {
      super(aTableName, aColumnName, null);
      this.isNative = isNative;
   }
   /**
    * Constructor for native reference.
    *
    * @param alias
    * @param columnName
    * @param isNative
    */
   public ejb21_ColumnReference(TableAlias alias, String columnName, boolean isNative) {
      super(null, columnName, null);
      this.alias = alias;
      this.isNative = isNative;
   }

   /**
    * Returns true in case that this reference should be treated
    * as native reference.
    */
   public boolean isNative() {
      return isNative;
   }

   /**
    * Returns the alias name in case that an alias object was set in
    * the constructor, otherwise the standard name is returned.
    */
   public String getTableName() {
      // Reading the alias each time picks up any later replaceAlias change.
      String tableName = null;
      if (alias == null) {
         tableName = super.getTableName();
      } else {
         tableName = alias.getAlias();
      }
      return tableName;
   }

   void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      // Native references write the column name raw, unquoted; only the table part is delimited.
      if (isNative) {
         if (getTableName() != null) {
            expert.toDelimitedIdentifier(getTableName(), strBuf);
            strBuf.append(".");
         }
         strBuf.append(getColumnName());
      } else {
         // With an alias, the expert qualifies the column with the alias name.
         if (alias != null) {
            expert.toQualifiedName(getTableName(), getColumnName(), strBuf);
         } else {
            super.toSqlTxt(expert, strBuf);
         }
      }
   }
}
