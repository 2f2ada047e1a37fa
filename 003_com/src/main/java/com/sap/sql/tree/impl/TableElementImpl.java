/*
 * Holds the token position of a table element and turns any element into SQL text for a given
 * database vendor. toSqlString picks that vendor's text expert and lets the subclass's toSqlTxt
 * fill a fresh buffer.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableElement;

/**
 * Base class for all table elements
 */
@SuppressWarnings({
      "JavaDoc",
      "WeakerAccess"
}
)
public abstract class TableElementImpl implements TableElement
{
   private final Position position;

   TableElementImpl(Position pos)
   {
      position = pos;
   }

   // Elements built without a position report PositionImpl.FIRST_POSITION.
   TableElementImpl()
   {
      this(PositionImpl.FIRST_POSITION);
   }

   @Override
   public final Position getTokenPosition()
   {
      return position;
   }

   abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);

   @Override
   abstract public void accept(SQLVisitor visitor);

   @Override
   public final String toSqlString(int databaseVendor)
   {
      SqlTextExpert expert = AbstractSqlTextExpert.getTextExpert(databaseVendor);
      final int initialCapacity = 128;
      StringBuilder buffer = new StringBuilder(initialCapacity);
      toSqlTxt(expert, buffer);
      return buffer.toString();
   }

   // Casts each element to its implementation class. A null array gives null, null entries stay
   // null, and an element of another TableElement implementation raises ClassCastException.
   static TableElementImpl[] castArray(TableElement[] elements)
   {
      if (elements == null)
         return null;
      TableElementImpl[] impls = new TableElementImpl[elements.length];
      for (int i = 0; i < elements.length; i++) {
         impls[i] = (TableElementImpl) elements[i];
      }
      return impls;
   }
}
