/*
 * Checks the customer details from the shopping cart as a background task. extractParameter reads
 * the CustomerInfo bean from the panel's customer info model, and doInBackground tests each field.
 * done then writes the Boolean outcome into the panel's customer value, or logs the error if the
 * task failed. Most fields only need to be non-null and non-empty; the email must also match the
 * compiled pattern in full.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.Request;
import de.gardarix.iconbook.model.CustomerInfo;
import unnamed.Log;

import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

public class CustomerInfoValidator extends AbstractTask<CustomerInfo, Boolean, Object> {
	
	private static final long serialVersionUID = 1L;
	
	protected ShoppingCartPanel context;
	protected Pattern emailPattern;
	private static final String emailRegex;
	static {
		emailRegex = decode("");
	}

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo five, so index 7
	 * uses the third key; the result is interned.
	 */
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		// xor every character with a key cycling over five values
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 61;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public CustomerInfoValidator(ShoppingCartPanel context) {
		super();
		this.context = context;
		// Matching ignores case, so the pattern need not list both upper and lower case letters.
		emailPattern = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);
	}
	
	@Override
	protected CustomerInfo extractParameter(ActionEvent e) {
		return (CustomerInfo)context.getCustomerInfoModel().getBean();
	}

	@Override
	protected Boolean doInBackground(Request<CustomerInfo, Boolean, Object> request) throws Throwable {
		CustomerInfo customerInfo = request.getParameter();
		// The non-short-circuit & runs every check even after one fails; the result is true only
		// if all eight pass.
		boolean result = true
		& isNotEmpty(customerInfo.getCity())
		& isNotEmpty(customerInfo.getCompany())
		& isNotEmpty(customerInfo.getContactPerson())
		& isNotEmpty(customerInfo.getCountry())
		& isValidEmail(customerInfo.getEmail())
		& isNotEmpty(customerInfo.getStreet())
		& isNotEmpty(customerInfo.getTaxId())
		& isNotEmpty(customerInfo.getZipCode());
		return new Boolean(result);
	}

	@Override
	protected void done(Request<CustomerInfo, Boolean, Object> request) {
		if (request.getError()!=null) {
			Log.info(this, request.getError());
		} else {
        	context.getCustomerValue().setValue(request.getResult());
		}
	}
	
	protected boolean isValidEmail(String email) {
		if (!isNotEmpty(email)) return false;
		// matches() needs the whole string to fit the pattern, not just part of it.
		return emailPattern.matcher(email).matches();
	}
	
	protected boolean isNotEmpty(String value) {
		return value!=null && !"".equals(value);
	}

}
