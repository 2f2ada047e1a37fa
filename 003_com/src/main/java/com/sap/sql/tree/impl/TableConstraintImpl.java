/*
 * Base for table constraints with a name that may be null and can be replaced later through
 * setName.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.TableConstraint;

@SuppressWarnings("JavaDoc")
public abstract class TableConstraintImpl extends TableElementImpl implements TableConstraint
{
   private String name = null;

   public TableConstraintImpl(String aName, Position position)
   {
      super(position);
      name = aName;
   }

   public void setName(String aName)
   {
      name = aName;
   }

   @Override
   public String getName()
   {
      return name;
   }

   /**
    * Emits only the optional prefix "CONSTRAINT <delimited name> ", ending in a space so text
    * appended after it stays separated. It emits nothing when the name is null.
    */
   @Override
   void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
   {
      if (this.name != null) {
         strBuf.append("CONSTRAINT ");
         SQLIdentifier.toDelimitedIdentifier(strBuf, this.name);
         strBuf.append(" ");
      }
   }
}
