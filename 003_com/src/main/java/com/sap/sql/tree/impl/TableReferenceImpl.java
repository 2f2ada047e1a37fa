/*
 * Tree node that names a table by an optional schema, a table name and an optional alias, and can
 * carry a catalog Table descriptor. It has no child nodes, so visiting fires only the two
 * table-reference callbacks, and the vendor text expert's tableReferenceToText does the rendering.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.catalog.Table;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;

@SuppressWarnings("JavaDoc")
public class TableReferenceImpl extends QueryImpl implements TableReference
{
   protected String schemaName = null;
   protected String tableName;
   protected String aliasName = null;
   /**
    * Transient, so Java serialization skips this descriptor when the node is written.
    */
   private transient Table tableDescriptor = null;

   @Deprecated
   public TableReferenceImpl(String aTableName)
   {
      this(null, aTableName, null, null);
   }

   /**
    * Takes only the table's name, not a schema, so schemaName stays null; aTable must be non-null.
    */
   public TableReferenceImpl(Table aTable)
   {
      this(aTable.getName());
      this.tableDescriptor = aTable;
   }

   public TableReferenceImpl(String aSchemaName, String aTableName)
   {
      this(aSchemaName, aTableName, null, null);
   }

   public TableReferenceImpl(String aSchemaName, String aTableName, String anAliasName)
   {
      this(aSchemaName, aTableName, anAliasName, null);
   }

   /**
    * All other constructors end here; a null position is passed on to QueryImpl unchanged.
    */
   public TableReferenceImpl(String aSchemaName, String aTableName,
                             String anAliasName, Position aPosition)
   {
      super(aPosition);
      schemaName = aSchemaName;
      tableName = aTableName;
      aliasName = anAliasName;
   }

   @Override
   public void accept(SQLVisitor visitor)
   {
      // Both callbacks run back to back, because there are no children to visit between them.
      visitor.visitTableReferenceBefore(this);
      visitor.visitTableReference(this);
   }

   @Override
   public String getAliasName()
   {
      return aliasName;
   }

   @Override
   public Table getTableDescriptor()
   {
      return tableDescriptor;
   }

   @Override
   public String getTableName()
   {
      return tableName;
   }

   @Override
   public String getSchemaName()
   {
      return schemaName;
   }

   public void setTableDescriptor(Table aTableDescriptor)
   {
      tableDescriptor = aTableDescriptor;
   }

   public void setAliasName(String anAliasName)
   {
      aliasName = anAliasName;
   }

   @Override
   void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
   {
      expert.tableReferenceToText(this, strBuf);
   }

}
