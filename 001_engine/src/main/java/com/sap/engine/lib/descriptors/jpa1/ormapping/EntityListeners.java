package com.sap.engine.lib.descriptors.jpa1.ormapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for entity-listeners complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="entity-listeners">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entity-listener" type="{http://java.sun.com/xml/ns/persistence/orm}entity-listener" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-listeners", propOrder = { "entityListener" })
public class EntityListeners {

    // Zero listeners are allowed. The list is null until the getter or setter assigns one.
    @XmlElement(name = "entity-listener")
    protected List<EntityListener> entityListener;

    /**
     * Sets the value of the entityListener property.
     * 
     * @param voEntityListener Object for setting attribute.
     *  
     */
    public void setEntityListener(List<EntityListener> voEntityListener) {
    	// The reference is stored as is. A null argument is allowed and is replaced by an empty
    	// list on the next get.
    	this.entityListener = voEntityListener;
    }

    /**
     * Gets the value of the entityListener property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEntityListener().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EntityListener }
     * 
     * 
     * @return
     *     The value of the entityListener property.
     */
    public List<EntityListener> getEntityListener() {
        // This creates an empty list on first use, so the return value is never null.
        if (entityListener== null) {
        	entityListener= new ArrayList<EntityListener>();
        }
        return this.entityListener;
    }

}
