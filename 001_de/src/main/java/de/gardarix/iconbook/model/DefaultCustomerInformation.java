/*
 * Bean behind the customer form. Each setter stores its value and fires a property change named
 * after the field, so bound form fields and other listeners follow every edit. generateDTO copies
 * all eight fields into a new Mirrorable for the order.
 */
package de.gardarix.iconbook.model;

import com.jgoodies.binding.beans.Model;

import de.gardarix.iconbook.Mirrorable;

/**
 * {@link CustomerInfo} as a bean that the customer form is bound to.
 */
public class DefaultCustomerInformation extends Model implements CustomerInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * All fields start as null until the form sets them, so the getters return null for untouched
	 * fields.
	 */
	protected String company;
	protected String contactPerson;
	protected String street;
	protected String zipCode;
	protected String city;
	protected String country;
	protected String email;
	protected String taxId;

	@Override
	public String getCompany() {
		return company;
	}

	public void setCompany(String newValue) {
		String old = company;
		company = newValue;
		// The event name must equal the field name for bindings to match it. An equal non-null old
		// value suppresses the event.
		firePropertyChange("company", old, newValue);
	}

	@Override
	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String newValue) {
		String old = contactPerson;
		contactPerson = newValue;
		firePropertyChange("contactPerson", old, newValue);
	}

	@Override
	public String getStreet() {
		return street;
	}

	public void setStreet(String newValue) {
		String old = street;
		street = newValue;
		firePropertyChange("street", old, newValue);
	}

	@Override
	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String newValue) {
		String old = zipCode;
		zipCode = newValue;
		firePropertyChange("zipCode", old, newValue);
	}

	@Override
	public String getCity() {
		return city;
	}

	public void setCity(String newValue) {
		String old = city;
		city = newValue;
		firePropertyChange("city", old, newValue);
	}

	@Override
	public String getCountry() {
		return country;
	}

	public void setCountry(String newValue) {
		String old = country;
		country = newValue;
		firePropertyChange("country", old, newValue);
	}

	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String newValue) {
		String old = email;
		email = newValue;
		firePropertyChange("email", old, newValue);
	}

	@Override
	public String getTaxId() {
		return taxId;
	}

	public void setTaxId(String newValue) {
		String old = taxId;
		taxId = newValue;
		firePropertyChange("taxId", old, newValue);
	}

	@Override
	public Mirrorable generateDTO() {
		// Each call builds a fresh transfer object from the current field values.
		Mirrorable result = new Mirrorable();
		result.setCompany(company);
		result.setContactPerson(contactPerson);
		result.setStreet(street);
		result.setZipCode(zipCode);
		result.setCity(city);
		result.setCountry(country);
		result.setEmail(email);
		result.setTaxId(taxId);
		return result;
	}
}
