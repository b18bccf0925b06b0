/*
 * Themes a JIDE CollapsiblePane together with its title pane. installUI picks a style key from the
 * pane's style number, installs the base UI, wraps the existing layout in SlidingLayout, and
 * attaches a TitlePaneAUI to the first BasicCollapsiblePaneTitlePane child. SlidingLayout lets the
 * original layout run, then stretches the content along the sliding axis to fill the space beside
 * the title pane. TitlePaneAUI reads its focus, collapsed and emphasized state and its direction
 * from its owning delegate. It replaces the pane's default expand and collapse icons with a blank
 * icon so that its own paint can draw the themed ones centred on the title button.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane;

import de.gardarix.cezanne.CezanneComponentInfo;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.CezanneJideThemePainter;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.JideStyleBinding;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePane;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneTitlePane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * CollapsiblePane specific implementation for {@link CollapsiblePane}.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public class CezanneJideCollapsiblePaneAUI extends AttachedRegionUI<CollapsiblePane> implements CezannePropertiesCollapsiblePane {

    /**
     * Set during installUI only when a title pane child is found, and cleared in uninstallUI.
     * Layout and theme code read it and must handle null.
     */
    protected TitlePaneAUI titlePane;

    /**
     * Indices 0 to 3 are chosen in installUI by the pane's style number, and index 4 is the key
     * used at registration in createUI.
     */
    private static final String[] keys = { decode(""), decode(""), decode(""), decode(""), decode("") };

    public CezanneJideCollapsiblePaneAUI(final CollapsiblePane c) {
        super(c);
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        final CollapsiblePane collapsible = (CollapsiblePane) c;
        return CezanneUtil.createUI(collapsible, new CezanneJideCollapsiblePaneAUI(collapsible), keys[4]);
    }

    public TitlePaneAUI getTitlePane() {
        return titlePane;
    }

    public JComponent getContentComponent() {
        final CollapsiblePane j = getJComponent();
        // Returns null before a component is attached. Otherwise it returns JIDE's actual content
        // component.
        return j == null ? null : j.getActualComponent();
    }

    @Override
    public void installUI(final JComponent c) {
        // With no children the method returns before anything is installed, including
        // super.installUI and the style key.
        if (c.getComponentCount() == 0) {
            // No child components yet; nothing to install.
            return;
        }

        final CollapsiblePane collapsible = (CollapsiblePane) c;
        String currentStyleKey = null;
        // Style 1 maps to keys[1], style 2 to keys[0], style 3 to keys[2], and any other value,
        // including 0, to keys[3].
        switch (collapsible.getStyle()) {
        case 1:
            currentStyleKey = keys[1];
            break;
        case 2:
            currentStyleKey = keys[0];
            break;
        case 3:
            currentStyleKey = keys[2];
            break;
        default:
            currentStyleKey = keys[3];
        }
        // The key is set before super.installUI runs, so the installed style uses the key for this
        // pane's style.
        setStyleKey(currentStyleKey);

        super.installUI(c);

        collapsible.setFocusPainted(false);
        // The current layout becomes the delegate, so JIDE's own layout still runs inside
        // SlidingLayout.
        collapsible.setLayout(new SlidingLayout(collapsible.getLayout()));

        BasicCollapsiblePaneTitlePane titlePaneComponent = null;
        // Only the first title pane child gets a TitlePaneAUI. If there is none, titlePane stays
        // null and layout adjustment is skipped.
        for (final Component cleanComponent : collapsible.getComponents()) {
            if (cleanComponent instanceof BasicCollapsiblePaneTitlePane) {
                titlePaneComponent = (BasicCollapsiblePaneTitlePane) cleanComponent;
                break;
            }
        }

        if (titlePaneComponent != null) {
            titlePane = new TitlePaneAUI(this, titlePaneComponent);
            CezanneUtil.attachUI(titlePaneComponent, titlePane);
        }

        final JComponent content = getJComponent().getActualComponent();
        // The content component's style is refreshed explicitly after the pane is installed.
        CezanneUtil.updateStyle(content);
    }

    @Override
    public void installStyle(final CezanneContext<CollapsiblePane> context, final boolean firstInstall, final boolean onlyScale) {
        super.installStyle(context, firstInstall, onlyScale);

        if (!onlyScale) {
            final JComponent j = getJComponent();
            // Only an unset or UIResource background is replaced, so a colour the application set
            // itself is kept.
            if (j.getBackground() == null || j.getBackground() instanceof UIResource) {
                j.setBackground(CezanneUtil.DEFAULT_BACKGROUND);
            }
        }
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // The title pane reference is dropped before the base uninstall runs.
        titlePane = null;
        super.uninstallUI(c);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // The sliding compass direction is converted and then flipped on both axes, so the region
        // direction is the reverse of the sliding direction.
        return CezanneDirection.fromSwingConstantsCompass(getJComponent().getSlidingDirection()).flipBoth();
    }

    public boolean isContentShown() {
        // When the content area is not filled, the content counts as hidden regardless of its
        // size.
        if (!getJComponent().isContentAreaFilled()) {
            return false;
        }
        final JComponent content = getContentComponent();
        // Visible content with zero width or height still counts as collapsed, for example while
        // it is fully slid in.
        return content.isVisible() && content.getWidth() > 0 && content.getHeight() > 0;
    }

    /**
     * Reverses the XOR obfuscation of an embedded string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 51;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 2;
                break;
            default:
                key = 77;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Layout manager for {@link CollapsiblePane} components.
     */
    protected static class SlidingLayout implements LayoutManager {

        /**
         * The pane's original layout manager, which receives every call before any adjustment.
         */
        protected LayoutManager delegate;

        public SlidingLayout(final LayoutManager layoutManager) {
            this.delegate = layoutManager;
        }

        @Override
        public void addLayoutComponent(final String name, final Component comp) {
            delegate.addLayoutComponent(name, comp);
        }

        @Override
        public void removeLayoutComponent(final Component comp) {
            delegate.removeLayoutComponent(comp);
        }

        @Override
        public Dimension minimumLayoutSize(final Container parent) {
            // The delegate's minimum size is shrunk by one pixel along the sliding axis. NORTH or
            // SOUTH shrinks the height, and any other direction shrinks the width.
            final Dimension minDim = delegate.minimumLayoutSize(parent);
            if (!(parent instanceof CollapsiblePane)) {
                return minDim;
            }

            final CollapsiblePane collapsiblePane = (CollapsiblePane) parent;
            determineSizeOverlap: {
                if (collapsiblePane.getSlidingDirection() == SwingConstants.NORTH || collapsiblePane.getSlidingDirection() == SwingConstants.SOUTH) {
                    minDim.height--;
                    break determineSizeOverlap;
                }

                minDim.width--;
            }

            return minDim;
        }

        @Override
        public Dimension preferredLayoutSize(final Container parent) {
            // The same one-pixel shrink applies to the preferred size. For example, 200x120 with
            // NORTH sliding becomes 200x119, and with EAST it becomes 199x120.
            final Dimension prefDim = delegate.preferredLayoutSize(parent);
            if (!(parent instanceof CollapsiblePane)) {
                return prefDim;
            }

            final CollapsiblePane collapsiblePane = (CollapsiblePane) parent;
            determineSizeOverlap: {
                if (collapsiblePane.getSlidingDirection() == SwingConstants.NORTH || collapsiblePane.getSlidingDirection() == SwingConstants.SOUTH) {
                    prefDim.height--;
                    break determineSizeOverlap;
                }

                prefDim.width--;
            }

            return prefDim;
        }

        @Override
        public void layoutContainer(final Container parent) {
            // The delegate lays out first. The code below only adjusts the content bounds it
            // produced.
            delegate.layoutContainer(parent);

            if (!(parent instanceof CollapsiblePane)) {
                return;
            }

            final CollapsiblePane collapsiblePane = (CollapsiblePane) parent;

            // The layout quietly does nothing when the pane has no attached delegate or no title
            // pane UI.
            final CezanneJideCollapsiblePaneAUI ui = (CezanneJideCollapsiblePaneAUI) CezanneUtil.getAttachedUI(collapsiblePane);
            if (ui == null) {
                return;
            }

            final Dimension parentSize = collapsiblePane.getSize();
            final TitlePaneAUI titlePaneUI = ui.getTitlePane();
            if (titlePaneUI == null) {
                return;
            }

            final Rectangle titlePaneSize = titlePaneUI.getJComponent().getBounds();

            final JComponent actualComponent = ui.getContentComponent();
            final Rectangle contentSize = actualComponent.getBounds();

            // For NORTH or SOUTH, the content takes the title pane's x and width and the pane
            // height minus the title height. For example, 300 - 24 gives 276. Otherwise it takes
            // the title pane's y and height and the remaining width. The other coordinate keeps
            // the delegate's value.
            determineBounds: {
                if (collapsiblePane.getSlidingDirection() == SwingConstants.NORTH || collapsiblePane.getSlidingDirection() == SwingConstants.SOUTH) {
                    contentSize.x = titlePaneSize.x;
                    contentSize.width = titlePaneSize.width;
                    contentSize.height = parentSize.height - titlePaneSize.height;
                    break determineBounds;
                }

                contentSize.y = titlePaneSize.y;
                contentSize.height = titlePaneSize.height;
                contentSize.width = parentSize.width - titlePaneSize.width;
            }

            actualComponent.setBounds(contentSize);
        }
    }

    /**
     * UI for the TitlePane sub component.
     */
    protected static class TitlePaneAUI extends AttachedRegionUI<JComponent> implements CezannePropertiesCollapsiblePaneTitlePane {

        /**
         * The owning pane delegate supplies the component, the content state and the style
         * binding. It is cleared on uninstall.
         */
        protected CezanneJideCollapsiblePaneAUI owner;

        /**
         * Themed icons taken from the style context in installStyle and drawn by paint for styles
         * 1 and 2.
         */
        protected Icon expandedIcon;
        protected Icon collapsedIcon;

        /**
         * The component name used in paint to find the title button among the title pane's
         * children.
         */
        private static final String buttonName = decode("");

        public TitlePaneAUI(final CezanneJideCollapsiblePaneAUI owner, final JComponent titlePanel) {
            super(titlePanel, JideStyleBinding.COLLAPSIBLE_PANE_TITLE_PANE);
            this.owner = owner;
        }

        @Override
        public int getRegionState() {
            // The owner's focus, collapsed and emphasized flags are added to the base state as
            // bits 8, 0x20 and 0x40.
            int regionState = super.getRegionState();

            // focused
            if (owner.getJComponent().isFocusOwner()) {
                regionState |= 8;
            }

            // collapsed
            if (!owner.isContentShown()) {
                regionState |= 0x20;
            }

            // emphasized
            if (owner.getJComponent().isEmphasized()) {
                regionState |= 0x40;
            }

            return regionState;
        }

        @Override
        public CezanneDirection getRegionDirection() {
            // Direction and custom binding are both taken from the owner, so the title pane
            // follows the pane's configuration.
            return owner.getRegionDirection();
        }

        @Override
        public String getCustomStyleBindingValue() {
            return owner.getCustomStyleBindingValue();
        }

        @Override
        public void uninstallUI(final JComponent c) {
            super.uninstallUI(c);
            // The owner is cleared only after the base uninstall has finished.
            owner = null;
        }

        @Override
        public void installStyle(final CezanneContext<JComponent> context, final boolean firstInstall, final boolean onlyScale) {
            super.installStyle(context, firstInstall, onlyScale);

            final CollapsiblePane collapsible = owner.getJComponent();
            expandedIcon = EXPANDED_ICON.get(context);
            collapsedIcon = COLLAPSED_ICON.get(context);

            // An unset or UIResource icon is swapped for the shared blank icon. paint later checks
            // for that exact instance before drawing the themed icon, so an icon the application
            // set itself is left to JIDE.
            if (collapsible.getCollapsedIcon() == null || collapsible.getCollapsedIcon() instanceof UIResource) {
                collapsible.setCollapsedIcon(CezanneJideThemePainter.blankIcon);
            }

            if (collapsible.getExpandedIcon() == null || collapsible.getExpandedIcon() instanceof UIResource) {
                collapsible.setExpandedIcon(CezanneJideThemePainter.blankIcon);
            }

            // Search for the JLabel component of the TitlePane component and force a manual cezanne update.
            for (final Component c : getJComponent().getComponents()) {
                if (!(c instanceof JLabel)) {
                    continue;
                }

                final CezanneUI labelCezanneUI = CezanneUtil.getCezanneUI((JLabel) c);
                if (labelCezanneUI != null) {
                    labelCezanneUI.getContext().setUpdateRequired(true);
                }
            }
        }

        @Override
        public void paint(final CezanneContext<JComponent> context, final Graphics g) {
            final CollapsiblePane collapsible = owner.getJComponent();
            Color compareColor = collapsible.getForeground();
            final CezanneComponentInfo info = CezanneUtil.getComponentInfo(collapsible);
            // The foreground is replaced only if it is a UIResource or the colour recorded as
            // installed last time. The new colour is recorded so that the next paint still treats
            // it as replaceable, while a colour the application set survives.
            if (compareColor instanceof UIResource || compareColor == info.getInstalledColor(ColorUsage.FOREGROUND)) {
                // Copying the ARGB value with hasAlpha true keeps transparency.
                compareColor = new Color(context.getColor(ColorUsage.FOREGROUND).getRGB(), true);
                collapsible.setForeground(compareColor);
                info.setInstalledColor(ColorUsage.FOREGROUND, compareColor);
            }

            JButton titlePane = null;
            // The first JButton child whose name matches buttonName is taken as the title button.
            for (final Component component : getJComponent().getComponents()) {
                if (component instanceof JButton && buttonName.equals(component.getName())) {
                    titlePane = (JButton) component;
                    break;
                }
            }

            // Nothing is drawn when the button is missing, hidden or has an empty size.
            if (titlePane != null && titlePane.isVisible() && titlePane.getWidth() > 0 && titlePane.getHeight() > 0) {
                Icon toUse = null;
                final int style = collapsible.getStyle();
                final boolean collapsed = collapsible.isCollapsed();

                // Styles 1 and 2 use the cached themed icons, and only while the pane holds the
                // blank icon for that state. Styles 0 and 3 always use the context's arrow icons.
                // Any other style draws nothing.
                if (style == 1 || style == 2) {
                    if (collapsed) {
                        if (collapsible.getCollapsedIcon() == CezanneJideThemePainter.blankIcon) {
                            toUse = collapsedIcon;
                        }
                    } else {
                        if (collapsible.getExpandedIcon() == CezanneJideThemePainter.blankIcon) {
                            toUse = expandedIcon;
                        }
                    }
                } else if (style == 0 || style == 3) {
                    toUse = (collapsed ? COLLAPSED_ARROW_ICON : EXPANDED_ARROW_ICON).get(context);
                }

                if (toUse != null) {
                    final int w = toUse.getIconWidth();
                    final int h = toUse.getIconHeight();
                    // The icon is centred on the button. For example, a button at x=10 with width
                    // 20 and an icon 12 wide gives 10 + (20 - 12) / 2 = 14.
                    final int x = titlePane.getX() + (titlePane.getWidth() - w) / 2;
                    final int y = titlePane.getY() + (titlePane.getHeight() - h) / 2;
                    toUse.paintIcon(getJComponent(), g, x, y);
                }
            }
        }

        /**
         * Reverses the XOR obfuscation of an embedded string.
         */
        private static String decode(final String encoded) {
            // The characters are XORed with a five-key cycle chosen by index mod 5, and the result
            // is interned.
            final char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 82;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    /**
     * Returns the UI of the title pane (used by the JIDE theme painter), or <code>null</code>.
     */
    public CezanneUI<JComponent> getTitlePaneUI() {
        // Returns the same object as getTitlePane, typed as a generic CezanneUI. It is null before
        // a title pane is installed and after uninstall.
        return titlePane;
    }
}
