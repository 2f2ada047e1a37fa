package com.sap.engine.lib.descriptors.jpa1.ormapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for entity-result complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="entity-result">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="field-result" type="{http://java.sun.com/xml/ns/persistence/orm}field-result" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="entity-class" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="discriminator-column" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-result", propOrder = { "fieldResult" })
public class EntityResult {

    @XmlElement(name = "field-result")
    protected List<FieldResult> fieldResult;
    // entity-class is required by the schema, but a null value is not rejected here. It is dropped
    // when marshalling.
    @XmlAttribute(name = "entity-class", required = true)
    protected String entityClass;
    // This attribute is optional. Null means no discriminator column was given.
    @XmlAttribute(name = "discriminator-column")
    protected String discriminatorColumn;

    /**
     * Sets the value of the fieldResult property.
     * 
     * @param voFieldResult Object for setting attribute.
     *  
     */
    public void setFieldResult(List<FieldResult> voFieldResult) {
    	// This stores the given list without copying. A null argument leads to a new empty list on
    	// the next getFieldResult call.
    	this.fieldResult = voFieldResult;
    }

    /**
     * Gets the value of the fieldResult property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFieldResult().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FieldResult }
     * 
     * 
     * @return
     *     The value of the fieldResult property.
     */
    public List<FieldResult> getFieldResult() {
        // The getter creates the list lazily, so it is never null. The list it returns is the live
        // one held by this object.
        if (fieldResult== null) {
        	fieldResult= new ArrayList<FieldResult>();
        }
        return this.fieldResult;
    }

    /**
     * Gets the value of the entityClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntityClass() {
        return entityClass;
    }

    /**
     * Sets the value of the entityClass property.
     * 
     * @param voEntityClass
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntityClass(String voEntityClass) {
        this.entityClass = voEntityClass;
    }

    /**
     * Gets the value of the discriminatorColumn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDiscriminatorColumn() {
        return discriminatorColumn;
    }

    /**
     * Sets the value of the discriminatorColumn property.
     * 
     * @param voDiscriminatorColumn
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDiscriminatorColumn(String voDiscriminatorColumn) {
        this.discriminatorColumn = voDiscriminatorColumn;
    }

}
