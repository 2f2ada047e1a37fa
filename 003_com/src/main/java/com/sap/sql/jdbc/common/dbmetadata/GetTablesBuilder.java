/*
 * Builds the rows of a getTables-style metadata result from catalog Table objects. The constructor
 * fills an ordered list of column accessors, and getAccessorList hands that list to the base
 * builder. Each accessor gives a column name, a JDBC type (always VARCHAR here) and one string
 * value per table. getComparator supplies the row order: table type, then schema, then table name.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Table;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GetTablesBuilder extends MetaDataResultSetBuilder<Table> {
	/**
	 * List order is the column order of the result; only the catalog accessor is per instance, the
	 * rest are shared static instances.
	 */
	private final List<Accessor<Table>> accessorList = new ArrayList<Accessor<Table>>();

	GetTablesBuilder(String catalogName) {
		// The catalog name comes from the constructor and is repeated unchanged on every row.
		// Static accessors are initialised before any instance exists, so using fields declared
		// further down is fine.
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

	@Override
	List<Accessor<Table>> getAccessorList() {
		return accessorList;
	}

	/**
	 * Ignores the table and returns the same value for each row; that value may be null.
	 */
	private static class ConstantStringAccessor extends Accessor<Table> {

		private final String name;
		private final String value;

		ConstantStringAccessor(String aName, String aValue) {
			this.name = aName;
			this.value = aValue;
		}

		@Override
		String getName() {
			return this.name;
		}

		String getString(Table t) {
			return this.value;
		}

		@Override
		int jdbcType() {
			return Types.VARCHAR;
		}

	}

	private static final Accessor<Table> TABLE_SCHEM_ACCESSOR = new Accessor<Table>() {

		@Override
		String getName() {
			return "TABLE_SCHEM";
		}

		String getString(Table t) {
			return t.getSchemaName();
		}

		@Override
		int jdbcType() {
			return Types.VARCHAR;
		}

	};

	private static final Accessor<Table> TABLE_NAME_ACCESSOR = new Accessor<Table>() {

		@Override
		String getName() {
			return "TABLE_NAME";
		}

		String getString(Table t) {
			return t.getName();
		}

		@Override
		int jdbcType() {
			return Types.VARCHAR;
		}

	};

	private static final Accessor<Table> TABLE_TYPE_ACCESSOR = new Accessor<Table>() {

		@Override
		String getName() {
			return "TABLE_TYPE";
		}

		// Any table that is not a view is reported as "TABLE".
		String getString(Table t) {
			if (t.isView()) {
				return "VIEW";
			}
			return "TABLE";
		}

		@Override
		int jdbcType() {
			return Types.VARCHAR;
		}

	};

	/**
	 * REMARKS is an empty string, while the type and reference columns below return null.
	 */
	private static final Accessor<Table> REMARKS_ACCESSOR = new ConstantStringAccessor(
			"REMARKS", "");

	private static final Accessor<Table> TYPE_CAT_ACCESSOR = new ConstantStringAccessor(
			"TYPE_CAT", null);

	private static final Accessor<Table> TYPE_SCHEM_ACCESSOR = new ConstantStringAccessor(
			"TYPE_SCHEM", null);

	private static final Accessor<Table> TYPE_NAME_ACCESSOR = new ConstantStringAccessor(
			"TYPE_NAME", null);

	private static final Accessor<Table> SELF_REFERENCING_COL_NAME_ACCESSOR = new ConstantStringAccessor(
			"SELF_REFERENCING_COL_NAME", null);

	private static final Accessor<Table> REF_GENERATION_ACCESSOR = new ConstantStringAccessor(
			"REF_GENERATION", null);

	/**
	 * Orders by numeric table type, then by schema name with null schemas first, then by table
	 * name. Example: same type, schemas null and "A" puts null first; both "A" with names "X" and
	 * "B" gives B before X.
	 */
	private static final Comparator<Table> COMPARATOR = new Comparator<Table>() {

		public int compare(Table o1, Table o2) {
			if (o1.getTableType() < o2.getTableType()) {
				return -1;
			} else if (o1.getTableType() > o2.getTableType()) {
				return 1;
			}

			// Two null schemas compare equal here and fall through to the name comparison.
			if (o1.getSchemaName() == null) {
				if (o2.getSchemaName() == null) {
					// nop, continue
				} else {
					return -1;
				}
			} else {
				if (o2.getSchemaName() == null) {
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

	@Override
	Comparator<? super Table> getComparator() {
		return COMPARATOR;
	}

}
