/*
 * Lays out a JToolBar along its orientation and, when items no longer fit, moves the trailing ones
 * into a popup menu opened by an overflow button. An OverflowLayout box layout computes the normal
 * bounds and hands them to layoutComponents, which checks whether the last button or toggle button
 * still fits inside the bar's insets. If it does not, room for the overflow button is reserved at
 * the end. Each item from the end backward that falls outside that area is collapsed to zero size
 * and wrapped as a menu item, and the button is placed where the earliest moved item began. Menu
 * items copy their source's state and forward clicks to it.
 */
package de.gardarix.cezanne.swing.toolbar;

import de.gardarix.cezanne.CezanneBoxLayout;
import de.gardarix.cezanne.swing.CezanneToolBarUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolBar;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Toolbar layout which moves the items that do not fit into a popup menu.
 * <p>
 * API private
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneToolBarPopupLayout extends CezanneToolBarLayout {
    private static final long serialVersionUID = 1L;

    @PrivateAPI
    public static interface ItemWrapperFactory {
        @PrivateAPI
        boolean isImportant();

        @PrivateAPI
        boolean canWrap(Component comp);

        @PrivateAPI
        Component createWrapper(Component comp);
    }

    @PrivateAPI
    public static interface ItemWrapper {}

    /**
     * Button that opens the overflow menu. Its popupMenu and toolBarUI fields are reassigned by
     * the layout constructor when a button left over from an earlier layout is reused.
     */
    protected static class OverflowButton extends JButton implements MouseListener {
        private static final long serialVersionUID = 1L;
        protected JPopupMenu popupMenu;
        protected int orientation;
        protected CezanneToolBarUI toolBarUI;

        public OverflowButton(JPopupMenu menu, CezanneToolBarUI tb) {
            popupMenu = menu;
            toolBarUI = tb;
            setMargin(new Insets(0, 0, 0, 0));
            setFocusable(false);
            setBorder(new EmptyBorder(6, 6, 6, 6));
            addMouseListener(this);
        }

        /**
         * Stores the axis used by getMaximumSize and mousePressed, and reloads the overflow icon
         * from the UI's context; with no UI the icon is left unchanged.
         */
        public void setOrientation(int orientation) {
            this.orientation = orientation;
            removeAll();
            if (toolBarUI != null) {
                setIcon(CezannePropertiesToolBar.OVERFLOW_ICON.get(toolBarUI.getContext()));
            }
        }

        @Override
        public Dimension getMaximumSize() {
            // Lets the button grow without limit across the bar: any height on a horizontal bar,
            // any width on a vertical one, while the size along the bar stays preferred.
            Dimension size = getPreferredSize();
            if (orientation == SwingConstants.HORIZONTAL) {
                size.height = Integer.MAX_VALUE;
            } else {
                size.width = Integer.MAX_VALUE;
            }
            return size;
        }

        @Override
        public void mouseClicked(MouseEvent event) {
        }

        @Override
        public void mouseEntered(MouseEvent event) {
        }

        @Override
        public void mouseExited(MouseEvent event) {
        }

        @Override
        public void mousePressed(MouseEvent event) {
            // Opens on press with the primary button, below a horizontal bar or to the right of a
            // vertical one. The menu is validated and packed after showing, so entries added since
            // the last pass are sized.
            if ((event.getButton()) == MouseEvent.BUTTON1) {
                int x = 0;
                int y = 0;
                if (orientation == SwingConstants.HORIZONTAL)
                    y = getHeight();
                else
                    x = getWidth();
                popupMenu.show(this, x, y);
                popupMenu.validate();
                popupMenu.pack();
            }
        }

        @Override
        public void mouseReleased(MouseEvent event) {
        }
    }

    /**
     * Disabled menu entry copying a label's visibility, text, icon and tooltip. It listens to the
     * label only while it is itself displayable, attaching in addNotify and detaching in
     * removeNotify, so removed entries do not stay registered on the label.
     */
    protected static class LabelMenuItem extends JMenuItem implements ItemWrapper, PropertyChangeListener {
        private static final long serialVersionUID = 1L;
        protected JLabel label;

        public LabelMenuItem(JLabel label) {
            this.label = label;
            setEnabled(false);
        }

        @Override
        public void addNotify() {
            super.addNotify();
            label.addPropertyChangeListener(this);
            // Copies the label's current state at once, because changes made while the entry was
            // detached were not observed.
            syncWithLabel(null);
        }

        @Override
        public void removeNotify() {
            label.removePropertyChangeListener(this);
            super.removeNotify();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            syncWithLabel(event);
        }

        protected void syncWithLabel(PropertyChangeEvent event) {
            setVisible(label.isVisible());
            setText(label.getText());
            setIcon(label.getIcon());
            setToolTipText(label.getToolTipText());
        }
    }

    /**
     * Menu entry copying an AbstractButton's enabled, selected, visible, text, icons and tooltip.
     * Choosing it calls doClick on the button, so the button's own listeners and actions run as if
     * it were pressed in the toolbar. The action listener on this item's model stays for the
     * item's lifetime; the property listener on the button exists only while the item is
     * displayable.
     */
    protected static class ButtonMenuItem extends JMenuItem implements ItemWrapper, PropertyChangeListener,
            ActionListener {
        private static final long serialVersionUID = 1L;
        protected AbstractButton button;

        public ButtonMenuItem(AbstractButton button) {
            this.button = button;
            getModel().addActionListener(this);
        }

        @Override
        public void addNotify() {
            super.addNotify();
            button.addPropertyChangeListener(this);
            syncWithButton(null);
        }

        @Override
        public void removeNotify() {
            button.removePropertyChangeListener(this);
            super.removeNotify();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            syncWithButton(event);
        }

        protected void syncWithButton(PropertyChangeEvent event) {
            setEnabled(button.isEnabled());
            setSelected(button.isSelected());
            setVisible(button.isVisible());
            setText(button.getText());
            setIcon(button.getIcon());
            setDisabledIcon(button.getDisabledIcon());
            setSelectedIcon(button.getSelectedIcon());
            setToolTipText(button.getToolTipText());
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            button.doClick();
        }
    }

    /**
     * Check-box form of ButtonMenuItem, so the menu can show a toggle button's selected state. The
     * state is copied from the toggle whenever the item is attached or the toggle fires a property
     * change.
     */
    protected static class ToggleButtonMenuItem extends JCheckBoxMenuItem implements ItemWrapper, PropertyChangeListener,
            ActionListener {
        private static final long serialVersionUID = 1L;
        protected JToggleButton toggleButton;

        public ToggleButtonMenuItem(JToggleButton button) {
            this.toggleButton = button;
            getModel().addActionListener(this);
        }

        @Override
        public void addNotify() {
            super.addNotify();
            toggleButton.addPropertyChangeListener(this);
            syncWithButton(null);
        }

        @Override
        public void removeNotify() {
            toggleButton.removePropertyChangeListener(this);
            super.removeNotify();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            syncWithButton(event);
        }

        protected void syncWithButton(PropertyChangeEvent event) {
            setEnabled(toggleButton.isEnabled());
            setSelected(toggleButton.isSelected());
            setVisible(toggleButton.isVisible());
            setText(toggleButton.getText());
            setIcon(toggleButton.getIcon());
            setDisabledIcon(toggleButton.getDisabledIcon());
            setSelectedIcon(toggleButton.getSelectedIcon());
            setToolTipText(toggleButton.getToolTipText());
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            toggleButton.doClick();
        }
    }

    /**
     * Popup separator standing in for a toolbar separator; it copies no state.
     */
    protected static class SeparatorMenuItem extends JPopupMenu.Separator implements ItemWrapper {
        private static final long serialVersionUID = 1L;
        protected JToolBar.Separator separator;

        public SeparatorMenuItem(JToolBar.Separator separator) {
            this.separator = separator;
        }
    }

    /**
     * ItemWrapperFactory for Buttons (AbstractButton)
     */
    protected static class ButtonWrapperFactory implements ItemWrapperFactory {
        @Override
        public boolean isImportant() {
            // Buttons are important: if the last one overflows, the overflow button is shown.
            return true;
        }

        @Override
        public boolean canWrap(Component comp) {
            return (comp instanceof AbstractButton);
        }

        @Override
        public Component createWrapper(Component comp) {
            return new ButtonMenuItem((AbstractButton) comp);
        }
    }

    // =================================================================
    // ItemWrapperFactories
    // =================================================================

    /**
     * ItemWrapperFactory for ToggleButtons (JToggleButton)
     */
    protected static class ToggleButtonWrapperFactory implements ItemWrapperFactory {

        @Override
        public boolean isImportant() {
            return true;
        }

        @Override
        public boolean canWrap(Component comp) {
            return (comp instanceof JToggleButton);
        }

        @Override
        public Component createWrapper(Component comp) {
            return new ToggleButtonMenuItem((JToggleButton) comp);
        }
    }

    /**
     * ItemWrapperFactory for JLabel
     */
    protected static class LabelWrapperFactory implements ItemWrapperFactory {
        @Override
        public boolean isImportant() {
            // A label that overflows on its own leaves the bar unchanged; it moves into the menu
            // only in a pass where a button has overflowed.
            return false;
        }

        @Override
        public boolean canWrap(Component comp) {
            return (comp instanceof JLabel);
        }

        @Override
        public Component createWrapper(Component comp) {
            return new LabelMenuItem((JLabel) comp);
        }
    }

    /**
     * ItemWrapperFactory for JToolBar.Separator
     */
    protected static class SeparatorWrapperFactory implements ItemWrapperFactory {
        @Override
        public boolean isImportant() {
            return false;
        }

        @Override
        public boolean canWrap(Component comp) {
            return (comp instanceof JToolBar.Separator);
        }

        @Override
        public Component createWrapper(Component comp) {
            return new SeparatorMenuItem((JToolBar.Separator) comp);
        }
    }

    // ========================================
    // Implementation

    protected static List<ItemWrapperFactory> wrapperFactories;

    protected CezanneToolBarUI toolBarUI;
    /**
     * Set to null by removeOverflowButton, which uninstall checks for.
     */
    protected OverflowButton overflowButton;
    /**
     * Emptied and refilled on each layout pass in which items overflow.
     */
    protected JPopupMenu overflowMenu;

    public CezanneToolBarPopupLayout(CezanneToolBarUI toolBarUI) {
        // The super constructor already runs updateLayout and createLayout, which reach this
        // class's overrides before toolBarUI and overflowButton are set. updateLayout's null check
        // on overflowButton covers that case, and the call at the end of this constructor sets the
        // orientation once the button exists.
        super(toolBarUI.getJComponent());

        this.toolBarUI = toolBarUI;

        this.overflowMenu = new JPopupMenu();
        // Makes the menu use a heavyweight popup window instead of being drawn in the owning
        // window's layered pane.
        overflowMenu.setLightWeightPopupEnabled(false);

        // Reuses an OverflowButton that an earlier layout left on the toolbar: the one nearest the
        // end is kept and pointed at this menu and UI, and any others are removed. Walking
        // backward keeps the indices of children not yet visited valid when one is removed.
        for (int i = this.toolBar.getComponentCount() - 1; i >= 0; i--) {
            Component c = this.toolBar.getComponent(i);
            if (c instanceof OverflowButton) {
                if (overflowButton == null) {
                    overflowButton = (OverflowButton)c;
                    overflowButton.popupMenu = overflowMenu;
                    overflowButton.toolBarUI = toolBarUI;
                    hideOverflowButton();
                } else {
                    this.toolBar.remove(c);
                }
            }
        }
        // With no leftover button, a new one is made but not yet added; placeOverflowButton
        // attaches it the first time items overflow.
        if (overflowButton == null) {
            overflowButton = new OverflowButton(overflowMenu, toolBarUI);
        }

        updateLayout();
    }

    /**
     * Remove (!) the overflow button from the toolbar. 
     */
    public void removeOverflowButton() {
        // Detaches the button from whatever container holds it and drops the reference.
        if (overflowButton.getParent() != null) {
            overflowButton.getParent().remove(overflowButton);
        }
        overflowButton = null;
    }

    @Override
    public void uninstall() {
        super.uninstall();
        if (overflowButton != null) {
            removeOverflowButton();
        }
        overflowMenu.setVisible(false);
        overflowMenu.removeAll();
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();

        // Null during the super constructor's call and after removeOverflowButton.
        if (overflowButton != null) {
            overflowButton.setOrientation(toolBar.getOrientation());
        }
    }

    @Override
    protected LayoutManager createLayout(int axis) {
        // Returns the box layout subclass that routes its computed bounds through layoutComponents
        // instead of applying them itself.
        return new OverflowLayout(toolBar, axis);
    }

    protected void layoutComponents(Component[] components, int axis, int[] xs, int[] ys, int[] widths, int[] heights) {
        // The usable area is the bar's size minus its insets, which include any border insets.
        Rectangle targetRect = new Rectangle(toolBar.getSize());
        CezanneJavaUtil.subtractInsets(targetRect, toolBar.getInsets());
        layoutComponentsInRect(components, axis, targetRect, xs, ys, widths, heights);
        // Applies the bounds only after layoutComponentsInRect may have zeroed the entries of
        // items moved into the menu.
        for (int i = 0; i < components.length; i++) {
            components[i].setBounds(xs[i], ys[i], widths[i], heights[i]);
        }
    }

    protected void layoutComponentsInRect(Component[] components, int axis, Rectangle targetRect, int[] xs, int[] ys,
            int[] widths, int[] heights) {
        int componentCount = components.length;

        // With no items, the button is collapsed and nothing else is done.
        if (componentCount == 0) {
            hideOverflowButton();
            return;
        }

        List<ItemWrapperFactory> factories = getItemWrapperFactories();

        // find last important
        int lastImportant = componentCount - 1;
        while (lastImportant >= 0) {
            ItemWrapperFactory f = findWrapperFactory(components[lastImportant], factories);
            if (f != null && f.isImportant()) {
                break;
            }
            lastImportant--;
        }

        // if the last important item fits, no overflow button is needed
        boolean lastImportantFits = true;
        if (lastImportant >= 0) {
            lastImportantFits = CezanneJavaUtil.contains(targetRect, xs[lastImportant],
                    ys[lastImportant], widths[lastImportant], heights[lastImportant]);
        } 

        // Also reached when nothing is important, so the button is then never shown.
        if (lastImportantFits) {
            hideOverflowButton();
            return;
        }

        // the last important item does not fit: reserve space for the overflow button
        boolean left2right = toolBar.getComponentOrientation().isLeftToRight();
        Dimension indSize = overflowButton.getPreferredSize();
        Rectangle availSpace = new Rectangle(targetRect);
        // Along X, the button's preferred width is taken off the trailing end: the right side in
        // left-to-right, the left side otherwise, by shifting x. Along Y, its height is taken off
        // the bottom. For example, a 300-wide area at x 0 with a 24-wide button leaves 0 to 276,
        // or 24 to 300 in right-to-left.
        if (axis == BoxLayout.X_AXIS) {
            availSpace.width -= indSize.width;
            if (!left2right) {
                availSpace.x += indSize.width;
            }
        } else {
            availSpace.height -= indSize.height;
        }

        // place overflow button
        int indX = 0;
        int indY = 0;
        // Items are added at index 0 while scanning from the end, so the menu ends up in toolbar
        // order.
        overflowMenu.removeAll();
        // Moves each component into the menu, from the last backward, until the first one lying
        // wholly inside the reduced area; everything before that stays. Box.Filler glue and struts
        // are skipped, neither moved nor ending the scan. indX and indY end at the position of the
        // earliest moved item, and in right-to-left indX is that item's right edge.
        for (int i = componentCount - 1; i >= 0; i--) {
            if (components[i] instanceof Box.Filler)
                continue;
            if (availSpace.contains(xs[i], ys[i], widths[i], heights[i])) {
                break;
            } else {
                indX = xs[i];
                if (!left2right)
                    indX += widths[i];
                indY = ys[i];

                // hide it!
                xs[i] = 0;
                ys[i] = 0;
                widths[i] = 0;
                heights[i] = 0;

                // add to popup menu
                addToOverflowMenu(components[i], factories);
            }
        }
        placeOverflowButton(axis, indX, indY, targetRect);
    }

    protected void hideOverflowButton() {
        // Zero bounds hide the button without detaching it.
        overflowButton.setBounds(0, 0, 0, 0);
    }

    protected boolean isOverflowButtonAttached() {
        // True only when the toolbar itself is the parent.
        return overflowButton.getParent() == toolBar;
    }

    protected void placeOverflowButton(int axis, int indX, int indY, Rectangle targetRect) {
        // The button is added at, or moved back to, child index 0 during layout. OverflowLayout's
        // overrides keep it out of the box layout's own sizing.
        if (!isOverflowButtonAttached()) {
            toolBar.add(overflowButton, 0);
        }
        if (toolBar.getComponent(0) != overflowButton) {
            toolBar.remove(overflowButton); 
            toolBar.add(overflowButton, 0);
        }
        Dimension indSize = overflowButton.getPreferredSize();
        if (axis == BoxLayout.X_AXIS) {
            if (!toolBar.getComponentOrientation().isLeftToRight()) {
                // In right-to-left, indX is the right edge of the earliest moved item, so the
                // button's width is subtracted to end it there. For example, an item spanning 100
                // to 140 gives indX 140, and a 24-wide button is then placed from 116.
                indX -= indSize.width;
            }
            // The button fills the area's full cross-axis extent at its preferred length.
            overflowButton.setBounds(indX, targetRect.y, indSize.width, targetRect.height);
        } else {
            overflowButton.setBounds(targetRect.x, indY, targetRect.width, indSize.height);
        }
    }

    protected void addToOverflowMenu(Component comp, List<ItemWrapperFactory> factories) {
        // Components that no factory can wrap, meaning anything other than buttons, labels and
        // toolbar separators, are hidden in the bar but get no menu entry.
        ItemWrapperFactory f = findWrapperFactory(comp, factories);
        if (f != null) {
            Component item = f.createWrapper(comp);
            overflowMenu.add(item, 0); // reverse order
            // Packed again while showing, so the open menu resizes to its new content.
            if (overflowMenu.isShowing()) {
                // update the menu while it is visible
                overflowMenu.pack();
            }
        }
    }

    protected ItemWrapperFactory findWrapperFactory(Component comp, List<ItemWrapperFactory> factories) {
        // The first match wins, so list order decides which wrapper a component gets.
        for (ItemWrapperFactory f : factories) {
            if (f.canWrap(comp)) {
                return f;
            }
        }
        return null;
    }

    @PrivateAPI
    public static synchronized List<ItemWrapperFactory> getItemWrapperFactories() {
        if (wrapperFactories == null) {
            wrapperFactories = createWrapperFactories();
        }
        return wrapperFactories;
    }

    protected static List<ItemWrapperFactory> createWrapperFactories() {
        List<ItemWrapperFactory> factories = new ArrayList<ItemWrapperFactory>();
        factories.add(new SeparatorWrapperFactory());
        factories.add(new LabelWrapperFactory());
        factories.add(new ToggleButtonWrapperFactory());
        // ButtonWrapperFactory must come after ToggleButtonWrapperFactory because it also accepts
        // toggle buttons; in the reverse order, toggles would get a plain ButtonMenuItem with no
        // check mark.
        factories.add(new ButtonWrapperFactory());
        return factories;
    }

    protected class OverflowLayout extends CezanneBoxLayout {
        private static final long serialVersionUID = 1L;

        public OverflowLayout(Container target, int axis) {
            super(target, axis);
        }

        @Override
        protected void setComponentBounds(int[] xs, int[] ys, int[] width, int[] height) {
            // Passes the computed bounds, together with the same component list the box layout
            // works on, to the outer layoutComponents, which sets the bounds.
            layoutComponents(getComponents(), getEffectiveAxis(), xs, ys, width, height);
        }

        @Override
        protected Component[] getComponents() {
            // without OverflowButton
            Component[] comps = super.getComponents();
            // Keeps the button out of the list the box layout sizes and positions, so it takes no
            // space in the normal flow and is placed only by placeOverflowButton. Only the first
            // OverflowButton found is dropped; the constructor removes any extras.
            if (!isOverflowButtonAttached()) {
                // not attached: nothing to remove
                return comps;
            }
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof OverflowButton) {
                    Component[] D = new Component[comps.length - 1];
                    // copy components[0..i[ -> D[0..i[
                    System.arraycopy(comps, 0, D, 0, i);
                    // copy => D[i..]
                    System.arraycopy(comps, i + 1, D, i, comps.length - i - 1);
                    return D;
                }
            }
            return comps;
        }

        @Override
        protected int countComponents() {
            // Matches getComponents: one fewer while the button is a child of the toolbar.
            int count = super.countComponents();
            if (isOverflowButtonAttached()) {
                count--;
            }
            return count;
        }
    }
}
