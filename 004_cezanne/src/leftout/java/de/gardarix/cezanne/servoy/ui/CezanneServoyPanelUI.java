/*
 * Styles a Swing panel with a CezanneBorder, a context background and the context's opacity, and
 * gives its first direct JTextComponent child the same treatment using that child's own Cezanne
 * context. installListeners registers a StyleListener that calls updateStyle whenever the watched
 * property changes. updateStyle detaches that listener before restyling and never reattaches it.
 * Once the border is a CezanneBorder, further calls do nothing.
 */
package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

@CodeGroup("cezanne-servoy")
public class CezanneServoyPanelUI extends CezannePanelUI {
	
	/**
	 * Set by installListener and reset to null by removeListener.
	 */
	protected PropertyChangeListener listener;
	
	protected static class StyleListener implements PropertyChangeListener {
		
		protected CezanneServoyPanelUI owner;
		
		public StyleListener(CezanneServoyPanelUI owner) {
			this.owner = owner;
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			owner.updateStyle();
		}
		
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		installListener();
	}
	
	@Override
	protected void uninstallListeners() {
		// Removed before the superclass uninstalls its own listeners, the reverse of the order in
		// installListeners.
		removeListener();
		super.uninstallListeners();
	}
	
	@Override
	public boolean updateStyle() {
		JComponent c = getJComponent();
		
		// Returns false without restyling; replacing the border with a non-Cezanne one makes the
		// panel stylable again.
		if (c.getBorder() instanceof CezanneBorder) {
			return false;
		}
		
		removeListener();
		
		CezanneContext ctx = getContext();
		boolean result = super.updateStyle();
		
		c.setBorder(new CezanneBorder(ctx));
		// Replaces only a background that is unset or supplied by the look and feel, so a color
		// set by application code is kept.
		if(c.getBackground() == null || c.getBackground() instanceof UIResource) {
			c.setBackground(ctx.getColor(ColorUsage.BACKGROUND));
		}
		c.setOpaque(ctx.isOpaque());
		// The text component is styled from its own UI context, refreshed first, not from the
		// panel's context.
		JTextComponent t = findTextComponent();
		if (t != null) {
			CezanneUI u = CezanneUtil.getCezanneUI(t);
			ctx = u.getContext();
			ctx.updateStyle();
			t.setBorder(new CezanneBorder(ctx));
			t.setBackground(ctx.getColor(ColorUsage.BACKGROUND));
			t.setOpaque(ctx.isOpaque());
		}
		
		return result;
	}
	
	protected void installListener() {
		listener = new StyleListener(this);
		getJComponent().addPropertyChangeListener(keys[0], listener);
	}
	
	protected void removeListener() {
		getJComponent().removePropertyChangeListener(keys[1], listener);
		listener = null;
	}
	
	/**
	 * Searches direct children only and returns the first match, so nested or further text
	 * components are left unstyled.
	 */
	protected JTextComponent findTextComponent() {
		JComponent comp = getJComponent();
		for (Component c : comp.getComponents()) {
			if (c instanceof JTextComponent) {
				return (JTextComponent)c;
			}
		}
		
		return null;
	}

	private static final String[] keys;
	static {
		// string constants are stored XOR-masked
		String[] encoded = { "", "" };
		int[] mask = { 35, 123, 65, 102, 117 };
		keys = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
			}
			keys[index] = new String(chars).intern();
		}
	}
	
}
