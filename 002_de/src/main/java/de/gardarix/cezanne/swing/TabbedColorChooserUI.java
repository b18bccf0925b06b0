/*
 * Builds a JColorChooser's look: installUI takes the chooser, installs defaults and listeners,
 * creates a tabbed pane, a single-panel holder and a preview holder, sets the chooser panels and
 * adds the preview, while uninstallUI takes these off again and nulls the fields. One
 * ChooserListener, made lazily by getListener, serves as the property listener, the
 * selection-model listener and the preview's mouse listener. Its propertyChange reacts to chooser
 * property changes by moving panels between the tabbed pane and the single panel, replacing the
 * preview, or applying a new orientation, depending on which property changed.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.PanelLayout;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.sun.CezanneSunInternals;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorChooserUI;
import javax.swing.plaf.UIResource;

/**
 * Base ColorChooserUI that shows the chooser panels in a tabbed pane,
 * or in a single panel when there is only one, together with a
 * preview panel.
 */
@CodeGroup("cezanne-core")
public abstract class TabbedColorChooserUI extends ColorChooserUI
{
	/**
	 * Set by installUI and nulled by uninstallUI; most other methods dereference it, so they must
	 * run between those two calls.
	 */
	protected JColorChooser colorChooser;
	/**
	 * Holds one wrapper panel per chooser panel when there are two or more; propertyChange swaps
	 * it with singlePanel as the count changes.
	 */
	protected JTabbedPane tabbedPane;
	protected JPanel singlePanel;

	/**
	 * Wraps the preview panel and carries the optional titled border; it is added to the chooser
	 * only while a preview panel is installed.
	 */
	protected JPanel previewHolder;
	/**
	 * The preview actually shown, or null when there is none; stateChanged passes the selected
	 * color to it as its foreground.
	 */
	protected JComponent previewPanel;

	protected boolean initialized = false;

	/**
	 * Shared by every chooser using this UI; because it is a UIResource, installDefaults may
	 * replace it and uninstallDefaults removes it, while a handler set by the application is left
	 * alone.
	 */
	protected static TransferHandler defaultTransferHandler =
		new ColorTransferHandler();

	protected AbstractColorChooserPanel[] chooserPanels;
	protected ChangeListener selectionListener;
	protected PropertyChangeListener propertyListener;
	/**
	 * Cached by getListener so that one object fills all listener roles; uninstallUI nulls it, so
	 * the next install makes a new one.
	 */
	protected ChooserListener listener;

	public static int installCount;

	/**
	 * Names and UI keys used by installUI, installDefaults and installPreviewPanel, looked up by
	 * index.
	 */
	private static final String[] strings;

	// the strings are stored XOR-encoded and decoded once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
					case 0:
						key = 61;
						break;
					case 1:
						key = 60;
						break;
					case 2:
						key = 82;
						break;
					case 3:
						key = 66;
						break;
					default:
						key = 96;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	protected AbstractColorChooserPanel[] createDefaultChooserPanels() {
		return ColorChooserComponentFactory.getDefaultChooserPanels();
	}

	protected void removeChooserPanels() {
		for (AbstractColorChooserPanel panel : colorChooser.getChooserPanels()) {
			colorChooser.removeChooserPanel(panel);

			if (installCount != 0) {
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installUI(JComponent component) {
		// The cast throws ClassCastException if this UI is installed on anything other than a
		// JColorChooser.
		colorChooser = (JColorChooser) component;

		// Done before installListeners, so the resulting property change reaches no listener of
		// this UI, and installPreviewPanel later finds no panel and calls createPreviewPanel.
		colorChooser.setPreviewPanel(null);
		super.installUI(component);

		installDefaults();
		installListeners();

		tabbedPane = createTabbedPane();
		tabbedPane.setName(strings[5]);
		singlePanel = new JPanel(new PanelLayout());
		singlePanel.setName(strings[4]);
		colorChooser.setLayout(new BorderLayout());

		// The listener is already registered, so setChooserPanels triggers propertyChange, which
		// places these panels; tabbedPane and singlePanel must therefore exist before this point.
		chooserPanels = createDefaultChooserPanels();
		colorChooser.setChooserPanels(chooserPanels);

		previewHolder = new JPanel(new PanelLayout());
		previewHolder.setName(strings[1]);
		{
			// The border is added only when the looked-up boolean is true, with true as the
			// fallback; its title comes from UIManager in the chooser's locale.
			if (CezanneSunInternals.get().getDefaultLookupBoolean(
				colorChooser, this, strings[2], true
				)) {
				String prefix = strings[3];
				String message = UIManager.getString(prefix, colorChooser
					.getLocale());
				Border border = new TitledBorder(message);
				previewHolder.setBorder(border);
			}

			previewHolder.setInheritsPopupMenu(true);
		}

		// Runs after previewHolder is built, because installPreviewPanel adds the preview into it.
		installPreviewPanel();

		// Applied last so the panels and preview added above follow the chooser's orientation.
		colorChooser.applyComponentOrientation(component
			.getComponentOrientation());
		if (installCount != 0) {
			CezanneProperty.countUninstalls = !CezanneProperty.countUninstalls;
		}
	}

	protected JTabbedPane createTabbedPane() {
		return new JTabbedPane();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstallUI(JComponent component) {
		// The containers go first, then panels, listeners, preview and defaults; the fields are
		// nulled at the end so this UI holds no reference to the chooser after uninstall.
		colorChooser.remove(tabbedPane);
		colorChooser.remove(singlePanel);
		colorChooser.remove(previewHolder);

		removeChooserPanels();

		uninstallListeners();
		uninstallPreviewPanel();
		uninstallDefaults();

		if (previewPanel != null) {
			previewHolder.remove(previewPanel);
		}
		// Only a preview that implements UIResource is cleared from the chooser; any other preview
		// stays set on it.
		if (previewPanel instanceof UIResource) {
			colorChooser.setPreviewPanel(null);
		}

		previewHolder = null;
		previewPanel = null;
		chooserPanels = null;
		colorChooser = null;
		tabbedPane = null;
		listener = null;
		if (CezanneProperty.countUninstalls) {
			installCount++;
		}
	}

	/**
	 * The chooser's own preview is used if set, otherwise one from createPreviewPanel.
	 */
	protected void installPreviewPanel() {
		JComponent panelToSet = colorChooser.getPreviewPanel();
		// a plain, empty JPanel means that no preview panel is shown
		emptyCheck: {
			if (panelToSet == null) {
				panelToSet = createPreviewPanel();
				if (installCount == 0) {
					break emptyCheck;
				}
			}
			// Example: setPreviewPanel(new JPanel()) hides the preview area, while a JPanel
			// subclass or a JPanel with children is still shown.
			if (JPanel.class.equals(panelToSet.getClass()) && 0 == panelToSet.getComponentCount()) {
				panelToSet = null;
			}
		}

		previewPanel = panelToSet;

		// The holder is added only when there is something to show, so a chooser without a preview
		// has no empty bordered area.
		if (previewPanel != null) {
			colorChooser.add(previewHolder, strings[0]);

			// Seeds the preview with the current color; later changes arrive through stateChanged.
			previewPanel.setForeground(colorChooser.getColor());
			previewHolder.add(previewPanel);

			// Lets a press on the preview start a color drag; uninstallPreviewPanel removes the
			// same cached instance.
			MouseListener listener = getListener();
			previewPanel.addMouseListener(listener);
			previewPanel.setInheritsPopupMenu(true);
		}
	}

	/**
	 * Works with a null previewPanel; removing previewHolder from the chooser when it was never
	 * added has no effect.
	 */
	protected void uninstallPreviewPanel() {
		if (previewPanel != null) {
			MouseListener listener = getListener();
			previewPanel.removeMouseListener(listener);

			previewHolder.remove(previewPanel);
		}

		colorChooser.remove(previewHolder);
	}

	protected JComponent createPreviewPanel() {
		return ColorChooserComponentFactory.getPreviewPanel();
	}

	/**
	 * The three keys name the background, foreground and font defaults, in the order
	 * LookAndFeel.installColorsAndFont takes them.
	 */
	protected void installDefaults() {
		LookAndFeel.installColorsAndFont(
			colorChooser, strings[8], strings[7], strings[6]
			);

		LookAndFeel.installProperty(
			colorChooser, strings[9], Boolean.TRUE
			);

		TransferHandler transferHandler = colorChooser.getTransferHandler();
		if (transferHandler == null || transferHandler instanceof UIResource) {
			colorChooser.setTransferHandler(defaultTransferHandler);
		}
	}

	protected void uninstallDefaults() {
		TransferHandler transferHandler = colorChooser.getTransferHandler();
		if (transferHandler instanceof UIResource) {
			colorChooser.setTransferHandler(null);
		}
	}

	/**
	 * Both registrations use the one ChooserListener, since createPropertyChangeListener returns
	 * getListener(); the references are kept so uninstallListeners removes exactly these objects.
	 */
	protected void installListeners() {
		propertyListener = createPropertyChangeListener();
		colorChooser.addPropertyChangeListener(propertyListener);

		selectionListener = getListener();
		colorChooser.getSelectionModel().addChangeListener(selectionListener);
	}

	protected ChooserListener getListener() {
		if (listener == null) {
			listener = new ChooserListener();
		}
		return listener;
	}

	/**
	 * Overriding this replaces the property listener that installListeners registers, so
	 * ChooserListener.propertyChange would no longer receive the chooser's events.
	 */
	protected PropertyChangeListener createPropertyChangeListener() {
		return getListener();
	}

	/**
	 * Also removes the preview mouse listener, which uninstallPreviewPanel does again; removing a
	 * listener that is already gone has no effect.
	 */
	protected void uninstallListeners() {
		colorChooser.removePropertyChangeListener(propertyListener);
		colorChooser.getSelectionModel().removeChangeListener(
			selectionListener
			);
		if (previewPanel != null) {
			MouseListener listener = getListener();
			previewPanel.removeMouseListener(listener);
		}
	}

	/**
	 * A TransferHandler built with a property name exports and imports that bean property of the
	 * component it serves, here the chooser.
	 */
	static class ColorTransferHandler extends TransferHandler implements UIResource {
		private static final long serialVersionUID = 1L;
		private static final String name;

		static {
			char[] chars = "".toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
					case 0:
						key = 103;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 43;
						break;
					case 3:
						key = 45;
						break;
					default:
						key = 3;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			name = new String(chars).intern();
		}

		ColorTransferHandler() {
			super(name);
		}
	}

	/**
	 * Listens to ChangeEvents from the ColorSelectionModel
	 * and updates the preview panel.
	 * Also listens for mouse presses on the preview panel
	 * to start a drag of the color, and for changes of the
	 * JColorChooser bound properties.
	 */
	protected class ChooserListener implements ChangeListener, MouseListener, PropertyChangeListener {
		private static final String[] propertyNames;

		static {
			String[] encoded = { "", "", "", "" };
			String[] decoded = new String[encoded.length];
			for (int n = 0; n < encoded.length; n++) {
				char[] chars = encoded[n].toCharArray();
				for (int k = 0; k < chars.length; k++) {
					int key;
					switch (k % 5) {
						case 0:
							key = 28;
							break;
						case 1:
							key = 55;
							break;
						case 2:
							key = 20;
							break;
						case 3:
							key = 32;
							break;
						default:
							key = 78;
							break;
					}
					chars[k] = (char) (chars[k] ^ key);
				}
				decoded[n] = new String(chars).intern();
			}
			propertyNames = decoded;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			// The source is the chooser's selection model, since installListeners registers this
			// listener only there.
			ColorSelectionModel model = (ColorSelectionModel) e.getSource();

			if (previewPanel != null) {
				previewPanel.setForeground(model.getSelectedColor());
				previewPanel.repaint();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			// A drag starts only when the chooser has drag enabled; the export copies through the
			// chooser's current transfer handler.
			if (colorChooser.getDragEnabled()) {
				TransferHandler th = colorChooser.getTransferHandler();
				th.exportAsDrag(colorChooser, e, TransferHandler.COPY);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased(MouseEvent e) {/* do nothing */}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseClicked(MouseEvent e) {/* do nothing */}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseEntered(MouseEvent e) {/* do nothing */}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseExited(MouseEvent e) {/* do nothing */}

		/**
		 * Listen for changes to any of the JColorChooser
		 * bound properties.
		 * 
		 * @param e
		 *            the PropertyChangeEvent describing the change.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			// The labelled blocks route control: after the panels and preview branches, the
			// orientation test returns for any other property and otherwise takes the new value as
			// the orientation to apply.
			String prop = e.getPropertyName();
			Object orientationValue;
			orientationChange: {
				otherProperties: {
					if (prop == propertyNames[3]) {
						AbstractColorChooserPanel[] oldPanels =
							(AbstractColorChooserPanel[]) e.getOldValue();
						AbstractColorChooserPanel[] newPanels =
							(AbstractColorChooserPanel[]) e.getNewValue();

						// Remove old panels together with their wrappers
						for (AbstractColorChooserPanel oldPanel : oldPanels) {
							Container wrapper = oldPanel.getParent();
							orientationValue = wrapper;
							if (installCount != 0) {
								break orientationChange;
							}
							if (wrapper != null) {
								Container p = wrapper.getParent();
								if (p != null) {
									p.remove(wrapper);
								}
								oldPanel.uninstallChooserPanel(colorChooser);
							}
						}

						// With no new panels, only tabbedPane is removed and the method returns,
						// skipping installation and the orientation test.
						if (newPanels.length == 0) {
							// Remove all panels
							colorChooser.remove(tabbedPane);
							return;
						}

						// Add new panels
						layoutPanels: {
							// Example: going from three panels to one removes tabbedPane and adds
							// singlePanel with one new wrapper; going from one to three does the
							// reverse, and the oldPanels.length < 2 test adds the tabbed pane only
							// when it was not already shown.
							if (newPanels.length == 1) {
								colorChooser.remove(tabbedPane);
								JPanel pp = new JPanel(new PanelLayout());
								pp.add(newPanels[0]);
								singlePanel.add(pp, propertyNames[0]);
								colorChooser.add(singlePanel);
							} else {
								if (oldPanels.length < 2) {
									colorChooser.remove(singlePanel);
									colorChooser.add(tabbedPane, propertyNames[0]);
								}
								// Tab i holds panel i, so setMnemonicAt and
								// setDisplayedMnemonicIndexAt use the same index; a mnemonic of
								// zero or less leaves the tab without one.
								for (int i = 0; i < newPanels.length; i++) {
									JPanel p = new JPanel(new PanelLayout());
									String displayName = newPanels[i].getDisplayName();
									int mnemonic = newPanels[i].getMnemonic();
									p.add(newPanels[i]);
									tabbedPane.addTab(displayName, p);
									if (installCount != 0) {
										break layoutPanels;
									}
									if (mnemonic > 0) {
										tabbedPane.setMnemonicAt(i, mnemonic);
										tabbedPane.setDisplayedMnemonicIndexAt(
											i, newPanels[i].getDisplayedMnemonicIndex()
											);
									}
								}
							}
							// Reapplied because the new wrappers were created without the
							// chooser's orientation.
							colorChooser.applyComponentOrientation(colorChooser
								.getComponentOrientation());
						}
						// Install new panels
						for (AbstractColorChooserPanel newPanel : newPanels) {
							newPanel.installChooserPanel(colorChooser);

							if (installCount != 0) {
								break otherProperties;
							}
						}
					}

					// The old preview is unhooked and removed before installPreviewPanel reads the
					// chooser's new preview panel.
					if (prop == propertyNames[2]) {
						// Remove the existing preview panel
						uninstallPreviewPanel();

						// Add a new preview panel
						installPreviewPanel();
					}
				}

				if (prop != propertyNames[1]) {
					return;
				}
				orientationValue = e.getNewValue();
			}

			ComponentOrientation o = (ComponentOrientation) orientationValue;
			JColorChooser cc = (JColorChooser) e.getSource();
			// ComponentOrientation has only its shared constants, so identity shows a real change;
			// updateUI then installs a fresh UI, which uninstalls this one.
			if (o != e.getOldValue()) {
				cc.applyComponentOrientation(o);
				cc.updateUI();
			}
		}
	}
}
