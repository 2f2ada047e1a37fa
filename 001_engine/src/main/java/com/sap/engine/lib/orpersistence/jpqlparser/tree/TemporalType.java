/*
 * Models the temporal Java types in the query type system, each paired with the JPA precision
 * (DATE, TIME or TIMESTAMP) it maps to. The constructor is private, so the nine shared constants
 * are the only instances: one for each java.sql class, and three each for java.util.Date and
 * java.util.Calendar. getTemporalType maps a persistent field to one of them from its type name
 * and, for the java.util classes, from its declared precision. isConvertibleTo then lets types of
 * equal precision mix.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.TemporalField;

public class TemporalType extends Type {
    /**
     * Matched with equals against the field's type name, so only these fully qualified names are
     * recognised.
     */
    private static final String JAVA_UTIL_CALENDAR = "java.util.Calendar";
    private static final String JAVA_UTIL_DATE = "java.util.Date";
    private static final String JAVA_SQL_TIMESTAMP = "java.sql.Timestamp";
    private static final String JAVA_SQL_TIME = "java.sql.Time";
    private static final String JAVA_SQL_DATE = "java.sql.Date";
    
    private static final TemporalType TYPE_SQL_DATE = new TemporalType(JAVA_SQL_DATE, javax.persistence.TemporalType.DATE);
    private static final TemporalType TYPE_SQL_TIME = new TemporalType(JAVA_SQL_TIME, javax.persistence.TemporalType.TIME);
    private static final TemporalType TYPE_SQL_TIMESTAMP = new TemporalType(JAVA_SQL_TIMESTAMP, javax.persistence.TemporalType.TIMESTAMP);
    private static final TemporalType TYPE_UTIL_DATE_AS_DATE = new TemporalType(JAVA_UTIL_DATE, javax.persistence.TemporalType.DATE);
    private static final TemporalType TYPE_UTIL_DATE_AS_TIME = new TemporalType(JAVA_UTIL_DATE, javax.persistence.TemporalType.TIME);
    private static final TemporalType TYPE_UTIL_DATE_AS_TIMESTAMP = new TemporalType(JAVA_UTIL_DATE, javax.persistence.TemporalType.TIMESTAMP);
    private static final TemporalType TYPE_UTIL_CALENDAR_AS_DATE = new TemporalType(JAVA_UTIL_CALENDAR, javax.persistence.TemporalType.DATE);
    private static final TemporalType TYPE_UTIL_CALENDAR_AS_TIME = new TemporalType(JAVA_UTIL_CALENDAR, javax.persistence.TemporalType.TIME);
    private static final TemporalType TYPE_UTIL_CALENDAR_AS_TIMESTAMP = new TemporalType(JAVA_UTIL_CALENDAR, javax.persistence.TemporalType.TIMESTAMP);
    
    /**
     * The JPA precision, and the only thing isConvertibleTo compares. The equals and hashCode
     * inherited from Type use the name, so the three java.util.Date constants compare equal to
     * each other.
     */
    private final javax.persistence.TemporalType databaseType;
    
    
    public boolean isConvertibleTo(Type t) {
        if (!(t instanceof TemporalType)) {
            return false;
        }
        // Example: java.sql.Date converts to java.util.Date or Calendar held as DATE, but not to
        // java.sql.Timestamp; any non-temporal type gives false.
        return this.databaseType == ((TemporalType)t).databaseType;
    }

    public static TemporalType[] getBuiltinTypes() {
        // Only the three java.sql constants are listed, and a new array is returned on each call.
        return new TemporalType[] {TYPE_SQL_DATE, TYPE_SQL_TIME, TYPE_SQL_TIMESTAMP};
    }

    private TemporalType(String name, javax.persistence.TemporalType databaseType) {
        super(name);
        this.databaseType = databaseType;
    }

    public boolean isDate() {
        return true;
    }

    public boolean isBinary() {
        return false;
    }

    public boolean isBoolean() {
        return false;
    }
    
    public boolean isCharacter() {
        return false;
    }
    
    /**
     * Overrides the base rule, which would count a temporal type as a dependent object because it
     * is none of boolean, string, entity, enum or binary.
     */
    public boolean isDependentObject() {
        return false;
    }
    
    public boolean isEmbeddable() {
        return false;
    }

    public boolean isEntityBean() {
        return false;
    }

    public boolean isEnum() {
        return false;
    }

    public boolean isOrdered() {
        return true;
    }

    public boolean isString() {
        return false;
    }
    
    public static boolean isTemporal(SinglePersistentField persistentField) {
        // java.util.Date and Calendar fields count only through the field's temporal flag, while
        // java.sql types count by their name alone.
        if (persistentField.isTemporal()) {
            return true;
        }
        String typeName = persistentField.getTypeName();
        if (typeName.equals(JAVA_SQL_DATE)
                || typeName.equals(JAVA_SQL_TIME)
                || typeName.equals(JAVA_SQL_TIMESTAMP)) {
            return true;
        }
        return false;
    }

    public static TemporalType getTemporalType(SinglePersistentField persistentField) {
        String typeName = persistentField.getTypeName();
        // java.sql names are decided by class alone, without reading any declared precision.
        if (typeName.equals(JAVA_SQL_DATE)) {
            return TYPE_SQL_DATE;
        }
        
        if (typeName.equals(JAVA_SQL_TIME)) {
            return TYPE_SQL_TIME;
        }
        
        if (typeName.equals(JAVA_SQL_TIMESTAMP)) {
            return TYPE_SQL_TIMESTAMP;
        }

        if (typeName.equals(JAVA_UTIL_DATE)) {
            // The cast requires a java.util.Date or Calendar field to be a TemporalField. A null
            // temporal type makes the switch throw NullPointerException, and default is reached
            // only by a constant other than the three.
            javax.persistence.TemporalType temporalType = ((TemporalField)persistentField).getTemporalType();
            switch (temporalType) {
            case DATE:
                return TYPE_UTIL_DATE_AS_DATE;
            case TIME:
                return TYPE_UTIL_DATE_AS_TIME;
            case TIMESTAMP:
                return TYPE_UTIL_DATE_AS_TIMESTAMP;
            default:
                throw new IllegalStateException("Field >>" + persistentField.getFieldName()
                        + "<< of entity >>" + persistentField.getDeclaringJavaClassName()
                        + "<< has an illegal temporal type: " + temporalType);
            }
        }
        
        if (typeName.equals(JAVA_UTIL_CALENDAR)) {
            javax.persistence.TemporalType temporalType = ((TemporalField)persistentField).getTemporalType();
            switch (temporalType) {
            case DATE:
                return TYPE_UTIL_CALENDAR_AS_DATE;
            case TIME:
                return TYPE_UTIL_CALENDAR_AS_TIME;
            case TIMESTAMP:
                return TYPE_UTIL_CALENDAR_AS_TIMESTAMP;
            default:
                throw new IllegalStateException("Field >>" + persistentField.getFieldName()
                        + "<< of entity >>" + persistentField.getDeclaringJavaClassName()
                        + "<< has an unknown temporal type: " + temporalType);
            }
        }

        // Reached for any type name outside the five above, even when the field's temporal flag is
        // set.
        throw new IllegalStateException("Field >>" + persistentField.getFieldName()
                + "<< of entity >>" + persistentField.getDeclaringJavaClassName()
                + "<< has an illegal type: " + typeName);
    }
    
    public static TemporalType getTemporalTypeSqlDate()
    {
        return TYPE_SQL_DATE;
    }
    
    public static TemporalType getTemporalTypeSqlTime()
    {
        return TYPE_SQL_TIME;
    }
    
    public static TemporalType getTemporalTypeSqlTimestamp()
    {
        return TYPE_SQL_TIMESTAMP;
    }
}
