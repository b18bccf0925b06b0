package de.gardarix.cezanne.ui;

import java.awt.BorderLayout;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.plaf.ColorChooserUI;
import javax.swing.plaf.UIResource;

import de.gardarix.cezanne.CenteredLayout;

/**
 * Base of the color chooser ui: lays out the chooser panels (one panel
 * centered, several in tabs) and the preview panel below them.
 * {@link ColorChooserListener} keeps them up to date.
 */
public class CezanneColorChooserUI2 extends ColorChooserUI {

    /** loop control flag checked by the listener */
    public static boolean swapFlag;

    /** transfers the chosen color; installed while the chooser has no own handler */
    protected static final TransferHandler defaultTransferHandler = new ColorTransferHandler();

    protected JColorChooser colorChooser;

    /** holds the chooser panels if there are several */
    protected JTabbedPane tabbedPane;

    /** holds the chooser panel if there is only one */
    protected JPanel chooserContainer;

    protected JPanel previewContainer;

    protected JComponent previewPanel;

    protected AbstractColorChooserPanel[] defaultChoosers;

    protected ColorChooserListener listener;

    @Override
    public void installUI(JComponent c) {
        // Set before super.installUI and the install steps, because all of them read colorChooser.
        colorChooser = (JColorChooser) c;
        super.installUI(c);
        installDefaults();
        // The listener is attached before setChooserPanels, and both containers are created before
        // it too. The resulting property change then reaches the listener, which lays the panels
        // out into them.
        installListeners();

        tabbedPane = new JTabbedPane();
        tabbedPane.setInheritsPopupMenu(true);
        chooserContainer = new JPanel(new CenteredLayout());
        chooserContainer.setInheritsPopupMenu(true);
        // A BorderLayout is needed so the preview container can go to SOUTH.
        colorChooser.setLayout(new BorderLayout());

        defaultChoosers = createDefaultChooserPanels();
        colorChooser.setChooserPanels(defaultChoosers);

        previewContainer = new JPanel(new CenteredLayout());
        previewContainer.setInheritsPopupMenu(true);
        installPreviewPanel();
        // Applied last so the newly added panels and preview take the chooser's orientation.
        colorChooser.applyComponentOrientation(c.getComponentOrientation());
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Both containers are removed because either one may hold the panels.
        colorChooser.remove(tabbedPane);
        colorChooser.remove(chooserContainer);
        uninstallPreviewPanel();
        uninstallDefaultChoosers();
        uninstallListeners();
        uninstallDefaults();

        // Clears the references so the chooser and its panels are not held after uninstall.
        previewContainer = null;
        previewPanel = null;
        defaultChoosers = null;
        tabbedPane = null;
        chooserContainer = null;
        listener = null;
        colorChooser = null;
    }

    protected AbstractColorChooserPanel[] createDefaultChooserPanels() {
        return ColorChooserComponentFactory.getDefaultChooserPanels();
    }

    protected void uninstallDefaultChoosers() {
        AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();
        for (AbstractColorChooserPanel panel : panels) {
            colorChooser.removeChooserPanel(panel);
        }
    }

    protected void installDefaults() {
        TransferHandler transferHandler = colorChooser.getTransferHandler();
        // Replaces only a missing handler or one supplied by the ui. A handler the application set
        // stays.
        if (transferHandler == null || transferHandler instanceof UIResource) {
            colorChooser.setTransferHandler(defaultTransferHandler);
        }
    }

    protected void uninstallDefaults() {
        // Removes only a handler supplied by the ui, leaving one the application set.
        if (colorChooser.getTransferHandler() instanceof UIResource) {
            colorChooser.setTransferHandler(null);
        }
    }

    protected void installListeners() {
        listener = new ColorChooserListener(this);
        colorChooser.addPropertyChangeListener(listener);
        // Also listens to the selection model so the listener follows color changes.
        colorChooser.getSelectionModel().addChangeListener(listener);
    }

    protected void uninstallListeners() {
        colorChooser.removePropertyChangeListener(listener);
        colorChooser.getSelectionModel().removeChangeListener(listener);
    }

    /**
     * Shows the chooser's preview panel, the default one if it has none; an
     * empty plain panel hides the preview.
     */
    protected void installPreviewPanel() {
        JComponent panel = colorChooser.getPreviewPanel();
        // With no preview panel set, the default preview is used.
        if (panel == null) {
            panel = ColorChooserComponentFactory.getPreviewPanel();
        } else if (JPanel.class.equals(panel.getClass()) && panel.getComponentCount() == 0) {
            panel = null;
        }
        previewPanel = panel;
        if (panel != null) {
            previewContainer.add(panel);
            // The foreground carries the current color to the preview.
            panel.setForeground(colorChooser.getColor());
            panel.addMouseListener(listener);
            // The container is added only when there is a preview, so the south area stays empty
            // otherwise.
            colorChooser.add(previewContainer, BorderLayout.SOUTH);
        }
    }

    protected void uninstallPreviewPanel() {
        if (previewPanel != null) {
            previewPanel.removeMouseListener(listener);
            previewContainer.remove(previewPanel);
        }
        // Removes the container even without a preview. Removing a component that is not a child
        // does nothing.
        colorChooser.remove(previewContainer);
    }

    /**
     * Replaces the preview panel after the chooser got another one.
     */
    protected void updatePreview() {
        // Uninstalls first so the old panel loses its mouse listener before the new one is added.
        uninstallPreviewPanel();
        installPreviewPanel();
        colorChooser.revalidate();
        colorChooser.repaint();
    }

    /**
     * Transfers the color property of a color chooser.
     */
    protected static class ColorTransferHandler extends TransferHandler implements UIResource {

        private static final long serialVersionUID = 1L;

        ColorTransferHandler() {
            // Transfers through the chooser's color bean property, meaning getColor and setColor.
            super("color");
        }
    }
}
