package de.gardarix.iconbook.model;

import de.gardarix.iconbook.Mirrorable;

/**
 * The customer data entered in the shop.
 */
public interface CustomerInfo {

	String getCompany();

	String getContactPerson();

	String getStreet();

	String getZipCode();

	String getCity();

	String getCountry();

	String getEmail();

	String getTaxId();

	/**
	 * Returns the data as the transfer object of an order.
	 */
	Mirrorable generateDTO();
}
