/*
 * Button UI for NetBeans tab control buttons that carry an ArrowIcon as a marker. The integer type
 * read from that icon is cached after each installUI. It selects the component name through
 * getLabel and the direction: 9 gives WEST, 10 gives EAST and any other type gives NORTH. The
 * direction is the region direction, and changing it restyles the button. Preferred size comes
 * from the arrow-button default size. The icon comes from the style, and update paints only the
 * style background.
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

@CodeGroup("cezanne-netbeans")
public class TabControlArrowButtonUI extends CezanneButtonUI {

    /**
     * Null until the first setDirection; it is returned as the region direction.
     */
    protected CezanneDirection direction;
    /**
     * -1 means the arrow type has not been read yet.
     */
    protected int arrowType;

    /**
     * strings[0] is the custom style binding value; getLabel chooses among the others.
     */
    private static final String[] strings = new String[] { decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode("") };

    // Strings are stored XOR-encoded and decoded on class initialization.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public TabControlArrowButtonUI() {
        super();
    }

    @Override
    public void installUI(JComponent component) {
        // Reset before super.installUI, so any updateArrow call made during installation reads the
        // icon the button has now.
        arrowType = -1;
        super.installUI(component);
    }

    protected int getArrowType() {
        // Stays -1 while the icon is not an ArrowIcon, so later calls keep retrying until one is
        // set.
        if (arrowType == -1) {
            Icon icon = getJComponent().getIcon();
            if (icon instanceof ArrowIcon) {
                arrowType = ((ArrowIcon) icon).getType();
            }
        }
        return arrowType;
    }

    @Override
    protected void installContext(AbstractButton component) {
        // Creates the context for the ARROW_BUTTON region instead of the one the superclass would
        // create.
        context = CezanneUtil
                .createContext(this, component, CezanneSwingRegions.ARROW_BUTTON);
    }

    @Override
    protected void installDefaults(AbstractButton button) {
        button.setFocusable(false);
        button.setRolloverEnabled(true);
        button.setContentAreaFilled(true);
        button.setBorderPainted(true);
        updateArrow(false);
        super.installDefaults(button);
    }

    public void updateArrow(boolean update) {
        int type = getArrowType();
        // Without an arrow icon, both the name and the direction are left unchanged.
        if (type == -1) {
            return;
        }

        getJComponent().setName(getLabel(type));
        // Example: type 9 gives WEST, type 10 gives EAST, and type 3 falls to the default, NORTH.
        switch (type) {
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

    protected String getLabel(int type) {
        // Types 9 and 10 share one name, and any type outside 1 to 12 returns null, which then
        // becomes the component name.
        switch (type) {
            case 1:
                return strings[1];
            case 2:
                return strings[3];
            case 3:
                return strings[6];
            case 4:
                return strings[5];
            case 5:
                return strings[10];
            case 6:
                return strings[9];
            case 7:
                return strings[8];
            case 8:
                return strings[11];
            case 9:
            case 10:
                return strings[7];
            case 11:
                return strings[4];
            case 12:
                return strings[2];
        }
        return null;
    }

    @Override
    public void installStyle(CezanneContext<AbstractButton> context, boolean changing,
            boolean removing) {
        super.installStyle(context, changing, removing);

        Dimension dim = CezanneArrowButtonUI.getDefaultSize(context);
        // Set after super.installStyle, so this pinned size is the one left on the button after
        // every style pass.
        getJComponent().setPreferredSize(dim);
    }

    @Override
    public TabControlButton getJComponent() {
        // A component that is not a TabControlButton makes this throw ClassCastException.
        return (TabControlButton) super.getJComponent();
    }

    public void setDirection(CezanneDirection direction) {
        // Compared by identity, so setting the current direction again does not restyle.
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
        return strings[0];
    }

    @Override
    protected Icon getIcon(CezanneContext<AbstractButton> context) {
        return getDefaultIcon(context); // the arrow icon comes from the style
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Refreshes the context and paints the background only; paint is not called from here.
        getContext().refresh().paintBackground(g, true, false);
    }

    /**
     * A marker icon that only carries the arrow type. It has zero size and paints nothing.
     */
    public static class ArrowIcon implements Icon {
        protected int type;

        public ArrowIcon(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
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
}
