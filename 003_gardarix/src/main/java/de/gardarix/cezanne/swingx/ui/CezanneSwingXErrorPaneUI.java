package de.gardarix.cezanne.swingx.ui;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.plaf.basic.BasicErrorPaneUI;

/**
 * CezanneUI for <code>JXErrorPane</code>.
 * <p/>
 * Extends {@link BasicErrorPaneUI}.
 * <p/>
 * The two implementation details worth mentioning are:
 * <ul>
 * <li>Set the <code>viewportBorder</code> property of the error scroll pane to an empty border if it is
 * <code>null</code> or a <code>UIResource</code>.</li>
 * <li>Re-apply the background of the error details area as a plain color.</li>
 * </ul>
 *
 * @noinspection javadoc
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXErrorPaneUI extends BasicErrorPaneUI {

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneSwingXErrorPaneUI();
    }

    @Override
    protected void installComponents() {
        super.installComponents();

        // If the viewportBorder is null or UIResource, set an EmptyBorder:
        Border b = errorScrollPane.getViewportBorder();
        if (b == null || b instanceof UIResource) {
            errorScrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
        }
        //Try to change the BACKGROUND of the error message pane without affecting its OPAQUENESS.
        details.setEditable(true);
        //noinspection MagicConstant
        details.setBackground(new Color(details.getBackground().getRGB(), true));
        details.setEditable(false);
    }

}
