package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesTabbedPaneTab;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.text.View;

/**
 * TabbedPaneTabRenderer is responsible for drawing the tabs of the JTabbedPane.
 */
public class TabbedPaneTabRenderer extends AbstractComponentRenderer<CezanneTabbedPaneUI, JTabbedPane> implements CezannePropertiesTabbedPaneTab, SwingConstants {

    protected int labelPadding = 0;

    protected Font tabFont;
    protected int runOverlay;
    protected int textIconGap;
    protected int verticalShift;
    protected Insets contentInsets;
    protected boolean drawBorder;

    /**
     * Custom margin of the tab, may be null.
     */
    protected Insets margin;

    protected Rectangle iconRect = new Rectangle();
    protected Rectangle textRect = new Rectangle();
    protected Rectangle tabRect;

    /**
     * The current tab that is being rendered.
     */
    protected int tabIndex;

    private static final String viewClientKey = decode("");

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new TabbedPaneTabRenderer.
     * @param ui The UI the tab belongs to.
     */
    public TabbedPaneTabRenderer(final CezanneTabbedPaneUI ui) {
        super(ui, BindingSettings.TABBED_PANE_TAB);
    }

    /**
     * Returns the border of the owning UI.
     * @see de.gardarix.cezanne.AbstractComponentRenderer#getBorder2()
     */
    @Override
    public Orientation getBorder2() {
        return ui.getBorder2();
    }

    /**
     * Returns the flags for this tab. The tab index has to point to
     * an existing tab to calculate the correct flags.
     * @see de.gardarix.cezanne.AbstractComponentRenderer#getFlags()
     */
    @Override
    public int getFlags() {
        final JTabbedPane tabbedPane = ui.getComponent2();
        if (tabIndex == -1 || tabIndex >= tabbedPane.getTabCount()) {
            // Do not paint tab if something is wrong
            return 1024;
        } 

        boolean enabled = tabbedPane.isEnabled() && tabbedPane.isEnabledAt(tabIndex);
        boolean selected = tabbedPane.getSelectedIndex() == tabIndex;
        boolean rollover = ui.getRolloverTab() == tabIndex;
        boolean hasFocus = tabbedPane.hasFocus() && selected;

        int flags = 0;

        if (enabled) {
            flags |= 1;
            if (rollover && drawBorder) {
                flags |= 2;
            }
            if (hasFocus) {
                flags |= 0x100;
                if (TabScrollPanel.legacyLayout) {
                    flags |= 8;
                }
            }
        } else {
            flags |= 8;
        }

        if (selected) {
            flags |= 0x200;
        }

        return flags;
    }

    /**
     * @see de.gardarix.cezanne.AbstractComponentRenderer#setActive(de.gardarix.cezanne.ComponentStyle2, boolean)
     */
    @Override
    public void setActive(final ComponentStyle2<JTabbedPane> scheme, final boolean on) {



        margin = scheme.adjustInsets(margin);
        labelPadding = bounds.resolve(scheme);

        tabFont = fontSource.resolve(scheme);
        runOverlay = runOverlaySource.resolve(scheme);
        textIconGap = textIconGapSource.resolve(scheme);
        drawBorder = drawBorderSource.resolve(scheme);

        verticalShift = verticalShiftSource.resolve(scheme);
        contentInsets = contentInsetsSource.resolve(scheme);

        ui.setExtraWidth(tabGapXSource.resolve(scheme));
        ui.setExtraHeight(tabGapYSource.resolve(scheme));

        switch (ui.getComponent2().getTabPlacement()) {
            case LEFT:
            case RIGHT:
                // Ignore vertical shifting of tabs
                verticalShift = 0;
                break;

            case BOTTOM:
                // Invert vertical shift
                verticalShift = -verticalShift;
                if (TabScrollPanel.legacyLayout) {
                    verticalShift = 0;
                }
                break;
        }
    }

    /**
     * Paints the single tab. Called from the parent UI when painting a tab.
     * <p>
     * This method will initialize the renderer with the correct parameters
     * and will paint the tab.
     *
     * @param graphics
     *          Graphics to paint to.
     * @param tabPlacement
     *          One of SwingConstants.LEFT, SwingConstants.RIGHT,
     *          SwingConstants.BOTTOM, SwingConstants.TOP.
     * @param tabRect
     *          The bounds of the tab.
     * @param tabIndex
     *          the index of the tab.
     */
    public void paintTab(final Graphics graphics, final int tabPlacement, final Rectangle tabRect, final int tabIndex) {
        this.tabIndex = tabIndex;
        this.tabRect = tabRect;
        setBounds(tabRect);
        paint(graphics);
    }

    /**
     * @see de.gardarix.cezanne.AbstractComponentRenderer#paint2(de.gardarix.cezanne.ComponentStyle2, java.awt.Graphics)
     */
    @Override
    public void paint2(final ComponentStyle2<JTabbedPane> scheme, final Graphics graphics) {
        final JTabbedPane pane = ui.getComponent2();
        Rectangle tabRect = this.tabRect;
        if (margin != null) {
            tabRect = (Rectangle)tabRect.clone();
            tabRect.x += margin.left;
            tabRect.y += margin.top;
            tabRect.width -=  (margin.left + margin.right);
            tabRect.height -= (margin.top + margin.bottom);
        }
        final int tabPlacement = pane.getTabPlacement();
        final boolean isSelected = (copyScheme().getFlags() & 0x200) != 0;
        final int tabIndex = this.tabIndex;
        final String title = pane.getTitleAt(tabIndex);
        final Font font = copyScheme().getFont();
        final FontMetrics metrics = getTabFontMetrics(font);
        final Icon icon = ui.getTabIcon(tabIndex);
        layoutTab(tabPlacement, metrics, tabIndex,
                title, icon, tabRect, iconRect, textRect,
                isSelected);

        if (isSelected) {
            graphics.translate(0, -verticalShift);
        }

        final Component tabComponent = pane.getTabComponentAt(tabIndex);
        if (tabComponent == null) {
            paintTabText(graphics, tabPlacement, font, tabIndex, title, textRect, isSelected);
            paintTabIcon(graphics,tabPlacement, tabIndex, icon, iconRect, isSelected );
        }

        if (isSelected) {
            graphics.translate(0, verticalShift);
        }
    }

    /**
     * Lays out the tab.
     *
     * @param tabPlacement
     *          One of SwingConstants.LEFT, SwingConstants.RIGHT,
     *          SwingConstants.BOTTOM, SwingConstants.TOP.
     * @param metrics
     *          The FontMetrics to be used to text size calculation.
     * @param tabIndex
     *          the index of the tab to layout.
     * @param title
     *          The tab title.
     * @param icon
     *          The tab icon.
     * @param tabRect
     *          The bounds of the tab.
     * @param iconRect
     *          The icon bounds for the tab. This will be &quot;modified&quot;
     *          during the layout process.
     * @param textRect
     *          The text bounds for the tab. This will be &quot;modified&quot;
     *          during the layout process.
     */
    protected void layoutTab(final int tabPlacement, final FontMetrics metrics, final int tabIndex, final String title,
                             final Icon icon, final Rectangle tabRect, final Rectangle iconRect,
                             final Rectangle textRect, final boolean isSelected) {

        final View v = ui.getHtmlView(tabIndex);
        if (v != null) {
            ui.getComponent2().putClientProperty(viewClientKey, v);
        }

        iconRect.x = iconRect.y = textRect.x = textRect.y = 0;

        if (icon != null && title != null && !title.equals("")) {
            copyScheme().getSizes().layoutText(copyScheme(), metrics, title, icon, labelPadding, 0, 11, 0, tabRect, iconRect, textRect, textIconGap);
            if (!TabScrollPanel.legacyLayout) {
                ui.getComponent2().putClientProperty(viewClientKey, null);
                return;
            }
        }

        copyScheme().getSizes().layoutText(copyScheme(), metrics, title, icon, labelPadding, 0, 10, 11, tabRect, iconRect, textRect, textIconGap);
        ui.getComponent2().putClientProperty(viewClientKey, null);
    }

    /**
     * Paints the tab icon. Does nothing if the icon is null.
     *
     * @param graphics
     *          the Graphics context to paint with.
     * @param tabPlacement
     *          One of SwingConstants.LEFT, SwingConstants.RIGHT,
     *          SwingConstants.BOTTOM, SwingConstants.TOP.
     * @param tabIndex
     *          the index of the tab to paint.
     * @param icon
     *          the icon to paint.
     * @param iconRect
     *          the bounds of the icon.
     * @param isSelected
     *          true when the tab is selected.
     */
    protected void paintTabIcon(final Graphics graphics, final int tabPlacement, final int tabIndex, final Icon icon,
                                final Rectangle iconRect, final boolean isSelected) {
        if (icon != null) {
            icon.paintIcon(ui.getComponent2(), graphics, iconRect.x, iconRect.y);
        }
    }

    /**
     * Paints the text of the tab.
     *
     * @param graphics
     *          the Graphics context to paint with.
     * @param tabPlacement
     *          One of SwingConstants.LEFT, SwingConstants.RIGHT,
     *          SwingConstants.BOTTOM, SwingConstants.TOP.
     * @param font
     *          the font to use when painting.
     * @param tabIndex
     *          The index of the tab to paint the text of.
     * @param title
     *          The title of the tab to paint.
     * @param textRect
     *          The bounds of the tab text.
     * @param isSelected
     *          when true, the tab will be painted as selected.
     */
    protected void paintTabText(final Graphics graphics, final int tabPlacement, final Font font, final int tabIndex,
                                final String title, final Rectangle textRect, final boolean isSelected) {
        graphics.setFont(font);
        final View v = ui.getHtmlView(tabIndex);
        if (v != null) {
            v.paint(graphics, textRect);
            if (!TabScrollPanel.legacyLayout) {
                return;
            }
        }

        final int mnemIndex = ui.getComponent2().getDisplayedMnemonicIndexAt(tabIndex);

        // Draw the Text
        graphics.setColor(copyScheme().getStateColor(ColorRole.FOREGROUND));
        copyScheme().getSizes().paintText(copyScheme(), graphics, title, textRect, mnemIndex);
    }
 
    /**
     * Returns the custom margin of the tab, may be null.
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * Gets the width of the specified tab.
     * @param tabPlacement One of SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.BOTTOM, SwingConstants.TOP.
     * @param tabIndex The index of the tab.
     * @return The width in pixels.
     */
    public int getTabWidth(final int tabPlacement, final int tabIndex) {
        int tabWidth = 0;

        final boolean legacyLayout = TabScrollPanel.legacyLayout;

        final Component comp = ui.getComponent2().getTabComponentAt(tabIndex);
        if (comp != null) {
            tabWidth = comp.getPreferredSize().width;
            if (!legacyLayout) {
                Insets insets = ui.getTabMargin(tabPlacement, tabIndex);
                tabWidth += insets.left + insets.right;
                return tabWidth;
            }
        }

        int iconSize = 0;
        final Icon icon = ui.getTabIcon(tabIndex);
        if (icon != null) {
            iconSize += icon.getIconWidth();
        }

        int textSize = 0;
        final View view = ui.getHtmlView(tabIndex);
        if (view != null) {
            // html
            textSize = (int)view.getPreferredSpan(View.X_AXIS);
            if (legacyLayout) {
                final String title = ui.getComponent2().getTitleAt(tabIndex);
                textSize = copyScheme().getSizes().stringWidth(getTabFontMetrics(getTabFont()), title);
            }
        } else {
            // plain text
            final String title = ui.getComponent2().getTitleAt(tabIndex);
            final FontMetrics fm = getTabFontMetrics(getTabFont());
            textSize = copyScheme().getSizes().stringWidth(fm, title);
        }
        if (textSize > 0) {
            if (iconSize > 0) {
                iconSize += textIconGap;
            }
            iconSize += textSize;
        }

        tabWidth = iconSize;
        final Insets tabInsets = ui.getTabMargin(tabPlacement, tabIndex);
        tabWidth += tabInsets.left + tabInsets.right;

        return tabWidth;
    }

    /**
     * Gets the height of the specified tab.
     * @param tabPlacement One of SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.BOTTOM, SwingConstants.TOP.
     * @param tabIndex The index of the tab.
     * @return The height in pixels.
     */
    public int getTabHeight(final int tabPlacement, final int tabIndex) {

        final boolean legacyLayout = TabScrollPanel.legacyLayout;

        int tabHeight = 0;

        final Component comp = ui.getComponent2().getTabComponentAt(tabIndex);
        if (comp != null) {
            tabHeight = comp.getPreferredSize().height;
            if (!legacyLayout) {
                final Insets insets = ui.getTabMargin(tabPlacement, tabIndex);
                tabHeight += insets.top + insets.bottom;
                return tabHeight;
            }
        }

        int textHeight;
        final View view = ui.getHtmlView(tabIndex);
        if (view != null) {
            // html
            textHeight = (int)view.getPreferredSpan(View.Y_AXIS);
            if (legacyLayout) {
                textHeight = getTabFontMetrics(getTabFont()).getHeight();
            }
        } else {
            // plain text
            textHeight = getTabFontMetrics(getTabFont()).getHeight();
        }

        tabHeight = textHeight;
        final Icon icon = ui.getTabIcon(tabIndex);
        if (icon != null) {
            tabHeight = Math.max(tabHeight, icon.getIconHeight());
        }

        final Insets tabInsets = ui.getTabMargin(tabPlacement, tabIndex);
        tabHeight += tabInsets.top + tabInsets.bottom;

        return tabHeight;
    }

    /**
     * Returns the font of the tab titles, falling back to the scheme font.
     */
    public Font getTabFont() {
        return tabFont != null ? tabFont : copyScheme().getFont();
    }

    protected FontMetrics getTabFontMetrics(final Font font) {
        return copyScheme().getSizes().getFontMetrics2(getComponent2(), font);
    }
    
    /**
     * Returns the run overlay.
     */
    public int getRunOverlay() {
        return runOverlay;
    }

    /**
     * Returns the content insets.
     */
    public Insets getContentInsets() {
        return contentInsets;
    }

    /**
     * Gets the baseline for the current tab.
     * @return the baseline for the text of the single tab.
     */
    public int getTextBaseline() {
        final FontMetrics metrics = getTabFontMetrics(getTabFont());
        final int capHeight = metrics.getHeight();
        final int ascent = metrics.getAscent();
        return (ui.getMaxTabHeight() - margin.top - margin.bottom) / 2 - capHeight / 2 + ascent + ui.getBaselineOffset() + margin.top;

    }
}
