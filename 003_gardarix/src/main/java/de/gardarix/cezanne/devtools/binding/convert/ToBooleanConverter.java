package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

import de.gardarix.cezanne.util.CezanneJavaUtil;

/**
 * Converts a value to <code>true</code> if it equals the true value, <code>false</code> if it equals the false value,
 * and the fallback otherwise; back, <code>true</code> gives the true value and <code>false</code> the false value.
 *
 * @param <T> the type of the values
 */
@CodeGroup("cezanne-devtools")
public class ToBooleanConverter<T> implements Converter<T, Boolean> {

	protected final T trueValue;
	protected final T falseValue;
	protected final boolean fallback;

	public ToBooleanConverter(T trueValue, T falseValue, boolean fallback) {
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		this.fallback = fallback;
	}

	@Override
	public Boolean convert(T source, Boolean intermediate) {
		// The true value is tested first, so if both values are equal, every match yields true.
		if (CezanneJavaUtil.equals(source, trueValue)) {
			return Boolean.TRUE;
		}
		if (CezanneJavaUtil.equals(source, falseValue)) {
			return Boolean.FALSE;
		}
		return Boolean.valueOf(fallback);
	}

	@Override
	public T convertBack(T intermediate, Boolean target) {
		// A null target counts as false. Values that fell to the fallback come back as the true or
		// false value, not as themselves.
		return Boolean.TRUE.equals(target) ? trueValue : falseValue;
	}

}
