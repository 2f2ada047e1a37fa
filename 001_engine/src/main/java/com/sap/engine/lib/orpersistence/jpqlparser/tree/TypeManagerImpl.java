/*
 * Answers type questions for the JPQL parser tree. It can tell whether a name is an entity
 * (abstract schema type), a Java class, an enum or an embeddable, and what the persistent,
 * relationship and embedded fields of entities and embeddables are. Entity metadata comes from the
 * PersistenceUnit, while class, enum and constructor facts come from the TypeExistenceChecker.
 * Type objects are created lazily and cached in two concurrent maps, so the has... methods both
 * test and populate the caches, and the get... methods call them before reading. Dotted names that
 * fail as given are retried in a nested-class form in which each segment after the first existing
 * class is joined with '$'.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;
import com.sap.engine.lib.orpersistence.jpqlparser.TypeExistenceChecker;
import com.sap.engine.lib.orpersistence.jpqlparser.TypeExistenceCheckerImpl;
import com.sap.engine.services.orpersistence.model.ormappingmodel.EmbeddedPersistentField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.EnumField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentClass;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SideOfRelationship;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.TemporalField;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class TypeManagerImpl implements TypeManager {

    /**
     * Together with JAVA_UTIL_DATE, these are the names that getJavaType and getType refuse with
     * IllegalArgumentException before any resolution happens.
     */
    private static final String JAVA_UTIL_CALENDAR = "java.util.Calendar";

    private static final String JAVA_UTIL_DATE = "java.util.Date";

    /**
     * Grows lazily as hasJavaType resolves names, so it may hold both a short name and its fully
     * qualified form. It is a ConcurrentHashMap, like abstractSchemaTypes.
     */
    private final Map<String, Type> javaTypes;

    /**
     * Answers every class-existence, enum-constant and constructor query; classExists refuses to
     * run with IllegalStateException when this is null.
     */
    private final TypeExistenceChecker typeExistenceChecker;
    private final PersistenceUnit pUnit;

    /**
     * Embeddable descriptors keyed by embeddable type name, collected from every entity's embedded
     * fields, nested ones included, in the constructor and read-only afterwards.
     */
    private final Map<String, EmbeddedPersistentField> embeddableClasses;
    /**
     * Entity types created on demand by hasAbstractSchemaType, keyed by the entity name as passed
     * in.
     */
    private final ConcurrentHashMap<String, AbstractSchemaType> abstractSchemaTypes;

    /**
     * A cache hit returns true at once; otherwise the name is tried as given, then in its
     * nested-class form, and on success a Type (EnumType for enums) is stored under the form that
     * matched. Example: "p.Outer.Inner" fails as given, resolves to "p.Outer$Inner" and is cached
     * under that key, so a later call with the dotted name misses the cache and runs this path
     * again.
     */
    public boolean hasJavaType(String name) {
        if (javaTypes.get(name) == null) {
            if (!classExists(name)) {
                if (!classExists(getFullQualClassNameIter(name))) {
                    return false;
                } else {
                    name = getFullQualClassNameIter(name);
                }
            }
            // at this point a Type can be returned for the fq class name.
            if (isEnumClassName(name)) {
                javaTypes.put(name, new EnumType(name));
            } else {
                javaTypes.put(name, new Type(name));
            }
        }
        return true;
    }

    /**
     * An unknown field already throws inside getSinglePersistentField; a field that exists but is
     * not an enum ends in IllegalArgumentException here.
     */
    public javax.persistence.EnumType getBeanFieldEnumType(String beanName, String fieldName) {
        SinglePersistentField field = getSinglePersistentField(beanName, fieldName);
        if (field.isEnum()) {
            return ((EnumField) field).getEnumType();
        }
        throw new IllegalArgumentException(beanName + "." + fieldName
                + " is not an enum-typed field. Thus the enum-type cannot be retrieved.");
    }

    /**
     * Builds the read-only embeddable index first, then seeds the Java type cache with the
     * built-in types keyed by their names, sized at twice the built-in count. Abstract schema
     * types start empty and fill lazily.
     */
    public TypeManagerImpl(PersistenceUnit pUnit, TypeExistenceChecker typeExistenceChecker) {
        this.pUnit = pUnit;
        this.typeExistenceChecker = typeExistenceChecker;
        Map<String, EmbeddedPersistentField> tmpEmbeddableClasses = new HashMap<>();
        this.abstractSchemaTypes = new ConcurrentHashMap<>();
        PersistentClass[] persistentClasses = pUnit.getAllPersistentClasses();
        for (PersistentClass persistentClass : persistentClasses) {
            EmbeddedPersistentField[] embeddedPersistentFields = persistentClass.getEmbeddedFields();
            findEmbeddableFields(tmpEmbeddableClasses, embeddedPersistentFields);
        }
        this.embeddableClasses = Collections.unmodifiableMap(tmpEmbeddableClasses);
        Type[] predefined = Type.getBuiltinTypes();
        this.javaTypes = new ConcurrentHashMap<>(predefined.length * 2);
        for (int i = 0; i < predefined.length; i++) {
            javaTypes.put(predefined[i].name, predefined[i]);
        }
    }

    /**
     * Walks embedded fields depth first, adding each one before its own embedded fields; when two
     * fields share a type name, the one visited last stays in the map.
     */
    private void findEmbeddableFields(Map<String, EmbeddedPersistentField> tmpEmbeddableClasses,
            EmbeddedPersistentField[] embeddedPersistentFields) {
        for (EmbeddedPersistentField embeddedPersistentField : embeddedPersistentFields) {
            tmpEmbeddableClasses.put(embeddedPersistentField.getTypeName(), embeddedPersistentField);
            if (embeddedPersistentField.getEmbeddedFields().length > 0) {
                findEmbeddableFields(tmpEmbeddableClasses, embeddedPersistentField.getEmbeddedFields());
            }
        }
    }

    /**
     * Looks only at the direct embedded fields; embeddableName must be a key collected by the
     * constructor, because the lookup result is used directly.
     */
    public boolean embeddableHasEmbeddedField(String embeddableName, String embeddableFieldName) {
        for (EmbeddedPersistentField embeddedField : embeddableClasses.get(embeddableName).getEmbeddedFields()) {
            if (embeddedField.getFieldName().equals(embeddableFieldName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects "EnumClass.CONSTANT". The text before the last dot is resolved with getJavaType,
     * which throws JPQLException for an unknown class, and the text after it must be a constant of
     * that enum. Example: "p.Color.RED" gives class "p.Color" and constant "RED"; a name with no
     * dot makes substring throw.
     */
    public EnumType getEnumType(String name) {
        int index = name.lastIndexOf('.');
        String className = name.substring(0, index);
        Type type = null;

        type = getJavaType(className);

        if (type.isEnum()) {
            String fieldName = name.substring(index + 1);
            // The checker is asked with the nested-class form, matching how hasJavaType resolved
            // the class.
            if (typeExistenceChecker.isEnumConstant(getFullQualClassNameIter(className), fieldName)) {
                return (EnumType) type;
            } else {
                throw new JPQLException("Enum Type '" + className + "' does not contain constant '" + fieldName + "'.");
            }
        } else {
            throw new JPQLException("Java Type '" + className + "' is no Enum type.");
        }
    }

    /**
     * Also expects a dotted "EnumClass.CONSTANT" name; the class part is resolved as in
     * getEnumType, so nested enums are found too.
     */
    public int getEnumValueOrdinal(String name) {
        // Unlike getEnumType, nothing here verifies that the class is an enum; the checker alone
        // decides the result for the resolved class name.
        String enumValueName = name.substring(name.lastIndexOf(".") + 1);
        String enumClassName = name.substring(0, name.lastIndexOf("."));
        return typeExistenceChecker.getEnumOrdinalValue(getFullQualClassNameIter(enumClassName), enumValueName);
    }

    /**
     * Rejects the two date names, then lets hasJavaType fill the cache.
     */
    public Type getJavaType(String name) {
        if (name.equals(JAVA_UTIL_DATE) || name.equals(JAVA_UTIL_CALENDAR)) {
            throw new IllegalArgumentException(
                    "Method must not be called with argument \"" + JAVA_UTIL_DATE + "\" or \"" + JAVA_UTIL_CALENDAR
                            + "\"");

        } else if (hasJavaType(name)) {
            Type returnType = javaTypes.get(name);
            // The entry may exist only under the nested-class form that hasJavaType stored, e.g.
            // "p.Outer$Inner" for "p.Outer.Inner".
            if (returnType == null) {
                returnType = javaTypes.get(getFullQualClassNameIter(name));
            }
            return returnType;
        } else {
            throw new JPQLException("The type '" + name + "' is no valid Java type.");
        }
    }

    /**
     * Resolves like getJavaType but has no date guard. A plain cached Type is replaced by an
     * EmbeddableAbstractSchemaType wrapper under the same key, so later getJavaType calls on that
     * key return the wrapper.
     */
    public Type getEmbeddedClassType(String name) {
        if (hasJavaType(name)) {
            Type type = javaTypes.get(name);
            if (type == null) {
                name = getFullQualClassNameIter(name);
                type = javaTypes.get(name);
            }
            if (!type.isEmbeddable()) {
                type = new EmbeddableAbstractSchemaType(type, this);
                javaTypes.put(name, type);
            }
            return type;
        } else {
            throw new JPQLException("The type '" + name + "' is no valid Java type.");
        }
    }

    /**
     * Entity names are checked first; either call may add an entry to its cache.
     */
    public boolean hasType(String name) {
        return hasAbstractSchemaType(name) || hasJavaType(name);
    }

    /**
     * An entity wins over a Java class of the same name because hasAbstractSchemaType is consulted
     * first.
     */
    public Type getType(String name) {
        if (name.equals(JAVA_UTIL_DATE) || name.equals(JAVA_UTIL_CALENDAR)) {
            throw new IllegalArgumentException(
                    "Method must not be called with argument \"" + JAVA_UTIL_DATE + "\" or \"" + JAVA_UTIL_CALENDAR
                            + "\"");

        } else if (hasAbstractSchemaType(name)) {
            return getAbstractSchemaType(name);
        } else if (hasJavaType(name)) {
            return getJavaType(name);
        } else {
            throw new JPQLException("The type '" + name + "' is no valid Java type.");
        }
    }

    /**
     * Failure to initialise surfaces as IllegalStateException rather than as a false result.
     */
    private boolean classExists(String className) {
        if (typeExistenceChecker != null) {
            return typeExistenceChecker.typeExists(className);
        } else {
            throw new IllegalStateException("The TypeManagers application-classloader is not initialized.");
        }
    }

    /**
     * Appends dotted segments until a prefix names an existing type, then joins the remaining
     * segments with '$'. Example: "p.Outer.Inner" checks "p", then "p.Outer", which exists, and
     * returns "p.Outer$Inner". A name with no existing prefix comes back unchanged.
     */
    private String getFullQualClassNameIter(String name) {
        StringTokenizer tokenizer = new StringTokenizer(name, ".");
        // An empty name, or one made only of dots, has no first token, so nextToken throws
        // NoSuchElementException.
        StringBuilder builder = new StringBuilder(tokenizer.nextToken());
        char separator = '.';
        while (true) {
            // Once the separator is '$' no further prefixes are looked up, so only the first
            // existing prefix switches the form.
            if (separator == '.' && typeExistenceChecker.typeExists(builder.toString())) {
                separator = '$';
            }
            if (tokenizer.hasMoreElements()) {
                builder.append(separator);
                builder.append(tokenizer.nextToken());
            } else {
                break;
            }
        }
        return builder.toString();
    }

    /**
     * The name is resolved to its nested-class form before the enum check.
     */
    private boolean isEnumClassName(String name) {
        return typeExistenceChecker.enumTypeExists(getFullQualClassNameIter(name));
    }

    /**
     * A null lookup result means there is no entity of that name. The other bean... methods use
     * the lookup result directly, so they expect an existing entity.
     */
    public boolean beanExists(String beanName) {
        return pUnit.getPersistentClassByName(beanName) != null;
    }

    /**
     * Searches only the entity's direct embedded fields and returns null when none matches.
     */
    public String getEmbeddableFieldType(String beanName, String embeddableField) {
        PersistentClass entityDescr = pUnit.getPersistentClassByName(beanName);
        EmbeddedPersistentField[] embeddedFields = entityDescr.getEmbeddedFields();
        for (EmbeddedPersistentField field : embeddedFields) {
            if (field.getFieldName().equals(embeddableField)) {
                return field.getTypeName();
            }
        }
        return null;
    }

    @Override
    public boolean beanHasPersistentField(String beanName, String fieldName) {
        PersistentClass entityDescr = pUnit.getPersistentClassByName(beanName);
        SinglePersistentField[] singles = entityDescr.getSingleFields();
        for (SinglePersistentField single : singles) {
            if (single.getFieldName().equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SinglePersistentField beanGetSinglePersistentField(String beanName, String fieldName) {
        PersistentClass entityDescr = pUnit.getPersistentClassByName(beanName);
        SinglePersistentField[] singles = entityDescr.getSingleFields();
        for (SinglePersistentField single : singles) {
            if (single.getFieldName().equals(fieldName)) {
                return single;
            }
        }
        return null;
    }

    @Override
    public boolean beanHasRelationField(String beanName, String fieldName) {
        PersistentClass cmrEntityDescr = pUnit.getPersistentClassByName(beanName);
        SideOfRelationship[] cmrs = cmrEntityDescr.getRelationships();
        for (SideOfRelationship cmr : cmrs) {
            if (cmr.getFieldName().equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSingleValued(String beanName, String fieldName) {
        PersistentClass cmrEntityDescr = pUnit.getPersistentClassByName(beanName);
        SideOfRelationship[] cmrs = cmrEntityDescr.getRelationships();
        for (SideOfRelationship cmr : cmrs) {
            if (cmr.getFieldName().equals(fieldName)) {
                int multiplicity = cmr.getMultiplicity();
                return multiplicity == 3
                        || multiplicity == 1;
            }
        }
        return false;
    }

    @Override
    public boolean isCollectionValued(String beanName, String fieldName) {
        return !isSingleValued(beanName, fieldName);
    }

    /**
     * Scans every field without stopping, so when names are duplicated the last match wins. When
     * nothing matches, it throws IllegalArgumentException instead of returning null.
     */
    private SinglePersistentField getSinglePersistentField(String beanName, String fieldName) {
        SinglePersistentField singlePersistentField = null;
        PersistentClass cmpEntityDescr = pUnit.getPersistentClassByName(beanName);
        SinglePersistentField[] singles = cmpEntityDescr.getSingleFields();
        for (SinglePersistentField single : singles) {
            if (single.getFieldName().equals(fieldName)) {
                singlePersistentField = single;
            }
        }
        if (singlePersistentField == null) {
            throw new IllegalArgumentException(
                    "Could not find a SinglePersistentField for entity " + beanName + " and field " + fieldName);
        }
        return singlePersistentField;

    }

    @Override
    public String getBeanFieldTemporalType(String beanName, String fieldName) {
        SinglePersistentField field = getSinglePersistentField(beanName, fieldName);
        if (field instanceof TemporalField) {
            javax.persistence.TemporalType temporalType = ((TemporalField) field).getTemporalType();
            switch (temporalType) {
                case DATE:
                    return Date.class.getName();
                case TIMESTAMP:
                    return Timestamp.class.getName();
                case TIME:
                    return Time.class.getName();
            }
            throw new IllegalArgumentException(
                    "Could not determine the temporal-type for field " + beanName + "." + fieldName);
        }
        return field.getTypeName();
    }

    @Override
    public String getBeanFieldType(String beanName, String fieldName) {
        SinglePersistentField single = getSinglePersistentField(beanName, fieldName);
        if (single == null) {
            throw new IllegalArgumentException("Could not find the singlePersistentField " + beanName + "." + fieldName);
        }
        return single.getTypeName();
    }

    @Override
    public boolean beanHasEmbeddableField(String beanName, String embeddableFieldName) {
        PersistentClass entityDescr = pUnit.getPersistentClassByName(beanName);
        EmbeddedPersistentField[] embeddedFields = entityDescr.getEmbeddedFields();
        for (EmbeddedPersistentField field : embeddedFields) {
            if (field.getFieldName().equals(embeddableFieldName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AbstractSchemaType getAbstractSchemaType(String name) {
        if (hasAbstractSchemaType(name)) {
            return abstractSchemaTypes.get(name);
        } else {
            throw new JPQLException("Abstract Schema Type '" + name + "' doesn't exist.");
        }
    }

    @Override
    public boolean hasAbstractSchemaType(String name) {
        if (abstractSchemaTypes.get(name) == null) {
            if (!beanExists(name)) {
                return false;
            }
            abstractSchemaTypes.putIfAbsent(name, new AbstractSchemaType(name, this));
        }
        return true;
    }

    @Override
    public String getBeanRelationFieldBaseType(String beanName, String fieldName) {
        PersistentClass cmpEntityDescr = pUnit.getPersistentClassByName(beanName);
        SideOfRelationship[] cmrs = cmpEntityDescr.getRelationships();
        for (SideOfRelationship cmr : cmrs) {
            if (cmr.getFieldName().equals(fieldName)) {
                return cmr.getTargetClass().getName();
            }
        }
        return null;
    }

    @Override
    public String getBeanRelationFieldType(String beanName, String fieldName) {
        PersistentClass cmpEntityDescr = pUnit.getPersistentClassByName(beanName);
        SideOfRelationship[] cmrs = cmpEntityDescr.getRelationships();
        for (SideOfRelationship cmr : cmrs) {
            if (cmr.getFieldName().equals(fieldName)) {
                if (cmr.getMultiplicity() == 2
                        || cmr.getMultiplicity() == 4) {
                    return cmr.getTypeName();
                }
                return cmr.getTargetClass().getName();
            }
        }
        return null;
    }

    @Override
    public boolean embeddableHasBeanField(String name, String fieldName) {
        EmbeddedPersistentField embeddedPersistentField = embeddableClasses.get(name);
        if (embeddedPersistentField == null) {
            return false;
        }
        SinglePersistentField[] singles = embeddedPersistentField.getSingleFields();
        for (SinglePersistentField single : singles) {
            if (single.getFieldName().equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getEmbeddableClassEmbeddableFieldType(String name, String component) {
        for (EmbeddedPersistentField field : embeddableClasses.get(name).getEmbeddedFields()) {
            if (field.getFieldName().equals(component)) {
                return field.getPersistentClassId();
            }
        }
        return null;
    }

    @Override
    public SinglePersistentField getEmbeddableClassBeanField(String name, String fieldName) {
        EmbeddedPersistentField embeddedPersistentField = embeddableClasses.get(name);
        SinglePersistentField[] singles = embeddedPersistentField.getSingleFields();
        for (SinglePersistentField single : singles) {
            if (single.getFieldName().equals(fieldName)) {
                return single;
            }
        }
        return null;
    }

    @Override
    public String getEmbeddableClassRelationFieldType(String name, String fieldName) {
        EmbeddedPersistentField embeddedPersistentField = embeddableClasses.get(name);
        SinglePersistentField[] singles = embeddedPersistentField.getSingleFields();
        for (SinglePersistentField single : singles) {
            if (single.getFieldName().equals(fieldName)) {
                return single.getTypeName();
            }
        }
        return null;
    }

    /**
     * This method and getConstructorArgumentTypes pass their arguments to the checker unchanged.
     */
    public boolean hasConstructor(String className, List<String> argumentTypes) {
        return typeExistenceChecker.typeHasConstructor(className, argumentTypes);
    }

    public List<String> getConstructorArgumentTypes(String className, List<String> argumentTypesCandidates) {
        return typeExistenceChecker.getConstructorArgumentTypes(className, argumentTypesCandidates);
    }

    /**
     * Only TypeExistenceCheckerImpl exposes the loader; any other checker, null included, ends in
     * IllegalStateException.
     */
    public ClassLoader getApplicationClassLoader() {
        if (typeExistenceChecker instanceof TypeExistenceCheckerImpl) {
            return ((TypeExistenceCheckerImpl) typeExistenceChecker).getApplicationClassLoader();
        }
        throw new IllegalStateException(
                "The application ClassLoader is not available in the current runtime environment.");
    }

}
