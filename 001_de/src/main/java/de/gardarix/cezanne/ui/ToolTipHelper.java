package de.gardarix.cezanne.ui;

import javax.swing.JToolTip;
import javax.swing.UIManager;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;

/**
 * The region of the accelerator text shown at the right of a tool tip.
 */
public class ToolTipHelper extends AbstractComponentRenderer<CezanneToolTipUI, JToolTip> {

    /** the space between the tip text and the accelerator text */
    protected static final int ACCELERATOR_GAP = 12;

    public ToolTipHelper(CezanneToolTipUI ui) {
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

    public ComponentStyle2<JToolTip> getAcceleratorStyle() {
        return copyScheme();
    }

    /**
     * @return the text put between the modifiers and the key of the accelerator
     */
    public String getModifierSeparator() {
        String separator = UIManager.getString("MenuItem.acceleratorDelimiter");
        // Falls back to "+" when the look and feel sets no delimiter, e.g. "Ctrl" and "S" give
        // "Ctrl+S".
        return separator == null ? "+" : separator;
    }

    public int getAcceleratorGap() {
        // Fixed at 12 and not read from the theme.
        return ACCELERATOR_GAP;
    }
}
