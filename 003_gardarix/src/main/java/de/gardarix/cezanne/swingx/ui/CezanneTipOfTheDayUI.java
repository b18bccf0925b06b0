/*
 * Customizes the Windows-style SwingX tip-of-the-day UI. installComponents builds its own layout:
 * an icon column holding a header, and the header holds a title label and the tip area.
 * showCurrentTip then removes the viewport border from scrolling tips. Layout constraints and UI
 * defaults keys come from the lookupKeys table, which is filled when the class loads.
 * installComponents also assigns the inherited tipArea field.
 */
package de.gardarix.cezanne.swingx.ui;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.plaf.UIManagerExt;
import org.jdesktop.swingx.plaf.windows.WindowsTipOfTheDayUI;

@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneTipOfTheDayUI extends WindowsTipOfTheDayUI {
    /**
     * Eight strings used as layout constraints and UI defaults keys; the code addresses them by
     * fixed index, so the order of entries matters.
     */
    private static final String[] lookupKeys;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] keys = new String[8];
        // Each entry is converted character by character and interned into the same index of keys.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 121; break;
                    case 1:
                        key = 16; break;
                    case 2:
                        key = 92; break;
                    case 3:
                        key = 65; break;
                    default:
                        key = 15; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            keys[n] = new String(chars).intern();
        }
        lookupKeys = keys;
    }

    //
    //	Construction
    //

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // The cast means a component that is not a JXTipOfTheDay fails with ClassCastException.
        return new CezanneTipOfTheDayUI((JXTipOfTheDay) c);
    }

    public CezanneTipOfTheDayUI(JXTipOfTheDay tipPane) {
        super(tipPane);
    }

    //
    //	Overrides
    //

    /**
     * Overridden to adjust some other components
     */
    @Override
    protected void installComponents() {
        // Replaces the tip pane's layout, so the constraints from lookupKeys are read by
        // BorderLayout.
        tipPane.setLayout(new BorderLayout());


        // icon label
        JPanel lblPane = new JPanel(new BorderLayout());
        tipPane.add(lblPane, lookupKeys[3]);
        JLabel label = new JLabel();
        // A fixed 60x100 preferred size and a 24-pixel top inset keep the icon in a narrow column
        // near the top.
        label.setPreferredSize(new Dimension(60, 100));
        label.setIcon(UIManager.getIcon(lookupKeys[2]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setBorder(BorderFactory.createEmptyBorder(24, 0, 0, 0));
        lblPane.add(label, lookupKeys[4]);


        // header UI item
        JPanel header = new JPanel(new BorderLayout());

        // get the default lookup color.
        Color gradientColor = CezanneJVMInternals.get().getDefaultLookupColor(tipPane, this, lookupKeys[6], null);
        // set the header background color if a laf provides one.
        if (gradientColor != null) {
            header.setOpaque(true);
            header.setBackground(gradientColor);
        }

        // Header text is a localized string resolved for the tip pane's locale.
        JLabel headerLabel = new JLabel(UIManagerExt.getString(lookupKeys[7], tipPane.getLocale()));
        headerLabel.setPreferredSize(new Dimension(50, 32));
        // A 2-pixel bottom line in the pane background color separates the header from the tip,
        // inside 4 pixels of padding.
        headerLabel.setBorder(
                new CompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 2, 0, tipPane.getBackground()),
                        BorderFactory.createEmptyBorder(4, 4, 4, 4)
                )
        );
        // Bold 15-point variant of the tip pane's font.
        headerLabel.setFont(tipPane.getFont().deriveFont(Font.BOLD, 15.0f));
        // Uses the add(String, Component) form, where the string is handed to the layout as the
        // constraint name.
        header.add(lookupKeys[1], headerLabel);

        // Assigns the inherited tipArea; it is non-opaque so the background behind it shows
        // through tips.
        tipArea = new JPanel(new BorderLayout());
        tipArea.setOpaque(false);
        tipArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        header.add(lookupKeys[5], tipArea);

        // The header, holding the title and tip area, is added to the icon panel last, so every
        // part sits inside lblPane.
        lblPane.add(header, lookupKeys[0]);
    }

    /**
     * Overridden to adjust the tip text area border
     */
    @Override
    protected void showCurrentTip() {
        // The superclass installs the new currentTipComponent first; only then can its border be
        // adjusted.
        super.showCurrentTip();

        Component tipComp = currentTipComponent;
        if (tipComp != null && tipComp instanceof JComponent) {
            if (tipComp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) tipComp;
                final Border paneBorder = scrollPane.getViewportBorder();
                // Only a missing or UI-default viewport border is replaced, so a border set by the
                // application stays.
                if (paneBorder == null || paneBorder instanceof UIResource) {
                    scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
                }
            }
        }
    }
}
