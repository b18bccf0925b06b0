package de.gardarix.iconbook;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderDTO", propOrder = { "customerId", "customerKey", "installationId", "customerInformation", "items", "discounts",
	"subscribingForNewsAndUpdates" })
public class OrderDTO {

    protected int customerId;
    @XmlElement(required = true)
    protected String customerKey;
    @XmlElement(required = true)
    protected String installationId;
    @XmlElement(required = true)
    protected Mirrorable customerInformation;
    protected List<OrderItem> items;
    protected List<OrderItem> discounts;
    protected boolean subscribingForNewsAndUpdates;

    /**
     *
     * @return possible object is {@link int }
     */
    public int getCustomerId() {
	return customerId;
    }

    /**
     *
     * @param value
     *            allowed object is {@link int }
     */
    public void setCustomerId(int value) {
	this.customerId = value;
    }

    /**
     *
     * @return possible object is {@link String }
     *
     */
    public String getCustomerKey() {
	return customerKey;
    }

    /**
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCustomerKey(String value) {
	this.customerKey = value;
    }

    /**
     *
     * @return possible object is {@link String }
     *
     */
    public String getInstallationId() {
	return installationId;
    }

    /**
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setInstallationId(String value) {
	this.installationId = value;
    }

    /**
     *
     * @return possible object is {@link Mirrorable }
     *
     */
    public Mirrorable getCustomerInformation() {
	return customerInformation;
    }

    /**
     *
     * @param value
     *            allowed object is {@link Mirrorable }
     *
     */
    public void setCustomerInformation(Mirrorable value) {
	this.customerInformation = value;
    }

    /**
     * Gets the value of the items property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the items property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getItems().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link OrderItem }
     *
     *
     */
    public List<OrderItem> getItems() {
	if (items == null) {
	    items = new ArrayList<OrderItem>();
	}
	return this.items;
    }

    /**
     * Gets the value of the discounts property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the discounts property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDiscounts().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link OrderItem }
     *
     *
     */
    public List<OrderItem> getDiscounts() {
	if (discounts == null) {
	    discounts = new ArrayList<OrderItem>();
	}
	return this.discounts;
    }

    /**
     *
     * @return possible object is {@link boolean }
     *
     */
    public boolean isSubscribingForNewsAndUpdates() {
	return subscribingForNewsAndUpdates;
    }

    /**
     *
     * @param value
     *            allowed object is {@link boolean }
     *
     */
    public void setSubscribingForNewsAndUpdates(boolean value) {
	this.subscribingForNewsAndUpdates = value;
    }
}
