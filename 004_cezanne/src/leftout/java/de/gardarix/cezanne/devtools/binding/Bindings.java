/*
 * Gathers static factory methods that wrap Swing models, bean properties and plain values as
 * ValueModel objects, chain converters onto them, link models together and build reflective
 * actions. Each method only constructs one object and returns it, so all listening and syncing
 * lives in the returned types. Every converting method routes through convert, which wraps the
 * source model in a ConvertingValueModel with the chosen converter. The only shared state is the
 * default property name, set once in the static initializer at class load, before any factory
 * method can run.
 */
package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.devtools.binding.adapt.BoundedRangeModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.ButtonModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.ComboBoxModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.DocumentAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.FormattedTextBinding;
import de.gardarix.cezanne.devtools.binding.adapt.TextFieldAdapter;
import de.gardarix.cezanne.devtools.binding.connect.ColorToAHSBConnector;
import de.gardarix.cezanne.devtools.binding.connect.ObserverConnector;
import de.gardarix.cezanne.devtools.binding.connect.ValueModelConnector;
import de.gardarix.cezanne.devtools.binding.convert.BooleanToSetConverter;
import de.gardarix.cezanne.devtools.binding.convert.ColorToHexConverter;
import de.gardarix.cezanne.devtools.binding.convert.DoubleToFloatConverter;
import de.gardarix.cezanne.devtools.binding.convert.FloatToDoubleConverter;
import de.gardarix.cezanne.devtools.binding.convert.IntegerToDoubleConverter;
import de.gardarix.cezanne.devtools.binding.convert.IntegerToFloatConverter;
import de.gardarix.cezanne.devtools.binding.convert.NullConverter;
import de.gardarix.cezanne.devtools.binding.convert.ReverseConverter;
import de.gardarix.cezanne.devtools.binding.convert.StringToFileConverter;
import de.gardarix.cezanne.devtools.binding.convert.ToBooleanConverter;
import de.gardarix.cezanne.devtools.binding.convert.ToUIResourceConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Set;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Holds no instance state; every member is static.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class Bindings {
	/**
	 * Property name handed to ObserverConnector when a value model is observed without an explicit
	 * name; being static final, it is assigned exactly once, in the static block below.
	 */
	private static final String defaultPropertyName;

	/**
	 * Observes the bean, because the two-argument constructor passes true for observeBean.
	 */
	@PrivateAPI
	public static <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(
			BEAN bean, String propertyName, Class<PROPERTY> type) {
		return new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName);
	}

	/**
	 * With observeBean true, the model registers itself as listener at the bean and reads the
	 * initial value, throwing IllegalArgumentException if registration fails. With false, no
	 * listener is added and the value is reread from the bean on each getValue until one is
	 * written through the model.
	 */
	@PrivateAPI
	public static <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(
			BEAN bean, String propertyName, Class<PROPERTY> type, boolean observeBean) {
		return new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName, observeBean);
	}

	@PrivateAPI
	public static ButtonModelAdapter bind(ButtonModel model) {
		return new ButtonModelAdapter(model);
	}

	@PrivateAPI
	public static BoundedRangeModelAdapter bind(BoundedRangeModel model) {
		return new BoundedRangeModelAdapter(model);
	}

	@PrivateAPI
	public static DocumentAdapter bind(Document model) {
		return new DocumentAdapter(model);
	}

	@PrivateAPI
	public static <PROPERTY> FormattedTextBinding<PROPERTY> bind(
			JFormattedTextField model) {
		return new FormattedTextBinding<PROPERTY>(model);
	}

	@PrivateAPI
	public static <PROPERTY> ComboBoxModelAdapter<PROPERTY> bind(
			ComboBoxModel<PROPERTY> model) {
		return new ComboBoxModelAdapter<PROPERTY>(model);
	}

	/**
	 * Returns the interface type rather than TextFieldAdapter, so callers cannot reach
	 * adapter-specific members without a cast.
	 */
	@PrivateAPI
	public static ValueModel<String> bind(JTextField model) {
		return new TextFieldAdapter(model);
	}

	/**
	 * Every convertXxx method below funnels into this one, so a change to how converted models are
	 * built here applies to all of them.
	 */
	@PrivateAPI
	public static <SOURCE, TARGET> ConvertingValueModel<SOURCE, TARGET> convert(
			ValueModel<SOURCE> source, ValueConverter<SOURCE, TARGET> converter) {
		return new ConvertingValueModel<SOURCE, TARGET>(source, converter);
	}

	@PrivateAPI
	public static <TARGET> ConvertingValueModel<Boolean, Set<TARGET>> convertBooleanToSet(ValueModel<Boolean> source,
			TARGET setValue) {
		return convert(source, new BooleanToSetConverter<TARGET>(setValue));
	}

	@PrivateAPI
	public static <SOURCE> ConvertingValueModel<SOURCE, Boolean> convertToBoolean(ValueModel<SOURCE> source, SOURCE trueValue, SOURCE falseValue,
			boolean resultForOtherValues) {
		return convert(source, new ToBooleanConverter<SOURCE>(trueValue, falseValue, resultForOtherValues));
	}

	@PrivateAPI
	public static <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertToNonUIResource(ValueModel<SOURCE> source) {
		return convert(source, new ReverseConverter<SOURCE, SOURCE>(new ToUIResourceConverter<SOURCE>()));
	}

	@PrivateAPI
	public static <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertNull(ValueModel<SOURCE> source, SOURCE nullValue) {
		return convert(source, new NullConverter<SOURCE>(nullValue));
	}

	@PrivateAPI
	public static ConvertingValueModel<Float, Double> convertFloatToDouble(ValueModel<Float> source, double offset, double scale) {
		return convert(source, new FloatToDoubleConverter(offset, scale));
	}

	@PrivateAPI
	public static ConvertingValueModel<Double, Float> convertDoubleToFloat(ValueModel<Double> source, double offset, double scale) {
		return convert(source, new DoubleToFloatConverter(offset, scale));
	}

	@PrivateAPI
	public static ConvertingValueModel<String, File> convertStringToFile(ValueModel<String> source) {
		return convert(source, new StringToFileConverter());
	}

	@PrivateAPI
	public static ConvertingValueModel<Integer, Float> convertIntegerToFloat(ValueModel<Integer> source, float offset, float scale) {
		return convert(source, new IntegerToFloatConverter(offset, scale));
	}

	@PrivateAPI
	public static ConvertingValueModel<Integer, Double> convertIntegerToDouble(ValueModel<Integer> source, double offset, double scale) {
		return convert(source, new IntegerToDoubleConverter(offset, scale));
	}

	@PrivateAPI
	public static <T> ValueModelConnector<T> connect(ValueModel<T> model1, ValueModel<T> model2) {
		return new ValueModelConnector<T>(model1, model2);
	}

	/**
	 * Treats the value model itself as the bean and supplies the default property name to the
	 * three-argument overload.
	 */
	@PrivateAPI
	public static <PROPERTY> ObserverConnector<ValueModel<PROPERTY>, PROPERTY> connectObserver(ValueModel<PROPERTY> valueModel,
			PropertyChangeListener observer) {
		return connectObserver(valueModel, defaultPropertyName, observer);
	}

	@PrivateAPI
	public static <BEAN, PROPERTY> ObserverConnector<BEAN, PROPERTY> connectObserver(BEAN bean,
			String propertyName, PropertyChangeListener observer) {
		return new ObserverConnector<BEAN, PROPERTY>(bean, propertyName, observer);
	}

	@PrivateAPI
	public static ColorToAHSBConnector connectColorToAHSB(ValueModel<Color> colorModel, ValueModel<Float> alphaModel,
			ValueModel<Float> hueModel, ValueModel<Float> saturationModel,
			ValueModel<Float> brightnessModel) {
		return new ColorToAHSBConnector(colorModel, alphaModel, hueModel, saturationModel, brightnessModel);
	}

	@PrivateAPI
	public static ColorHexFormatter formatColorToHexString() {
		return new ColorHexFormatter(new ColorToHexConverter());
	}

	/**
	 * The BoundAction constructor first looks for methodName taking an ActionEvent followed by the
	 * runtime classes of the context arguments, then for one without the ActionEvent, and throws
	 * IllegalArgumentException if neither exists. A null context array counts as one null
	 * argument, and each null argument adds a null type to the lookup.
	 */
	@PrivateAPI
	public static BoundAction bindAction(String name, Icon icon, String toolTip, Object executor, String methodName, Object... context) {
		return new BoundAction(name, icon, toolTip, executor, methodName, context);
	}

	// Decodes an encoded string constant.
	private static String decode(String encoded) {
		// Works on a fresh character array, so the input string is left unchanged.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters: index 0 uses 83, index 7 uses 61 since 7 % 5
			// is 2, and index 5 starts the cycle again at 83.
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 40;
				break;
			}
			// XOR with the same key is its own inverse, so passing a result through this loop
			// again gives back the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled canonical instance, so equal constants share one String
		// object.
		return new String(chars).intern();
	}

	static {
		// Runs once when the class is initialized, before any static method can be called, so
		// connectObserver never sees the field unset.
		defaultPropertyName = decode("");
	}
}
