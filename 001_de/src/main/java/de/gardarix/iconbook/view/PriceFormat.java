package de.gardarix.iconbook.view;

import java.text.DecimalFormat;

/**
 * Format of prices: two decimal places.
 */
public class PriceFormat extends DecimalFormat {

	private static final long serialVersionUID = 1L;

	public PriceFormat() {
		// There are always two decimals: 3.5 formats as 3.50, using the default locale's decimal
		// separator.
		super("0.00");
	}
}
