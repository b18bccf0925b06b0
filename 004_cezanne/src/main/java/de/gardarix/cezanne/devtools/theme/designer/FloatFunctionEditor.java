/*
 * Edits a float function bean. The panel is rebuilt only when the bound function's type changes,
 * and it shows a parameter grid next to a square preview form. bindTo wraps the given holder in a
 * fresh delegating holder and listens to it, so property changes reach propertyChange, which calls
 * refreshPanel. Each float parameter is bound to a slider and a wheel text field, while the type
 * parameter is bound to a combo box of registered implementation IDs. buildUi must run before
 * setCompact or refreshPanel, since both use the panel it creates.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanHolder;
import de.gardarix.cezanne.devtools.binding.BeanPropertyModel;
import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.binding.DelegatingBeanHolder;
import de.gardarix.cezanne.devtools.util.BoundWidgets;
import de.gardarix.cezanne.devtools.util.CaptionLabel;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.function.FloatFunctionImpl;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Binds to a {@link FloatFunction} and provides means to modify it, i.e. switching its type and
 * editing the parameters.
 */
@CodeGroup("cezanne-devtools")
public class FloatFunctionEditor extends BindingEditor<FloatFunction> implements
PropertyChangeListener {
  private static final long serialVersionUID = 1L;

  protected JPanel panel;

  /**
   * Type of the function currently shown; refreshPanel rebuilds only when the bean's type differs
   * from it.
   */
  protected String type;

  protected boolean compact;

  @Override
  protected void buildUi() {
    super.buildUi();

    panel = new JPanel();
    add(panel);
    panel.setOpaque(false);

    // Applies the non-compact layout at first; setCompact can swap the layout later without
    // rebuilding the contents.
    setCompact(false);
  }

  public void setCompact(boolean compact) {
    this.compact = compact;
    updateLayout();
  }

  protected void updateLayout() {
    if (compact) {
      panel.setLayout(new CellLayout(labels[14], labels[12], labels[11]));
    } else {
      panel.setLayout(new CellLayout(labels[13], labels[10], labels[9]));
    }
  }

  @Override
  public void bindTo(final BeanHolder<FloatFunction> beanHolder) {
    // The previous delegating holder is detached from its source before being replaced; the
    // listener is then added to the new holder.
    this.beanHolder.setDelegate(null);
    this.beanHolder = new DelegatingBeanHolder<FloatFunction>();
    this.beanHolder.setDelegate(beanHolder);
    // Resetting the remembered type to a fixed constant makes the following refreshPanel compare
    // the bean's type against it and rebuild when they differ.
    type = labels[0];

    refreshPanel();

    this.beanHolder.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    // Events from other sources are ignored, and a refresh itself does nothing unless the type
    // changed.
    if (evt.getSource() == beanHolder) {
      refreshPanel();
    }
  }

  protected void refreshPanel() {

    // check if the type has in fact changed
    String newType = null;
    FloatFunction floatFunction = beanHolder.getBean();
    if (floatFunction != null) {
      newType = floatFunction.getType();

    }
    if (!CezanneStrings.equals(newType, type)) {
      type = newType;

      // The whole panel is cleared and rebuilt; when the bean or its type is null it stays empty.
      panel.removeAll();

      // add representation of parameters
      if (type != null) {
        addRow();
      }

      // Components were added and removed after layout, so the panel must be revalidated and
      // repainted to show them.
      panel.revalidate();
      panel.repaint();
    }
  }

  protected void addRow() {
    JComponent component = buildParameterPanel();
    JComponent form = wrapInForm(component);

    // The order of adding decides which layout cell each component takes: parameter grid first,
    // form second.
    panel.add(component);
    panel.add(form);
  }

  protected JComponent buildParameterPanel() {
    // Precondition: the bean is non-null, which holds because addRow is only reached after
    // refreshPanel found a non-null type on it.
    List descriptors = beanHolder.getBean().getParameters();

    // create layout
    JPanel parameterPanel =
      new JPanel(new CellLayout(labels[3], labels[1], (descriptors.size() + 1) + labels[5]));
    parameterPanel.setOpaque(false);

    // add heading
    parameterPanel.add(new CaptionLabel(labels[4]), labels[2]);

    // add each line
    for (ParameterKey descriptor : (List<ParameterKey>)descriptors) {

      // label
      parameterPanel.add(new CaptionLabel(descriptor.getDisplayName()));

      // control
      JComponent control = null;
      Class<?> valueType = descriptor.getValueType();

      // Float parameters get a slider plus text field, and the type property gets the
      // implementation chooser. Any other parameter falls through to a placeholder.
      if (valueType == Float.class) {
        control = createFloatControl(descriptor);
      } else if (descriptor == FloatFunction.typeProperty) {
        control = createStringControl(descriptor);
      }

      if (control == null) {
        // A transparent empty panel keeps the label and control pairs aligned in the grid when no
        // editor exists for the value type.
        control = new JPanel();
        control.setOpaque(false);
      }

      parameterPanel.add(control);
    }

    return parameterPanel;
  }

  protected JComponent wrapInForm(final JComponent component) {
    // square form as high as the given component
    FloatFunctionForm form = new FloatFunctionForm(beanHolder.getDelegate()) {
      private static final long serialVersionUID = 1L;

      @Override
      public Dimension getPreferredSize() {
        int heigth = component.getPreferredSize().height;
        return new Dimension(heigth, heigth);
      }
    };

    return form;
  }

  protected JComponent createFloatControl(final ParameterKey<Float> descriptor) {
    JPanel controlPanel = new JPanel(new CellLayout(labels[18], labels[16], labels[15]));
    controlPanel.setOpaque(false);

    // Both widgets receive this same property model and the minimum and maximum taken from the
    // descriptor.
    BeanPropertyModel<?, Float> model =
      Bindings.bind(beanHolder, descriptor.getPropertyName(), Float.class);
    float min = descriptor.getMinimum().floatValue();
    float max = descriptor.getMaximum().floatValue();
    controlPanel.add(BoundWidgets.getInstance().createSlider(model, min, max, null));
    controlPanel.add(BoundWidgets.getInstance().createWheelTextField(model, min, max, new DecimalFormat(
      labels[17]), null));

    return controlPanel;
  }

  protected JComponent createStringControl(final ParameterKey<String> descriptor) {
    JPanel controlPanel = new JPanel(new CellLayout(labels[7], labels[6], labels[8]));
    controlPanel.setOpaque(false);

    // collect options
    List<String> options = new ArrayList<String>();
    // Options are the IDs of every implementation the service locator returns, in its iteration
    // order; choosing one writes that ID to the bean's type property.
    for (FloatFunctionImpl it : CezanneServiceLocator
      .getServices(FloatFunctionImpl.class)) {
      options.add(it.getID());
    }

    controlPanel.add(BoundWidgets.getInstance().createComboBox(Bindings.bind(beanHolder, descriptor.getPropertyName(),
      String.class), options.toArray(new String[options.size()]), null));

    return controlPanel;
  }

  // Restores a string constant by undoing a per-character XOR.
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The mask depends on the character's position modulo five, so the pattern repeats every
      // five characters. Interning makes equal constants share one instance.
      switch (i % 5) {
        case 0:
          mask = 64;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 118;
          break;
        case 3:
          mask = 104;
          break;
        default:
          mask = 36;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Layout specifications, the heading caption and the number format pattern used by this editor,
   * restored once when the class loads.
   */
  private static final String labels[] = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };
}
