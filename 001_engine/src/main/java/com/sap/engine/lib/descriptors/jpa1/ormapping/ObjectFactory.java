package com.sap.engine.lib.descriptors.jpa1.ormapping;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.sap.engine.lib.descriptors.jpa1.ormapping package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
  
  /**
   * Create a new ObjectFactory that can be used to create 
   * new instances of schema derived classes for 
   * package: com.sap.engine.lib.descriptors.jpa1.ormapping
   * 
   */
  public ObjectFactory() {
    //Implicitly do nothing
  }
  
  /**
   * Create an instance of {@link PersistenceUnitDefaults}.
   * 
   * @return the object
   */
  public PersistenceUnitDefaults createPersistenceUnitDefaults() {
    // Every factory method returns a new instance with all fields unset and lists not yet created.
    // JAXB finds these methods through @XmlRegistry, so they must stay public and take no
    // arguments.
    return new PersistenceUnitDefaults();
  }
  
  /**
   * Create an instance of {@link PrePersist}.
   * 
   * @return the object
   */
  public PrePersist createPrePersist() {
    return new PrePersist();
  }
  
  /**
   * Create an instance of {@link JoinTable}.
   * 
   * @return the object
   */
  public JoinTable createJoinTable() {
    return new JoinTable();
  }
  
  /**
   * Create an instance of {@link Attributes}.
   * 
   * @return the object
   */
  public Attributes createAttributes() {
    return new Attributes();
  }
  
  /**
   * Create an instance of {@link AttributeOverride}.
   * 
   * @return the object
   */
  public AttributeOverride createAttributeOverride() {
    return new AttributeOverride();
  }
  
  /**
   * Create an instance of {@link IdClass}.
   * 
   * @return the object
   */
  public IdClass createIdClass() {
    return new IdClass();
  }
  
  /**
   * Create an instance of {@link Basic}.
   * 
   * @return the object
   */
  public Basic createBasic() {
    return new Basic();
  }
  
  /**
   * Create an instance of {@link PreRemove}.
   * 
   * @return the object
   */
  public PreRemove createPreRemove() {
    return new PreRemove();
  }
  
  /**
   * Create an instance of {@link NamedQuery}.
   * 
   * @return the object
   */
  public NamedQuery createNamedQuery() {
    return new NamedQuery();
  }
  
  /**
   * Create an instance of {@link Column}.
   * 
   * @return the object
   */
  public Column createColumn() {
    return new Column();
  }
  
  /**
   * Create an instance of {@link CascadeType}.
   * 
   * @return the object
   */
  public CascadeType createCascadeType() {
    // The result is empty. Any cascade settings have to be set afterwards through its own
    // accessors.
    return new CascadeType();
  }
  
  /**
   * Create an instance of {@link MappedSuperclass}.
   * 
   * @return the object
   */
  public MappedSuperclass createMappedSuperclass() {
    return new MappedSuperclass();
  }
  
  /**
   * Create an instance of {@link AssociationOverride}.
   * 
   * @return the object
   */
  public AssociationOverride createAssociationOverride() {
    return new AssociationOverride();
  }
  
  /**
   * Create an instance of {@link SecondaryTable}.
   * 
   * @return the object
   */
  public SecondaryTable createSecondaryTable() {
    return new SecondaryTable();
  }
  
  /**
   * Create an instance of {@link ManyToOne}.
   * 
   * @return the object
   */
  public ManyToOne createManyToOne() {
    return new ManyToOne();
  }
  
  /**
   * Create an instance of {@link PersistenceUnitMetadata}.
   * 
   * @return the object
   */
  public PersistenceUnitMetadata createPersistenceUnitMetadata() {
    // The returned metadata has no defaults filled in, so callers add child objects themselves.
    return new PersistenceUnitMetadata();
  }
  
  /**
   * Create an instance of {@link Inheritance}.
   * 
   * @return the object
   */
  public Inheritance createInheritance() {
    return new Inheritance();
  }
  
  /**
   * Create an instance of {@link EmbeddableAttributes}.
   * 
   * @return the object
   */
  public EmbeddableAttributes createEmbeddableAttributes() {
    return new EmbeddableAttributes();
  }
  
  /**
   * Create an instance of {@link PostRemove}.
   * 
   * @return the object
   */
  public PostRemove createPostRemove() {
    return new PostRemove();
  }
  
  /**
   * Create an instance of {@link EntityListener}.
   * 
   * @return the object
   */
  public EntityListener createEntityListener() {
    return new EntityListener();
  }
  
  /**
   * Create an instance of {@link Table}.
   * 
   * @return the object
   */
  public Table createTable() {
    return new Table();
  }
  
  /**
   * Create an instance of {@link Embedded}.
   * 
   * @return the object
   */
  public Embedded createEmbedded() {
    return new Embedded();
  }
  
  /**
   * Create an instance of {@link Version}.
   * 
   * @return the object
   */
  public Version createVersion() {
    return new Version();
  }
  
  /**
   * Create an instance of {@link PostLoad}.
   * 
   * @return the object
   */
  public PostLoad createPostLoad() {
    return new PostLoad();
  }
  
  /**
   * Create an instance of {@link EntityResult}.
   * 
   * @return the object
   */
  public EntityResult createEntityResult() {
    return new EntityResult();
  }
  
  /**
   * Create an instance of {@link PreUpdate}.
   * 
   * @return the object
   */
  public PreUpdate createPreUpdate() {
    return new PreUpdate();
  }
  
  /**
   * Create an instance of {@link PostPersist}.
   * 
   * @return the object
   */
  public PostPersist createPostPersist() {
    return new PostPersist();
  }
  
  /**
   * Create an instance of {@link EmbeddedId}.
   * 
   * @return the object
   */
  public EmbeddedId createEmbeddedId() {
    return new EmbeddedId();
  }
  
  /**
   * Create an instance of {@link OneToMany}.
   * 
   * @return the object
   */
  public OneToMany createOneToMany() {
    return new OneToMany();
  }
  
  /**
   * Create an instance of {@link Id}.
   * 
   * @return the object
   */
  public Id createId() {
    return new Id();
  }
  
  /**
   * Create an instance of {@link FieldResult}.
   * 
   * @return the object
   */
  public FieldResult createFieldResult() {
    return new FieldResult();
  }
  
  /**
   * Create an instance of {@link SequenceGenerator}.
   * 
   * @return the object
   */
  public SequenceGenerator createSequenceGenerator() {
    return new SequenceGenerator();
  }
  
  /**
   * Create an instance of {@link ColumnResult}.
   * 
   * @return the object
   */
  public ColumnResult createColumnResult() {
    return new ColumnResult();
  }
  
  /**
   * Create an instance of {@link OneToOne}.
   * 
   * @return the object
   */
  public OneToOne createOneToOne() {
    return new OneToOne();
  }
  
  /**
   * Create an instance of {@link NamedNativeQuery}.
   * 
   * @return the object
   */
  public NamedNativeQuery createNamedNativeQuery() {
    return new NamedNativeQuery();
  }
  
  /**
   * Create an instance of {@link EmptyType}.
   * 
   * @return the object
   */
  public EmptyType createEmptyType() {
    // EmptyType carries no data. An instance only marks that the element is present.
    return new EmptyType();
  }
  
  /**
   * Create an instance of {@link DiscriminatorColumn}.
   * 
   * @return the object
   */
  public DiscriminatorColumn createDiscriminatorColumn() {
    return new DiscriminatorColumn();
  }
  
  /**
   * Create an instance of {@link JoinColumn}.
   * 
   * @return the object
   */
  public JoinColumn createJoinColumn() {
    return new JoinColumn();
  }
  
  /**
   * Create an instance of {@link GeneratedValue}.
   * 
   * @return the object
   */
  public GeneratedValue createGeneratedValue() {
    return new GeneratedValue();
  }
  
  /**
   * Create an instance of {@link EntityListeners}.
   * 
   * @return the object
   */
  public EntityListeners createEntityListeners() {
    return new EntityListeners();
  }
  
  /**
   * Create an instance of {@link Transient}.
   * 
   * @return the object
   */
  public com.sap.engine.lib.descriptors.jpa1.ormapping.Transient createTransient() {
    // The fully qualified name is used because the simple name Transient could be confused with
    // another type in scope. Keep it qualified.
    return new com.sap.engine.lib.descriptors.jpa1.ormapping.Transient();
  }
  
  /**
   * Create an instance of {@link MapKey}.
   * 
   * @return the object
   */
  public MapKey createMapKey() {
    return new MapKey();
  }
  
  /**
   * Create an instance of {@link QueryHint}.
   * 
   * @return the object
   */
  public QueryHint createQueryHint() {
    return new QueryHint();
  }
  
  /**
   * Create an instance of {@link TableGenerator}.
   * 
   * @return the object
   */
  public TableGenerator createTableGenerator() {
    return new TableGenerator();
  }
  
  /**
   * Create an instance of {@link ManyToMany}.
   * 
   * @return the object
   */
  public ManyToMany createManyToMany() {
    return new ManyToMany();
  }
  
  /**
   * Create an instance of {@link Entity}.
   * 
   * @return the object
   */
  public Entity createEntity() {
    return new Entity();
  }
  
  /**
   * Create an instance of {@link Lob}.
   * 
   * @return the object
   */
  public Lob createLob() {
    // Lob has no fields. Setting a Lob instance on a Basic is the only way to mark the lob element
    // as present.
    return new Lob();
  }
  
  /**
   * Create an instance of {@link SqlResultSetMapping}.
   * 
   * @return the object
   */
  public SqlResultSetMapping createSqlResultSetMapping() {
    return new SqlResultSetMapping();
  }
  
  /**
   * Create an instance of {@link PrimaryKeyJoinColumn}.
   * 
   * @return the object
   */
  public PrimaryKeyJoinColumn createPrimaryKeyJoinColumn() {
    return new PrimaryKeyJoinColumn();
  }
  
  /**
   * Create an instance of {@link Embeddable}.
   * 
   * @return the object
   */
  public Embeddable createEmbeddable() {
    return new Embeddable();
  }
  
  /**
   * Create an instance of {@link UniqueConstraint}.
   * 
   * @return the object
   */
  public UniqueConstraint createUniqueConstraint() {
    return new UniqueConstraint();
  }
  
  /**
   * Create an instance of {@link EntityMappings}.
   * 
   * @return the object
   */
  public EntityMappings createEntityMappings() {
    // This creates the root mapping object. It starts empty, and required content is checked only
    // when it is marshalled against the schema.
    return new EntityMappings();
  }
  
  /**
   * Create an instance of {@link PostUpdate}.
   * 
   * @return the object
   */
  public PostUpdate createPostUpdate() {
    return new PostUpdate();
  }
  
}
