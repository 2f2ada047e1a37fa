package com.sap.engine.lib.descriptors.jpa1.ormapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for named-query complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="named-query">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="query" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="hint" type="{http://java.sun.com/xml/ns/persistence/orm}query-hint" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "named-query", propOrder = { "query", "hint" })
public class NamedQuery {

    // query is a mandatory child element. A null value marshals as a missing element, which the
    // schema rejects.
    @XmlElement(required = true)
    protected String query;
    // Unannotated, so the element name is taken from the field name "hint". Renaming the field
    // changes the XML.
    protected List<QueryHint> hint;
    @XmlAttribute(required = true)
    protected String name;


    /**
     * Sets the value of the hint property.
     * 
     * @param voHint Object for setting hint.
     *  
     */
    public void setHint(List<QueryHint> voHint) {
		// The setter stores the caller's list directly. A null value makes getHint create a new
		// empty list.
		this.hint = voHint;
	}

	/**
     * Gets the value of the query property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuery() {
        return query;
    }

    /**
     * Sets the value of the query property.
     * 
     * @param voQuery
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuery(String voQuery) {
        this.query = voQuery;
    }

    /**
     * Gets the value of the hint property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QueryHint }
     * 
     * 
     * @return
     *     The value of the hint property.
     */
    public List<QueryHint> getHint() {
        // Lazy creation means getHint never returns null, and additions go straight into this
        // object.
        if (hint == null) {
            hint = new ArrayList<QueryHint>();
        }
        return this.hint;
    }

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

}
