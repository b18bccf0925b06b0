package de.gardarix.iconbook.view;

import de.gardarix.DelegatingValueModel;
import de.gardarix.ListDataModel;
import de.gardarix.ListModelAdapter;
import de.gardarix.ValueTableModel;
import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.IconPairInfo;
import de.gardarix.iconbook.model.Icon2;

import javax.swing.ListModel;

import unnamed.ValueHolder2;

/**
 * Table model with one row per icon; every column after the first
 * one belongs to a column of the ListColumnModel.
 */
public class IconBookTableModel extends ListModelAdapter {

  /**
   * Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  public static final Object EMPTY_MARKER = decode("", new int[] {88, 61, 14, 37, 54});

  /** the source list model */
  private ListModel listModel;

  private ValueHolder2 iconCollection;

  /** ListColumnModel holds the columns after the first one */
  ListColumnModel columnModel;
  
  private DelegatingValueModel catalog;

  /**
   * Creates a new IconBookTableModel.
   *
   * @param valueModel the model passed on to the superclass
   * @param columnListModel the list model the columns are built from
   * @param iconCollection the icon collection holder
   * @param listModel the source list model
   * @param catalog the catalog value model
   */
  public IconBookTableModel(ValueTableModel valueModel, ListDataModel columnListModel,
       ValueHolder2 iconCollection, ListModel listModel, DelegatingValueModel catalog) {
    super(valueModel);
    
    this.catalog = catalog;

    this.columnModel = new ListColumnModel(columnListModel);
    this.columnModel.getSelectionModel().addListSelectionListener(new ColumnSelectionHandler(this));

    this.listModel = listModel;

    this.iconCollection = iconCollection;
    this.listModel.addListDataListener(new ListDataHandler(this));

  }

  public ListColumnModel getColumnModel() {
    return this.columnModel;
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int row, int column) {
	    Icon2 icon = (Icon2) getValueAt2(row);

    // if column is an icon column return the pairing with the matching icon
    // of the column's container; if there is no matching icon return NONE
    // else return icon
    if (this.isIconColumn(column)) {
      Icon2 selectedIcon = null;
      Icon2 i;
      // get the column's icon
      i = (Icon2) this.columnModel.getColumn(column - 1).getIdentifier();
      // get matching icon
      selectedIcon = i.getContainer().findScaledIcon(icon);
      // if null return NONE
      if (selectedIcon == null) {
        return CompositeIcon.NONE;
      }
      return CompositeIcon.create(this.listModel, new IconPairInfo(
          icon.getName(), icon.getSize(), selectedIcon.getName(),
          selectedIcon.getSize()));
    } else {
      // not an actual icon, so leave things as we got them
      return icon;
    }
  }

  /**
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    if (isIconColumn(column)) {
      Icon2 icon = (Icon2) getValueAt2(row);
      Icon2 i = (Icon2) this.columnModel.getColumn(column - 1).getIdentifier();

      if (i.getContainer().findScaledIcon(icon) == CompositeIcon.NONE) {
        return false;
      } 
      return !(icon.getName().equals(i.getName()));
    } else {
      return false;
    }
  }

  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(int column) {
    if (this.isIconColumn(column)) {
      return CompositeIcon.class;
    }
    // default behaviour
    return super.getColumnClass(column);
  }

  private boolean isIconColumn(int column) {
    return ((column >= 1) && (column < this.columnModel.getColumnCount() + 1));
  }

  static ValueHolder2 getIconCollection(IconBookTableModel m) {
    return m.iconCollection;
  }

  // the marker value is stored XOR-encoded
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }
}
