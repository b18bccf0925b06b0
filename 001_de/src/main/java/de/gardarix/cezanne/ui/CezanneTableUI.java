/*
 * A Swing table UI delegate that hands styling and painting to a ComponentStyle2 bound to the
 * table, and paints the cells itself. installUI binds that style object, and installDefaults
 * registers this UI as its host. setActive is called with the style to refresh the grid colour,
 * row striping, keyboard maps, the focus listener and the optional renderers and editors. update
 * and paint pass the work to the style object from copyScheme, while paint2 paints in three
 * passes: grid lines, cells with the dragged column drawn last, then any drop indicator.
 * propertyChange registers the host again on relevant changes and updates the editor through the
 * cell adapter.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.LabelPainter;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesTable;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@ui
public class CezanneTableUI extends BasicTableUI implements ComponentView<JTable>, CezannePropertiesTable, PropertyChangeListener {

    /**
     * Bound in installUI and set to null in uninstallUI, so getComponent2, copyScheme and getFlags
     * only work while the UI is installed.
     */
    protected ComponentStyle2<JTable> delegate;
    /**
     * Whether the object renderer paints alternating row backgrounds.
     */
    protected boolean useAlternateRows;
    /**
     * Each of these holds the table's default renderer from before installRenderers, so
     * uninstallRenderers can put it back.
     */
    protected TableCellRenderer dateRenderer;
    protected TableCellRenderer numberRenderer;
    protected TableCellRenderer doubleRenderer;
    protected TableCellRenderer floatRenderer;
    protected TableCellRenderer iconRenderer;
    protected TableCellRenderer imageIconRenderer;
    protected TableCellRenderer booleanRenderer;
    protected TableCellRenderer objectRenderer;
    /**
     * Mirrors the ValueChangeSupport flag from the last setActive; installFocusListener adds a
     * listener only when it is true.
     */
    protected boolean hasFocusListener;
    /**
     * Set to true before installRenderers runs and set to false only after uninstallRenderers,
     * because both methods return early when it is false.
     */
    protected boolean renderersInstalled;
    protected boolean editorsInstalled;
    protected FocusListener focusListener;
    protected TableCellEditor booleanEditor;
    /**
     * Assigned in setActive and used without a null check by paintCell and propertyChange, so
     * setActive must run before the first paint or the first change of that property.
     */
    protected CezanneTableAdapter cellDecorator;

    @ui
    public static ComponentUI createUI(JComponent c) {
        // Each table gets its own instance because the fields hold state for one table.
        return new CezanneTableUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The style must be bound before super.installUI, because that call runs installDefaults,
        // which uses delegate.
        delegate = CezanneUtils.bind((JTable) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // super.uninstallUI runs first because uninstallDefaults and uninstallListeners still
        // reach the table through delegate; only after that is the style disposed and cleared.
        super.uninstallUI(c);
        delegate.dispose();
        delegate = null;
    }

    @Override
    protected void installDefaults() {
        // super.installDefaults is not called; the table's look comes from registering this UI as
        // the style's host.
        delegate.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults() {
        // Renderers and editors are restored before the style is released, so the table keeps its
        // earlier defaults.
        uninstallRenderers();
        uninstallEditors();
        // A transfer handler is removed only when it is a UIResource installed by the UI; one set
        // by the application stays.
        if (table.getTransferHandler() instanceof UIResource) {
            table.setTransferHandler(null);
        }
        copyScheme().release();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getComponent2().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getComponent2().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2<JTable> table, boolean state) {
        // Clears the style's cache before the style is read, so each value below comes from the
        // current state.
        cellDecorator = DelegateSetup.getAdapter(table);
        table.clearCache();
        Color c = this.table.getGridColor();
        // The grid colour is replaced only when it is unset or a UIResource, so a colour set by
        // the application is kept. ThumbBoundsFactory is tried first and the foreground state
        // colour is the fallback, and nothing is set when both are null.
        if (c == null || c instanceof UIResource) {
            c = ThumbBoundsFactory.getColor(table);
            if (c == null) {
                c = table.getStateColor(ColorRole.FOREGROUND);
            }
            if (c != null) {
                this.table.setGridColor(c);
            }
        }
        useAlternateRows = RowStripingFlag.isEnabled(table);
        // LookAndFeel.installProperty sets the property only if the client has not already set it
        // explicitly.
        if (gkey[1].length() > 0) {
            LookAndFeel.installProperty(this.table, gkey[1], IconProvider.getValue(table));
        }
        // When state is false the keyboard bindings are rebuilt, so that input maps resolved
        // through the style take effect.
        if (!state) {
            // reinstall the keyboard actions for the updated style
            uninstallKeyboardActions();
            installKeyboardActions();
        }
        boolean b = ValueChangeSupport.isEnabled(table);
        // The listener is changed only when the flag differs: the old listener is removed first,
        // then installFocusListener adds a new one if the flag is now true.
        if (b != hasFocusListener) {
            removeFocusListener();
            hasFocusListener = b;
            installFocusListener();
        }
        b = BorderFlagProvider.isEnabled(table);
        boolean c1 = CellHandler.isEnabled(table);
        // Both updates return early when the flag is unchanged, so calling setActive again does
        // not install the renderers or editors twice.
        updateRenderers(b);
        updateEditors(c1);
    }

    @Override
    public JTable getComponent2() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JTable> copyScheme() {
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
        // super.update is not called, so the background fill is left to the style; update passes
        // true and paint passes false.
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2<JTable> table, Graphics g) {
        paintCells(table, g);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Registering the host again makes the style pick up changes that CezanneUtils treats as
        // relevant.
        if (CezanneUtils.isRelevantChange(evt)) {
            delegate.setComponentHost(this);
        }
        if (gkey[0].equals(evt.getPropertyName())) {
            // Lets the cell adapter adjust the current editor component, which may be null when no
            // cell is being edited.
            cellDecorator.onCellUpdate(this, delegate.getComponent().getEditorComponent());
        }
    }

    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        InputMap map = getKeyboardInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Replaces the UI input map for the ancestor condition with the one resolved through the
        // style, right after super has installed its own.
        SwingUtilities.replaceUIInputMap(getComponent2(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, map);
    }

    protected InputMap getKeyboardInputMap(int flag) {
        if (flag == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
            // In right-to-left orientation the RTL map is chained in front of the LTR map, so a
            // key missing from the RTL map falls back to the LTR binding.
            InputMap map = (InputMap) SunInternals.getInstance().getDefaultObject(getComponent2(), this, gkey[2]);
            if (!getComponent2().getComponentOrientation().isLeftToRight()) {
                InputMap rtlMap = (InputMap) SunInternals.getInstance().getDefaultObject(getComponent2(), this, gkey[3]);
                if (rtlMap != null) {
                    rtlMap.setParent(map);
                    map = rtlMap;
                }
            }
            return map;
        }
        // Only the ancestor condition is handled; any other condition gives null.
        return null;
    }

    /**
     * Installs the Cezanne renderers for special data types.
     */
    protected void installRenderers() {
        if (!renderersInstalled) {
            return;
        }
        // the previous renderers are kept for a later uninstallation
        dateRenderer = replaceRenderer(Date.class, null);
        numberRenderer = replaceRenderer(Number.class, null);
        doubleRenderer = replaceRenderer(Double.class, null);
        floatRenderer = replaceRenderer(Float.class, null);
        iconRenderer = replaceRenderer(Icon.class, null);
        imageIconRenderer = replaceRenderer(ImageIcon.class, null);
        booleanRenderer = replaceRenderer(Boolean.class, new BooleanRenderer());
        // The stripe setting is passed into ObjectRenderer when the renderer is created, so a
        // later change to useAlternateRows does not reach a renderer that is already installed.
        objectRenderer = replaceRenderer(Object.class, new ObjectRenderer(useAlternateRows));
    }

    /**
     * Uninstalls the Cezanne renderers and (re)installs the previous renderers.
     */
    protected void uninstallRenderers() {
        if (!renderersInstalled) {
            return;
        }
        // Each class gets back the renderer saved at install time, which may be null.
        table.setDefaultRenderer(Date.class, dateRenderer);
        table.setDefaultRenderer(Number.class, numberRenderer);
        table.setDefaultRenderer(Double.class, doubleRenderer);
        table.setDefaultRenderer(Float.class, floatRenderer);
        table.setDefaultRenderer(Icon.class, iconRenderer);
        table.setDefaultRenderer(ImageIcon.class, imageIconRenderer);
        table.setDefaultRenderer(Boolean.class, booleanRenderer);
        table.setDefaultRenderer(Object.class, objectRenderer);
    }

    /**
     * Installs the Cezanne editors for special data types.
     */
    protected void installEditors() {
        if (!editorsInstalled) {
            return;
        }
        booleanEditor = replaceEditor(Boolean.class, new BooleanEditor());
    }

    /**
     * Uninstalls the Cezanne editors and (re)installs the previous editors.
     */
    protected void uninstallEditors() {
        if (!editorsInstalled) {
            return;
        }
        // Restores the Boolean editor saved by installEditors.
        table.setDefaultEditor(Boolean.class, booleanEditor);
    }

    /**
     * Replaces the default renderer by <code>replacement</code>
     * as long as the existing default renderer is null or a UIResource.
     *
     * @return the replaced renderer.
     */
    protected TableCellRenderer replaceRenderer(Class<?> clazz, TableCellRenderer replacement) {
        // The previous renderer is returned even when it was not replaced. When it was kept, the
        // later restore just sets the same object again.
        TableCellRenderer r = table.getDefaultRenderer(clazz);
        if (r == null || r instanceof UIResource) {
            table.setDefaultRenderer(clazz, replacement);
        }
        return r;
    }

    protected TableCellEditor replaceEditor(Class<?> clazz, TableCellEditor editor) {
        // Unlike replaceRenderer, this always sets the new editor, even over one the application
        // installed.
        TableCellEditor e = table.getDefaultEditor(clazz);
        table.setDefaultEditor(clazz, editor);
        return e;
    }

    /**
     * Installs the cell renderers for special data types - or uninstalls the
     * renderers - depending on the given <code>b</code> value.
     *
     * @param b installs the cell renderers if true
     */
    protected void updateRenderers(boolean b) {
        // Does nothing if the requested state is already in place; the order of flag and call
        // follows the early-return checks in the install and uninstall methods.
        if (renderersInstalled == b) {
            return;
        }
        if (b) {
            renderersInstalled = true;
            installRenderers();
        } else {
            uninstallRenderers();
            renderersInstalled = false;
        }
    }

    /**
     * Same toggling as updateRenderers, but for editorsInstalled and the Boolean editor.
     */
    protected void updateEditors(boolean b) {
        if (editorsInstalled == b) {
            return;
        }
        if (b) {
            editorsInstalled = true;
            installEditors();
        } else {
            uninstallEditors();
            editorsInstalled = false;
        }
    }

    /**
     * Paints the grid lines, the cells and the drop location within the clip bounds.
     */
    protected void paintCells(ComponentStyle2<JTable> table, Graphics g) {
        // Clears the style cache so the colours and painters read during this pass are current.
        table.clearCache();
        if (this.table.getRowCount() <= 0 || this.table.getColumnCount() <= 0) {
            return; // No cells to paint
        }
        Rectangle clip = g.getClipBounds();
        Point upperLeft = clip.getLocation();
        // The clip's lower-right corner is inclusive: a clip at x=0 with width 100 gives x=99.
        Point lowerRight = new Point(clip.x + clip.width - 1, clip.y + clip.height - 1);
        int rMin = this.table.rowAtPoint(upperLeft);
        int rMax = this.table.rowAtPoint(lowerRight);

        // Safeguard for points outside the rows.
        if (rMin == -1) {
            rMin = 0;
        }
        if (rMax == -1) {
            rMax = this.table.getRowCount() - 1;
        }
        boolean ltr = this.table.getComponentOrientation().isLeftToRight();
        // In right-to-left orientation column 0 is on the right, so the lower-right corner gives
        // the lowest column index and the two corners are swapped.
        int cMin = this.table.columnAtPoint(ltr ? upperLeft : lowerRight);
        int cMax = this.table.columnAtPoint(ltr ? lowerRight : upperLeft);
        // Safeguard for points outside the columns.
        if (cMin == -1) {
            cMin = 0;
        }
        if (cMax == -1) {
            cMax = this.table.getColumnCount() - 1;
        }
        ////////
        // Paint the cells
        ////////
        paintGridLines(table, g, rMin, rMax, cMin, cMax);
        paintCellsExceptDragged(table, g, rMin, rMax, cMin, cMax);
        paintDropLocation(table, g);
    }

    /**
     * Paints the JTable grid lines through the style's line painter.
     */
    protected void paintGridLines(ComponentStyle2<JTable> table, Graphics g, int startRow, int endRow, int startColumn, int endColumn) {
        g.setColor(this.table.getGridColor());
        // r covers the visible cell range, including the margins, from its first to its last cell.
        Rectangle r = this.table.getCellRect(startRow, startColumn, true).union(this.table.getCellRect(endRow, endColumn, true));
        LabelPainter sizes = table.getSizes();
        if (this.table.getShowHorizontalLines()) {
            int x = r.x + r.width;
            int y = r.y;
            // One line at the bottom edge of each row: with r.y=0 and rows 16 high, lines fall at
            // y=15, 31, 47 and so on.
            for (int row = startRow; row <= endRow; row++) {
                y += this.table.getRowHeight(row);
                sizes.drawLine(table, gkey[4], g, r.x, y - 1, x - 1, y - 1);
            }
        }
        if (this.table.getShowVerticalLines()) {
            TableColumnModel cm = this.table.getColumnModel();
            int h = r.y + r.height;
            int x;
            // Left-to-right: one line at the right edge of each column, at x-1.
            if (this.table.getComponentOrientation().isLeftToRight()) {
                x = r.x;
                for (int column = startColumn; column <= endColumn; column++) {
                    int w = cm.getColumn(column).getWidth();
                    x += w;
                    sizes.drawLine(table, gkey[4], g, x - 1, 0, x - 1, h - 1);
                }
            } else {
                // Right-to-left: the walk starts at the right edge and moves left. Each column
                // except the last gets a line at x-1, and the last column's left edge gets a line
                // at x. With three 50-pixel columns from x=150 this gives lines at 99, 49 and 0.
                x = r.x + r.width;
                for (int column = startColumn; column < endColumn; column++) {
                    int w = cm.getColumn(column).getWidth();
                    x -= w;
                    sizes.drawLine(table, gkey[4], g, x - 1, 0, x - 1, h - 1);
                }
                x -= cm.getColumn(endColumn).getWidth();
                sizes.drawLine(table, gkey[4], g, x, 0, x, h - 1);
            }
        }
    }

    protected int indexOfColumn(TableColumn aColumn) {
        TableColumnModel colModel = table.getColumnModel();
        for (int index = 0; index < colModel.getColumnCount(); index++) {
            // Columns are compared by identity; -1 means the column is not in the model.
            if (colModel.getColumn(index) == aColumn) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Paints all cells in the given range except those of the dragged column,
     * then paints the dragged column.
     */
    protected void paintCellsExceptDragged(ComponentStyle2<JTable> table, Graphics g, int startRow, int endRow, int startColumn, int endColumn) {
        JTableHeader th = this.table.getTableHeader();
        // The dragged column is skipped in the main loop and painted last, so it appears on top of
        // the other cells.
        TableColumn draggedColumn = (th == null ? null : th.getDraggedColumn());

        TableColumnModel cm = this.table.getColumnModel();
        int columnMargin = cm.getColumnMargin();

        TableColumn aColumn;
        Rectangle cellRect;
        if (this.table.getComponentOrientation().isLeftToRight()) {
            for (int row = startRow; row <= endRow; row++) {
                cellRect = this.table.getCellRect(row, startColumn, false);
                for (int column = startColumn; column <= endColumn; column++) {
                    aColumn = cm.getColumn(column);
                    int columnWidth = aColumn.getWidth();
                    // Each cell is drawn narrower by the column margin, while x moves by the full
                    // width, which leaves the margin as a gap between cells.
                    cellRect.width = columnWidth - columnMargin;
                    if (aColumn != draggedColumn) {
                        paintCell(table, g, cellRect, row, column);
                    }
                    cellRect.x += columnWidth;
                }
            }
        } else {
            for (int row = startRow; row <= endRow; row++) {
                // In right-to-left orientation startColumn is the rightmost visible cell; each
                // later column moves cellRect left by its own width.
                cellRect = this.table.getCellRect(row, startColumn, false);
                aColumn = cm.getColumn(startColumn);
                if (aColumn != draggedColumn) {
                    cellRect.width = aColumn.getWidth() - columnMargin;
                    paintCell(table, g, cellRect, row, startColumn);
                }
                for (int column = startColumn + 1; column <= endColumn; column++) {
                    aColumn = cm.getColumn(column);
                    int columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    cellRect.x -= columnWidth;

                    if (aColumn != draggedColumn) {
                        paintCell(table, g, cellRect, row, column);
                    }
                }
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            paintDraggedColumn(table, g, startRow, endRow, draggedColumn, th.getDraggedDistance());
        }
        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    /**
     * Paints the dragged column at its dragged position, with grid lines drawn
     * through the style's line painter.
     */
    protected void paintDraggedColumn(ComponentStyle2<JTable> table, Graphics g, int startRow, int endRow, TableColumn draggedColumn, int draggedDistance) {
        // The column's original slot is filled with the parent's background, then the same
        // rectangle is shifted by draggedDistance and filled with the style's background colour.
        int draggedColumnIndex = indexOfColumn(draggedColumn);
        Rectangle r = this.table.getCellRect(startRow, draggedColumnIndex, true).union(this.table.getCellRect(endRow, draggedColumnIndex, true));
        g.setColor(this.table.getParent().getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        r.x += draggedDistance;
        g.setColor(table.getStateColor(ColorRole.BACKGROUND));
        g.fillRect(r.x, r.y, r.width, r.height);

        LabelPainter sizes = table.getSizes();
        if (this.table.getShowVerticalLines()) {
            g.setColor(this.table.getGridColor());
            int x1 = r.x;
            int y1 = r.y;
            int x2 = x1 + r.width - 1;
            int y2 = y1 + r.height - 1;
            // Left
            sizes.drawLine(table, gkey[4], g, x1 - 1, y1, x1 - 1, y2);
            // Right
            sizes.drawLine(table, gkey[4], g, x2, y1, x2, y2);
        }

        // Each cell is painted at its dragged position, with a bottom grid line across the shifted
        // cell, margins included.
        for (int row = startRow; row <= endRow; row++) {
            Rectangle cellRect = this.table.getCellRect(row, draggedColumnIndex, false);
            cellRect.x += draggedDistance;
            paintCell(table, g, cellRect, row, draggedColumnIndex);

            if (this.table.getShowHorizontalLines()) {
                g.setColor(this.table.getGridColor());
                Rectangle rcr = this.table.getCellRect(row, draggedColumnIndex, true);
                rcr.x += draggedDistance;
                int x1 = rcr.x;
                int y1 = rcr.y;
                int x2 = x1 + rcr.width - 1;
                int y2 = y1 + rcr.height - 1;
                sizes.drawLine(table, gkey[4], g, x1, y2, x2, y2);
            }
        }
    }

    /**
     * Paints a single cell, letting the {@link CezanneTableAdapter} adjust the
     * renderer component first. An edited cell only gets its editor laid out.
     */
    protected void paintCell(ComponentStyle2<JTable> table, Graphics g, Rectangle cellRect, int row, int column) {
        // The edited cell is not painted here: the editor component only gets the cell bounds and
        // is validated.
        if (this.table.isEditing() && this.table.getEditingRow() == row && this.table.getEditingColumn() == column) {
            Component component = this.table.getEditorComponent();
            component.setBounds(cellRect);
            component.validate();
        } else {
            TableCellRenderer renderer = this.table.getCellRenderer(row, column);
            Component component = this.table.prepareRenderer(renderer, row, column);
            // The cell adapter can change the prepared renderer before it is painted.
            cellDecorator.onCellEvent(this, component, row, column);
            // The final true asks CellRendererPane to validate the component before painting it.
            rendererPane.paintComponent(g, component, this.table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        }
    }

    /**
     * Returns true if the given cell is the lead cell of the row and column
     * selection and the table owns the focus.
     *
     * @param row the row index
     * @param column the column index
     * @return whether the cell is the focused lead cell
     */
    public boolean isLeadCell(int row, int column) {
        // Compares the lead index of the row selection and of the column selection with the given
        // cell.
        boolean rowLead = (table.getSelectionModel().getLeadSelectionIndex() == row) ? true : false;
        boolean colLead = (table.getColumnModel().getSelectionModel().getLeadSelectionIndex() == column) ? true : false;
        return rowLead && colLead && table.isFocusOwner();
    }

    protected void installFocusListener() {
        if (hasFocusListener) {
            // A new TableFocusListener is created on each install; removeFocusListener detaches it
            // and clears the reference.
            focusListener = new TableFocusListener(this);
            table.addFocusListener(focusListener);
        }
    }

    protected void removeFocusListener() {
        if (focusListener != null) {
            table.removeFocusListener(focusListener);
            focusListener = null;
        }
    }

    protected void paintDropLocation(ComponentStyle2<JTable> table, Graphics g) {

        JTable.DropLocation loc = this.table.getDropLocation();
        if (loc == null) {
            return;
        }
        Color color = SecondaryHandler.getColor(table);
        Color fillColor = SelectionColorProvider.getColor(table);

        // Nothing is drawn unless at least one of the line colour and the fill colour is set.
        if (color == null && fillColor == null) {
            return;
        }
        // Paint a visual representation of the drop location.
        // Row Insertion
        Rectangle rect = getInsertRowBounds(loc);
        if (rect != null) {
            // The cell's x and width are kept before expandDropIndicator widens rect, so the fill
            // stays on the cell while the line spans the whole table.
            int tx = rect.x;
            int tw = rect.width;
            if (color != null) {
                expandDropIndicator(rect, true);
                g.setColor(color);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }
            // The cell fill is skipped when the drop also inserts a column, as that case is
            // handled in the column pass.
            if (!loc.isInsertColumn() && fillColor != null) {
                g.setColor(fillColor);
                g.fillRect(tx, rect.y, tw, rect.height);
            }
        }
        // Column Insertion
        rect = getInsertColumnBounds(loc);
        if (rect != null) {
            // The cell's y and height are kept before the indicator is stretched to the full
            // height.
            int rb = rect.y;
            int rh = rect.height;
            if (color != null) {
                expandDropIndicator(rect, false);
                g.setColor(color);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }
            if (!loc.isInsertRow() && fillColor != null) {
                g.setColor(fillColor);
                g.fillRect(rect.x, rb, rect.width, rh);
            }
        }
    }

    protected Rectangle getInsertRowBounds(JTable.DropLocation loc) {

        if (!loc.isInsertRow()) {
            return null;
        }
        int row = loc.getRow();
        int col = loc.getColumn();
        // A column index past the last column is clamped to the last column.
        if (col >= table.getColumnCount()) {
            col--;
        }
        Rectangle rect = table.getCellRect(row, col, true);
        // For a drop after the last row, the bar is placed at the bottom of the last row.
        if (row >= table.getRowCount()) {
            row--;
            Rectangle prevRect = table.getCellRect(row, col, true);
            rect.y = prevRect.y + prevRect.height;
        }
        // The 3-pixel bar straddles the row boundary: a boundary at y=48 gives y=46 to 48. At the
        // top edge y=0 it starts at -1.
        if (rect.y == 0) {
            rect.y = -1;
        } else {
            rect.y -= 2;
        }
        rect.height = 3;
        return rect;
    }

    protected Rectangle getInsertColumnBounds(JTable.DropLocation loc) {

        if (!loc.isInsertColumn()) {
            return null;
        }
        boolean ltr = table.getComponentOrientation().isLeftToRight();
        int col = loc.getColumn();
        Rectangle rect = table.getCellRect(loc.getRow(), col, true);
        // Past the last column the bar goes to that column's far edge: the right edge in
        // left-to-right, or its x in right-to-left. Inside the range, right-to-left uses the right
        // edge of the target column.
        if (col >= table.getColumnCount()) {
            col--;
            rect = table.getCellRect(loc.getRow(), col, true);
            if (ltr) {
                rect.x = rect.x + rect.width;
            }
        } else if (! ltr) {
            rect.x = rect.x + rect.width;
        }
        // Same 3-pixel straddle as the row bar: boundary x=100 gives 98 to 100, and x=0 gives -1.
        if (rect.x == 0) {
            rect.x = -1;
        } else {
            rect.x -= 2;
        }
        rect.width = 3;
        return rect;
    }

    protected Rectangle expandDropIndicator(Rectangle rect, boolean row) {
        if (rect == null) {
            return rect;
        }
        // A row bar spans the whole table width.
        if (row) {
            rect.x = 0;
            rect.width = table.getWidth();
            return rect;
        }
        rect.y = 0;
        // A column bar runs from the top to the bottom of the last row, or over the full table
        // height when there are no rows.
        if (table.getRowCount() != 0) {
            Rectangle prevRect = table.getCellRect(table.getRowCount()-1, 0, true);
            rect.height = prevRect.y + prevRect.height;
        } else {
            rect.height = table.getHeight();
        }
        return rect;
    }

    /**
     * Five keys used by index: 0 is the property name watched in propertyChange, 1 is the property
     * set in setActive, 2 and 3 are the LTR and RTL input map lookups, and 4 is the line id passed
     * to drawLine.
     */
    private static final String[] gkey;

    static {
        String[] keys = new String[5];
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        keys[3] = decode("");
        keys[4] = decode("");
        gkey = keys;
    }

    // XOR-decodes an obfuscated string literal; the first character is always processed
    private static String decode(String s) {
        // Each character is XORed with one of five masks chosen by its position modulo 5; the
        // result is interned.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Same as {@link #getComponent2()}.
     */
    public JTable getJComponent() {
        // Gives the table through the bound style, as getComponent2 does.
        return getComponent2();
    }

    /**
     * @return true if the cell is in an even row (rows alternate their look)
     */
    public boolean isEvenRow(int row, int column) {
        // Only the row counts; row 0 is even and row 3 is not.
        return row % 2 == 0;
    }
}
