/*
 * Provides the look-and-feel delegate for the buttons in a JIDE dockable frame's title pane,
 * styled as a north-facing region. Each paint or update first reads the button's current type from
 * the NoFocusButton it is installed on. When that type changes, it caches the matching label from
 * a fixed table and asks for a restyle. The label, full-size region bounds and palette colours are
 * then supplied to the base arrow-button painting.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import de.gardarix.cezanne.BaseRegionUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Cezanne UI delegate class for the title bar buttons of a DockableFrame
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameTitlePaneButtonUI extends CezanneArrowButtonUI implements BaseRegionUI<AbstractButton> {

    /**
     * Starts at -1 so the first refresh always sees a different type and sets a label and style.
     */
    protected int    buttonType  = -1;
    /**
     * Cached result of lookupLabel for the current buttonType; null until the first refresh or for
     * an unmapped type.
     */
    protected String buttonLabel;

    @Override
    public CezanneDirection getRegionDirection() {
        return CezanneDirection.NORTH;
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public void installStyle(CezanneContext<AbstractButton> ctx, boolean widgetSet, boolean scaleSet) {
        super.installStyle(ctx, widgetSet, scaleSet);

        // Content-area filling and opacity are applied only when the call is not a scale-only
        // update.
        if (!scaleSet) {
            AbstractButton c = getJComponent();
            c.setContentAreaFilled(contentAreaFilledProperty.get(ctx));
            c.setOpaque(ctx.isOpaque());
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The type is read just before painting, so a button whose type changed since the last
        // frame is restyled before it is drawn.
        refreshButtonType();
        super.paint(g, c);
    }

    @Override
    public void update(Graphics g, JComponent c) {
        refreshButtonType();
        super.update(g, c);
    }

    protected void refreshButtonType() {
        // The component must be a BasicDockableFrameTitlePane.NoFocusButton, or this cast throws
        // ClassCastException.
        BasicDockableFrameTitlePane.NoFocusButton b = (BasicDockableFrameTitlePane.NoFocusButton) getJComponent();
        setButtonType(b.getType());
    }

    protected void setButtonType(int type) {
        // Returning early keeps repeated paints with an unchanged type from calling updateStyle
        // each time.
        if (this.buttonType == type) {
            return;
        }
        this.buttonType = type;
        this.buttonLabel = lookupLabel(this.buttonType);
        // Runs only after buttonType and buttonLabel are both set, so the new style sees the new
        // label.
        updateStyle();
    }

    protected String lookupLabel(int buttonType) {
        // The switch reads the buttonType field, not the parameter; setButtonType assigns the
        // field first, so a type of 3, for example, yields buttonStrings[0].
        switch (this.buttonType) {
            case 0:
                return buttonStrings[2];
            case 1:
                return buttonStrings[5];
            case 2:
                return buttonStrings[1];
            case 3:
                return buttonStrings[0];
            case 4:
                return buttonStrings[4];
            case 5:
                return buttonStrings[7];
            case 6:
                return buttonStrings[6];
            case 7:
                return buttonStrings[3];
            default:
                // Types outside 0 to 7 leave the label null.
                return null;
        }
    }

    @Override
    public Rectangle getRegionBounds() {
        // The region starts at the button's own origin (0, 0) and spans its full width and height.
        return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
    }

    @Override
    public String getButtonLabel() {
        return this.buttonLabel;
    }

    @Override
    public String getStyleTag() {
        return CezanneUtil.getClientPropertiesTag(getJComponent());
    }

    @Override
    public Color getColor(ColorUsage currColorUsage) {
        return colorPalette.getColor(currColorUsage, false);
    }

    /**
     * Decodes a string that is stored XOR-ed with a five-value key.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with one of five keys chosen by its index modulo 5, so the key
        // sequence repeats every five characters.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Eight entries, one for each button type from 0 to 7; the mapping in lookupLabel reaches
     * every index exactly once.
     */
    private static final String[] buttonStrings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
}
