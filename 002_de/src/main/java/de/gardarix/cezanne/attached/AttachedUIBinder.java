package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.ClientPropertiesUIResourceKey;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Attaches UI delegates to components and keeps them installed.
 */
@CodeGroup("cezanne-core")
public class AttachedUIBinder implements PropertyChangeListener {

	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	protected static final Logger logger = Logger.getLogger(AttachedUIBinder.class); 

	protected static final Object attachedUIKey = decode("");

	protected static final Object installedUIKey = new ClientPropertiesUIResourceKey(strings[5]);

	/**
	 * Constructs a new instance of {@code AttachedUIBinder}.
	 */
	public AttachedUIBinder() {
		super();
	}

	/**
	 * Decodes an XOR-encoded string constant.
	 * 
	 * @param encoded Encoded string.
	 * @return Decoded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Gets the attached UI delegate for the given component (may be {@code null}).
	 * 
	 * @param component Component.
	 */
	public <T extends JComponent> CezanneAttachedUI<T> getAttachedUI(T component) {
		if (component == null) {
			return null;
		}
		return (CezanneAttachedUI<T>) component.getClientProperty(attachedUIKey);
	}

	/**
	 * Sets the attached UI delegate of the given component.
	 * 
	 * @param component Component.
	 * @param attachedUI Attached UI delegate.
	 */
	public <T extends JComponent> void setAttachedUI(T component, CezanneAttachedUI<? extends T> attachedUI) {
		if (component == null) {
			return;
		}
		component.putClientProperty(attachedUIKey, attachedUI);
		if (attachedUI != null) {
			component.addPropertyChangeListener(this);
		}
	}

	/**
	 * Gets the actually installed attached UI delegate.
	 * 
	 * @param component Component.
	 * @return Installed UI (may be {@code null}).
	 */
	protected <T extends JComponent> CezanneAttachedUI<T> getInstalledUI(T component) {
		if (component == null) {
			return null;
		}
		return (CezanneAttachedUI<T>) component.getClientProperty(installedUIKey);
	}

	/**
	 * Validates the installed Attached UI.
	 * 
	 * @param component Component.
	 */
	protected <T extends JComponent> void revalidateUI(T component) {
		if (component == null) {
			return;
		}
		CezanneAttachedUI<T> attachedUI = getAttachedUI(component);
		if (attachedUI != null) {
			if (attachedUI.getContext().getLookAndFeel() != CezanneLookAndFeel.fromComponent(component)) {
				component.putClientProperty(installedUIKey, null);
				setAttachedUI(component, null);
				return;
			}
			component.putClientProperty(installedUIKey, attachedUI);
		}
	}

	/**
	 * Attaches the given attached UI.
	 * 
	 * @param component Component.
	 * @param attachedUI Attached UI.
	 */
	public <T extends JComponent> void attachUI(T component, CezanneAttachedUI<T> attachedUI) {
		if (component == null) {
			return;
		}
		this.setAttachedUI(component, attachedUI);
		this.revalidateUI(component);
	}

	/**
	 * Stores the given attached UI.
	 * 
	 * @param component Component.
	 * @param attachedUI Attached UI (may be {@code null}).
	 */
	public <T extends JComponent> void storeAttachedUI(T component, CezanneAttachedUI<? extends T> attachedUI) {
		if (component == null) {
			return;
		}
		this.setAttachedUI(component, attachedUI);
	}

	/* (non Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object source = evt.getSource();
		if (source instanceof JComponent) {
			JComponent component = (JComponent) source;
			String propertyName = evt.getPropertyName();
			if (attachedUIKey.toString().equals(propertyName)) {
				if (evt.getOldValue() == null) {
					return;
				}
				component.removePropertyChangeListener(this);
				return;
			}
			if (installedUIKey.toString().equals(propertyName)) {
				CezanneAttachedUI<?> oldUI = (CezanneAttachedUI<?>) evt.getOldValue();
				CezanneAttachedUI<?> newUI = (CezanneAttachedUI<?>) evt.getNewValue();
				if (oldUI != null) {
					oldUI.uninstallUI(component);
				}
				if (newUI != null) {
					newUI.installUI(component);
				}
				return;
			}
			if (strings[2].equals(propertyName)) {
				this.revalidateUI(component);
				return;
			}
			if (CezanneStrings.matches(strings[0], propertyName)) {
				CezanneAttachedUI<?> attachedUI = this.getAttachedUI(component);
				CezanneAttachedUI<?> installedUI = this.getInstalledUI(component);
				if (attachedUI != null && installedUI != attachedUI) {
					logger.debug(this, strings[1]+attachedUI+strings[3]+component+strings[4]);
					this.revalidateUI(component);
				}
			}
		}
	}

}
