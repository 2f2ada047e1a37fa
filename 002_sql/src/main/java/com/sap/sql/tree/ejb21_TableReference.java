package com.sap.sql.tree;

/**
 * This class is used to explicitly suppress qualification of a table name
 * with schema name.
 */
public class ejb21_TableReference
    extends TableReference {

   private static final long serialVersionUID = 6857422990019792089L;
   /**
    * When set, it overrides the plain alias name given to the super constructor.
    */
   private TableAlias alias = null;
   private boolean isNative = false;

   public ejb21_TableReference(String tableName) {
      super(null,tableName);
   }

   public ejb21_TableReference(String tableName, String alias) {
      super(null,tableName,alias);
   }

   public ejb21_TableReference(String tableName, TableAlias alias) {
      super(null,tableName);
      this.alias = alias;
   }
   /**
    * Constructor for native table reference.
    *
    * @param tableName
    * @param isNative
    */
   public ejb21_TableReference(String tableName, boolean isNative) {
      super(null,tableName);
      this.isNative = isNative;
   }

   /**
    * Constructor for native table reference.
    *
    * @param tableName
    * @param isNative
    */
   public ejb21_TableReference(String tableName, String alias, boolean isNative) {
      super(null,tableName,alias);
      this.isNative = isNative;
   }
   /**
    * Constructor for native table reference.
    *
    * @param tableName
    * @param isNative
    */
   public ejb21_TableReference(String tableName, TableAlias alias, boolean isNative) {
      super(null,tableName);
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
    * Returns the alias name of the alias object in case that one was
    * set in the constructor, otherwise the standard alias name is
    * returned.
    */
   public String getAliasName() {
      String tablealias = null;
      if (alias == null) {
         tablealias = super.getAliasName();
      } else {
         tablealias = alias.getAlias();
      }
      return tablealias;
   }

   void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      if (isNative) {
         // Native names are written raw, with no schema and no quoting.
         strBuf.append(getTableName());
         if (getAliasName() != null) {
            strBuf.append(" ");
            expert.toDelimitedIdentifier(getAliasName(), strBuf);
         }
      } else {
         if (alias != null) {
            // A null schema is passed so the name is never schema-qualified.
            expert.toQualifiedName(null, getTableName(), strBuf);
            // The alias is omitted when it equals the table name, so "T T" is never written.
            if (getAliasName() != null && !getTableName().equals(getAliasName())) {
               strBuf.append(" ");
               expert.toDelimitedIdentifier(getAliasName(), strBuf);
            }
         } else {
            super.toSqlTxt(expert, strBuf);
         }
      }
   }

}
