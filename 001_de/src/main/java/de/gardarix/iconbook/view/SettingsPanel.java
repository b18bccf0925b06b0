/*
 * Builds a settings form stacked top to bottom: a checkbox, a wrapping format list, two previews
 * of an image URL setting, and four labelled spinners. Every control is bound to a value model
 * from the icon book's settings, which come from the panel's model holder. Edits therefore write
 * into the settings, and changes to the settings update the controls. The checkbox's setting also
 * drives a property of the format list through a BooleanConverter.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;

import de.gardarix.PropertyConnector2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import unnamed.BindingUtils;
import unnamed.BooleanConverter;
import unnamed.ValueHolder2;

public class SettingsPanel extends BasePanel
{
  
  public SettingsPanel(de.gardarix.iconbook.IconBook iconBook) {
	  super(iconBook);
  }

  @Override
  protected Component createContent() {
    getIconBook();
    return createFieldsPanel();
  }
  
  protected de.gardarix.iconbook.IconBook getIconBook() {
	// The cast is unchecked: the model holder must hold an IconBook, or every create method fails
	// with ClassCastException.
	return (de.gardarix.iconbook.IconBook) getModelHolder().getValue();
}

  protected Component createSizePanel() {
    de.gardarix.iconbook.IconBook iconBook = getIconBook();
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
    JLabel label1 = new JLabel();
    label1.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    // Both labels bind the same setting with different converters: ImageScaler(8) shows a 16x16
    // image at 128x128, and ImageScaler(1) shows it at 16x16.
    getBinder().bindFieldWithConverter(iconBook.getSettings().getModel(strings[4]), strings[3], label1, strings[4], new ImageScaler(8));
    panel.add(label1);
    panel.add(Box.createHorizontalStrut(10));
    JLabel label2 = new JLabel();
    getBinder().bindFieldWithConverter(iconBook.getSettings().getModel(strings[4]), strings[3], label2, strings[4], new ImageScaler(1));
    panel.add(label2);
    return panel;
  }

  protected Component createFieldsPanel() {
    de.gardarix.iconbook.IconBook iconBook = getIconBook();
    JPanel panel = new JPanel();
    // With PAGE_AXIS, the order of the add calls below is the top-to-bottom order on screen.
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    JCheckBox check = new JCheckBox(strings[7]);
    BindingUtils.bindCheckBox(check, iconBook.getSettings().getModel(strings[0]));
    panel.add(check);
    panel.add(createFormatList());
    panel.add(createSizePanel());
    panel.add(new JLabel(strings[11]));
    panel.add(createSpinner(12, strings[6]));
    panel.add(new JLabel(strings[10]));
    panel.add(createSpinner(3, strings[6]));
    panel.add(new JLabel(strings[5]));
    panel.add(createSpinner(12, strings[8]));
    panel.add(new JLabel(strings[9]));
    panel.add(createSpinner(3, strings[8]));
    return panel;
  }
  /**
   * Each spinner edits its own ValueHolder2, which the connector keeps in sync with an
   * InsetsSideConverter over the settings model; side is passed to that converter unchanged.
   */
  private JSpinner createSpinner(final int side, String path) {
    final de.gardarix.iconbook.IconBook iconBook = getIconBook();
    JSpinner spinner = new JSpinner();
    ValueHolder2 valueHolder = new ValueHolder2();
    // Starts at 0 and steps by 1 between MIN_VALUE and MAX_VALUE.
    spinner.setModel(SpinnerAdapterFactory.createNumberAdapter(valueHolder, 0, MIN_VALUE, MAX_VALUE, 1));
    PropertyConnector.connect(
      new InsetsSideConverter(iconBook.getSettings().getModel(path), side),
     strings[3], valueHolder, strings[3]
    );
    return spinner;
  }

  private Component createFormatList() {
    de.gardarix.iconbook.IconBook iconBook = getIconBook();
    JList list = new JList();
    list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    list.setVisibleRowCount(3);
    // Ties the list's selection to a settings model, so picking a format writes that setting and
    // the list shows the stored choice.
    SelectionInList selectionInList = new SelectionInList(
      iconBook.getFormats(),
      iconBook.getSettings().getModel(strings[2]));
    BindingUtils.bindList(list, selectionInList);
    // Feeds the checkbox's setting, converted by BooleanConverter, into a property of the list, so
    // toggling the checkbox changes the list.
    new PropertyConnector2(
      new BooleanConverter(iconBook.getSettings().getModel(strings[0])), 
      strings[3], list, strings[1]);
    list.setCellRenderer(new FormatCellRenderer(this, null));
    return list;
  }

  /**
   * These bounds match the Java short range, -32768 to 32767.
   */
  static final int MIN_VALUE = -32768;
  static final int MAX_VALUE = 32767;

  private static final String strings[] = {"", "", "", "", "", "", "", "", "", "", "", ""};
}
