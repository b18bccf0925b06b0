package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Der Mausadapter fuer viele Komponenten, setzt das Highlight-Feld, um verschiedene Verhalten zu erzeugen.
 */
@CodeGroup("cezanne-core")
public class HoverListener extends MouseAdapter {
	public static final HoverListener INSTANCE = new HoverListener();

	/** Set highlight, unless the first mouse button is held down */
	@Override
	public void mouseEntered(MouseEvent e) {
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
			return;
		setHover(e, true);
	}

	/** Remove highlight */
	@Override
	public void mouseExited(MouseEvent e) {
		setHover(e, false);
	}

	/** setze oder loesche Highlight */
	protected void setHover(MouseEvent e, boolean set) {
		Component c = e.getComponent();
		if (c instanceof JComponent) {
			ComponentUI cui = CezanneUtil.getComponentUI((JComponent) c);
			if (cui instanceof HoverableUI)
				((HoverableUI) cui).setHovered(set);
		}
	}
}
