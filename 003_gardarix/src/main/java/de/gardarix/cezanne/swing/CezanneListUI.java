/*
 * Supplies the Swing look-and-feel delegate for JList, routing installation, styling, hit-testing
 * and painting through a CezanneContext. The context is created in installUI and disposed in
 * uninstallUI, and getJComponent, getContext and updateStyle all read it, so they work only while
 * the UI is installed. installStyle applies the fixed cell height, the list service, the cell
 * renderer and the rollover value, and it reinstalls keyboard actions on later style passes.
 * Property changes refresh the fit-width flag and restyle. Cell painting goes through paintCell,
 * which styles each renderer component through the service and can narrow cells to their preferred
 * width.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.list.CezanneListCellRenderer;
import de.gardarix.cezanne.swing.list.CezanneListRendererPane;
import de.gardarix.cezanne.swing.list.CezanneListService;
import de.gardarix.cezanne.swing.properties.CezannePropertiesList;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

/**
 * This class is the {@link javax.swing.plaf.ListUI} implementation for Cezanne.
 * That includes {@link javax.swing.plaf.ComponentUI ComponentUI}, {@link CezanneUI CezanneUI}
 * and more.
 *
 * @see javax.swing.plaf.basic.BasicListUI
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneListUI extends BasicListUI
        implements CezanneUI<JList<?>>, CezannePropertiesList, PropertyChangeListener {

    /**
     * Used by updateLayoutState to report layout failures.
     */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneListUI.class);

    /**
     * Name applied to the next list component this UI is installed on; cleared afterwards.
     */
    public static String pendingName = null;

    /**
     * Set in installUI and set to null in uninstallUI; null before install and after uninstall.
     */
    protected CezanneContext<JList<?>> context;





    // PROPERTIES
    /**
     * Value of the rollover property, handed to newly created cell renderers.
     */
    protected boolean rollover;

    /**
     * Cached by updateFitWidth from a client property; when true, paintCell narrows each cell to
     * the renderer's preferred width plus 4 pixels.
     */
    protected boolean fitWidth;
    /**
     * Assigned from LIST_SERVICE on each style pass that is not scale-only; paintCell calls it for
     * every painted cell.
     */
    protected CezanneListService service;

    /**
     * Constants restored by decode when the class loads: index 1 is the property name checked in
     * propertyChange, 3 the client property read by updateFitWidth, 2 the log message, and 0 the
     * value shouldLogException searches the stack trace for.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };


    /*
     * Factory
     */

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        // Returns a new instance on each call, so every list gets its own delegate and state; the
        // argument is not used.
        return new CezanneListUI();
    }





    // LIFECYCLE

    @Override
    public void installUI(JComponent c) {
        // The pending name is used once: it is applied to this component and cleared, so a later
        // install does not apply it again.
        if (pendingName != null) {
            c.setName(pendingName);
            pendingName = null;
        }
        // The context has to exist before super.installUI, because BasicListUI.installUI calls
        // installDefaults and installListeners, which reach the context through updateStyle and
        // getJComponent.
        context = CezanneUtil.createContextForComponentUI(
                this,
                (JList<?>) c
        );
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // super runs first so that uninstallDefaults and uninstallListeners, which still read the
        // context, finish before it is disposed and cleared.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    /**
     * super is not called, so none of BasicListUI's default colors, fonts or renderer pane are
     * installed; any existing pane is removed so only one custom pane is attached.
     */
    @Override
    protected void installDefaults() {
        if (rendererPane != null) {
            list.remove(rendererPane);
        }
        rendererPane = new CezanneListRendererPane(this);
        list.add(rendererPane);

        updateFitWidth();

        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        // super undoes the basic defaults, including removing the renderer pane, before the
        // context's state is reset.
        super.uninstallDefaults();
        getContext().reset();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // The UI listens to its own list so that style-relevant changes and the fit-width property
        // are picked up; uninstallListeners removes the listener in the reverse order.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JList<?>> context,
                             boolean initial, boolean onlyScale) {

        final JList<?> component = context.getComponent();

        // ScaleStyle
        {
            // Runs on scale-only passes as well; a null value leaves the list's current fixed cell
            // height unchanged.
            final Integer fixedCellHeight = FIXED_CELL_HEIGHT.get(context);
            if (fixedCellHeight != null) {
                component.setFixedCellHeight(fixedCellHeight);
            }
        }

        if (!onlyScale) {
            service = LIST_SERVICE.get(context);

            final ListCellRenderer<?> renderer = component.getCellRenderer();
            final boolean replaceBasicRenderer = CEZANNE_RENDERER.get(getContext());
            boolean doReplace = false;
            // A missing renderer is always replaced. A UIResource renderer is replaced when its
            // exact class differs from the wanted one, which is CezanneListCellRenderer when
            // CEZANNE_RENDERER is true and DefaultListCellRenderer otherwise. A renderer that is
            // not a UIResource was set by the application and is kept. For example, with
            // CEZANNE_RENDERER true, a DefaultListCellRenderer.UIResource is swapped for a
            // CezanneListCellRenderer, while a plain DefaultListCellRenderer is kept.
            if (renderer == null) {
                doReplace = true;
            } else if (renderer instanceof UIResource) {
                doReplace = (replaceBasicRenderer
                        && (renderer.getClass() != CezanneListCellRenderer.class)) ||
                        (!replaceBasicRenderer
                                && (renderer.getClass() != DefaultListCellRenderer.class));
            }
            if (doReplace) {
                component.setCellRenderer(replaceBasicRenderer
                        ? new CezanneListCellRenderer(rollover)
                        : new DefaultListCellRenderer());
            }

            context.setRollover(initial);
            rollover = ROLLOVER.get(context);
            // Only on later style passes; on the first pass BasicListUI.installUI installs
            // keyboard actions itself after installListeners.
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
        }
    }

    @UnclarifiedRequirement
    @Override
    public JList<?> getJComponent() {
        // Reads the list from the context, so this throws NullPointerException while the UI is not
        // installed.
        return context.getComponent();
    }

    @Override
    public CezanneContext<JList<?>> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }



    // UI

    @Override
    public void update(Graphics g, JComponent c) {
        // Overrides ComponentUI.update, which would otherwise fill an opaque component's
        // background before painting; here the refreshed context paints the background instead.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JList<?>> context, Graphics g) {
        // Rollover is switched off in the context before BasicListUI.paint loops over the visible
        // rows and calls paintCell for each one.
        context.setRollover(false);
        super.paint(g, context.getComponent());
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // The two checks are independent, so one event can both refresh fitWidth and restyle.
        if (STRINGS[1].equals(pce.getPropertyName()))
            updateFitWidth();
        if (CezanneUtil.isStyleRelevant(pce, context))
            updateStyle();
    }


    // PROPERTIES

    @Override
    public boolean isRollover() {
        // Always false for lists.
        return false;
    }


    // STYLE
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit-testing uses the context's shape instead of the component's bounds.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        // Returns the context's result and needs an installed UI.
        return context.updateStyle();
    }





    /*
     * ListUI
     */

    protected void updateFitWidth() {
        // Only Boolean.TRUE enables fit width; null or any other value gives false.
        fitWidth = Boolean.TRUE.equals(getJComponent().getClientProperty(STRINGS[3]));
    }


    @Override
    protected void paintCell(Graphics g, int row, Rectangle rowBounds,
                             ListCellRenderer cellRenderer, ListModel dataModel,
                             ListSelectionModel selModel, int leadIndex) {
        final JList<?> list = getJComponent();
        final Object value = dataModel.getElementAt(row);
        final boolean isSelected = selModel.isSelectedIndex(row);
        // The focus state is drawn only on the lead row, and only while the list has focus.
        final boolean cellHasFocus = list.hasFocus() && (row == leadIndex);
        final Component c = CezanneJavaUtil.getRendererComponent(
                list, cellRenderer, value, row, isSelected, cellHasFocus
        );

        // The renderer component is added only if the pane is not already its parent, which avoids
        // re-adding it for every cell.
        if( c.getParent() != rendererPane ) {
            rendererPane.add(c);
        }

        int x = rowBounds.x;
        final int y = rowBounds.y;
        int width = rowBounds.width;
        final int height = rowBounds.height;

        // shrink the cell to the renderer's preferred width, aligned to the trailing side in RTL
        if (fitWidth) {
            // Example: a row 200 wide with a preferred width of 120 gives w = 124; in
            // right-to-left order x moves right by 76, so the cell touches the trailing edge. If
            // the preferred width plus 4 is larger than the row, the full row width is kept.
            final int w = Math.min(width, c.getPreferredSize().width + 4);
            if (!getJComponent().getComponentOrientation().isLeftToRight())
                x += width - w;
            width = w;
        }

        // Per-row styling is applied after the renderer has configured the component and before it
        // is painted.
        service.styleRenderComponent(this, c, row);

        rendererPane.paintComponent(g, c, this.list, x, y, width, height, true);
    }

    @PrivateAPI
    public boolean isCellFocused(int row) {
        final JList<?> list = getJComponent();
        // Returns false unless the list owns focus. A lead index at or beyond the model size, such
        // as 3 in a model of size 3, is treated as -1 and matches no row.
        if (!list.isFocusOwner()) {
            return false;
        }
        int leadIndex = list.getLeadSelectionIndex();
        if (leadIndex >= list.getModel().getSize()) {
            leadIndex = -1;
        }
        return (leadIndex == row);
    }

    public CezanneListService getService(){
        return service;
    }

    /**
     * Swallows layout failures, logging those accepted by {@link #shouldLogException(Exception)}.
     */
    @Override
    @SuppressWarnings("ProhibitedExceptionCaught")
    protected void updateLayoutState() {
        try {
            // Only Exception subclasses are caught; Errors still propagate, and whatever layout
            // state super built before failing is kept.
            super.updateLayoutState();
        } catch (Exception exc) {
            if (shouldLogException(exc))
                logger.error(this, STRINGS[2], exc);
        }
    }

    protected boolean shouldLogException(final Exception exc) {
        // Logging is skipped when CezanneJavaUtil.isInStackTrace reports STRINGS[0] in the
        // exception's stack trace, checked with a limit of 20.
        return !CezanneJavaUtil.isInStackTrace(
                STRINGS[0],
                null,
                exc, 20);
    }

    /**
     * Restores a string constant stored in encoded form.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with one of five masks, cycling by index modulo 5; for example,
        // index 7 gives 7 % 5 = 2, so mask 3. XOR undoes itself, so the same routine both encodes
        // and decodes. The result is interned, so equal constants share one instance.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
