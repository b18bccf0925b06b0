/*
 * Button UI for TabControlButtons that styles them as arrow buttons. It derives each button's
 * component name and region direction from an index carried by an IndexIcon. installUI resets the
 * cached index, and installDefaults calls updateIconState, which reads the index, names the button
 * from the string table and sets WEST, EAST or NORTH. A change of direction triggers updateStyle.
 * The icon drawn comes from getDefaultIcon rather than from the button's own icon, and painting
 * goes through the context.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.swing.CezanneButtonUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

/**
 * Custom {@code ButtonUI} for the control button in the tab container.
 * 
 */
@CodeGroup("cezanne-netbeans")
public class TabControlButtonUI extends CezanneButtonUI {
    /**
     * Null until updateIconState runs for a button with an IndexIcon; getRegionDirection returns
     * it as it is.
     */
    protected CezanneDirection direction;
    /**
     * -1 means not yet known; getIconIndex fills it lazily, and installUI resets it.
     */
    protected int iconIndex;

    @Override
    public void installUI(JComponent c) {
        // Reset before super.installUI so that an index cached during an earlier install is not
        // reused.
        iconIndex = -1;
        super.installUI(c);
    }

    protected int getIconIndex() {
        // Stays -1 and is checked again on each call while the icon is not an IndexIcon. Once
        // found, the index is cached, and later icon changes are not seen.
        if (iconIndex == -1) {
            Icon icon = getJComponent().getIcon();
            if (icon instanceof IndexIcon) {
                iconIndex = ((IndexIcon) icon).getIndex();
            }
        }
        return iconIndex;
    }

    @Override
    protected void installContext(AbstractButton c) {
        // Uses the ARROW_BUTTON region, so the button takes arrow-button styling. There is no
        // super call, so the superclass does not create its own context here.
        context = CezanneUtil.createContext(this, c, CezanneSwingRegions.ARROW_BUTTON);
    }

    @Override
    protected void installDefaults(AbstractButton button) {
        button.setFocusable(false);
        button.setRolloverEnabled(true);
        button.setContentAreaFilled(true);
        button.setBorderPainted(true);
        // Runs before super.installDefaults, so the name and direction are set first.
        updateIconState(false);

        super.installDefaults(button);
    }

    public void updateIconState(boolean forceUpdate) {
        int index = getIconIndex();
        // Buttons without an IndexIcon keep their name and direction.
        if (index == -1) {
            return;
        }
        JComponent component = getJComponent();
        // May be null for an index with no entry, and setName then clears the component name.
        String iconName = getButtonName(index);

        component.setName(iconName);
        // Index 9 points west, 10 east, and every other index north. Indexes 9 and 10 share one
        // name and differ only by direction.
        switch (index) {
        case 9:
            setDirection(CezanneDirection.WEST);
            break;
        case 10:
            setDirection(CezanneDirection.EAST);
            break;
        default:
            setDirection(CezanneDirection.NORTH);
            break;
        }
    }

    protected String getButtonName(int index) {
        String iconName;
        // Maps indexes 1 to 12 onto table entries 1 to 11 in a fixed order, with 9 and 10 sharing
        // entry 3. Entry 0 is the style binding value, and any index outside 1 to 12, such as 0,
        // gives null.
        switch (index) {
        case 1:
            iconName = STRINGS[2];
            break;
        case 2:
            iconName = STRINGS[4];
            break;
        case 3:
            iconName = STRINGS[1];
            break;
        case 4:
            iconName = STRINGS[6];
            break;
        case 5:
            iconName = STRINGS[8];
            break;
        case 6:
            iconName = STRINGS[5];
            break;
        case 7:
            iconName = STRINGS[11];
            break;
        case 8:
            iconName = STRINGS[10];
            break;
        case 9:
        case 10:
            iconName = STRINGS[3];
            break;
        case 11:
            iconName = STRINGS[7];
            break;
        case 12:
            iconName = STRINGS[9];
            break;
        default:
            iconName = null;
        }
        return iconName;
    }

    @Override
    public void installStyle(
            CezanneContext<AbstractButton> context, boolean isStyleSwitch, boolean fromProperty) {
        super.installStyle(context, isStyleSwitch, fromProperty);
        // The preferred size is overwritten on every style install with the arrow-button default
        // size.
        Dimension preferredSize = CezanneArrowButtonUI.getDefaultSize(context);
        getJComponent().setPreferredSize(preferredSize);
    }

    @Override
    public TabControlButton getJComponent() {
        return (TabControlButton) super.getJComponent();
    }

    public void setDirection(CezanneDirection direction) {
        // The same direction causes no restyle. A new direction is stored and the style is
        // resolved again with the new getRegionDirection value.
        if (this.direction == direction) {
            return;
        }
        this.direction = direction;
        updateStyle();
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return direction;
    }

    @Override
    public String getCustomStyleBindingValue() {
        // Returns the same value, table entry 0, for every button.
        return STRINGS[0];
    }

    @Override
    protected Icon getIcon(CezanneContext<AbstractButton> context) {
        // Ignores the button's own icon and uses the default icon from the context.
        return getDefaultIcon(context);
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Refreshes the context and paints through it; the superclass update is not called.
        getContext().refresh().paint(g, true, false);
    }

    /**
     * Zero-sized icon that paints nothing; it carries the index that getIconIndex reads.
     */
    public static class IndexIcon implements Icon {
        protected int index;

        /**
         * Creates a new instance of {@code IndexIcon}.
         */
        public IndexIcon(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public int getIconWidth() {
            return 0;
        }

        @Override
        public int getIconHeight() {
            return 0;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }
    }

    // Decodes the string table.
    static {
        // Fills the twelve-entry table in slot order. The first pass stores slot 0, and step -1
        // leads to slot 1. Each step from 0 to 9 stores one slot and moves to the next, and step
        // 10 stores slot 11 and assigns the array to STRINGS.
        String[] strings = new String[12];
        String[] target = strings;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = position;
                    while (index < work.length) {
                        char ch = work[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 104;
                                break;
                            case 1:
                                key = 43;
                                break;
                            case 2:
                                key = 70;
                                break;
                            case 3:
                                key = 99;
                                break;
                            default:
                                key = 55;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        position++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= position) {
                    String decoded = new String(buffer).intern();
                    int index = end;
                    switch (currentStep) {
                        case 0:
                            target[slot] = decoded;
                            target = strings;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = strings;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            target = strings;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = decoded;
                            target = strings;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = decoded;
                            target = strings;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[slot] = decoded;
                            target = strings;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[slot] = decoded;
                            target = strings;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[slot] = decoded;
                            target = strings;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            target[slot] = decoded;
                            target = strings;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            target[slot] = decoded;
                            target = strings;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            target[slot] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = strings;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Entry 0 is the custom style binding value; entries 1 to 11 are the button names chosen by
     * getButtonName.
     */
    private static final String[] STRINGS;
}
