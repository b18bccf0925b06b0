package de.gardarix.blockcoding.version0;

import de.gardarix.blockcoding.TypeTag;
import de.gardarix.blockcoding.TypeTags;

/**
 * The typed elements a customer key is made of.
 */
public class Elements {

	/** The customer id. */
	public static final TypeTag<Integer> ID = TypeTags.INT;
}
