/*
 * Declares the lookups the query tree needs from the persistence model: whether types, beans,
 * embeddables, fields, relations and constructors exist, and what their types are. Type, class,
 * bean and field names are passed as strings. Field lookups return type names as strings, while
 * getType, getJavaType, getEnumType, getEmbeddedClassType and getAbstractSchemaType return tree
 * types.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;

import java.util.List;

public interface TypeManager {
    boolean hasJavaType(String typeName);
    
    EnumType getEnumType(String typeName);
    
    /**
     * Takes only the enum value's name, with no enum type to qualify it.
     */
    int getEnumValueOrdinal(String enumValueName); 
    
    Type getJavaType(String name);
    
    Type getEmbeddedClassType(String embeddedClassName);
        
    boolean beanHasEmbeddableField(String beanName, String fieldName);
    
    boolean embeddableHasEmbeddedField(String embeddableName, String fieldName);

    boolean hasType(String typeName);

    Type getType(String typeName);
        
    String getBeanFieldType(String beanType, String field);

    /**
     * Get temporal type for a field.
     * 
     * @param beanType
     * @param field
     * @return null if the field is not temporal type.
     */
    String getBeanFieldTemporalType(String beanType, String field);

    /**
     * Returns the field's JPA enum mapping, ORDINAL or STRING.
     */
    javax.persistence.EnumType getBeanFieldEnumType(String beanType, String field);
        
    String getBeanRelationFieldType(String beanType, String relationName);

    boolean beanHasPersistentField(String beanType, String fieldName);

    boolean beanHasRelationField(String beanName, String fieldName);

    boolean isSingleValued(String beanType, String fieldName); 
    
    boolean isCollectionValued(String beanType, String fieldName);

    boolean hasAbstractSchemaType(String typeName);

    AbstractSchemaType getAbstractSchemaType(String typeName);

    String getEmbeddableFieldType(String embeddableName, String embeddableField);

    boolean beanExists(String name);

    String getBeanRelationFieldBaseType(String beanName, String fieldName); 
    
    boolean embeddableHasBeanField(String beanName, String fieldName);
    
    SinglePersistentField getEmbeddableClassBeanField(String beanName, String fieldName);
    
    String getEmbeddableClassRelationFieldType(String beanName, String fieldName);
    
    /**
     * Constructors are matched by class name and the list of argument type names.
     */
    boolean hasConstructor(String className, List<String> argumentTypes);
    
    List<String> getConstructorArgumentTypes(String className, List<String> argumentTypes) ;
    
    ClassLoader getApplicationClassLoader();

    String getEmbeddableClassEmbeddableFieldType(String beanName, String fieldName);
    
    /**
     * Returns the mapping-model field that TemporalType.isTemporal and getTemporalType take.
     */
    SinglePersistentField beanGetSinglePersistentField(String beanName, String fieldName);
}
