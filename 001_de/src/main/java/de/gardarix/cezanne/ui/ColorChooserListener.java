/*
 * Reacts to events from a color chooser and its selection model on behalf of a
 * CezanneColorChooserUI2 owner, whose fields it reads and rearranges. Model changes recolor the
 * owner's preview panel, and a mouse press starts a copy drag through the chooser's transfer
 * handler when dragging is enabled. Property changes are matched by identity against the keys
 * table built in the static initializer. One key rebuilds the chooser panels, one refreshes the
 * preview, and one reapplies component orientation.
 */
package de.gardarix.cezanne.ui;

import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import de.gardarix.cezanne.CenteredLayout;

/**
 * Listener for the custom ColorChooser ui implementation.
 */
public class ColorChooserListener
	implements ChangeListener, MouseListener, PropertyChangeListener
{

	/**
	 * Shared UI delegate; its previewPanel, colorChooser, tabbedPane and chooserContainer fields
	 * are used directly by every handler here.
	 */
	final CezanneColorChooserUI2 owner;
	
	protected ColorChooserListener(CezanneColorChooserUI2 owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Listen for <code>ChangeEvent</code>s from the model and update the
	 * color panels as necessary.
	 *
	 * @param event the <code>ChangeEvent</code> to handle
	 */
	@Override
	public void stateChanged(ChangeEvent event)
	{
		ColorSelectionModel model = (ColorSelectionModel) event.getSource();
		// With no preview panel the model change is simply ignored.
		if (owner.previewPanel != null) { 
			owner.previewPanel.setForeground(model.getSelectedColor());
			owner.previewPanel.repaint();
		}
	}

	/**
	 * Starts a drag of the color when dragging is enabled.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		if (owner.colorChooser.getDragEnabled()) {
			TransferHandler th = owner.colorChooser.getTransferHandler();
			// The chooser itself is exported with COPY action, so its transfer handler decides
			// what data the drag carries.
			th.exportAsDrag(owner.colorChooser, e, TransferHandler.COPY);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
	}

	// updates the chooser panels, the preview and the component orientation
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		boolean swapFlag = CezanneColorChooserUI2.swapFlag;
		String prop = e.getPropertyName();
		Object orientationValue;

		orientation: {
			panels: {
				// The identity comparison depends on keys being interned; this property's old and
				// new values are cast to chooser panel arrays.
				if (prop == keys[3]) {
					AbstractColorChooserPanel oldPanels[] =
					(AbstractColorChooserPanel[]) e.getOldValue();
					AbstractColorChooserPanel newPanels[] =
					(AbstractColorChooserPanel[]) e.getNewValue();
					// Each old panel's wrapper (its parent) is detached from the tabbed pane or
					// container before the panel is uninstalled, so stale wrappers do not remain.
					for (AbstractColorChooserPanel oldPanel : oldPanels) {
						Container panel= oldPanel.getParent();
						orientationValue = panel;
						if (swapFlag) break orientation;
						if (panel != null) {
							Container parent = panel.getParent();
							if (parent != null) {
								parent.remove(panel);
							}
							oldPanel.uninstallChooserPanel(owner.colorChooser);
						}
						if (swapFlag) break;
					}

					// Handle the UI
					if (newPanels.length == 0) {

						// With zero new panels only the tabbed pane is removed, and the method
						// returns before installation and orientation handling.
						owner.colorChooser.remove(owner.tabbedPane);

						return;
					}

					layout: {
						if (newPanels.length == 1) {

							// A single panel needs no tabs, so it is shown centered inside
							// chooserContainer instead.
							owner.colorChooser.remove(owner.tabbedPane);

							JPanel centerWrapper = new JPanel(new CenteredLayout());
							centerWrapper.add(newPanels[0]);

							owner.chooserContainer.add(centerWrapper, keys[1]);

							owner.colorChooser.add(owner.chooserContainer);

						} else {
							// When going from fewer than two panels to several, the container is
							// swapped for the tabbed pane; otherwise the tabbed pane stays and
							// gets the new tabs.
							if (oldPanels.length < 2) {
								owner.colorChooser.remove(owner.chooserContainer);

								owner.colorChooser.add(owner.tabbedPane, keys[1]);
							}
							for (int i = 0; i < newPanels.length; i++) {
								JPanel centerWrapper = new JPanel(new CenteredLayout());
								String title = newPanels[i].getDisplayName();
								int mnemonic = newPanels[i].getMnemonic();
								centerWrapper.add(newPanels[i]);
								owner.tabbedPane.addTab(title, centerWrapper);
								if (swapFlag) { break layout; }
								// Only a positive mnemonic is set on the tab, together with its
								// displayed index.
								if (mnemonic > 0) {
									owner.tabbedPane.setMnemonicAt(i, mnemonic);
									owner.tabbedPane.setDisplayedMnemonicIndexAt(i,
											newPanels[i].getDisplayedMnemonicIndex());
								}
								if (swapFlag) { break; }
							}
						}

						// Reapplying the chooser's own orientation pushes it down to the newly
						// added wrappers and panels.
						owner.colorChooser.applyComponentOrientation(owner.colorChooser.getComponentOrientation());
					}

					for (AbstractColorChooserPanel newPanel : newPanels) {
						newPanel.installChooserPanel(owner.colorChooser);
						if (swapFlag) { break panels; }
					}
				}
				if (prop == keys[0]) {

					Object c = e.getNewValue();
					// updatePreview runs only when the new value differs from the panel the owner
					// already holds.
					if (c != owner.previewPanel) {
						owner.updatePreview();
					}
				}
			}
			// Every other property ends here, so only keys[2] reaches the orientation code with
			// its new value.
			if (prop != keys[2]) {
				return;
			}
			orientationValue = e.getNewValue();
		}

		ComponentOrientation o = (ComponentOrientation) orientationValue;
		JColorChooser cc = (JColorChooser)e.getSource();
		// An unchanged orientation skips applyComponentOrientation and the updateUI rebuild.
		if (o != (ComponentOrientation)e.getOldValue()) {
			cc.applyComponentOrientation(o);
			cc.updateUI();
		}

	}
	
	/**
	 * Property names compared with == in propertyChange, filled once by the static initializer.
	 */
	private static final String keys[];
	
	static {
		// decode the obfuscated property names
		String[] encoded = { "", "", "", "" };
		String[] dest = new String[4];

		for (int n = 0; n < encoded.length; n++) {
			char[] passer = encoded[n].toCharArray();

			// Each character is XORed with a value chosen by its position modulo 5, giving a cycle
			// of five values.
			for (int i = 0; i < passer.length; i++) {
				int v;
				switch (i % 5) {
					case 0:
						v = 0x00000020;
						break;
					case 1:
						v = 0x0000003f;
						break;
					case 2:
						v = 0x0000002d;
						break;
					case 3:
						v = 0x00000012;
						break;
					default:
						v = 0x0000002d;
						break;
				}
				passer[i] = (char) (passer[i] ^ v);
			}

			// Interning lets the == comparisons in propertyChange match property name strings.
			dest[n] = new String(passer).intern();
		}

		keys = dest;
	}
}
