package de.gardarix.cezanne.devtools.util;

import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.cezanne.devtools.fastj.FastJFormattedTextField;
import de.gardarix.cezanne.devtools.fastj.FastJSlider;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.Format;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSlider;

/**
 * Easy creation of bound Swing widgets. Central utility for demanding a certain look and features.
 */
@CodeGroup("cezanne-devtools")
public class BoundWidgets {
	protected static BoundWidgets instance;

	public static BoundWidgets getInstance() {
		if (instance == null) {
			instance = new BoundWidgets();
		}
		return instance;
	}

	/**
	 * Creates a new bound text field.
	 * 
	 * @param value
	 *            Value model.
	 * @param columns
	 *            Number of display columns for this field.
	 * @param format
	 *            Optional formatter.
	 * @param enabled
	 *            Optional Boolean value for enabling/disabling this widget.
	 * @return The created text field.
	 * @param <T>
	 *            Type of the model and the text field value.
	 */
	public <T> JFormattedTextField createTextField(final ValueModel<T> value, final int columns,
			final Format format, final ValueModel<Boolean> enabled) {
		JFormattedTextField result = format == null ? new FastJFormattedTextField()
				: new FastJFormattedTextField(format);
		result.setColumns(columns);

		TextFieldSetup.setup(result);
		Bindings.connect(value, Bindings.bind(result)).update2();
		if (enabled != null) {
			Bindings.connect(enabled, Bindings.bind(result, bindingNames[0], Boolean.class))
					.update2();
		}
		return result;
	}

	/**
	 * Creates a new float-bound slider.
	 * 
	 * @param value
	 *            Value model.
	 * @param min
	 *            Minimum slider value.
	 * @param max
	 *            Maximum slider value.
	 * @param enabled
	 *            Optional Boolean value for enabling/disabling this widget.
	 * @return The created slider.
	 */
	public JSlider createSlider(final ValueModel<Float> value, final float min, final float max,
			final ValueModel<Boolean> enabled) {
		JSlider result = new FastJSlider(0, 1000, 0);
		Bindings.connect(value,
				Bindings.convertIntegerToFloat(Bindings.bind(result.getModel()), min, (max - min)
						/ 1000f)).update2();
		if (enabled != null) {
			Bindings.connect(enabled, Bindings.bind(result, bindingNames[1], Boolean.class))
					.update2();
		}
		return result;
	}

	/**
	 * Creates a new bound float text field with live wheel adjustment.
	 * 
	 * @param value
	 *            Value model.
	 * @param min
	 *            Minimum value, for laying out the wheel motion.
	 * @param max
	 *            Maximum value, for laying out the wheel motion.
	 * @param format
	 *            Optional formatter.
	 * @param enabled
	 *            Optional Boolean value for enabling/disabling this widget.
	 * @return The created text field.
	 */
	public JFormattedTextField createWheelTextField(final ValueModel<Float> value, final float min,
			final float max, final Format format, final ValueModel<Boolean> enabled) {
		ValueModel<Double> doubleValue = Bindings.convertFloatToDouble(value, 0.0, 1.0);
		JFormattedTextField result = createTextField(doubleValue, 6, format, enabled);
		result.addMouseWheelListener(new WheelValueListener(result, min, max));
		return result;
	}

	/**
	 * Creates a new bound combo box.
	 * 
	 * @param value
	 *            Value model.
	 * @param constants
	 *            A list of constant values.
	 * @param enabled
	 *            Optional Boolean value for enabling/disabling this widget.
	 * @param <T>
	 *            Type of the model and the text field value.
	 * @return The created combo box.
	 */
	public <T> JComboBox<T> createComboBox(final ValueModel<T> value, final T[] constants,
			final ValueModel<Boolean> enabled) {
		JComboBox<T> result = new JComboBox<T>(constants);
		Bindings.connect(value, Bindings.bind(result.getModel())).update2();
		if (enabled != null) {
			Bindings.connect(enabled, Bindings.bind(result, bindingNames[2], Boolean.class))
					.update2();
		}
		return result;
	}

	/**
	 * Mouse wheel listener for floating point value adjustment.
	 */
	protected static class WheelValueListener implements MouseWheelListener {

		protected JFormattedTextField field;
		protected float min;
		protected float max;

		public WheelValueListener(final JFormattedTextField field, final float min, final float max) {
			this.field = field;
			this.min = min;
			this.max = max;
		}

		@Override
		public void mouseWheelMoved(final MouseWheelEvent e) {
			float value = -e.getScrollAmount() * e.getWheelRotation() * (this.max - this.min)
					/ 1000f;
			Number current = (Number) this.field.getValue();
			float v0 = current == null ? 0f : current.floatValue();
			v0 = Math.max(this.min, Math.min(this.max, v0 + value));
			this.field.setValue(v0);
		}
	}

	/**
	 * Encoded property names used for binding the enabled state.
	 */
	private static final String[] bindingNames = { decode(""), decode(""), decode("") };

	/**
	 * Restores an encoded string constant by XOR-ing each character with a rotating key.
	 */
	private static String decode(final String encoded) {
		final int[] key = { 28, 24, 89, 69, 3 };
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
