/*
 * Event sent from a Player that carries an int index, readable through getIndex.
 */
package de.gardarix;

import java.util.EventObject;

public class IndexEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	protected int index;

	public IndexEvent(Player player, int index) {
		super(player);
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
}
