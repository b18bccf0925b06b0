/*
 * Builds the filter controls for a table row sorter: a text field, one check box per group, and
 * three radio buttons for the regex mode. Each control is bound through Bindings to a model of a
 * TableFilterBinder built on the given sorter. The group check boxes share a single values model,
 * and every group label goes into its starting set. Texts, tooltips and layout constraints come
 * from a static array decoded once when the class loads.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.util.TooltipLabel;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableRowSorter;

/**
 * A filter panel
 */
@CodeGroup("cezanne-devtools")
public class FilterPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  protected TableRowSorter<FunctionTableModel> sorter;

  /**
   * Creates a new filter panel
   * @param sorter The sorter to modify
   * @param groups The list of possible groups
   */
  public FilterPanel(TableRowSorter<FunctionTableModel> sorter, Collection<String> groups)
  {
    this.sorter = sorter;

    // Every binding below targets one of this binder's text, values or regex models.
    TableFilterBinder filterBinder = new TableFilterBinder(sorter);

    // appearance
    setOpaque(false);
    // A 10 pixel bottom gap separates the panel from whatever follows it.
    setBorder(new EmptyBorder(0, 0, 10, 0));
    // The heading and the content panel are placed with constraint strings taken from labels.
    setLayout(new BorderLayout());

    // label
    add(CezanneThemeDesigner.createHeading(labels[17], labels[13]), labels[11]);

    // content panel
    JPanel content = new JPanel(new CellLayout("", labels[1], labels[3]));
    add(content, labels[6]);
    content.setOpaque(false);
    content.setBorder(CezanneThemeDesigner.createContentBorder());

    // text
    content.add(new TooltipLabel(labels[9]));

    // The 20 columns affect only the field's preferred width.
    JTextField textField = new JTextField(20);
    textField.setToolTipText(labels[19]);

    // Links the field's document to the binder's text model.
    Bindings.connect(Bindings.bind(textField.getDocument()), filterBinder.getTextModel());
    content.add(textField);

    content.add(new TooltipLabel(labels[7]));

    // groups
    Set<String> selection = new HashSet<String>();

    for (String group : groups)
    {
      // A check box shows the part after the last dot, so "a.b.c" becomes "c"; a name without a
      // dot is kept whole.
      int pos = group.lastIndexOf('.');
      String label;

      if (pos == -1)
      {
        label = group;
      }
      else
      {
        label = group.substring(pos + 1);
      }

      JCheckBox checkBox = new JCheckBox(label);
      checkBox.setToolTipText(labels[20] + label + "");

      // The check box's boolean state is converted into membership of this label in the set held
      // by the values model. Groups that share a last segment share one set entry.
      Bindings.connect(Bindings.convertBooleanToSet(Bindings.bind(checkBox.getModel()), label), filterBinder.getValuesModel());
      content.add(checkBox, labels[0]);

      // A HashSet keeps each label only once, even when several groups map to the same label.
      selection.add(label);
    }

    // The full set is installed only after every check box is connected.
    filterBinder.getValuesModel().setValue(selection);

    // regex
    content.add(new TooltipLabel(labels[10]));

    JRadioButton regexIgnore = new JRadioButton(labels[15]);
    regexIgnore.setToolTipText(labels[12]);
    // There is no ButtonGroup; the three buttons are linked only through the shared regex model.
    // Each is compared against a different value: null here, true and false below.
    Bindings.connect(Bindings.bind(regexIgnore.getModel()).setUpdateFalseFromModel(false), Bindings.convertToBoolean(filterBinder.getRegexModel(), null, null, false)).update1();
    content.add(regexIgnore, labels[18]);

    JRadioButton regexEnable = new JRadioButton(labels[14]);
    regexEnable.setToolTipText(labels[2]);
    Bindings.connect(Bindings.bind(regexEnable.getModel()).setUpdateFalseFromModel(false), Bindings.convertToBoolean(filterBinder.getRegexModel(), true, null, false)).update1();
    content.add(regexEnable, labels[8]);

    JRadioButton regexDisable = new JRadioButton(labels[16]);
    regexDisable.setToolTipText(labels[5]);
    Bindings.connect(Bindings.bind(regexDisable.getModel()).setUpdateFalseFromModel(false), Bindings.convertToBoolean(filterBinder.getRegexModel(), false, null, false)).update1();
    content.add(regexDisable, labels[4]);
  }

  /** Texts, tool tips and layout constraints */
  private static final String[] labels;

  /**
   * Entries are read by index, so the order of entries matters.
   */
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", ""
    };

    labels = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      labels[i] = decode(encoded[i]);
    }
  }

  /**
   * Reverses the XOR encoding of a stored text
   * @param value The encoded text
   * @return The decoded, interned text
   */
  private static String decode(String value)
  {
    // Each character is XORed with one of five keys, chosen by position modulo 5. This set of keys
    // differs from the one ColorSwatch uses.
    char[] chars = value.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 55;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }
}
