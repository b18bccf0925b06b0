/*
 * Plain bean of eight nullable text fields for a customer's company, contact person, address,
 * e-mail and tax id, with one getter and one setter for each and no checks.
 */
package de.gardarix.iconbook;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Customer information as sent with an {@link OrderDTO}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Mirrorable {

	/**
	 * Under FIELD access JAXB binds these fields directly, so marshalling does not go through the
	 * getters and setters, and a null field is left out of the XML.
	 */
	protected String company;
	protected String contactPerson;
	protected String street;
	protected String zipCode;
	protected String city;
	protected String country;
	protected String email;
	protected String taxId;

	public String getCompany() {
		return company;
	}

	public void setCompany(String value) {
		this.company = value;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String value) {
		this.contactPerson = value;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String value) {
		this.street = value;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String value) {
		this.zipCode = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String value) {
		this.country = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getTaxId() {
		return taxId;
	}

	public void setTaxId(String value) {
		this.taxId = value;
	}
}
