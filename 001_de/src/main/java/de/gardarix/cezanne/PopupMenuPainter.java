/*
 * Paints popup menu items and the background of the popup's icon column, measuring and laying out
 * items through one reused MenuItemLayout. A LimitTracker is kept as a client property on each
 * JPopupMenu and shared by every item whose parent is that popup. configure resets it, measureItem
 * and paintItem pass it to the layout, and paintMenu reads it to decide whether and where the
 * column is painted. Item parts are painted in the order check icon, icon, text, accelerator,
 * arrow, and each part is skipped when it is missing or has an empty rectangle.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.region.CezannePropertiesPopupMenuIconColumn;
import de.gardarix.cezanne.ui.CezannePopupMenuUI;
import de.gardarix.cezanne.ui.UiLifecycle;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.View;

public class PopupMenuPainter implements PopupPainter {
    private static final long serialVersionUID = 1L;

    /**
     * A shared, effectively unbounded area used only for measuring; it is static and mutable, so
     * any change to it would affect every painter.
     */
    protected static final Rectangle maxBounds = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

    /**
     * Reused by every measure and paint call; it is transient, so it is rebuilt after
     * deserialization.
     */
    protected transient MenuItemLayout layout;

    public PopupMenuPainter() {
        this.initLayout();
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        this.initLayout();
    }

    protected void initLayout() {
        this.layout = new MenuItemLayout();
    }

    @Override
    public void configure(JPopupMenu menu) {
        // Resets the tracker that all items of this popup share.
        this.getPopupState(menu).reset();
    }

    /**
     * Calculate the size of the 'item'.
     */
    @Override
    public Dimension measureItem(MenuItemComponent<?> style) {
        // Items inside a popup share its tracker, so each measurement runs against state that the
        // other items also use.
        LimitTracker state = getMenuItemState((JMenuItem) style.getComponent2());
        layout.layoutMenuItem(style, state, maxBounds);
        return layout.getPreferredSize(state);
    }

    /**
     * Paint a menu item.
     */
    @Override
    public void paintItem(MenuItemComponent<?> style, Graphics graphics) {
        JMenuItem menuItem = (JMenuItem) style.getComponent2();
        // Painting lays out within the item's actual size rather than maxBounds.
        Rectangle paintRect = new Rectangle(0, 0, menuItem.getWidth(), menuItem.getHeight());
        LimitTracker state = getMenuItemState(menuItem);
        layout.layoutMenuItem(style, state, paintRect);

        // We need: 1. Check Icon, 2. Icon, 3. Text, 4. Accelerator, 5. Arrow
        if (layout.checkIcon != null && !layout.checkRect.isEmpty())
            layout.checkIcon.paintIcon(menuItem, graphics, layout.checkRect.x, layout.checkRect.y);
        if (layout.iconView != null && !layout.iconRect.isEmpty())
            layout.iconView.paintIcon(menuItem, graphics, layout.iconRect.x, layout.iconRect.y);

        // Text is drawn only when it is non-empty and has room; the font and colour come from a
        // copy of the item's scheme.
        if (layout.text != null && !layout.text.isEmpty() && !layout.textRect.isEmpty()) {
            ComponentStyle2<?> cs = style.copyScheme();
            graphics.setFont(cs.getFont());
            graphics.setColor(cs.getStateColor(ColorRole.FOREGROUND));

            View v = (View) menuItem.getClientProperty(keys[1]);
            // When a View is present it paints the text, and the plain text is drawn over it only
            // when LimitTracker.enabled is set.
            if (v != null) {
                v.paint(graphics, layout.textRect);
                if (LimitTracker.enabled) {
                    cs.getSizes().paintTextShadowed(cs, graphics, layout.text, layout.textRect.x, layout.textRect.y, menuItem
                            .getDisplayedMnemonicIndex());
                }
            } else {
                cs.getSizes().paintTextShadowed(cs, graphics, layout.text, layout.textRect.x, layout.textRect.y, menuItem
                        .getDisplayedMnemonicIndex());
            }
        }

        if (layout.acceleratorText != null && !layout.acceleratorText.isEmpty() && !layout.acceleratorRect.isEmpty()) {
            // The accelerator uses the menu item UI's scheme: its BACKGROUND part fills the
            // accelerator rectangle, then the text is placed inside the scheme's insets, with -1
            // so no mnemonic is underlined.
            ComponentStyle2<?> cs = style.getMenuItemUI().copyScheme();
            graphics.setColor(cs.getStateColor(ColorRole.FOREGROUND));
            graphics.setFont(cs.getFont());
            cs.paintPart(Codecs.BACKGROUND, graphics, layout.acceleratorRect.x, layout.acceleratorRect.y,
                    layout.acceleratorRect.width, layout.acceleratorRect.height);
            Insets i = cs.adjustInsets(new Insets(0, 0, 0, 0));
            cs.getSizes().paintTextShadowed(cs, graphics, layout.acceleratorText, layout.acceleratorRect.x + i.left,
                    layout.acceleratorRect.y + i.top, -1);
        }

        if (layout.arrowIcon != null && !layout.arrowRect.isEmpty())
            layout.arrowIcon.paintIcon(menuItem, graphics, layout.arrowRect.x, layout.arrowRect.y);
    }

    /**
     * Paint the background of this popup menu.
     */
    @Override
    public void paintMenu(CezannePopupMenuUI ui, Graphics g) {
        JPopupMenu menu = ui.getComponent2();
        LimitTracker state = getPopupState(menu);
        // Nothing is painted for a popup whose tracker is not active.
        if (!state.isActive())
            return;
        Insets insets = menu.getInsets();
        Rectangle bounds = new Rectangle();
        UiLifecycle listener = ui.getListener();

        // When isOnlyActive holds and FULL_WIDTH is set, the column covers the full inner width
        // and height; unless LimitTracker.enabled is set, painting ends there.
        if (state.isOnlyActive()
                && CezannePropertiesPopupMenuIconColumn.FULL_WIDTH.isSet(listener.getStyle())) {

            // Cover the whole inner width of the menu.
            bounds.x = insets.left;
            bounds.y = 0;
            bounds.width = menu.getWidth() - insets.left - insets.right;
            bounds.height = menu.getHeight();
            if (!LimitTracker.enabled) {
                listener.setBounds(bounds);
                listener.paint(g);
                return;
            }
        }
        // Otherwise the column width comes from the ACTIVE value, and the column starts past the
        // left inset plus the extent that computeExtent returns.
        bounds.width = state.get(LimitTracker.ACTIVE);
        bounds.height = menu.getHeight();
        bounds.y = 0;
        bounds.x = insets.left + state.computeExtent();
        // Right-to-left popups mirror the column: with menu width 200, left inset 2, extent 0 and
        // column width 24, x is 2 left-to-right and 200 - 2 - 24 = 174 here.
        if (!CezanneUtils.isLeftToRight2((Component) menu)) {
            bounds.x = menu.getWidth() - bounds.x - bounds.width;
        }
        listener.setBounds(bounds);
        listener.paint(g);
    }

    protected LimitTracker getPopupState(JPopupMenu menu) {
        // The tracker is created on first use and stored under the first entry of keys, so it
        // lives as long as the popup keeps it.
        LimitTracker result = (LimitTracker) menu.getClientProperty(keys[0]);
        if (result == null) {
            result = new LimitTracker();
            menu.putClientProperty(keys[0], result);
        }
        return result;
    }

    protected LimitTracker getMenuItemState(JMenuItem menuItem) {
        Container parent = menuItem.getParent();
        if ((parent instanceof JPopupMenu)) {
            return getPopupState((JPopupMenu) parent);
        }
        // Items outside a JPopupMenu get a fresh tracker on each call, so nothing recorded for
        // them is kept.
        return new LimitTracker();
    }

    // Generated deobfuscation code
    private static final String[] keys;

    static {
        // Fills keys in two passes, XOR-ing each character with a key that repeats every five
        // positions; slot 0 is stored first, then slot 1, and only then is the array published.
        String[] values = new String[2];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int stage = -1;
        decoding: while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode && position < length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 44;
                            break;
                        case 1:
                            key = 41;
                            break;
                        case 2:
                            key = 46;
                            break;
                        case 3:
                            key = 110;
                            break;
                        default:
                            key = 86;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    decode = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            keys = values;
                            break decoding;
                        default:
                            target[index] = value;
                            target = values;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decoding;
                    }
                }
                decode = true;
            }
        }
    }
}
