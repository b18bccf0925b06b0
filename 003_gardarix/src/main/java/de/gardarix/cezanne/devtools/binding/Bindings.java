package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.devtools.binding.adapt.BoundedRangeModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.ButtonModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.ComboBoxModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.DocumentAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.FormattedTextFieldAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.TextFieldAdapter;
import de.gardarix.cezanne.devtools.binding.connect.ColorHsbConnector;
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
 * Helper class for creating various types of bindings between properties or values.
 * 
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class Bindings
{
    /**
     * Name of property where a property change event is sent. This is used if the source is an item with a single property
     * like a {@link ValueModel}.
     */
    private static final String valuePropertyName = decode("");

    /**
     * Create a new {@link BeanPropertyModel} which accesses the specified property on the specified bean.
     * 
     * @param bean
     *            The bean providing access to the property.
     * @param propertyName
     *            The name of the property.
     * @return The bound property adapter.
     */
    @PrivateAPI
    public static <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(final BEAN bean,
            final String propertyName, final Class<PROPERTY> propertyType)
    {
        return new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName);
    }

    /**
     * Create a new {@link BeanPropertyModel} which accesses the specified property on the specified bean.
     * 
     * @param bean
     *            The bean providing access to the property.
     * @param propertyName
     *            The name of the property.
     * @param observeBean
     *            If true, the bean is observed for changes of the property.
     * @return The bound property adapter.
     */
    @PrivateAPI
    public static <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(final BEAN bean,
            final String propertyName, final Class<PROPERTY> valueType, final boolean observeBean)
    {
        return new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName, observeBean);
    }

    /**
     * Create a new {@link ButtonModelAdapter} which mediates access to the specified button model.
     * 
     * @param buttonModel
     *            The button model.
     * @return The bound button model.
     */
    @PrivateAPI
    public static ButtonModelAdapter bind(final ButtonModel buttonModel)
    {
        return new ButtonModelAdapter(buttonModel);
    }

    /**
     * Create a new {@link BoundedRangeModelAdapter} which mediates access to the specified bounded range model.
     * 
     * @param rangeModel
     *            the range model
     * @return The bound range model.
     */
    @PrivateAPI
    public static BoundedRangeModelAdapter bind(final BoundedRangeModel rangeModel)
    {
        return new BoundedRangeModelAdapter(rangeModel);
    }

    /**
     * Create a new {@link DocumentAdapter} which mediates access to the specified document.
     * 
     * @param document
     *            The document to be adapted.
     * @return The document adapters which provides access to the document via the {@link ValueModel} API.
     */
    @PrivateAPI
    public static DocumentAdapter bind(final Document document)
    {
        return new DocumentAdapter(document);
    }

    /**
     * Create a new {@link FormattedTextFieldAdapter} which mediates access to the specified formatted text field.
     * 
     * @param textField
     *            The text field to be adapted.
     * @return The text field adapters which provides access to the text field via the {@link ValueModel} API.
     */
    @PrivateAPI
    public static <PROPERTY> FormattedTextFieldAdapter<PROPERTY> bind(final JFormattedTextField textField)
    {
        return new FormattedTextFieldAdapter<PROPERTY>(textField);
    }

    /**
     * Create a new {@link ComboBoxModelAdapter} which mediates access to the specified combo box model.
     * 
     * @param comboBoxModel
     *            the combo box model to be adapted.
     * @return the combo box model adapter.
     */
    @PrivateAPI
    public static <PROPERTY> ComboBoxModelAdapter<PROPERTY> bind(final ComboBoxModel<PROPERTY> comboBoxModel)
    {
        return new ComboBoxModelAdapter<PROPERTY>(comboBoxModel);
    }

    /**
     * Create a new {@link TextFieldAdapter} which mediates access to the specified text field.
     * 
     * @param textField
     *            The text field to be adapted.
     * @return The text field adapters which provides access to the text field via the {@link ValueModel} API.
     */
    @PrivateAPI
    public static ValueModel<String> bind(final JTextField textField)
    {
        return new TextFieldAdapter(textField);
    }

    /**
     * Wrap the source model with a converting model that converts the source value to the target value and back.
     * 
     * @param source
     *            The source value model.
     * @param converter
     *            The converter.
     * @return The converting value model that wraps the source.
     */
    @PrivateAPI
    public static <SOURCE, TARGET> ConvertingValueModel<SOURCE, TARGET> convert(final ValueModel<SOURCE> source,
            final Converter<SOURCE, TARGET> converter)
    {
        return new ConvertingValueModel<SOURCE, TARGET>(source, converter);
    }

    /**
     * Use {@link BooleanToSetConverter} to convert a boolean value to a {@link Set} and back.
     * 
     * @param <TARGET>
     *            Type of elements in the set.
     * @param setSourceModel
     *            A {@link ValueModel} providing boolean constant.
     * @param trueElement
     *            The element to add to the set if the boolean constant becomes <code>true</code>.
     * @return The converting value model.
     */
    @PrivateAPI
    public static <TARGET> ConvertingValueModel<Boolean, Set<TARGET>> convertBooleanToSet(
            final ValueModel<Boolean> setSourceModel, final TARGET trueElement)
    {
        return convert(setSourceModel, new BooleanToSetConverter<TARGET>(trueElement));
    }

    /**
     * Use {@link ToBooleanConverter} to convert a non-boolean value to a boolean value and back.
     * 
     * @param <SOURCE>
     *            Type of value to convert to a boolean.
     * @param nonBooleanModel
     *            The model with the source value.
     * @param trueValue
     *            The value considered to be <code>true</code>.
     * @param falseValue
     *            The value considered to be <code>false</code>.
     * @param fallback
     *            The result for all other values.
     * @return The converting value model.
     */
    @PrivateAPI
    public static <SOURCE> ConvertingValueModel<SOURCE, Boolean> convertToBoolean(
            final ValueModel<SOURCE> nonBooleanModel, final SOURCE trueValue,
            final SOURCE falseValue, final boolean fallback)
    {
        return convert(nonBooleanModel, new ToBooleanConverter<SOURCE>(trueValue, falseValue, fallback));
    }

    /**
     * Use a {@link ReverseConverter} in connection with {@link ToUIResourceConverter} to ensure a non-{@link UIResource} value
     * when setting a value and a possibly {@link UIResource} value when getting the value.
     * 
     * @param <SOURCE>
     *            Type object (may be {@link UIResource}).
     * @param uiResourceModel
     *            A value model for that object.
     * @return The non-{@link UIResource} value model.
     */
    @PrivateAPI
    public static <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertToNonUIResource(
            final ValueModel<SOURCE> uiResourceModel)
    {
        return convert(uiResourceModel, new ReverseConverter<SOURCE, SOURCE>(new ToUIResourceConverter<SOURCE>()));
    }

    /**
     * Use a {@link NullConverter} to convert a <code>null</code> value to a default value.
     * 
     * @param <SOURCE>
     *            Type of the value.
     * @param valueModel
     *            A value model for that object.
     * @param defaultValue
     *            The default value to use if the wrapped model has a <code>null</code> value.
     * @return The converting value model.
     */
    @PrivateAPI
    public static <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertNull(
            final ValueModel<SOURCE> valueModel, final SOURCE defaultValue)
    {
        return convert(valueModel, new NullConverter<SOURCE>(defaultValue));
    }

    /**
     * Use a {@link FloatToDoubleConverter} to convert a float value to a double value and back.
     * 
     * @param floatModel
     *            A value model for that object.
     * @param offset
     *            An offset applied to the value.
     * @param scale
     *            A scaling factor applied to the value.
     * @return The converting value model.
     */
    @PrivateAPI
    public static ConvertingValueModel<Float, Double> convertFloatToDouble(final ValueModel<Float> floatModel,
            final double offset, final double scale)
    {
        return convert(floatModel, new FloatToDoubleConverter(offset, scale));
    }

    /**
     * Use a {@link DoubleToFloatConverter} to convert a double value to a float value and back.
     * 
     * @param doubleModel
     *            A value model for that value.
     * @param offset
     *            An offset applied to the value.
     * @param scale
     *            A scaling factor applied to the value.
     * @return The converting value model.
     */
    @PrivateAPI
    public static ConvertingValueModel<Double, Float> convertDoubleToFloat(
            final ValueModel<Double> doubleModel, final double offset, final double scale)
    {
        return convert(doubleModel, new DoubleToFloatConverter(offset, scale));
    }

    /**
     * Use a {@link StringToFileConverter} to convert a string value to a file and back.
     * 
     * @param stringModel
     *            A value model for that value.
     * @return The converting value model.
     */
    @PrivateAPI
    public static ConvertingValueModel<String, File> convertStringToFile(
            final ValueModel<String> stringModel)
    {
        return convert(stringModel, new StringToFileConverter());
    }

    /**
     * Use a {@link IntegerToFloatConverter} to convert an integer value to a float value and back.
     * 
     * @param floatModel
     *            A value model for that value.
     * @param offset
     *            An offset applied to the value.
     * @param scale
     *            A scaling factor applied to the value.
     * @return The converting value model.
     */
    @PrivateAPI
    public static ConvertingValueModel<Integer, Float> convertIntegerToFloat(final ValueModel<Integer> floatModel,
            final float offset, final float scale)
    {
        return convert(floatModel, new IntegerToFloatConverter(offset, scale));
    }

    /**
     * Use a {@link IntegerToDoubleConverter} to convert an integer value to a double value and back.
     * 
     * @param floatModel
     *            A value model for that value.
     * @param offset
     *            An offset applied to the value.
     * @param scale
     *            A scaling factor applied to the value.
     * @return The converting value model.
     */
    @PrivateAPI
    public static ConvertingValueModel<Integer, Double> convertIntegerToDouble(
            final ValueModel<Integer> floatModel, final double offset, final double scale)
    {
        return convert(floatModel, new IntegerToDoubleConverter(offset, scale));
    }

    /**
     * Create a connector between the two {@link ValueModel}s in order to connect them, synchronizing the content.
     * 
     * @param modelA
     *            First {@link ValueModel}.
     * @param modelB
     *            Second {@link ValueModel}.
     * @return The value model connector.
     */
    @PrivateAPI
    public static <T> ValueModelConnector<T> connect(final ValueModel<T> modelA, final ValueModel<T> modelB)
    {
        return new ValueModelConnector<T>(modelA, modelB);
    }

    /**
     * Create a connector between the provider of a {@link ValueModel} and an observer.
     * 
     * @param source
     *            The value model.
     * @param observer
     *            The listener to notify about changes.
     * @return An observer connector for the value model.
     */
    @PrivateAPI
    public static <PROPERTY> ObserverConnector<ValueModel<PROPERTY>, PROPERTY> connectObserver(
            final ValueModel<PROPERTY> source, final PropertyChangeListener observer)
    {
        return connectObserver(source, valuePropertyName, observer);
    }

    /**
     * Create a connector between a property of a bean and an observer.
     * 
     * @param source
     *            The bean
     * @param propertyName
     *            Name of the property.
     * @param observer
     *            The listener to notify about changes.
     * @return An observer connector for the property.
     */
    @PrivateAPI
    public static <BEAN, PROPERTY> ObserverConnector<BEAN, PROPERTY> connectObserver(final BEAN source,
            final String propertyName, final PropertyChangeListener observer)
    {
        return new ObserverConnector<BEAN, PROPERTY>(source, propertyName, observer);
    }

    /**
     * Create a connector between a color value model and value models for its alpha, hue, saturation and brightness.
     * 
     * @param colorModel
     *            A value model for the color.
     * @param alphaModel
     *            A value model for the alpha value.
     * @param hueModel
     *            A value model for the hue value.
     * @param saturationModel
     *            A value model for the saturation value.
     * @param brightnessModel
     *            A value model for the brightness value.
     * @return A connector for a color value model and the AHSB value models.
     */
    @PrivateAPI
    public static ColorHsbConnector connectColorToAHSB(final ValueModel<Color> colorModel,
            final ValueModel<Float> alphaModel, final ValueModel<Float> hueModel,
            final ValueModel<Float> saturationModel, final ValueModel<Float> brightnessModel)
    {
        return new ColorHsbConnector(colorModel, alphaModel, hueModel, saturationModel, brightnessModel);
    }

    /**
     * Create a format which converts colors to hex strings using a {@link ColorToHexConverter}.
     * 
     * @return The converter format.
     */
    @PrivateAPI
    public static ConverterFormat formatColorToHexString()
    {
        return new ConverterFormat(new ColorToHexConverter());
    }

    /**
     * Create a new {@link MethodAction} based on the provided action name and some information about methods to invoke when the
     * action is executed.
     * 
     * @param name
     *            Name of the action.
     * @param icon
     *            Icon of the action.
     * @param shortDescription
     *            Short description of the action.
     * @param actionMethodTarget
     *            The target to send the message to.
     * @param actionMethodName
     *            Name of the method to invoke.
     * @param actionMethodParameters
     *            Parameters of the method to invoke.
     * @return The method action.
     */
    @PrivateAPI
    public static MethodAction bindAction(final String name, final Icon icon,
            final String shortDescription, final Object actionMethodTarget,
            final String actionMethodName, final Object... actionMethodParameters)
    {
        return new MethodAction(name, icon, shortDescription, actionMethodTarget, actionMethodName, actionMethodParameters);
    }

    /**
     * Decode an obfuscated string by XOR-ing each character with a repeating five-value mask.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            final int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
