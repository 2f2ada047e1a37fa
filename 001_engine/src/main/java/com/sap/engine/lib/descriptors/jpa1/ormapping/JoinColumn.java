package com.sap.engine.lib.descriptors.jpa1.ormapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for join-column complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="join-column">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="referenced-column-name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unique" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nullable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="insertable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="updatable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="column-definition" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="table" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "join-column")
public class JoinColumn {

    /**
     * All attributes are optional. Every getter can return null when its attribute was not
     * present.
     */
    @XmlAttribute
    protected String name;
    /**
     * The Java name differs from the XML name, so the explicit name keeps the hyphenated form
     * referenced-column-name.
     */
    @XmlAttribute(name = "referenced-column-name")
    protected String referencedColumnName;
    /**
     * The Boolean wrappers keep an absent attribute (null) separate from an explicit false.
     * Unboxing a null value throws.
     */
    @XmlAttribute
    protected Boolean unique;
    @XmlAttribute
    protected Boolean nullable;
    @XmlAttribute
    protected Boolean insertable;
    @XmlAttribute
    protected Boolean updatable;
    /**
     * The explicit name maps this field to the hyphenated attribute column-definition.
     */
    @XmlAttribute(name = "column-definition")
    protected String columnDefinition;
    @XmlAttribute
    protected String table;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param voName
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String voName) {
        this.name = voName;
    }

    /**
     * Gets the value of the referencedColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferencedColumnName() {
        return referencedColumnName;
    }

    /**
     * Sets the value of the referencedColumnName property.
     * 
     * @param voReferencedColumnName
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferencedColumnName(String voReferencedColumnName) {
        this.referencedColumnName = voReferencedColumnName;
    }

    /**
     * Gets the value of the unique property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUnique() {
        // This may return null, so check before using the result as a primitive boolean.
        return unique;
    }

    /**
     * Sets the value of the unique property.
     * 
     * @param voUnique
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUnique(Boolean voUnique) {
        this.unique = voUnique;
    }

    /**
     * Gets the value of the nullable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isNullable() {
        return nullable;
    }

    /**
     * Sets the value of the nullable property.
     * 
     * @param voNullable
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNullable(Boolean voNullable) {
        this.nullable = voNullable;
    }

    /**
     * Gets the value of the insertable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isInsertable() {
        return insertable;
    }

    /**
     * Sets the value of the insertable property.
     * 
     * @param voInsertable
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setInsertable(Boolean voInsertable) {
        this.insertable = voInsertable;
    }

    /**
     * Gets the value of the updatable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUpdatable() {
        return updatable;
    }

    /**
     * Sets the value of the updatable property.
     * 
     * @param voUpdatable
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUpdatable(Boolean voUpdatable) {
        this.updatable = voUpdatable;
    }

    /**
     * Gets the value of the columnDefinition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColumnDefinition() {
        return columnDefinition;
    }

    /**
     * Sets the value of the columnDefinition property.
     * 
     * @param voColumnDefinition
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColumnDefinition(String voColumnDefinition) {
        this.columnDefinition = voColumnDefinition;
    }

    /**
     * Gets the value of the table property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTable() {
        return table;
    }

    /**
     * Sets the value of the table property.
     * 
     * @param voTable
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTable(String voTable) {
        this.table = voTable;
    }

}
