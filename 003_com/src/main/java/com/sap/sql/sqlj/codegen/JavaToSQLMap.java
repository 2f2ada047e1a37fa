/*
 * Maps Java types to java.sql.Types codes through one static table built at class load and keyed
 * by JSClass constants, so any type missing from the table maps to Types.OTHER. The Class
 * overloads first turn a java.lang.Class into a JSClass with JSClass.reflect, using a resolver
 * owned by this instance, and then use the same table. That resolver keeps its own name-to-class
 * table and falls back to ClassResolver.SYSTEM_CLASSES for names it does not hold.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.JSClass;

import java.sql.Types;
import java.util.Hashtable;

public class JavaToSQLMap {
    /**
     * Filled once during class initialization and only read afterwards, so every instance shares
     * the same mapping.
     */
    private static final Hashtable m_javaToSQLTable = newJavaToSQLTable();

    private static Hashtable newJavaToSQLTable() {
        Hashtable m_javaToSQLTable = new Hashtable();
        m_javaToSQLTable.put(JSClass.String_TYPE, new Integer(Types.VARCHAR));
        m_javaToSQLTable.put(JSClass.BigDecimal_TYPE, new Integer(Types.NUMERIC));
        m_javaToSQLTable.put(JSClass.boolean_TYPE, new Integer(Types.BIT));
        m_javaToSQLTable.put(JSClass.byte_TYPE, new Integer(Types.TINYINT));
        m_javaToSQLTable.put(JSClass.short_TYPE, new Integer(Types.SMALLINT));
        m_javaToSQLTable.put(JSClass.int_TYPE, new Integer(Types.INTEGER));
        m_javaToSQLTable.put(JSClass.long_TYPE, new Integer(Types.BIGINT));
        m_javaToSQLTable.put(JSClass.float_TYPE, new Integer(Types.REAL));
        m_javaToSQLTable.put(JSClass.double_TYPE, new Integer(Types.DOUBLE));
        m_javaToSQLTable.put(JSClass.bytearray_TYPE, new Integer(Types.VARBINARY));
        m_javaToSQLTable.put(JSClass.Date_TYPE, new Integer(Types.DATE));
        m_javaToSQLTable.put(JSClass.Time_TYPE, new Integer(Types.TIME));
        m_javaToSQLTable.put(JSClass.Timestamp_TYPE,
                new Integer(Types.TIMESTAMP));
        // Wrapper types get the same codes as their primitives, so boolean and Boolean both give
        // BIT, and int and Integer both give INTEGER.
        m_javaToSQLTable.put(JSClass.Boolean_TYPE, new Integer(Types.BIT));
        m_javaToSQLTable.put(JSClass.Byte_TYPE, new Integer(Types.TINYINT));
        m_javaToSQLTable
                .put(JSClass.Short_TYPE, new Integer(Types.SMALLINT));
        m_javaToSQLTable.put(JSClass.Integer_TYPE, new Integer(
                Types.INTEGER));
        m_javaToSQLTable.put(JSClass.Long_TYPE, new Integer(Types.BIGINT));
        m_javaToSQLTable.put(JSClass.Float_TYPE, new Integer(Types.REAL));
        m_javaToSQLTable.put(JSClass.Double_TYPE, new Integer(Types.DOUBLE));
        m_javaToSQLTable.put(JSClass.Blob_TYPE, new Integer(Types.BLOB));
        m_javaToSQLTable.put(JSClass.Clob_TYPE, new Integer(Types.CLOB));
        return m_javaToSQLTable;
    }

    /**
     * Looks the type up as a key; for example, JSClass.long_TYPE gives Types.BIGINT. A null
     * argument makes Hashtable.get throw NullPointerException rather than return OTHER.
     */
    public int mapType(JSClass type) {
        Integer sqlObj = (Integer) m_javaToSQLTable.get(type);
        // Default used for any type that has no entry in the table.
        int sqlType = Types.OTHER;
        if (sqlObj != null)
            sqlType = sqlObj.intValue();
        return sqlType;
    }

    /**
     * Resolves class names first against the classes registered through addClass, then against
     * ClassResolver.SYSTEM_CLASSES.
     */
    private static class MapClassResolver implements ClassResolver {
        public MapClassResolver() {
            m_classes = new Hashtable();
        }

        /**
         * Throws ClassNotFoundException with the requested name when neither the local table nor
         * the system classes know it.
         */
        public BaseJSClass getClass(String className)
                throws ClassNotFoundException {
            BaseJSClass cls = getQualifiedClass(className);
            if (cls == null)
                throw new ClassNotFoundException(className);
            else
                return cls;
        }

        /**
         * Returns null when the name is unknown. addClass refuses names the system classes already
         * report as loaded, so a name added through addClass never hides a system class.
         */
        public BaseJSClass getQualifiedClass(String className) {
            BaseJSClass aClass = (BaseJSClass) m_classes.get(className);
            if (aClass == null)
                aClass = ClassResolver.SYSTEM_CLASSES.getQualifiedClass(className);
            return aClass;
        }

        /**
         * Rejects a name already held locally or known to the system classes by throwing
         * ClassCircularityError, so each name can be registered at most once.
         */
        public void addClass(BaseJSClass aClass) {
            if (isLoadedClass(aClass.getName()))
                throw new ClassCircularityError(aClass.getName()
                        + " has already been defined");
            else
                m_classes.put(aClass.getName(), aClass);
        }

        public boolean isLoadedClass(String qualifiedName) {
            return m_classes.containsKey(qualifiedName) || 
            ClassResolver.SYSTEM_CLASSES.isLoadedClass(qualifiedName);
        }

        private Hashtable m_classes;
    }

    /**
     * Each map owns its own resolver, so classes registered while reflecting through one instance
     * are not seen by another.
     */
    private MapClassResolver m_classResolver;

    public JavaToSQLMap() {
        m_classResolver = new MapClassResolver();
    }

    /**
     * Converts the class with this instance's resolver, then maps it with the same table lookup as
     * the JSClass overload.
     */
    public int mapType(Class type) {
        return mapType(JSClass.reflect(type, m_classResolver));
    }

    /**
     * Performs the same conversion as mapType(Class) but returns the JSClass itself without
     * mapping it.
     */
    public JSClass toJSClass(Class type) {
        return JSClass.reflect(type, m_classResolver);
    }
}
