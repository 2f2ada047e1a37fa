package com.sap.engine.lib.descriptors.jpa1.ormapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for inheritance complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="inheritance">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="strategy" type="{http://java.sun.com/xml/ns/persistence/orm}inheritance-type" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inheritance")
public class Inheritance {

    /**
     * This attribute is optional. A null strategy means it was absent from the XML.
     */
    @XmlAttribute
    protected InheritanceType strategy;

    /**
     * Gets the value of the strategy property.
     * 
     * @return
     *     possible object is
     *     {@link InheritanceType }
     *     
     */
    public InheritanceType getStrategy() {
        // The caller must handle null, because no default strategy is supplied here.
        return strategy;
    }

    /**
     * Sets the value of the strategy property.
     * 
     * @param voStrategy
     *     allowed object is
     *     {@link InheritanceType }
     *     
     */
    public void setStrategy(InheritanceType voStrategy) {
        this.strategy = voStrategy;
    }

}
