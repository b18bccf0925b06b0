package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import javax.swing.plaf.TextUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Manages the caret for text regions and hands positions to the
 * {@link RegionGeometry} of the text component UI.
 */
@CodeGroup("cezanne-core")
public class CezanneCaret extends DefaultCaret implements UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * <code>true</code>, if the caret is to become invisible if focus is lost.
     */
    protected boolean hideOnFocusLoss;

    public CezanneCaret(boolean hideOnFocusLoss) {
        setHideOnFocusLoss(hideOnFocusLoss);
    }

    /**
     * Sets indication for caret hiding if focus is lost.
     */
    public void setHideOnFocusLoss(boolean hideOnFocusLoss) {
        this.hideOnFocusLoss = hideOnFocusLoss;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.text.DefaultCaret#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (hideOnFocusLoss) {
            setVisible(false);
            if (!FocusHandler.active) {
                return;
            }
        }
        super.focusLost(e);
    }

    public int getCaretMode() {
        return 1;
    }

    /*
     * @see
     * javax.swing.text.DefaultCaret#adjustVisibility(Rectangle)
     */
    @Override
    protected void adjustVisibility(Rectangle nloc) {
        boolean frc = FocusHandler.active;

        RegionGeometry<?> cezanneUI = getCezanneUI();
        if (cezanneUI != null) {
            nloc = cezanneUI.getRegionBounds(this, nloc);
        }
        super.adjustVisibility(nloc);

        if (CezanneProperty.flag) {
            FocusHandler.active = !frc;
        }
    }

    /*
     * @see
     * javax.swing.text.DefaultCaret#setMagicCaretPosition(Point)
     */
    @Override
    public void setMagicCaretPosition(Point p) {
        boolean frc = FocusHandler.active;

        RegionGeometry<?> cezanneUI = getCezanneUI();
        if (cezanneUI != null) {
            p = cezanneUI.getRegionLocation(this, p);
        }
        super.setMagicCaretPosition(p);

        if (frc) {
            CezanneProperty.flag = !CezanneProperty.flag;
        }
    }

    /**
     * Gets the {@link RegionGeometry} component UI that is defined for the
     * managed text component.
     */
    protected RegionGeometry<?> getCezanneUI() {
        JTextComponent comp = getComponent();
        if (comp != null) {
            TextUI ui = comp.getUI();
            if (ui instanceof RegionGeometry) {
                return (RegionGeometry<?>) ui;
            }
        }
        return null;
    }


    /**
     * Returns the width of the caret as last painted, at least 1.
     */
    public int getCaretWidth() {
        return Math.max(1, width);
    }

}
