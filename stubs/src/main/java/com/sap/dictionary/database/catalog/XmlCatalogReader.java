/*
 * Stand-in for the XML catalog reader of the maker's Java dictionary
 * (com.sap.dictionary.database.catalog), which can't be had. CatalogReaderFactoryImpl creates it
 * for catalog URIs of the scheme "file": file://<path of an XML catalog file>. The factory registers
 * it for the scheme "jdic" too, with a constructor over a connection that it lacks: jdic:// fails.
 *
 * The file describes the tables and views known to Open SQL:
 *
 *   <catalog>
 *     <table name="EMPLOYEE" buffer-keys="-1">
 *       <column name="ID" type="INTEGER" key="1"/>
 *       <column name="NAME" type="VARCHAR" size="40" nullable="false"/>
 *       <column name="SALARY" type="DECIMAL" size="10" decimals="2" default="0"/>
 *     </table>
 *     <view name="EMPLOYEE_V" grouped="false" updatable="true">
 *       <reference table="EMPLOYEE"/>
 *       <column name="ID" type="INTEGER" key="1"/>
 *     </view>
 *   </catalog>
 *
 * type is the name of a java.sql.Types constant; key is the position in the primary key; a key
 * column is NOT NULL unless nullable says otherwise, any other column is nullable; size, decimals
 * and default are optional; buffer-keys is the number of buffer key columns (-1: not buffered,
 * the default). Names are case sensitive; the catalog has no schemas.
 */
package com.sap.dictionary.database.catalog;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.data.ColumnData;
import com.sap.sql.catalog.data.TableData;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlCatalogReader implements CatalogReader {

    private final Map<String, Table> tables = new HashMap<String, Table>();

    /**
     * Reads the catalog file.
     *
     * @param fileName path of the XML catalog file
     * @throws SQLException if the file can't be read or describes a table wrongly
     */
    public XmlCatalogReader(String fileName) throws SQLException {
        try {
            Element catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(fileName)).getDocumentElement();
            NodeList nodes = catalog.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    Table table = readTable((Element) nodes.item(i));
                    tables.put(table.getName(), table);
                }
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException("cannot read XML catalog " + fileName + ": " + e.getMessage(), e);
        }
    }

    private static Table readTable(Element element) throws SQLException {
        String name = element.getAttribute("name");
        boolean view = "view".equals(element.getTagName());
        if (!view && !"table".equals(element.getTagName())) {
            throw new SQLException("unknown element <" + element.getTagName() + "> in XML catalog");
        }
        Set<String> references = new HashSet<String>();
        NodeList referenceNodes = element.getElementsByTagName("reference");
        for (int i = 0; i < referenceNodes.getLength(); i++) {
            references.add(((Element) referenceNodes.item(i)).getAttribute("table"));
        }
        if (!view) {
            references.add(name);
        }
        NodeList columns = element.getElementsByTagName("column");
        TableData table = new TableData(null, name, view ? Table.VIEW_TYPE : Table.TABLE_TYPE, columns.getLength(),
                "true".equals(element.getAttribute("grouped")),
                !"false".equals(element.getAttribute("updatable")), references);
        for (int i = 0; i < columns.getLength(); i++) {
            Element column = (Element) columns.item(i);
            int keyPosition = intAttribute(column, "key", 0);
            String typeName = column.getAttribute("type");
            String nullable = column.getAttribute("nullable");
            // the column registers itself with the table
            new ColumnData(table, column.getAttribute("name"), i + 1, keyPosition, jdbcType(typeName, name), typeName,
                    intAttribute(column, "size", 0), intAttribute(column, "decimals", 0),
                    nullable.length() == 0 ? keyPosition == 0 : "true".equals(nullable),
                    column.hasAttribute("default") ? column.getAttribute("default") : null);
        }
        table.setBufferKeyCount(intAttribute(element, "buffer-keys", -1));
        table.setImmutable();
        return table;
    }

    private static int intAttribute(Element element, String attribute, int defaultValue) {
        String value = element.getAttribute(attribute);
        return value.length() == 0 ? defaultValue : Integer.parseInt(value);
    }

    private static int jdbcType(String typeName, String tableName) throws SQLException {
        try {
            Field field = Types.class.getField(typeName);
            return field.getInt(null);
        } catch (Exception e) {
            throw new SQLException("table " + tableName + ": unknown JDBC type " + typeName);
        }
    }

    public Table getTable(String tableName) throws SQLException {
        return tables.get(tableName);
    }

    /**
     * The catalog has no schemas: the schema name is not looked at.
     */
    public Table getTable(String schemaName, String tableName) throws SQLException {
        return getTable(tableName);
    }

    public boolean existsTable(String tableName) throws SQLException {
        return tables.containsKey(tableName);
    }

    public boolean existsTable(String schemaName, String tableName) throws SQLException {
        return existsTable(tableName);
    }

    /**
     * Table names are plain names, not CATALOG.TABLENAME.
     */
    public boolean isLogicalCatalogReader() {
        return false;
    }
}
