/*
 * Paints a SwingX JXTaskPane through Cezanne contexts rather than the basic look. The pane's own
 * context paints the background. An inner title border holds a sub-region context for the header.
 * A content region is painted below the title. installUI creates the pane context first, then the
 * title context (which reads the pane's component and context), then the content region, and only
 * then calls the superclass, whose installDefaults runs updateStyle across all three. updateStyle
 * installs the title border as the pane border and derives the content pane's border from the
 * region insets; style-relevant property changes rerun it.
 */
package de.gardarix.cezanne.swingx.ui;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneSubRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneTitlePane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

/**
 * {@link BasicTaskPaneUI} implementation based on Cezanne.
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXTaskPaneUI extends BasicTaskPaneUI implements CezanneUI<JXTaskPane>, PropertyChangeListener {
    /**
     * Context of the whole task pane; getJComponent reads the component from it, so nothing that
     * calls getJComponent works before installUI or after uninstallUI.
     */
    protected CezanneContext<JXTaskPane> paneContext;
    /**
     * Region for the content area beneath the title; its bounds are reset on every paint and its
     * insets become the content pane's empty border.
     */
    protected CezanneComponentRegion<CezanneSwingXTaskPaneUI, JXTaskPane> paneRegion;
    /**
     * Installed as the task pane's border; it paints the title bar and supplies the title height
     * that offsets the content region.
     */
    protected TaskPaneTitleBorder titleBorder;

    /**
     * Each call returns a fresh instance, so contexts and the title border belong to a single
     * pane.
     */
    @de.gardarix.util.integrated.ReflectionTarget
    public static ComponentUI createUI(JComponent x) {
        return new CezanneSwingXTaskPaneUI();
    }

    /**
     * Order matters here: the title context is built from the pane's component and context, so
     * paneContext must exist first, and super.installUI must run last because its installDefaults
     * calls updateStyle, which uses all three contexts.
     */
    public void installUI(JComponent x) {
        final JXTaskPane taskPane = (JXTaskPane) x;

        // make the content pane and its next two parents non-opaque
        Component container = taskPane.getContentPane();
        // Walks three levels starting at the content pane, clearing opacity on each Swing
        // component so the Cezanne-painted background shows through; containers that are not
        // JComponents are left opaque but still stepped past.
        for (int i = 0; i < 3; i++) {
            if (container instanceof JComponent) {
                ((JComponent) container).setOpaque(false);
            }
            container = container.getParent();
        }

        // create context & needed contexts
        this.paneContext = CezanneUtil.createContextForComponentUI(this, taskPane);
        this.titleBorder = new TaskPaneTitleBorder();
        this.titleBorder.createTitleContext();

        // create region
        this.paneRegion = new CezanneComponentRegion<CezanneSwingXTaskPaneUI, JXTaskPane>(this, CezanneVersatileRegions.TASK_PANE_CONTENT);
        this.paneRegion.createContext();

        // installs UIDefaults (calls installDefaults for this)
        super.installUI(taskPane);
    }

    public void uninstallUI(JComponent c) {
        // Runs before any context is cleared, because the overridden uninstallListeners reaches
        // the component through paneContext.
        super.uninstallUI(c);

        if (this.titleBorder != null) {
            this.titleBorder.disposeTitleContext();
            this.titleBorder = null;
        }

        if (this.paneContext != null) {
            // The context is reset through disposeContext before dispose releases it.
            this.disposeContext();
            this.paneContext.dispose();
            this.paneContext = null;
        }

        // Every field is null-checked and then nulled, so a repeated uninstall skips work already
        // done.
        if (this.paneRegion != null) {
            this.paneRegion.disposeContext();
            this.paneRegion = null;
        }
    }

    /**
     * Overridden to configure Cezanne instead.
     */
    protected void installDefaults() {
        // Replaces the superclass defaults installation with a single updateStyle pass.
        this.updateStyle();
    }

    public boolean updateStyle() {
        // Only the pane context's result is returned; the results for the region and the title are
        // not used.
        final boolean result = this.paneContext.updateStyle();
        this.paneRegion.updateStyle();

        // the title border becomes the border of the task pane
        this.titleBorder.updateStyle();
        // The border is set on every restyle, so the title border is reinstalled even if another
        // border was set meanwhile.
        this.getJComponent().setBorder(this.titleBorder);

        // configure the contentPane border if not already set
        final Container container = this.getJComponent().getContentPane();
        if (container instanceof JComponent) {
            final JComponent jc = (JComponent) container;

            final Border border = jc.getBorder();
            // Only a missing border or one from UI defaults is replaced, so an application-set
            // border survives restyling; the new border is itself a UIResource, so later calls
            // keep refreshing it with the current region insets.
            if (border == null || border instanceof UIResource) {
                final Insets insets = this.paneRegion.getContext().getInsets(null);
                jc.setBorder(new BorderUIResource.EmptyBorderUIResource(insets));
            }
        }
        return result;
    }

    protected void disposeContext() {
        // Resets the pane context; uninstallUI calls this just before disposing it.
        this.getContext().reset();
    }

    //
    // listener installation / uninstallation
    //

    protected void installListeners() {
        super.installListeners();
        // Registers this UI so that style-relevant property changes trigger updateStyle.
        this.getJComponent().addPropertyChangeListener(this);
    }

    protected void uninstallListeners() {
        // Removal mirrors installation in reverse order.
        this.getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }


    //
    // CezanneUI impl
    //

    public void installStyle(CezanneContext<JXTaskPane> context, boolean deep, boolean isInitialization) {
        // not needed, updateStyle does it all
    }


    public JXTaskPane getJComponent() {
        return this.paneContext.getComponent();
    }

    public CezanneContext<JXTaskPane> getContext() {
        return this.paneContext;
    }


    public int getRegionState() {
        // Starts from the generic component state and sets bit 0x40 when the pane is special; the
        // title region builds its own state on this value.
        int state = CezanneState.getComponentState(this);
        final JXTaskPane pane = this.getJComponent();
        if (pane.isSpecial()) {
            state |= 0x40;
        }
        return state;
    }


    public CezanneDirection getRegionDirection() {
        // Fixed to NORTH; the title region reuses this direction.
        return CezanneDirection.NORTH;
    }


    public void update(Graphics g, JComponent c) {
        // Both update and paint refresh the context before painting; they differ only in the first
        // flag passed to paintBackground.
        this.getContext().refresh().paintBackground(g, true, false);
    }

    public void paint(Graphics g, JComponent c) {
        this.getContext().refresh().paintBackground(g, false, false);
    }

    public void paint(CezanneContext<JXTaskPane> context, Graphics g) {
        this.paintTaskPane(context, g);
    }


    protected void paintTaskPane(CezanneContext<JXTaskPane> context, Graphics g) {
        final JXTaskPane taskPane = context.getComponent();
        // The content region covers everything below the title: a 200x150 pane with a 30-pixel
        // title gets (0, 30, 200, 120), while a pane exactly as tall as its title yields height 0,
        // isEmpty is true and nothing is painted.
        final Rectangle b = new Rectangle(0, 0, taskPane.getWidth(), taskPane.getHeight());
        final int titleHeight = this.getTitleHeight(taskPane);

        b.y += titleHeight;
        b.height -= titleHeight;

        // contents are only painted if there are any...
        if (!b.isEmpty()) {
            this.paneRegion.setRegionBounds(b);
            this.paneRegion.paintRegion(g);
        }
    }


    public void propertyChange(PropertyChangeEvent ev) {
        // Only events CezanneUtil reports as style-relevant cause a full restyle.
        if (CezanneUtil.isStyleRelevant(ev, this.paneContext)) {
            this.updateStyle();
        }
    }

    public boolean isRollover() {
        // Reads the inherited mouseOver field; the title border forwards its rollover query here.
        return this.mouseOver;
    }


    public boolean contains(JComponent c, int x, int y) {
        // Hit testing is delegated to the pane context instead of the component rectangle.
        return this.getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return STYLE_BINDING_VALUE;
    }

    protected int getTitleHeight(Component c) {
        // The argument is ignored; the height always comes from this UI's title border.
        return this.titleBorder.computeTitleHeight();
    }

    /**
     * Border painting the title region of the task pane.
     */
    protected class TaskPaneTitleBorder extends BasicTaskPaneUI.PaneBorder implements CezanneSubRegionUI<JXTaskPane>, CezannePropertiesCollapsiblePaneTitlePane {
        /**
         * The enclosing UI, through which the title reads pane state, direction, rollover and the
         * parent context.
         */
        protected CezanneSwingXTaskPaneUI taskPaneUI;
        /**
         * Sub-region context for the title, set by createTitleContext and nulled by
         * disposeTitleContext.
         */
        protected CezanneContext<JXTaskPane> titleContext;

        public TaskPaneTitleBorder() {
            this.taskPaneUI = CezanneSwingXTaskPaneUI.this;
        }

        public void createTitleContext() {
            // Requires the outer paneContext to be set, since both the component and the parent
            // context come from it.
            this.titleContext = CezanneUtil.createSubRegionContext(this, this.taskPaneUI.getJComponent(), this.taskPaneUI.getContext(), CezanneVersatileRegions.TASK_PANE_TITLE);
        }

        public void disposeTitleContext() {
            // The null check lets disposal run more than once.
            if (this.titleContext != null) {
                this.titleContext.dispose();
                this.titleContext = null;
            }
        }

        //
        // override CezanneSubRegionUI impl stuff
        //

        public void installStyle(CezanneContext<JXTaskPane> context, boolean deep, boolean isInitialization) {
            // not needed, updateStyle will do the job
        }

        public CezanneContext<JXTaskPane> getContext() {
            return this.titleContext;
        }

        public boolean updateStyle() {
            // Requires createTitleContext to have run; the outer updateStyle only calls this after
            // installUI has created it.
            return this.titleContext.updateStyle();
        }

        public Rectangle getRegionBounds() {
            // The title spans the full width from the top: a 200-pixel-wide pane with a 30-pixel
            // title gives (0, 0, 200, 30).
            return new Rectangle(0, 0, this.getJComponent().getWidth(), this.computeTitleHeight());
        }

        @Override
        public String getCustomStyleBindingValue() {
            return TITLE_STYLE_BINDING_VALUE;
        }

        /**
         * Returns the task pane of the title context
         */
        public JXTaskPane getJComponent() {
            // Goes through titleContext, so it too depends on createTitleContext having run.
            return this.titleContext.getComponent();
        }


        /**
         * Returns the direction of the task pane
         */
        public CezanneDirection getRegionDirection() {
            return this.taskPaneUI.getRegionDirection();
        }


        /**
         * Returns the state of the task pane, flagged when collapsed with an empty content pane
         */
        public int getRegionState() {
            // Adds bit 0x20 to the pane state only when the pane is collapsed and its content pane
            // has zero height; a collapsed pane whose content still has height gets no extra bit.
            int state = this.taskPaneUI.getRegionState();

            final JXTaskPane taskPane = this.getJComponent();
            if (taskPane.isCollapsed() && taskPane.getContentPane().getHeight() == 0) {
                state |= 0x20;
            }
            return state;
        }


        public Color getTitleColor(ColorUsage usage) {
            return this.titleContext.getColor(usage, false);
        }

        public boolean isRollover() {
            return this.taskPaneUI.isRollover();
        }

        public int computeTitleHeight() {
            // Takes the larger of the font line height and the icon height, then adds the vertical
            // insets: a 16-pixel font height, a 24-pixel icon and insets of 3 top and 3 bottom
            // give 30.
            final Insets i = this.titleContext.getInsets(null);
            int height = this.titleContext.getFontMetrics().getHeight();

            final Icon icon = this.getJComponent().getIcon();
            if (icon != null) {
                height = Math.max(height, icon.getIconHeight());
            }

            return height + (i.top + i.bottom);
        }


        //
        // override PaneBorder paint stuff
        //

        public boolean isBorderOpaque() {
            return this.titleContext.isOpaque();
        }


        protected boolean isMouseOverBorder() {
            return true;
        }


        @Override
        public String getRegionName() {
            // Name and tag come from the outer pane context's region accessor, not from the title
            // context, so the title reports the pane's region values.
            final CezanneContext<JXTaskPane> context = this.taskPaneUI.getContext();
            return context.getRegionAccessor().getName(
                    context.getLookAndFeel(), context.getComponent(), context.getUI()
            );
        }

        @Override
        public String getRegionTag() {
            final CezanneContext<JXTaskPane> context = this.taskPaneUI.getContext();
            return context.getRegionAccessor().getTag(
                    context.getLookAndFeel(), context.getComponent(), context.getUI()
            );
        }


        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            // The x, y, w and h arguments are not used; painting goes through the refreshed title
            // context.
            this.getContext().refresh().paintBackground(g, true, true);
        }

        public void paint(CezanneContext<JXTaskPane> context, Graphics g) {
            final JXTaskPane c = context.getComponent();
            final Rectangle rect = this.getRegionBounds();

            CezanneJavaUtil.subtractInsets(rect, context.getInsets(null));
            // Nothing is drawn when the insets use up the whole width.
            if (rect.width <= 0) {
                return;
            }

            final Icon icon;
            if (c.isCollapsed()) {
                icon = COLLAPSED_ICON.get(context);
            } else
            {
                icon = EXPANDED_ICON.get(context);
            }

            // calculate boundaries within the available rect where we paint...
            final Rectangle r2 = new Rectangle(rect);
            // The collapse or expand icon takes a right-hand strip no wider than rect, and the
            // text gets the rest: with rect (4, 2, 192, 26) and a 16-pixel icon, r2 is (180, 2,
            // 16, 26) and r3 is (4, 2, 176, 26); without an icon r2 is empty.
            r2.x = r2.x + r2.width - Math.min(rect.width, icon == null ? 0 : icon.getIconWidth());
            r2.width = Math.min(rect.width, icon == null ? 0 : icon.getIconWidth());

            final Rectangle r3 = new Rectangle(rect);
            r3.width -= r2.width;

            // mirror the areas for right-to-left orientation
            if (!CezanneJavaUtil.isLeftToRight(c)) {
                // Both strips are mirrored within rect, which moves the icon to the left edge for
                // right-to-left panes.
                CezanneJavaUtil.mirror(rect, r2, true, false);
                CezanneJavaUtil.mirror(rect, r3, true, false);
            }

            // paint the title text
            final Shape clip = g.getClip();

            // Each part is clipped to its own strip and the saved clip restored afterwards, so
            // long title text cannot draw over the icon.
            if (r3.width > 0) {
                g.clipRect(r3.x, r3.y, r3.width, r3.height);
                this.paintTitle(c, g, this.getPaintColor(c), r3.x, r3.y, r3.width, r3.height);
                g.setClip(clip);
            }

            // paint the icon
            if (icon != null) {
                g.clipRect(r2.x, r2.y, r2.width, r2.height);
                // Centers the icon vertically in its strip: a 26-high strip at y 2 with a 16-pixel
                // icon paints at y 7.
                icon.paintIcon(c, g, r2.x, r2.y + (r2.height - icon.getIconHeight()) / 2);
                g.setClip(clip);
            }
        }


        //
        // override PaneBorder stuff
        //

        protected void configureLabel(JXTaskPane x) {
            super.configureLabel(x);

            // The title context's font replaces the label font set by the superclass; when the
            // context has no font, the superclass font stays.
            final Font font = this.getContext().getFont();
            if (font != null) {
                final Font newFont = font.deriveFont(font.getStyle());
                this.label.setFont(newFont);
            }
        }


        protected Color getPaintColor(JXTaskPane c) {
            // Title text color comes from the title context's foreground, not from the superclass.
            return this.getContext().getColor(ColorUsage.FOREGROUND);
        }

        public boolean contains(JComponent c, int x, int y) {
            // Always throws; hit testing is answered by the outer UI's contains instead.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returned by the two getCustomStyleBindingValue methods and assigned once, in the static
     * blocks below.
     */
    private static final String STYLE_BINDING_VALUE;
    private static final String TITLE_STYLE_BINDING_VALUE;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123; break;
                case 1:
                    key = 2; break;
                case 2:
                    key = 64; break;
                case 3:
                    key = 42; break;
                default:
                    key = 73; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        STYLE_BINDING_VALUE = new String(chars).intern();
    }

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29; break;
                case 1:
                    key = 54; break;
                case 2:
                    key = 74; break;
                case 3:
                    key = 118; break;
                default:
                    key = 33; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TITLE_STYLE_BINDING_VALUE = new String(chars).intern();
    }

}
