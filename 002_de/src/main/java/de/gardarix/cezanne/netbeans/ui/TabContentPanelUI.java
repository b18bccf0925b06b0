/*
 * Styles a tab content panel whose first JPanel child holds a name area. updateStyle runs at
 * install and again whenever a child is added. It strips borders and opacity from the name panel,
 * its scroll pane and its label, and tracks the text component shown in the scroll pane. A focus
 * listener on that text component repaints the panel, and getRegionState adds the FOCUSED bit
 * while it has focus. After the superclass update, the label's offset and icon come from the style
 * context.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

@CodeGroup("cezanne-netbeans")
public class TabContentPanelUI extends CezannePanelUI implements
		LabelOffsetProvider {

	protected ContainerListener childAddedListener = new ContainerAdapter() {

		@Override
		public void componentAdded(ContainerEvent e) {
			updateStyle();
		}

	};

	/**
	 * Holds at most one text component carrying focusListener; the listener is moved when the view
	 * changes and removed in uninstallUI.
	 */
	protected JTextComponent textComponent;

	protected FocusListener focusListener = new FocusListener() {

		@Override
		public void focusGained(FocusEvent e) {
			getJComponent().repaint();
		}

		@Override
		public void focusLost(FocusEvent e) {
			getJComponent().repaint();
		}
	};

	@Override
	public void installUI(JComponent component) {
		super.installUI(component);
		component.addContainerListener(childAddedListener);
	}

	@Override
	public void uninstallUI(JComponent component) {
		component.removeContainerListener(childAddedListener);
		if (textComponent != null) {
			textComponent.removeFocusListener(focusListener);
			textComponent = null;
		}
		super.uninstallUI(component);
	}

	@Override
	public boolean updateStyle() {
		boolean debugMode = CezanneControlBox.debugFlag;
		JPanel panel = getJComponent();
		// An empty panel skips every step, including the superclass style update, and reports
		// false.
		if (panel.getComponentCount() == 0)
			return false;
		JPanel namePanel = null;
		JScrollPane scrollPane = null;
		JLabel label = null;
		Component comp = null;
		// A border that is not a CezanneBorder is dropped so the styled one can take its place.
		if (!(panel.getBorder() instanceof CezanneBorder)) {
			panel.setBorder(null);
		}
		for (Component c : panel.getComponents()) {
			if (c instanceof JPanel) {
				namePanel = (JPanel) c;
				break;
			}
		}
		if (namePanel != null) {
			namePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			namePanel.setOpaque(false);
			// If several scroll panes or labels are present, the last of each wins.
			for (Component c : namePanel.getComponents()) {
				// In debug mode the first child becomes comp directly and no scroll pane or label
				// is picked up.
				if (debugMode) {
					comp = c;
					break;
				}
				if (c instanceof JScrollPane) {
					scrollPane = (JScrollPane) c;
				} else if (c instanceof JLabel) {
					label = (JLabel) c;
				}
			}
		}
		if (scrollPane != null) {
			scrollPane.setOpaque(false);
			scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
			scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
			scrollPane.getViewport().setOpaque(false);
			comp = scrollPane.getViewport().getView();
		}
		// If the view is not a text component, the previously tracked one stays registered.
		if (comp instanceof JTextComponent && (textComponent != comp)) {
			if (textComponent != null) {
				textComponent.removeFocusListener(focusListener);
			}
			textComponent = (JTextComponent) comp;
			textComponent.addFocusListener(focusListener);
		}
		if (textComponent != null) {
			textComponent.setBorder(new EmptyBorder(0, 0, 0, 0));
			textComponent.setOpaque(false);
		}
		super.updateStyle();
		CezanneContext c = getContext();
		if (namePanel != null) {
			// Insets are read after the superclass update so they reflect the border it installed.
			Insets i = panel.getInsets();
			Point l = LABEL_OFFSET.get(c);
			// For example, left inset 4, bottom inset 3 and offset (2, 1) give (-2, 4).
			Point p = new Point((-i.left) + l.x, i.bottom + l.y);
			namePanel.putClientProperty(locationKey, p);
		}
		if (label != null) {
			label.setBorder(new EmptyBorder(0, 0, 0, 0));
			label.setIcon(LABEL_ICON.get(c));
		}
		return true;
	}

	@Override
	public int getRegionState() {
		int state = super.getRegionState();
		if ((textComponent != null) && textComponent.hasFocus()) {
			// state bit for a focused text component
			state |= CezanneState.FOCUSED;
		}
		return state;
	}

	private static final String locationKey = "";

}
