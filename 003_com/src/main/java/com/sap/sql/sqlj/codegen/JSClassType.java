/*
 * Builds code-generator type descriptors around JSClass values, each naming the accessor methods
 * used to read a value from a result set or a callable statement and to write it, and the type
 * each read yields. The createType overloads funnel into one builder that derives a source-level
 * name (array dimensions plus dotted nested-class names) and constructs the instance, whose
 * constructor registers it in a Factory table keyed by JSClass. The static constants all live in
 * the shared system factory. An ElemFactory serves one scope: it copies system types or creates
 * new ones so that names are shortened through that scope's class resolver.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.Type;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.Parselet;

import java.util.Hashtable;

/**
 * This class represents a Java class or array.
 * It can be used from within code generators.
 */
class JSClassType extends Type {
    /**
     * Initialization order matters: Object_TYPE is set second, so the later createType(JSClass)
     * calls that pass it as read type see a non-null value. Trace for int_TYPE: the suffix of
     * "int" is capitalized to "Int", and because int is primitive the getter becomes
     * "getIntNoNull" while the setter is "setInt". Each reflected system class is loaded once
     * through class$ and cached in its static field; a missing class makes class initialization
     * fail with NoClassDefFoundError.
     */
    public final static JSClassType
            String_TYPE = createJDBCType(JSClass.String_TYPE),
            Object_TYPE = createJDBCType(JSClass.Object_TYPE),
            ObjectArr_TYPE = createType(JSClass.reflectArrayOf(JSClass.Object_TYPE)),
            intArr_TYPE = createType(JSClass.reflectArrayOf(JSClass.int_TYPE)),
            StringArr_TYPE = createType(JSClass.reflectArrayOf(JSClass.String_TYPE)),
            SQLStatement_TYPE = createType(JSClass.SQLStatement_TYPE),
            SQLStatementArr_TYPE = createType(JSClass.reflectArrayOf(JSClass.SQLStatement_TYPE)),
            byte_TYPE = createJDBCType(JSClass.byte_TYPE),
            boolean_TYPE = createJDBCType(JSClass.boolean_TYPE),
            short_TYPE = createJDBCType(JSClass.short_TYPE),
            int_TYPE = createJDBCType(JSClass.int_TYPE),
            long_TYPE = createJDBCType(JSClass.long_TYPE),
            float_TYPE = createJDBCType(JSClass.float_TYPE),
            double_TYPE = createJDBCType(JSClass.double_TYPE),
            Byte_TYPE = createJDBCType(JSClass.Byte_TYPE, JSClass.byte_TYPE),
            Boolean_TYPE = createJDBCType(JSClass.Boolean_TYPE, JSClass.boolean_TYPE),
            Short_TYPE = createJDBCType(JSClass.Short_TYPE, JSClass.short_TYPE),
            Integer_TYPE = createJDBCType(JSClass.Integer_TYPE, JSClass.int_TYPE),
            Long_TYPE = createJDBCType(JSClass.Long_TYPE, JSClass.long_TYPE),
            Float_TYPE = createJDBCType(JSClass.Float_TYPE, JSClass.float_TYPE),
            Double_TYPE = createJDBCType(JSClass.Double_TYPE, JSClass.double_TYPE),
            bytearray_TYPE = createType(JSClass.bytearray_TYPE, "Bytes"),
            Date_TYPE = createJDBCType(JSClass.Date_TYPE),
            Time_TYPE = createJDBCType(JSClass.Time_TYPE),
            Timestamp_TYPE = createJDBCType(JSClass.Timestamp_TYPE),
            Blob_TYPE = createJDBCType(JSClass.Blob_TYPE),
            Clob_TYPE = createJDBCType(JSClass.Clob_TYPE),
            BigDecimal_TYPE = createJDBCType(JSClass.BigDecimal_TYPE),
            AsciiStream_TYPE = createStreamType(JSClass.AsciiStream_TYPE),
            BinaryStream_TYPE = createStreamType(JSClass.BinaryStream_TYPE),
            UnicodeStream_TYPE = createStreamType(JSClass.UnicodeStream_TYPE),
            CharacterStream_TYPE = createStreamType(JSClass.CharacterStream_TYPE),
            void_TYPE = createType(JSClass.void_TYPE),
            Properties_TYPE = createType(JSClass.reflectSystemClass(JSClassType.propertiesClass == null ? (JSClassType.propertiesClass = class$("java.util.Properties")) : JSClassType.propertiesClass)),
            ResultSet_TYPE = createType(JSClass.reflectSystemClass(JSClassType.resultSetClass == null ? (JSClassType.resultSetClass = class$("java.sql.ResultSet")) : JSClassType.resultSetClass)),
            Connection_TYPE = createType(JSClass.reflectSystemClass(JSClassType.connectionClass == null ? (JSClassType.connectionClass = class$("java.sql.Connection")) : JSClassType.connectionClass)),
            Types_TYPE = createType(JSClass.reflectSystemClass(JSClassType.typesClass == null ? (JSClassType.typesClass = class$("java.sql.Types")) : JSClassType.typesClass)),
            SQLException_TYPE = createType(JSClass.reflectSystemClass(JSClassType.sqlExceptionClass == null ? (JSClassType.sqlExceptionClass = class$("java.sql.SQLException")) : JSClassType.sqlExceptionClass)),
            CallableStatement_TYPE = createType(JSClass.reflectSystemClass(JSClassType.callableStatementClass == null ? (JSClassType.callableStatementClass = class$("java.sql.CallableStatement")) : JSClassType.callableStatementClass)),
            PreparedStatement_TYPE = createType(JSClass.reflectSystemClass(JSClassType.preparedStatementClass == null ? (JSClassType.preparedStatementClass = class$("java.sql.PreparedStatement")) : JSClassType.preparedStatementClass)),
            ResultSetIterator_TYPE = createType(JSClass.ResultSetIterator_TYPE),
            PositionedIterator_TYPE = createType(JSClass.PositionedIterator_TYPE),
            NamedIterator_TYPE = createType(JSClass.NamedIterator_TYPE),
            ResultSetIterImpl_TYPE = createType(JSClass.reflectSystemClass(JSClassType.resultSetIterImplClass == null ? (JSClassType.resultSetIterImplClass = class$("com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl")) : JSClassType.resultSetIterImplClass)),
            RTResultSet_TYPE = createType(JSClass.reflectSystemClass(JSClassType.rtResultSetClass == null ? (JSClassType.rtResultSetClass = class$("sqlj.runtime.profile.RTResultSet")) : JSClassType.rtResultSetClass)),
            RTResultSetJDBC_TYPE = createType(JSClass.reflectSystemClass(JSClassType.rtResultSetJDBCClass == null ? (JSClassType.rtResultSetJDBCClass = class$("com.sap.sql.sqlj.runtime.profile.ref.RTResultSetJDBC")) : JSClassType.rtResultSetJDBCClass)),
            RTStatement_TYPE = createType(JSClass.reflectSystemClass(JSClassType.rtStatementClass == null ? (JSClassType.rtStatementClass = class$("sqlj.runtime.profile.RTStatement")) : JSClassType.rtStatementClass)),
            FakeConnectionContext_TYPE = createType(JSClass.FakeConnectionContext_TYPE),
            CatalogReader_TYPE = createType(JSClass.CatalogReader_TYPE),
            CommonSQLStatement_TYPE = createType(JSClass.CommonSQLStatement_TYPE),
            ConnectionContext_TYPE = createType(JSClass.ConnectionContext_TYPE),
            ExecutionContext_TYPE = createType(JSClass.reflectSystemClass(JSClassType.executionContextClass == null ? (JSClassType.executionContextClass = class$("sqlj.runtime.ExecutionContext")) : JSClassType.executionContextClass)),
            ConnectionContextImpl_TYPE = createType(JSClass.reflectSystemClass(JSClassType.connectionContextImplClass == null ? (JSClassType.connectionContextImplClass = class$("com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl")) : JSClassType.connectionContextImplClass)),
            DataSourceContextImpl_TYPE = createType(JSClass.reflectSystemClass(JSClassType.dataSourceContextImplClass == null ? (JSClassType.dataSourceContextImplClass = class$("com.sap.sql.sqlj.runtime.ref.DataSourceContextImpl")) : JSClassType.dataSourceContextImplClass)),
            UrlContextImpl_TYPE = createType(JSClass.reflectSystemClass(JSClassType.urlContextImplClass == null ? (JSClassType.urlContextImplClass = class$("com.sap.sql.sqlj.runtime.ref.UrlContextImpl")) : JSClassType.urlContextImplClass)),
            RuntimeContext_TYPE = createType(JSClass.reflectSystemClass(JSClassType.runtimeContextClass == null ? (JSClassType.runtimeContextClass = class$("sqlj.runtime.RuntimeContext")) : JSClassType.runtimeContextClass)),
            Profile_TYPE = createType(JSClass.reflectSystemClass(JSClassType.profileClass == null ? (JSClassType.profileClass = class$("sqlj.runtime.profile.Profile")) : JSClassType.profileClass)),
            ConnectedProfile_TYPE = createType(JSClass.reflectSystemClass(JSClassType.connectedProfileClass == null ? (JSClassType.connectedProfileClass = class$("sqlj.runtime.profile.ConnectedProfile")) : JSClassType.connectedProfileClass)),
            ProfileGroup_TYPE = createType(JSClass.reflectSystemClass(JSClassType.profileGroupClass == null ? (JSClassType.profileGroupClass = class$("com.sap.sql.sqlj.runtime.ref.ProfileGroup")) : JSClassType.profileGroupClass)),
            Loader_TYPE = createType(JSClass.reflectSystemClass(JSClassType.loaderClass == null ? (JSClassType.loaderClass = class$("sqlj.runtime.profile.Loader")) : JSClassType.loaderClass));

    private static JSClassType createType(JSClass cls) {
        // Registers in the system factory, which is where all these constants end up.
        return createType(cls, Factory.SYSTEM_TYPES);
    }

    private static JSClassType createType(JSClass cls, Factory factory) {
        // Both read paths use getObject, with Object_TYPE as their read type; writes use
        // setObject.
        return createType(cls, "getObject", "setObject", Object_TYPE, factory);
    }

    /**
     * Copies an existing type into another factory, keeping its method names. A read type equal to
     * the type itself is passed on as null, so the copy points to itself rather than to the
     * instance owned by the other factory.
     */
    private static JSClassType createType(JSClassType cls, Factory factory) {
        JSClassType
                resultReadType = cls.getResultReadType();
        if (resultReadType.equals(cls)) {
            resultReadType = null;
        }
        JSClassType
                callableReadType = cls.getCallableReadType();
        if (callableReadType.equals(cls)) {
            callableReadType = null;
        }
        return createType(cls.toClass(), cls.getResultReadMethod(), cls.getCallableReadMethod(), cls.getWriteMethod(), resultReadType, callableReadType, factory);
    }

    private static JSClassType createType(JSClass cls, String typeSuffix) {
        String
                getterSuffix = "";
        // Only the getter gains the NoNull suffix; the setter keeps the plain name.
        if (cls.isPrimitive()) {
            getterSuffix = "NoNull";
        }
        // A null read type makes the constructor use the new type itself as its read type.
        return createType(cls, "get" + typeSuffix + getterSuffix, "set" + typeSuffix, null, Factory.SYSTEM_TYPES);
    }

    private static JSClassType createType(JSClass cls, String resultReadMethod, String callableReadMethod, String writeMethod, JSClassType resultReadType, JSClassType callableReadType, Factory factory) {
        StringBuffer suffix = new StringBuffer();
        JSClass baseType;
        // Peels off each array dimension: for int[][] the base becomes int and the suffix "[][]".
        for (baseType = cls;
             baseType.isArray();
             baseType = baseType.getComponentType()) {
            suffix.append("[]");
        }
        String name = createDottedName(baseType, factory) + suffix.toString();
        // The constructor registers the instance, so it is already in the factory table when it is
        // returned.
        return new JSClassType(cls, name, resultReadMethod, callableReadMethod, writeMethod, resultReadType, callableReadType, factory);
    }

    private static JSClassType createType(JSClass cls, String readMethod, String writeMethod, JSClassType readType, Factory factory) {
        // The same read method and read type serve both result-set and callable reads.
        return createType(cls, readMethod, readMethod, writeMethod, readType, readType, factory);
    }

    private static String createDottedName(JSClass cls, Factory factory) {
        // The short name must not be longer than the full name, or the substring below gets a
        // negative start and throws.
        String shortName = factory.getShortName(cls);
        StringBuffer name = new StringBuffer(cls.getName());
        // Each enclosing class's name is a prefix of the nested name, and the character just past
        // it is turned into '.'. For "a.Outer$Inner" declared in "a.Outer" (length 7), index 7
        // becomes '.', giving "a.Outer.Inner". With the system factory the short name is the full
        // name, so the substring keeps everything.
        while ((cls = cls.getDeclaringClass()) != null) {
            name.setCharAt(cls.getName().length(), '.');
        }
        return name.toString().substring(name.length() - shortName.length());
    }

    private static JSClassType createJDBCType(JSClass cls) {
        String
                name = Util.suffixOf(cls.getName());
        StringBuffer
                typeBuf = new StringBuffer(name);
        // An empty suffix would make setCharAt(0) throw.
        typeBuf.setCharAt(0, Character.toUpperCase(typeBuf.charAt(0)));
        return createType(cls, typeBuf.toString());
    }

    private static JSClassType createJDBCType(JSClass cls, JSClass primitive) {
        // The name comes from the primitive, not the wrapper: Integer with int gives "IntWrapper",
        // so the accessors are getIntWrapper and setIntWrapper. No NoNull suffix is added unless
        // the wrapper class itself is primitive.
        String
                name = Util.suffixOf(primitive.getName());
        StringBuffer
                typeBuf = new StringBuffer(name);
        typeBuf.setCharAt(0, Character.toUpperCase(typeBuf.charAt(0)));
        typeBuf.append("Wrapper");
        return createType(cls, typeBuf.toString());
    }

    private static JSClassType createStreamType(JSClass cls) {
        String
                name = Util.suffixOf(cls.getName());
        StringBuffer
                typeBuf = new StringBuffer(name);
        typeBuf.setCharAt(0, Character.toUpperCase(typeBuf.charAt(0)));
        typeBuf.append("Wrapper");
        // Result-set reads use get<Name>Wrapper and yield the stream type itself. Callable reads
        // fall back to getObject and yield Object_TYPE.
        return createType(cls, "get" + typeBuf.toString(), "getObject", "set" + typeBuf.toString(), null, Object_TYPE, Factory.SYSTEM_TYPES);
    }

    private JSClassType(JSClass cls, String typeName, String resultReadMethod, String callableReadMethod, String writeMethod, JSClassType resultReadType, JSClassType callableReadType, Factory factory) {
        // The superclass receives the derived source name and the full JSClass name.
        super(typeName, cls.getName());
        m_class = cls;
        m_rsReadMethod = resultReadMethod;
        m_callableReadMethod = callableReadMethod;
        // Read types are never null after construction; a null argument means the type reads as
        // itself.
        m_rsReadType = resultReadType == null ? this : resultReadType;
        m_callableReadType = callableReadType == null ? this : callableReadType;
        m_writeMethod = writeMethod;
        // If the factory already holds a different instance for the same class, this throws
        // ClassCircularityError, so each factory holds at most one type per JSClass.
        factory.addType(this);
    }

    /**
     * Equality looks only at the wrapped JSClass, so a system constant and its ElemFactory copy
     * are equal; the checks in the copying createType rely on this.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof JSClassType) {
            return ((JSClassType) other).m_class.equals(m_class);
        } else {
            return false;
        }
    }

    public String getResultReadMethod() {
        return m_rsReadMethod;
    }

    public String getCallableReadMethod() {
        return m_callableReadMethod;
    }

    public String getWriteMethod() {
        return m_writeMethod;
    }

    public JSClassType getCallableReadType() {
        return m_callableReadType;
    }

    public JSClassType getResultReadType() {
        return m_rsReadType;
    }

    public JSClass toClass() {
        return m_class;
    }

    /**
     * Set once in the constructor and never changed.
     */
    private String m_rsReadMethod, m_callableReadMethod;
    private JSClassType m_rsReadType, m_callableReadType;
    private String m_writeMethod;
    private JSClass m_class;

    static Class class$(String className) {
        // Turns a ClassNotFoundException into an Error, so a failure during static initialization
        // aborts loading of this class.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException _x) {
            throw new NoClassDefFoundError(_x.getMessage());
        }
    }

    /**
     * Holds the lazily loaded Class object for one of the reflected system constants.
     */
    static Class propertiesClass;

    static Class resultSetClass;

    static Class connectionClass;

    static Class typesClass;

    static Class sqlExceptionClass;

    static Class callableStatementClass;

    static Class preparedStatementClass;

    static Class resultSetIterImplClass;

    static Class rtResultSetClass;

    static Class rtResultSetJDBCClass;

    static Class rtStatementClass;

    static Class executionContextClass;

    static Class connectionContextImplClass;

    static Class dataSourceContextImplClass;

    static Class urlContextImplClass;

    static Class runtimeContextClass;

    static Class profileClass;

    static Class connectedProfileClass;

    static Class profileGroupClass;

    static Class loaderClass;

    /**
     * A registry that maps each JSClass to the one JSClassType it owns, and that supplies the
     * short names used in generated code.
     */
    public static abstract class Factory {
        /**
         * Holds every static constant of the enclosing class, because createType(JSClass) and the
         * JDBC and stream builders register there.
         */
        private static Factory SYSTEM_TYPES = new SystemFactory();
        Hashtable m_typeTable;

        public Factory() {
            m_typeTable = new Hashtable();
        }

        public abstract JSClassType getType(JSClass jSClass);

        public abstract JSClassType getType(JSClassType jSClassType);

        public void addType(JSClassType type) {
            // Hashtable.put replaces before the check, so after the error the new instance stays
            // in the table. Re-adding the same instance is allowed.
            Object old = m_typeTable.put(type.toClass(), type);
            if (old != null && old != type) {
                throw new ClassCircularityError(type.name());
            }
        }

        public abstract String getShortName(JSClass jSClass);

        private static class SystemFactory extends Factory {
            /**
             * Returns null for a class that has no registered constant.
             */
            public JSClassType getType(JSClass cls) {
                return (JSClassType) m_typeTable.get(cls);
            }

            public JSClassType getType(JSClassType cls) {
                // System types are shared as they are, so the argument comes back unchanged.
                return cls;
            }

            public String getShortName(JSClass cls) {
                // Uses the full name, so system type names stay fully qualified.
                return cls.getName();
            }
        }

        /**
         * Per-scope factory: types it creates are named with short names from the scope's class
         * resolver and cached in its own table.
         */
        public static class ElemFactory extends Factory {
            private ClassNameResolver m_resolver = null;
            private Parselet m_scope;

            public ElemFactory(Elem elem) {
                this(elem.getScope());
            }

            public ElemFactory(Parselet scope) {
                // The scope must be non-null because getShortName reads the resolver from it.
                if (scope == null) {
                    throw new NullPointerException();
                }
                m_scope = scope;
            }

            public JSClassType getType(JSClass cls) {
                JSClassType
                        type = (JSClassType) m_typeTable.get(cls);
                if (type == null) {
                    type = SYSTEM_TYPES.getType(cls);
                    if (type == null) {
                        type = JSClassType.createType(cls, this);
                    } else {
                        type = JSClassType.createType(type, this);
                    }
                }
                return type;
            }

            public JSClassType getType(JSClassType type) {
                JSClass
                        cls = type.toClass();
                JSClassType
                        result = (JSClassType) m_typeTable.get(cls);
                if (result == null) {
                    result = JSClassType.createType(type, this);
                }
                return result;
            }

            public String getShortName(JSClass cls) {
                // The resolver is fetched on the first call and then reused.
                if (m_resolver == null) {
                    m_resolver = m_scope.getClassResolver();
                }
                // Resolves the JSClass returned by getBaseJSClass; any array suffix is appended
                // separately by the builder.
                return m_resolver.getShortName(cls.getBaseJSClass());
            }
        }
    }
}
