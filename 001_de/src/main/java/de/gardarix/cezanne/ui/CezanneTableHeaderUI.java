package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.property.region.CezannePropertiesTableHeader;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * In general the default implementation of this class provides all that we need
 * so the implementation here focuses on painting.
 */
@UiMarker
public class CezanneTableHeaderUI extends BasicTableHeaderUI
        implements ComponentView<JTableHeader>, CezannePropertiesTableHeader, PropertyChangeListener {

    /**
     * Paint handle for the table header; painting is delegated to it.
     */
    protected ComponentStyle2<JTableHeader> paintHandle;

    /**
     * Painter for the column cells, called before the renderer component
     * is painted.
     */
    protected TableHeaderCellRenderer columnPainter;

    /**
     * Original default renderer of this table header, restored on uninstall.
     */
    protected TableCellRenderer defaultRenderer = null;

    /**
     * Read from the paint scheme.
     */
    protected boolean reorderable;

    /**
     * Read from the paint scheme.
     */
    protected boolean resizable;

    /**
     * Read from the paint scheme.
     */
    protected boolean wrapRenderer;

    /**
     * Cached state of the header widget.
     */
    protected int selectedColumn = -1;
    protected int rolloverColumn = -1;

    /**
     * Logic for mouse handling.
     */
    protected MouseInputListener mouseListener;

    /**
     * Customizes the header renderer components; read from the paint scheme.
     */
    protected CezanneTableHeaderAdapter rendererCustomizer;

    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezanneTableHeaderUI();
    }

    @Override
    public void installUI(JComponent c) {
        // paintHandle must be set before super.installUI, because the installDefaults and
        // installListeners calls made from it reach the component through getComponent(), which
        // reads paintHandle.
        paintHandle = CezanneUtils.bind((JTableHeader) c);
        // Created before super.installUI so that a property change fired while listeners are
        // installed finds a painter to refresh; it is installed only after the header is fully set
        // up.
        columnPainter = new TableHeaderCellRenderer(this);
        super.installUI(c);
        columnPainter.install();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Super runs first because the uninstall steps it calls still need paintHandle; the handle
        // is disposed and cleared only afterwards.
        super.uninstallUI(c);
        columnPainter.uninstall();
        columnPainter = null;
        paintHandle.dispose();
        paintHandle = null;
    }

    @Override
    protected void installDefaults() {
        ComponentStyle2<JTableHeader> ph = paintHandle;
        ph.setComponentHost(this);
        // The previous default renderer is kept so uninstallDefaults can put it back.
        defaultRenderer = header.getDefaultRenderer();
        // Only a UIResource renderer is wrapped, so a renderer the application set itself is left
        // alone. wrapRenderer holds whatever the last setActive read; before that it is false and
        // nothing is wrapped.
        if (wrapRenderer && defaultRenderer instanceof UIResource) {
            TableCellRenderer adapter = new CezanneTableHeaderRenderer(this);
            header.setDefaultRenderer(adapter);
        }
    }

    @Override
    protected void uninstallDefaults() {
        JTableHeader header = getComponent();
        // Restores only if our wrapper is still in place, so a renderer set by the application
        // after install is not overwritten.
        if (header.getDefaultRenderer() instanceof CezanneTableHeaderRenderer) {
            header.setDefaultRenderer(defaultRenderer);
        }
        copyScheme().release();
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        JTableHeader header = getComponent();
        header.addPropertyChangeListener(this);
        // The listener is created once and reused, so a reinstall adds and later removes the same
        // instance.
        if (mouseListener == null) {
            mouseListener = createMouseListener();
        }
        header.addMouseListener(mouseListener);
        header.addMouseMotionListener(mouseListener);
    }

    @Override
    protected void uninstallListeners() {
        JTableHeader header = getComponent();
        header.removeMouseListener(mouseListener);
        header.removeMouseMotionListener(mouseListener);
        header.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    /**
     * Apply the given paint scheme and components state to our local properties.
     * Keyboard actions are reinstalled unless <code>onload</code> is set.
     */
    @Override
    public void setActive(ComponentStyle2<JTableHeader> scheme, boolean onload) {
        rendererCustomizer = HeaderAdapterProperty.get(scheme);
        reorderable = ReorderableProperty.get(scheme);
        resizable = ResizableProperty.get(scheme);
        wrapRenderer = WrapRendererProperty.get(scheme);

        // On load the install sequence sets up keyboard actions itself; later scheme changes
        // reinstall them so the bindings follow the new scheme.
        if (!onload) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    public JTableHeader getComponent() {
        return paintHandle.getComponent();
    }

    @Override
    public ComponentStyle2<JTableHeader> copyScheme() {
        return paintHandle.forComponent(this);
    }

    @Override
    public int getFlags() {
        return ComponentStateCache.getState(getComponent());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        copyScheme().paint(this, g, false);
    }

    /**
     * Paints the header columns with the given paint handle.
     */
    @Override
    public void paint2(ComponentStyle2<JTableHeader> paint, Graphics g) {
        paintHeaderColumns(paint, g);
    }

    /**
     * Check if we are affected by changes at the underlying component.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (CezanneUtils.isRelevantChange(event)) {
            ComponentStyle2<JTableHeader> ph = paintHandle;
            ph.setComponentHost(this);
            columnPainter.refresh();
        }
    }

    /**
     * @return the selected column or -1, if none
     */
    public int getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * @param column set the selected column or -1, if none
     */
    public void setSelectedColumn(int column) {
        // Unchanged value: no repaint. Otherwise both the old and the new column are repainted, so
        // the old highlight is cleared; -1 means none and is never repainted.
        if (column == selectedColumn) {
            return;
        }
        if (selectedColumn != -1) {
            repaintColumn(selectedColumn);
        }
        selectedColumn = column;
        if (selectedColumn != -1) {
            repaintColumn(selectedColumn);
        }
    }

    /**
     * @return the column below the mouse cursor or -1, if none
     */
    public int getRolloverColumn() {
        return rolloverColumn;
    }

    /**
     * @param column set the column below the mouse cursor or -1
     */
    public void setRolloverColumn(int column) {
        // Same rule as setSelectedColumn: repaint the old and the new rollover column, skip -1.
        if (column == rolloverColumn) {
            return;
        }
        if (rolloverColumn != -1) {
            repaintColumn(rolloverColumn);
        }
        rolloverColumn = column;
        if (rolloverColumn != -1) {
            repaintColumn(rolloverColumn);
        }
    }

    /**
     * @return a new <code>MouseInputListener</code>. This method may be
     * overriden in derived classes to return specialized listeners.
     */
    protected MouseInputListener createMouseListener() {
        return new TableHeaderMouseHandler(this);
    }

    // Paints the visible header columns in component orientation, the dragged column last.
    protected void paintHeaderColumns(ComponentStyle2<JTableHeader> paint, Graphics g) {
        JComponent component = paint.getComponent();

        if (header.getColumnModel().getColumnCount() <= 0) {
            return;
        }
        boolean ltr = header.getComponentOrientation().isLeftToRight();

        Rectangle cliprect = g.getClipBounds();

        Point left = cliprect.getLocation();
        // Last pixel inside the clip, e.g. clip x=10, width=100 gives x=109.
        Point right = new Point(cliprect.x + cliprect.width - 1, cliprect.y);
        TableColumnModel cm = header.getColumnModel();
        // In right-to-left order the points are swapped, so columnLeftIndex is always the lower
        // model index.
        int columnLeftIndex = header.columnAtPoint(ltr ? left : right);
        int columnRightIndex = header.columnAtPoint(ltr ? right : left);

        // -1 means the point lies past the columns; fall back to the first or last column.
        if (columnLeftIndex == -1) {
            columnLeftIndex = 0;
        }
        if (columnRightIndex == -1) {
            columnRightIndex = cm.getColumnCount() - 1;
        }

        TableColumn draggedColumn = header.getDraggedColumn();
        int columnWidth;
        // Starts at the lowest index painted; its x is then shifted per column.
        Rectangle cellRect = header.getHeaderRect(columnLeftIndex);
        TableColumn aColumn;

        if (ltr) {
            for (int column = columnLeftIndex; column <= columnRightIndex; column++) {
                aColumn = cm.getColumn(column);
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth;
                if (aColumn != draggedColumn) {
                    paintColumn(paint, g, component, cellRect, column);
                }
                cellRect.x += columnWidth;
            }
        } else {
            aColumn = cm.getColumn(columnLeftIndex);
            if (aColumn != draggedColumn) {
                cellRect.width = aColumn.getWidth();
                paintColumn(paint, g, component, cellRect, columnLeftIndex);
            }
            // Right to left, a higher index lies further left. E.g. with widths 50 and 70 and
            // column 0 at x=70, column 1 gets x=0.
            for (int column = columnLeftIndex + 1; column <= columnRightIndex; column++) {
                aColumn = cm.getColumn(column);
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth;
                cellRect.x -= columnWidth;
                if (aColumn != draggedColumn) {
                    paintColumn(paint, g, component, cellRect, column);
                }
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            // The dragged column is painted last so it is drawn over its neighbours.
            int draggedColumnIndex = getColumnIndex(draggedColumn);
            Rectangle draggedCellRect = header.getHeaderRect(draggedColumnIndex);

            // Fill the place of the moving column with the parent's background.
            g.setColor(header.getParent().getBackground());
            g.fillRect(draggedCellRect.x, draggedCellRect.y, draggedCellRect.width, draggedCellRect.height);

            // Shifted by the drag distance; a negative distance moves it left.
            draggedCellRect.x += header.getDraggedDistance();

            // Paint the dragged column at its current position.
            paintColumn(paint, g, component, draggedCellRect, draggedColumnIndex);
        }

        // Remove all components in the rendererPane.
        rendererPane.removeAll();
    }

    protected void paintColumn(ComponentStyle2<JTableHeader> paint, Graphics g, JComponent c, Rectangle bounds, int column) {
        // The cell background is painted first so the renderer component draws on top of it.
        columnPainter.paintCell(g, bounds.x, bounds.y, bounds.width, bounds.height, column);
        Component component = getHeaderComponent(paint, column);
        rendererPane.paintComponent(g, component, header, bounds.x, bounds.y, bounds.width, bounds.height, true);
    }

    protected Component getHeaderComponent(ComponentStyle2<JTableHeader> paint, int column) {
        TableColumn aColumn = header.getColumnModel().getColumn(column);
        // Configure the component with the specified value
        TableCellRenderer renderer = aColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        // A header cell is never selected or focused; row -1 marks it as a header.
        Component component = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false, -1, column);
        // Applied to every component on every call, after the renderer has configured it.
        rendererCustomizer.onHeaderEvent(this, component, column);
        return component;
    }

    /**
     * Matches by identity, not equals; returns -1 if the column is not in the model.
     */
    public int getColumnIndex(TableColumn draggedColumn) {
        TableColumnModel cm = header.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            if (cm.getColumn(column) == draggedColumn) {
                return column;
            }
        }
        return -1;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // Summed as long because column widths can be as large as Integer.MAX_VALUE, and their int
        // sum would overflow.
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getMinWidth();
        }
        return toDimension(width);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getPreferredWidth();
        }
        return toDimension(width);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getMaxWidth();
        }
        return toDimension(width);
    }

    protected Dimension toDimension(long width) {
        // E.g. two columns of maximum width sum to 4294967294, which is clamped to 2147483647.
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int) width, computeHeaderHeight());
    }

    protected int computeHeaderHeight() {
        ComponentStyle2<JTableHeader> paint = copyScheme();
        int maxHeight = 0;
        boolean defined = false;
        TableColumnModel columnModel = header.getColumnModel();
        // An empty column model gives a height of 0.
        for (int columnIndex = 0; columnIndex < columnModel.getColumnCount(); columnIndex++) {
            TableColumn tableColumn = columnModel.getColumn(columnIndex);
            // Once a column without its own renderer has yielded a positive height, further such
            // columns are skipped. Columns with their own renderer are always measured.
            if (tableColumn.getHeaderRenderer() == null && defined) {
                continue;
            }
            Component component = getHeaderComponent(paint, columnIndex);

            int cellHeight = component.getPreferredSize().height;
            maxHeight = Math.max(maxHeight, cellHeight);
            if (cellHeight > 0 && tableColumn.getHeaderRenderer() == null) {
                defined = true;
            }
        }
        return maxHeight;
    }

    public void repaintColumn(int column) {
        Rectangle bounds = header.getHeaderRect(column);
        header.repaint(bounds);
    }

    public int getColumnAtPoint(Point p) {
        return header.columnAtPoint(p);
    }

    public Rectangle getColumnRect(int column) {
        return header.getHeaderRect(column);
    }

    public boolean isResizable() {
        return this.resizable;
    }

    public boolean isReorderable() {
        return reorderable;
    }

    /**
     * Returns whether the cell renderers may keep borders other than Cezanne borders; they may not.
     */
    public boolean allowsForeignBorders() {
        return false;
    }

    /**
     * Returns whether the header paints the highlight of selected or focused cells itself, so that the
     * renderers need not show it; it does not.
     */
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public JTableHeader getComponent2() {
        return getComponent();
    }
}
