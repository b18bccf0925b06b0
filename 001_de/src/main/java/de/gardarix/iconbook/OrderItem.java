/*
 * A named order line held as a field-access bean, so XML binding reads and writes its name and
 * price fields directly.
 */
package de.gardarix.iconbook;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One item or discount of an {@link OrderDTO}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OrderItem {

	protected String name;
	protected float price;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float value) {
		this.price = value;
	}
}
