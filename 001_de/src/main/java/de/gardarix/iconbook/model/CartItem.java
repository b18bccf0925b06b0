package de.gardarix.iconbook.model;

/**
 * An item that can be put into the shopping cart.
 */
public interface CartItem extends Identified {
}
