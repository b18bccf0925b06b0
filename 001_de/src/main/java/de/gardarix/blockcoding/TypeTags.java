/*
 * These tags are shared instances, and TypeTag.getValue checks them by identity. So SMALL_INT and
 * INT both hold Integer but cannot stand in for each other.
 */
package de.gardarix.blockcoding;

import de.gardarix.blockcoding.version0.Entropy;

/**
 * The value types of the block coding.
 */
public class TypeTags {

	public static final TypeTag<Void> VOID = new TypeTag<Void>(Void.class);

	public static final TypeTag<Integer> SMALL_INT = new TypeTag<Integer>(Integer.class);

	public static final TypeTag<Integer> INT = new TypeTag<Integer>(Integer.class);

	public static final TypeTag<Entropy> ITEM = new TypeTag<Entropy>(Entropy.class);
}
