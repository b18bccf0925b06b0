package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Root pane adapter. Once the root pane has a window ancestor of a matching
 * class, a JPanel content pane gets a BasicPanelUI.
 */
@ReflectionTarget @CodeGroup("cezanne-jide-dock")
public class CezanneJideRootPaneAUI extends AttachedRegionUI<JRootPane> {

	/** Set once the window ancestor has been checked */
	protected boolean done;

	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int ready;
			if (length <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 79;
								break;
							case 1:
								key = 37;
								break;
							case 2:
								key = 116;
								break;
							case 3:
								key = 124;
								break;
							default:
								key = 90;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				ready = 0;
			}
		}
	}

	/**
	 * Initialize {@link CezanneJideRootPaneAUI} object.
	 *
	 * @param rp Owner
	 */
	public CezanneJideRootPaneAUI(JRootPane rp) {
		super(rp);
	}


	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {

		JRootPane p = (JRootPane)c;

		return CezanneUtil.createUI(
			p, new CezanneJideRootPaneAUI(p), strings[0]
		);

	}

	/**
	 * {@inheritDoc}
	 *
	 * @param c Parent
	 */
	@Override public void installUI(JComponent c) {
		c.addPropertyChangeListener(this);
	}

	/**
	 * Remove the property change listener from the parent component.
	 * 
	 * @param c Parent
	 */
	@Override public void uninstallUI(JComponent c) {
		c.removePropertyChangeListener(this);
	}

	/**
	 * Once a window ancestor is available, check it and we're done here.
	 * 
	 * @param e Event instance
	 */
	@Override public void propertyChange(PropertyChangeEvent e) {

		if (done)
			return;

		String n = e.getPropertyName();

		if (!CezanneStrings.isEqual(n, strings[1]))
			return;

		JRootPane p = (JRootPane)e.getSource();
		Window w = SwingUtilities.getWindowAncestor(p);

		if (w == null)
			return;

		String cn = w.getClass().getName();

		if (cn.startsWith(strings[2])) {

			Container cp = p.getContentPane();

			if (cp instanceof JPanel)
				((JPanel)cp).setUI(new BasicPanelUI());

		}

		done = true;

	}

}
