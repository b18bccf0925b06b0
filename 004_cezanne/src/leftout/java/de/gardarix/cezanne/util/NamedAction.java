/*
 * Implements a Swing Action that has a fixed name and stores nothing else. getValue answers only
 * for the name key, and putValue, setEnabled and listener registration are ignored. isEnabled is
 * final and delegates to isEnabledFor with a null context, so enablement is decided by overriding
 * that method.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Base class for named actions. See {@code javax.swing.Action} for information about actions.
 */
@CodeGroup("cezanne-core")
public abstract class NamedAction implements Action {

	private String name;



	public NamedAction(String name) {
		super();
		this.name = name;
	}



	public final String getName() {
		return name;
	}



	@Override
	public Object getValue(String key) {
		if(CezanneStrings.equals(key, nameKey)) {
			return name;
		}
		return null;
	}



	@Override
	public void putValue(String key, Object value) {
		// ignore
		return;
	}



	@Override
	public void setEnabled(boolean enabled) {
		// ignore
		return;
	}



	@Override
	public final boolean isEnabled() {
		return isEnabledFor(null);
	}



	/**
	 * Override this to decide enablement per context. isEnabled passes null here, so an override
	 * must accept a null context.
	 */
	public boolean isEnabledFor(Object context) {
		return true;
	}



	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// ignore
		return;
	}



	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// ignore
		return;
	}



	private static final String nameKey = "";

}
