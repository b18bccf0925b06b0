/*
 * Adapts a Converter with a String target to java.text.Format. Formatting appends the result of
 * convert with a null intermediate, and parsing runs convertBack with a null intermediate over the
 * whole input string.
 */
package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A {@link Format} for {@link Converter}s.
 *
 */
@CodeGroup("cezanne-devtools")
public class ConverterFormat extends Format {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1L;

	protected Converter<?, String> converter;
	
	public ConverterFormat(Converter<?, String> converter) {
		this.converter = converter;
	}
	
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(convertValue(converter, obj));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <T>String convertValue(Converter<T, String> converter, Object obj) {
		return converter.convert((T)obj, null);
	}

	public Object parseObject(String source, ParsePosition pos) {
		Object result = converter.convertBack(null, source);
		// Marks the whole string as consumed; Format.parseObject(String) treats an index left at 0
		// as failure and throws ParseException.
		pos.setIndex(source.length());
		return result;
	}

}
