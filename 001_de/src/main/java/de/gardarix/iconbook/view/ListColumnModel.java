/*
 * Keeps a table's columns in step with a ListDataModel of Icon2 items: column 0 is a placeholder
 * copied from the template, followed by one column per item in list order. syncColumns rebuilds
 * this layout, and columnFor reuses cached columns by identifier so their settings survive a
 * rebuild. moveColumn carries a dragged column's move back into the source list. The updating flag
 * keeps these two directions from triggering each other.
 */
package de.gardarix.iconbook.view;

import de.gardarix.SwingUtils;
import de.gardarix.ListDataModel;
import de.gardarix.iconbook.model.Icon2;

import javax.swing.ListModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ListColumnModel extends DefaultTableColumnModel
{
    private static final long serialVersionUID = 1;

    protected ListDataModel source;

    /**
     * Cache of item columns that columnFor searches by identifier; this class only adds to it.
     */
    protected DefaultTableColumnModel columns;

    /**
     * True while syncColumns or moveColumn runs, so a nested call returns at once.
     */
    protected boolean updating;

    /**
     * Settings for the placeholder column; a new template takes effect on the next syncColumns.
     */
    private TableColumn template;

    /**
     * Settings copied into the column for each item that has no cached column yet.
     */
    private TableColumn defaultColumn;

    private static final String placeholderId = "";

    public ListColumnModel(ListDataModel sourceModel)
    {
        this.source = sourceModel;
        this.columns = new DefaultTableColumnModel();

        getSourceModel().addListDataListener(new ColumnSyncListener(this));

        syncColumns();
    }

    public void setTemplate(TableColumn column)
    {
        this.template = column;
    }

    public void setDefaultColumn(TableColumn column)
    {
        this.defaultColumn = column;
    }

    /**
     * Copies the listed properties into a fresh TableColumn; editor and renderers are shared by
     * reference. A null source yields a column with TableColumn defaults.
     */
    private TableColumn copyColumn(TableColumn source)
    {
        if (source == null) {
            return new TableColumn();
        }

        TableColumn result = new TableColumn();

        result.setIdentifier(source.getIdentifier());
        result.setMaxWidth(source.getMaxWidth());
        result.setMinWidth(source.getMinWidth());
        result.setPreferredWidth(source.getPreferredWidth());
        result.setCellEditor(source.getCellEditor());
        result.setModelIndex(source.getModelIndex());
        result.setHeaderValue(source.getHeaderValue());
        result.setResizable(source.getResizable());
        result.setWidth(source.getWidth());
        result.setCellRenderer(source.getCellRenderer());
        result.setHeaderRenderer(source.getHeaderRenderer());

        return result;
    }

    private TableColumn createTemplateColumn()
    {
        TableColumn column = copyColumn(this.template);
        column.setIdentifier(placeholderId);
        return column;
    }

    protected ListModel getSourceModel()
    {
        return this.source;
    }

    /**
     * Removes the existing columns one by one, adds the placeholder, then appends a column for
     * each source item, so three items end as four columns.
     */
    protected void syncColumns()
    {
        boolean abort = PresentationModel.abort;

        if (this.updating) {
            return;
        }

        this.updating = true;

        do {
            if (getColumnCount() > 0) {
                super.removeColumn(getColumn(0));

                if (abort) {
                    break;
                }

                if (!abort) {
                    continue;
                }
            }

            addColumn(createTemplateColumn());

            break;
        } while (true);

        ListModel models = getSourceModel();

        // Every element of the source list must be an Icon2, or the cast throws
        // ClassCastException.
        for (int i = 0; i < models.getSize(); i++) {
            TableColumn column = columnFor((Icon2) models.getElementAt(i));

            super.addColumn(column);

            if (abort) {
                return;
            }

            if (abort) {
                break;
            }
        }

        this.updating = false;
    }

    /**
     * A cached column whose identifier equals the item (null-safe) is returned unchanged;
     * otherwise a copy of defaultColumn gets the item as header and identifier and is cached.
     */
    protected TableColumn columnFor(Icon2 product)
    {
        boolean abort = PresentationModel.abort;

        int i = 0;

        TableColumn column;

        while (true) {
            if (i < this.columns.getColumnCount()) {
                column = this.columns.getColumn(i);

                if (abort) {
                    break;
                }

                if (SwingUtils.equalsNullSafe(column.getIdentifier(), product)) {
                    return column;
                }

                i++;

                if (!abort) {
                    continue;
                }
            }

            column = copyColumn(this.defaultColumn);

            break;
        }

        column.setHeaderValue(product);
        column.setIdentifier(product);
        // The model index is the visible column count plus one: with the placeholder and two item
        // columns already added, the next new column gets 4.
        column.setModelIndex(getColumnCount() + 1);

        this.columns.addColumn(column);

        return column;
    }

    /**
     * Visible column k matches list index k-1 because column 0 is the placeholder, so moving
     * column 3 to 1 moves item 2 to position 0. A move that touches column 0 or stays in place
     * changes only the table.
     */
    @Override
    public void moveColumn(int columnIndex, int newIndex)
    {
        if (this.updating) {
            return;
        }

        this.updating = true;

        super.moveColumn(columnIndex, newIndex);

        if (columnIndex == newIndex || columnIndex == 0 || newIndex == 0) { // the placeholder has no item
            this.updating = false;
            return;
        }

        // Removing and then inserting at the target index keeps the other items in their order.
        this.source.add(newIndex - 1, this.source.remove(columnIndex - 1));

        this.updating = false;
    }
}
