/*
 * Paints, lays out and edits a Swing JTree on top of BasicTreeUI, taking its style values from a
 * ComponentStyle2 delegate bound to the tree. installUI binds the delegate and creates a
 * CezanneTreeCellProperties cache before the basic install runs, so the installDefaults and
 * installListeners callbacks can already reach both; uninstallUI runs the basic uninstall first
 * and only then drops them. setActive copies icons, indents, leg flags, offsets and the
 * focus-listener choice from a style buffer into fields that the painting, leg and row-offset
 * methods read later. Painting goes through copyScheme().paint, which calls back into paint2 and
 * so into paintTree. paintTree walks the visible rows twice, first for backgrounds and cells and
 * then for legs and expand controls, and draws the drop line last.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.Codecs;
import de.gardarix.cezanne.swing.tree.CezanneTreeCellEditor;
import de.gardarix.cezanne.swing.tree.CezanneTreeCellRenderer;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.property.region.CezannePropertiesTree;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

@UiMarker
public class CezanneTreeUI extends BasicTreeUI implements ComponentView<JTree>, CezannePropertiesTree, PropertyChangeListener {
    /**
     * Set in installUI before super.installUI and cleared in uninstallUI; getComponent2 and
     * copyScheme both read it, so neither works outside that window.
     */
    protected ComponentStyle2<JTree> delegate;
    /**
     * Per-cell style cache: paintTree takes the cell style from it, and propertyChange refreshes
     * it.
     */
    protected CezanneTreeCellProperties treeCache;
    /**
     * Read by paintHorizontalPartOfLeg; set from the style in setActive.
     */
    protected boolean showHorizontalLegs;
    /**
     * Read by paintVerticalPartOfLeg; set from the style in setActive.
     */
    protected boolean showVerticalLegs;

    /**
     * Decides whether installFocusListener adds a listener at all; setActive changes it only
     * between an uninstall and an install, so a listener is present exactly when this is true.
     */
    protected boolean focusListenerEnabled;
    /**
     * Row of the lead selection path, recomputed at the start of every paintTree and compared by
     * isLeadRowFocused.
     */
    protected int leadRow;
    /**
     * Added by getRowX to the x position of every row.
     */
    protected int rowXOffset;
    /**
     * Passed to CezanneTreeCellRenderer only when that renderer is created, so a later change
     * affects only renderers made afterwards.
     */
    protected boolean lineStyleEnabled;
    /**
     * Non-null exactly while a focus listener is registered on the tree.
     */
    protected FocusListener focusListener;
    protected int horizontalLegBuffer;
    protected CezanneTreeComponentListener componentListener;
    /**
     * Receives each renderer component in paintRow; it is assigned in setActive, which therefore
     * has to run before the first row is painted.
     */
    protected TreeListenerAdapter cellDecorator;

    /**
     * Entries 0 and 1 name the line styles for horizontal and vertical legs; entries 2 to 4 are
     * the client property names that setActive installs.
     */
    private static final String[] propertyKeys = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // XOR-decodes an encoded string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
        // uses the same key as index 2; applying the same keys again restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded keys share a single String instance.
        return new String(chars).intern();
    }

    @UiMarker
    public static ComponentUI createUI(JComponent comp) {
        // A new instance per tree, because the UI keeps per-tree state such as the delegate, the
        // cache and the listeners.
        return new CezanneTreeUI();
    }

    @Override
    public void installUI(JComponent comp) {
        // The delegate and the cache must exist before super.installUI, which calls
        // installDefaults and installListeners, both of which reach the tree through the delegate.
        delegate = CezanneUtils.bind((JTree) comp);
        treeCache = new CezanneTreeCellProperties(this);

        super.installUI(comp);

        // Installed only after the basic UI has set the tree up.
        treeCache.install();
    }

    @Override
    public void uninstallUI(JComponent comp) {
        // The basic uninstall runs first so that uninstallDefaults and uninstallListeners can
        // still reach the tree through the delegate before it is disposed and nulled.
        super.uninstallUI(comp);

        treeCache.uninstall();
        treeCache = null;
        delegate.dispose();
        delegate = null;
    }

    @Override
    protected void installDefaults() {
        // Instead of loading BasicTreeUI's defaults, this registers the UI as host with the
        // delegate; icons, indents and similar values come from setActive.
        delegate.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults() {
        ComponentStyle2<?> scheme = copyScheme();
        scheme.release();
        // Only a handler installed by a look and feel is removed; a handler the application set
        // stays.
        if (tree.getTransferHandler() instanceof UIResource) {
            tree.setTransferHandler(null);
        }
    }

    @Override
    protected void installListeners() {
        // The basic listeners go first; uninstallListeners removes the added ones in reverse order
        // and the basic ones last.
        super.installListeners();
        getComponent2().addPropertyChangeListener(this);
        // Adds a listener only when focusListenerEnabled is already true.
        installFocusListener();

        componentListener = new CezanneTreeComponentListener(this);
        getComponent2().addComponentListener(componentListener);
    }

    @Override
    protected void uninstallListeners() {
        if (componentListener != null) {
            getComponent2().removeComponentListener(componentListener);
            componentListener = null;
        }
        uninstallFocusListener();
        getComponent2().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2<JTree> buffer, boolean force) {
        boolean z = false;

        // Read before anything else, because paintRow calls it for every painted row.
        cellDecorator = CELL_DECORATOR.getValue(buffer);

        JTree c = getComponent2();
        setExpandedIcon(EXPANDED_ICON.getValue(buffer));
        setCollapsedIcon(COLLAPSED_ICON.getValue(buffer));
        setLeftChildIndent(LEFT_CHILD_INDENT.getValue(buffer));
        setRightChildIndent(RIGHT_CHILD_INDENT.getValue(buffer));

        showHorizontalLegs = SHOW_HORIZONTAL_LEGS.getValue(buffer);
        showVerticalLegs = SHOW_VERTICAL_LEGS.getValue(buffer);

        this.horizontalLegBuffer = HORIZONTAL_LEG_BUFFER.getValue(buffer);

        boolean useFocusListener = FOCUS_LISTENER_ENABLED.getValue(buffer);
        // The listener is swapped only on a real change: removing it before the flag flips and
        // installing after means the listener installed under the old flag is the one removed.
        if (useFocusListener != focusListenerEnabled) {
            uninstallFocusListener();
            focusListenerEnabled = useFocusListener;
            installFocusListener();
        }

        rowXOffset = ROW_X_OFFSET.getValue(buffer);

        // Large-model mode is enabled only when the tree asks for it and also has a fixed row
        // height above zero; a variable height of 0 keeps it off.
        largeModel = (c.isLargeModel() && c.getRowHeight() > 0);
        lineStyleEnabled = LINE_STYLE_ENABLED.getValue(buffer);

        // LookAndFeel.installProperty leaves a property alone if the application has already set
        // it explicitly.
        LookAndFeel.installProperty(c, propertyKeys[4], INSTALLED_PROPERTY_4.getValue(buffer));
        LookAndFeel.installProperty(c, propertyKeys[3], INSTALLED_PROPERTY_3.getValue(buffer));
        LookAndFeel.installProperty(c, propertyKeys[2], INSTALLED_PROPERTY_2.getValue(buffer));

        // Keyboard actions are rebuilt only when force is false.
        if (!force)
        {
            uninstallKeyboardActions();
            installKeyboardActions();
        }

        if (z) {
            Property.evalCount++;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Only changes accepted by CezanneUtils re-register the host and refresh the cell cache;
        // all others are ignored.
        if (CezanneUtils.isRelevantChange(e)) {
            delegate.setComponentHost(this);

            treeCache.refresh();
        }
    }

    @Override
    protected TreeCellEditor createDefaultCellEditor() {
        TreeCellRenderer renderer = tree.getCellRenderer();
        // The style flag picks the editor class, and the current renderer is passed on only when
        // it is a DefaultTreeCellRenderer; for example, the flag off with a custom renderer gives
        // new CezanneTreeCellEditor(tree, null).
        boolean useEditorAsRenderer = EDITOR_USES_RENDERER.getValue(copyScheme());
        TreeCellEditor result;
        if (useEditorAsRenderer) {
            if (renderer != null && renderer instanceof DefaultTreeCellRenderer) {
                result = new TreeCellEditorWithRenderer(tree, (DefaultTreeCellRenderer) renderer);
            } else {
                result = new TreeCellEditorWithRenderer(tree, null);
            }
        } else if (renderer != null && renderer instanceof DefaultTreeCellRenderer) {
            result = new CezanneTreeCellEditor(tree, (DefaultTreeCellRenderer) renderer);
        } else {
            result = new CezanneTreeCellEditor(tree, null);
        }
        return result;
    }

    @Override
    protected TreeCellRenderer createDefaultCellRenderer() {
        // lineStyleEnabled is read at this moment, so the renderer keeps whatever value setActive
        // last set.
        boolean customRenderer = CUSTOM_CELL_RENDERER.getValue(copyScheme());
        if (customRenderer) {
            return new CezanneTreeCellRenderer(lineStyleEnabled);
        } else {
            return new DefaultTreeCellRenderer();
        }
    }

    @Override
    public JTree getComponent2() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JTree> copyScheme() {
        return delegate.forComponent(this);
    }

    @Override
    public int getFlags() {
        return ComponentStateCache.getState(getComponent2());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // update and paint differ only in the boolean passed to the scheme: true here, false in
        // paint.
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2<JTree> buffer, Graphics g) {
        paintTree(buffer,g);
    }

    protected void installFocusListener() {
        if (focusListenerEnabled) {
            // A fresh listener every time, so each install pairs with the single removal in
            // uninstallFocusListener.
            focusListener = new RepaintFocusListener();
            getComponent2().addFocusListener(focusListener);
        }
    }

    protected void uninstallFocusListener() {
        if (focusListener != null) {
            getComponent2().removeFocusListener(focusListener);
            focusListener = null;
        }
    }

    /**
     * Moves cell bounds into component coordinates; null insets count as zero, and null bounds are
     * left untouched.
     */
    protected void applyInsets(Rectangle bounds, Insets insets) {
        if (bounds != null) {
            if (insets == null) {
                insets = CezanneUtils.zeroInsets;
            }
            boolean left2right =tree.getComponentOrientation().isLeftToRight();
            if (left2right) {
                bounds.x += insets.left;
            } else {
                // Right-to-left mirrors the cell across the tree width, for example width 200, x
                // 10, cell width 50 and right inset 5 give 200 - 60 - 5 = 135.
                bounds.x = tree.getWidth() - (bounds.x + bounds.width) - insets.right;
            }
            bounds.y += insets.top;
        }
    }

    protected void updateLeadRow() {
        // Uses the basic path-to-row lookup on the lead selection path; isLeadRowFocused then
        // compares each painted row with the result.
        leadRow = getRowForPath(tree, tree.getLeadSelectionPath());
    }


    @Override
    protected int getHorizontalLegBuffer() {
        return horizontalLegBuffer;
    }

    protected void paintTree(ComponentStyle2<JTree> colors, Graphics g) {
        boolean z = (Boolean.FALSE);

        // Called before any row is drawn in this pass.
        colors.flushImage();

        updateLeadRow();

        Rectangle paintBounds = g.getClipBounds();
        Insets insets = tree.getInsets();
        // Painting starts at the path whose row lies closest to the top of the clip, together with
        // that path's row index.
        TreePath initialPath = getClosestPathForLocation(tree, 0, paintBounds.y);
        Enumeration paintingEnumerator = treeState.getVisiblePathsFrom(initialPath);
        int row = treeState.getRowForPath(initialPath);
        // Either pass stops once a row reaches or passes this bottom edge of the clip.
        int endY = paintBounds.y + paintBounds.height;
        TreeModel model = tree.getModel();
        ComponentStyle2 treeCellColors = treeCache.getCellStyle();

        // Records the parent paths whose vertical leg has already been drawn in this paint, so
        // each one is drawn only once.
        drawingCache.clear();

        // With no dedicated hash colour, the legs use the current foreground state colour.
        Color hashColor = HASH_COLOR.getColor(colors);
        if (hashColor == null) {
            hashColor = colors.getStateColor(ColorRole.FOREGROUND);
        }
        setHashColor(hashColor);

        if (paintingEnumerator != null) {
            boolean done = false;
            Rectangle boundsBuffer = new Rectangle();
            // Row backgrounds span the full tree width, while bounds covers only the cell itself;
            // only y and height are updated per row.
            Rectangle rowBounds = new Rectangle(0, 0, tree.getWidth(), 0);
            TreeCellRenderer cellRenderer = tree.getCellRenderer();
            DefaultTreeCellRenderer defaultRenderer = (cellRenderer instanceof DefaultTreeCellRenderer ? (DefaultTreeCellRenderer) cellRenderer : null);
            boolean isRootVisible = tree.isRootVisible();

            // first pass: row backgrounds and cell contents
            while (!done && paintingEnumerator.hasMoreElements()) {
                TreePath next = (TreePath) paintingEnumerator.nextElement();
                if (next != null) {
                    boolean isLeaf = model.isLeaf(next.getLastPathComponent());
                    boolean isExpanded;
                    boolean hasBeenExpanded;
                    if (isLeaf) {
                        isExpanded = hasBeenExpanded = false;
                        if (z) {
                            isExpanded = treeState.getExpandedState(next);
                            hasBeenExpanded = tree.hasBeenExpanded(next);
                        }
                    } else {
                        isExpanded = treeState.getExpandedState(next);
                        hasBeenExpanded = tree.hasBeenExpanded(next);
                    }

                    // boundsBuffer is reused for every row, so bounds must not be kept beyond the
                    // current iteration.
                    Rectangle bounds = treeState.getBounds(next, boundsBuffer);
                    applyInsets(bounds, insets);
                    rowBounds.y = bounds.y;
                    rowBounds.height = bounds.height;

                    paintRow(cellRenderer, defaultRenderer, treeCellColors, g, paintBounds, insets, bounds, rowBounds, next, row, isExpanded, hasBeenExpanded, isLeaf);

                    if (bounds.y + bounds.height >= endY) {
                        done = true;
                    }
                } else {
                    done = true;
                }

                row++;
                if (z) {
                    break;
                }
            }

            // Ancestors of the first painted path sit above the clip and are never visited by the
            // loops, so their vertical legs are drawn here, each marked in drawingCache.
            TreePath parentPath = initialPath.getParentPath();
            while (parentPath != null) {
                paintVerticalPartOfLeg(g, paintBounds, insets, parentPath);
                drawingCache.put(parentPath, Boolean.TRUE);
                parentPath = parentPath.getParentPath();
                if (z) {
                    break;
                }
            }

            // second pass: legs and expand controls
            row = treeState.getRowForPath(initialPath);
            // The second pass restarts from the same path and row, so the legs and expand controls
            // are drawn over the cells painted in the first pass.
            paintingEnumerator = treeState.getVisiblePathsFrom(initialPath);
            done = false;

            while (!done && paintingEnumerator.hasMoreElements()) {
                TreePath next = (TreePath) paintingEnumerator.nextElement();
                if (next != null) {
                    boolean isLeaf = model.isLeaf(next.getLastPathComponent());
                    boolean isExpanded;
                    boolean hasBeenExpanded;
                    if (isLeaf) {
                        isExpanded = hasBeenExpanded = false;
                        if (z) {
                            isExpanded = treeState.getExpandedState(next);
                            hasBeenExpanded = tree.hasBeenExpanded(next);
                        }
                    } else {
                        isExpanded = treeState.getExpandedState(next);
                        hasBeenExpanded = tree.hasBeenExpanded(next);
                    }

                    Rectangle bounds = treeState.getBounds(next, boundsBuffer);
                    applyInsets(bounds, insets);

                    TreePath parent = next.getParentPath();
                    if (parent != null) {
                        // A parent's vertical leg is drawn when its first visible child is met,
                        // unless it was already drawn as an ancestor above.
                        if ((drawingCache.get(parent) == null)) {
                            paintVerticalPartOfLeg(g, paintBounds, insets, parent);
                            drawingCache.put(parent, Boolean.TRUE);
                        }
                        paintHorizontalPartOfLeg(g, paintBounds, insets, bounds, next, row, isExpanded, hasBeenExpanded, isLeaf);
                    } else if (isRootVisible && row == 0) {
                        paintHorizontalPartOfLeg(g, paintBounds, insets, bounds, next, row, isExpanded, hasBeenExpanded, isLeaf);
                    }
                    if (shouldPaintExpandControl(next, row, isExpanded, hasBeenExpanded, isLeaf)) {
                        paintExpandControl(g, paintBounds, insets, bounds, next, row, isExpanded, hasBeenExpanded, isLeaf);
                    }

                    if (bounds.y + bounds.height >= endY) {
                        done = true;
                    }
                } else {
                    done = true;
                }

                row++;
                if (z) {
                    break;
                }
            }
        }

        // The drop line is painted last so that it lies over rows and legs.
        paintDropLocation(colors, g);

        // Detaches the renderer components that paintRow added to the renderer pane during this
        // paint.
        rendererPane.removeAll();
    }

    @Override
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        // With the flag off, neither the horizontal leg nor anything else the basic method draws
        // there is painted.
        if (showHorizontalLegs) {
            super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        }
    }

    @Override
    protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
        // Drawn through the delegate's sizes using the horizontal line-style key; the start and
        // end share y.
        delegate.getSizes().drawLine(delegate, propertyKeys[0], g, left, y, right, y);
    }

    @Override
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        if (showVerticalLegs) {
            super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
        }
    }

    @Override
    protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) {
        // Same as the horizontal line but with the vertical key; the start and end share x.
        delegate.getSizes().drawLine(delegate, propertyKeys[1], g, x, top, x, bottom);
    }


    protected void paintRow(TreeCellRenderer cellRenderer,
                            DefaultTreeCellRenderer defaultRenderer,
                            ComponentStyle2<JTree> colors,
                            Graphics g, Rectangle clipBounds, Insets insets,
                            Rectangle bounds, Rectangle rowBounds,
                            TreePath path, int row,
                            boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        // The selected and unselected states set different flags on the cell style before it
        // paints.
        boolean isSelected = tree.isRowSelected(row);
        if (isSelected) {
            colors.setFlags(513);
            if (Boolean.FALSE) {
                colors.setFlags(1);
            }
        } else {
            colors.setFlags(1);

        }

        // Bounds, background and border are painted across the full row width before the cell
        // content.
        colors.paintBounds(g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
        colors.paintPart(Codecs.BACKGROUND, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
        colors.paintPart(Codecs.BORDER, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);

        // On the row being edited only the background is painted; the editing component covers the
        // cell, so no renderer is used.
        if (editingComponent != null && editingRow == row) {
            return;
        }

        boolean leadFocused = isLeadRowFocused(row);

        Component component;

        component = cellRenderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(), isSelected, isExpanded, isLeaf, row, leadFocused);
        // Lets the decorator adjust the renderer component for this row before it is stamped.
        cellDecorator.handleTreeChange(this, component, row);

        // Stamps the renderer component into the cell bounds and validates it first.
        rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
    }

    public boolean isLeadRowFocused(int row) {
        // A row counts as lead-focused only while the tree itself owns focus.
        if (!(getComponent2().isFocusOwner())) {
            return false;
        }
        return (row == leadRow);
    }

    @Override
    protected void drawCentered(Component c, Graphics graphics, Icon icon, int x, int y) {
        int w = icon.getIconWidth();
        // The icon is centred on x as computed by getCenteredX and vertically on y by subtracting
        // half its height; the component argument is not used.
        icon.paintIcon(tree, graphics, getCenteredX(x, w), y - icon.getIconHeight() / 2);
    }

    protected int getCenteredX(int x, int w) {
        // Odd widths round differently by orientation, for example x 20 and width 9 give 20 - 5 =
        // 15 left-to-right but 20 - 4 = 16 right-to-left.
        return ((tree.getComponentOrientation().isLeftToRight()) ? (x - (int) Math.ceil(w / 2.0d)) : (x - (int) Math.floor(w / 2.0d)));
    }

    @Override
    protected int getRowX(int row, int depth) {
        // For example, an indent of 20, depth 2, depthOffset 0 and rowXOffset 3 give 20 * 2 + 3 =
        // 43.
        return (totalChildIndent * (depth + depthOffset) + rowXOffset);
    }

    @Override
    protected void completeEditing(boolean messageStop, boolean messageCancel, boolean messageTree) {
        // The editor's selected border is cleared before the basic code ends the edit; both
        // overloads do this.
        setEditorDisplay(false);

        super.completeEditing(messageStop, messageCancel, messageTree);
    }

    @Override
    protected void completeEditing() {
        setEditorDisplay(false);

        super.completeEditing();
    }

    protected void setEditorDisplay(boolean displaySelected) {
        TreeCellEditor editor = tree.getCellEditor();
        // Only CezanneTreeCellEditor has a selected border; any other editor is left alone.
        if (editor instanceof CezanneTreeCellEditor) {
            ((CezanneTreeCellEditor) editor).setBorderSelected(displaySelected);
        }
    }

    @Override
    protected boolean startEditing(TreePath path, MouseEvent event) {
        boolean editing = super.startEditing(path, event);
        // Runs after the basic start, whether or not the edit began, so the editor shows its
        // selected border.
        setEditorDisplay(true);

        // Right-to-left editors are moved to the cell's right edge, and the union of the old and
        // new bounds is repainted at once so the old spot is cleared as well.
        if (editingComponent != null && !tree.getComponentOrientation().isLeftToRight()) {
            Rectangle cellBounds = editingComponent.getBounds();
            repositionEditor();
            Rectangle newBounds = editingComponent.getBounds();
            tree.paintImmediately(cellBounds.union(newBounds));
        }
        return editing;
    }

    protected void repositionEditor() {
        if (editingComponent != null && editingPath != null) {
            Rectangle b = getPathBounds(tree, editingPath);
            if (tree.getComponentOrientation().isLeftToRight()) {
                editingComponent.setLocation(b.x, b.y);
            } else {
                // Right-aligns the editor within the path bounds, for example x 100, width 80 and
                // an editor width of 60 give x 120.
                editingComponent.setLocation(b.x + b.width - editingComponent.getWidth(), b.y);
            }
        }
    }

    protected boolean isDropLocationValid(JTree.DropLocation loc) {
        // A child index of -1 means a drop onto a node rather than between nodes, and no line is
        // drawn for it.
        return loc != null && loc.getPath() != null && loc.getChildIndex() != -1;
    }

    protected void paintDropLocation(ComponentStyle2<JTree> buffer, Graphics g) {
        JTree.DropLocation loc = tree.getDropLocation();
        if (!isDropLocationValid(loc)) {
            return;
        }
        Color color = DROP_LINE_COLOR.getColor(buffer);
        // With no drop-line colour in the style, nothing is painted.
        if (color != null) {
            g.setColor(color);
            Rectangle r = getDropLocationBounds(loc);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
    }

    protected Rectangle getDropLocationBounds(JTree.DropLocation loc) {
        int y = 0;
        Rectangle rect = null;
        // An empty tree puts the line at the top inset.
        if (tree.getRowCount() == 0) {
            Insets ins = tree.getInsets();
            rect = new Rectangle(ins.left, ins.top, tree.getWidth() - ins.left - ins.right, y);
        } else {
            TreeModel model = getModel();
            Object root = model.getRoot();
            int index = loc.getChildIndex();
            TreePath parentPath = loc.getPath();
            // Inserting after the root's last child puts the line below the last row, and its x
            // and width come from a reference row.
            if (parentPath.getLastPathComponent() == root && index >= model.getChildCount(root)) {
                rect = tree.getRowBounds(tree.getRowCount() - 1);
                rect.y += rect.height;
                Rectangle parentRect;
                if (!tree.isRootVisible()) {
                    parentRect = tree.getRowBounds(0);
                } else if (model.getChildCount(root) == 0) {
                    // A shown root with no children is indented by one child indent and narrowed
                    // by two.
                    parentRect = tree.getRowBounds(0);
                    parentRect.x += totalChildIndent;
                    parentRect.width -= totalChildIndent + totalChildIndent;
                } else {
                    Object child = model.getChild(root, model.getChildCount(root) - 1);
                    TreePath lastChildPath = parentPath.pathByAddingChild(child);
                    parentRect = tree.getPathBounds(lastChildPath);
                }
                rect.x = parentRect.x;
                rect.width = parentRect.width;
            } else {
                // An index past the last child places the line under the previous child; otherwise
                // it goes at the top of the child at that index.
                boolean afterLast = index >= model.getChildCount(parentPath.getLastPathComponent());
                Object child = model.getChild(parentPath.getLastPathComponent(), afterLast ? index - 1 : index);
                TreePath path = parentPath.pathByAddingChild(child);
                rect = tree.getPathBounds(path);
                if (afterLast) {
                    rect.y += rect.height;
                }
            }
        }
        // Moves up one pixel unless already at the top, so the 2-pixel line sits on the boundary
        // between two rows.
        if (rect.y != 0) {
            rect.y--;
        }
        if (!tree.getComponentOrientation().isLeftToRight()) {
            // Right-to-left keeps the line's right edge, for example x 30 and width 150 give x 80.
            rect.x = rect.x + rect.width - 100;
        }
        rect.width = 100;
        rect.height = 2;
        return rect;
    }

    /**
     * Lays the rows out again, e.g. after the size of the tree changed.
     */
    public void updateLayout() {
        // Cached sizes are dropped only when layout state exists, and updateSize then recomputes
        // the preferred size from them.
        if (treeState != null) {
            treeState.invalidateSizes();
        }
        updateSize();
    }
}
