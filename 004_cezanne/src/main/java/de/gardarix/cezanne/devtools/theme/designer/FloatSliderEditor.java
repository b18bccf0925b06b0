/*
 * Edits one float through a caption, a slider and a wheel text field. bindTo first derives the
 * slider range from look-and-feel defaults of the bound theme keys. It then connects the bean's
 * property to an intermediate value holder that both widgets share. Each rebinding releases the
 * previous connection and clears the panel before new widgets are built.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.BeanHolder;
import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.cezanne.devtools.util.BoundWidgets;
import de.gardarix.cezanne.devtools.util.CaptionLabel;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.text.DecimalFormat;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Provides a slider to edit float values and a display of the formatted value itself.
 */
@CodeGroup("cezanne-devtools")
public class FloatSliderEditor extends BindingEditor<Float> {
  private static final long serialVersionUID = 1L;

  protected JPanel panel;

  /**
   * Connection between the bean property and the intermediate holder, kept so the next bindTo can
   * release it.
   */
  protected Binding binding;

  @Override
  protected void buildUi() {
    super.buildUi();

    panel = new JPanel(new CellLayout("", labels[0], labels[1]));
    add(panel);
    panel.setOpaque(false);
  }

  @Override
  public void bindTo(final BeanHolder<Float> beanHolder) {
    super.bindTo(beanHolder);

    // determine the minimum and maximum of all keys
    Float minimum = null;
    Float maximum = null;

    if (beanHolder instanceof ThemeKeyBinding) {
      ThemeKeyBinding binding = (ThemeKeyBinding)beanHolder;
      UIDefaults defaults = UIManager.getLookAndFeelDefaults();

      for (String key : (Set<String>)binding.getKeys()) {

        // search minimum
        Object keyMinimum = defaults.get(key + labels[5]);
        if (keyMinimum instanceof Float) {
          Float f = (Float)keyMinimum;

          if (minimum == null || f < minimum) {
            minimum = f;
          }
        }

        // search maximum
        Object keyMaximum = defaults.get(key + labels[4]);
        if (keyMaximum instanceof Float) {
          Float f = (Float)keyMaximum;

          if (maximum == null || f > maximum) {
            maximum = f;
          }
        }
      }
    }

    // Missing bounds default to a range of width one: none found gives 0 to 1, only a maximum of 5
    // gives 4 to 5, and only a minimum of 2 gives 2 to 3.
    if (minimum == null && maximum == null) {
      minimum = Float.valueOf(0.0f);
      maximum = Float.valueOf(1.0f);
    } else if (minimum == null && maximum != null) {
      minimum = maximum - 1.0f;
    } else if (maximum == null && minimum != null) {
      maximum = minimum + 1.0f;
    }

    // bind
    if (binding != null) {
      // The old connection is released before its widgets are removed, so the previous property is
      // no longer tied to them.
      binding.release();
      panel.removeAll();
    }

    // A null holder leaves the panel empty. The bounds cannot be null here after the defaulting
    // above.
    if (beanHolder != null && minimum != null && maximum != null) {
      // assign labels
      panel.add(new CaptionLabel(labels[2]));

      // assign slider and editor
      final DecimalFormat format = new DecimalFormat(labels[3]);

      // create model for slider
      final ValueHolder<Float> intermediate = new ValueHolder<Float>();

      // slider
      final JSlider slider = BoundWidgets.getInstance().createSlider(intermediate, minimum, maximum, controlContext);
      panel.add(slider);

      // editor
      panel.add(BoundWidgets.getInstance().createWheelTextField(intermediate, minimum, maximum, format, controlContext));

      // The property is taken from this.beanHolder as set up by super.bindTo, not from the
      // parameter. The new connection replaces the field so the next bindTo can release it.
      binding =
        Bindings.connect(Bindings.bind(this.beanHolder, labels[6], Float.class), intermediate)
          .update2();
    }

    // Re-lays out the panel after its children were replaced.
    panel.revalidate();
  }

  // Restores a string constant by undoing a per-character XOR.
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // Same scheme as the other editors, with its own five masks chosen by the position modulo
      // five.
      switch (i % 5) {
        case 0:
          mask = 48;
          break;
        case 1:
          mask = 104;
          break;
        case 2:
          mask = 42;
          break;
        case 3:
          mask = 10;
          break;
        default:
          mask = 11;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private static final String labels[] = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };
}
