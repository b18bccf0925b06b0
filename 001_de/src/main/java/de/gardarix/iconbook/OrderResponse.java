package de.gardarix.iconbook;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Answer of the order web service: a result code (1 is success) and, where
 * the service issued one, a new customer key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OrderResponse {

	public static int counter;

	/**
	 * Only 1 means success; every other value is a failure.
	 */
	protected int result;
	/**
	 * Null when the service issued no new key.
	 */
	protected String customerKey;

	public int getResult() {
		return result;
	}

	public void setResult(int value) {
		this.result = value;
	}

	public String getCustomerKey() {
		return customerKey;
	}

	public void setCustomerKey(String value) {
		this.customerKey = value;
	}
}
