/*
 * Builds the getTables result set from catalog Table objects. The accessor list follows the ten
 * JDBC getTables columns. Only the catalog name and the schema, name and type of each table are
 * real values. REMARKS is an empty string, and the five type and reference columns are always
 * null. Rows are ordered by table type, schema and name through the shared static comparator.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GetTablesBuilder extends MetaDataResultSetBuilder<Table> {
  
  private final List<Accessor<Table>> accessorList = new ArrayList<Accessor<Table>>();
  
  /**
   * Creates an instance of GetTablesBuilder
   */
  GetTablesBuilder(final String catalogName) {
    super();
    // The catalog accessor is created per builder so it can return this builder's catalogName. The
    // other entries are shared statics.
    accessorList.add(new ConstantStringAccessor("TABLE_CAT", catalogName));
    accessorList.add(TABLE_SCHEM_ACCESSOR);
    accessorList.add(TABLE_NAME_ACCESSOR);
    accessorList.add(TABLE_TYPE_ACCESSOR);
    accessorList.add(REMARKS_ACCESSOR);
    accessorList.add(TYPE_CAT_ACCESSOR);
    accessorList.add(TYPE_SCHEM_ACCESSOR);
    accessorList.add(TYPE_NAME_ACCESSOR);
    accessorList.add(SELF_REFERENCING_COL_NAME_ACCESSOR);
    accessorList.add(REF_GENERATION_ACCESSOR);
 }

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getAccessorList()
   */
  List<Accessor<Table>> getAccessorList() {
    return accessorList;
  }
  
  /**
   * Returns the same fixed string for every table, ignoring the Table argument. Both the catalog
   * column and the constant columns below use it.
   */
  private static class ConstantStringAccessor extends Accessor<Table> {
    
    private final String name;
    private final String value;
    
    ConstantStringAccessor(String aName, String aValue){
      this.name = aName;
      this.value = aValue;
    }
    
    String getName() {
      return name;
    }
    
    String getString(Table t) {
      return value;
    }
  }
  
  private static final Accessor<Table> TABLE_SCHEM_ACCESSOR = new Accessor<Table>() {
    String getName() {
      return "TABLE_SCHEM"; 
    }
    String getString(Table t) {
      return t.getSchemaName(); 
    }
  };
  
  private static final Accessor<Table> TABLE_NAME_ACCESSOR = new Accessor<Table>() {
    String getName() {
      return "TABLE_NAME"; 
    }
    String getString(Table t) {
      return t.getName(); 
    }
  };
  
  private static final Accessor<Table> TABLE_TYPE_ACCESSOR = new Accessor<Table>(){
    String getName() {
      return "TABLE_TYPE";
    }
    
    String getString(Table t) {
      // These two strings are the same values DDICDatabaseMetaData lists in getTableTypes and
      // tests in getTables.
      if (t.isView()){
        return "VIEW";
      }
      return "TABLE";
    }
    
  };
  
  /**
   * Static constants shared by all builders. A null value makes that column null in every row.
   */
  private static final Accessor<Table> REMARKS_ACCESSOR = new ConstantStringAccessor("REMARKS", "");
  private static final Accessor<Table> TYPE_CAT_ACCESSOR = new ConstantStringAccessor("TYPE_CAT", null);
  private static final Accessor<Table> TYPE_SCHEM_ACCESSOR = new ConstantStringAccessor("TYPE_SCHEM", null);
  private static final Accessor<Table> TYPE_NAME_ACCESSOR = new ConstantStringAccessor("TYPE_NAME", null);
  private static final Accessor<Table> SELF_REFERENCING_COL_NAME_ACCESSOR = new ConstantStringAccessor("SELF_REFERENCING_COL_NAME", null);
  private static final Accessor<Table> REF_GENERATION_ACCESSOR = new ConstantStringAccessor("REF_GENERATION", null);
  
  
  private static final Comparator<Table> COMPARATOR =  new Comparator<Table>(){
    public int compare(Table o1, Table o2) {
      // Compares the numeric getTableType values first, so all tables of a lower type code come
      // before any of a higher one, whatever their names.
      if (o1.getTableType() < o2.getTableType()){
        return -1;
      }
      if (o1.getTableType() > o2.getTableType()){
        return 1;
      }
      // Within one type, a null schema sorts before a non-null schema. Two null schemas fall
      // through to the table-name comparison.
      if(o1.getSchemaName() == null){
        if (o2.getSchemaName() != null){
          return -1;
        }
      } else {
        if (o2.getSchemaName() == null){
          return 1;
        }
        int compareSchema = o1.getSchemaName().compareTo(o2.getSchemaName());
        if (compareSchema != 0) {
          return compareSchema;
        }
      }
      return o1.getName().compareTo(o2.getName());
    }
    
  };

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getComparator()
   */
  Comparator<? super Table> getComparator() {
    return COMPARATOR;
  }

}
