/*
 * Adds or strips the Swing UIResource marker on values that flow through a binding. The
 * intermediate argument is unused. Six value kinds are wrapped on the way forward; only colors,
 * fonts, insets and dimensions are copied back.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * Marks a value as a {@link UIResource} (wrapping colors, fonts, insets, dimensions, borders and icons), and back
 * removes the mark (copying the value into a plain one). Other values pass unchanged.
 *
 * @param <T> the type of the values
 */
@CodeGroup("cezanne-devtools")
public class ToUIResourceConverter<T> implements Converter<T, T> {

	@Override
	@SuppressWarnings("unchecked")
	public T convert(T source, T intermediate) {
		// A value that is already marked returns as it is, so applying convert twice does not wrap
		// twice. Null also returns unchanged.
		if (source == null || source instanceof UIResource) {
			return source;
		}
		Object result = source;
		if (source instanceof Color) {
			result = new ColorUIResource((Color) source);
		} else if (source instanceof Font) {
			result = new FontUIResource((Font) source);
		} else if (source instanceof Insets) {
			// InsetsUIResource and DimensionUIResource are built from the field values, so the
			// result is a separate copy of the source.
			Insets i = (Insets) source;
			result = new InsetsUIResource(i.top, i.left, i.bottom, i.right);
		} else if (source instanceof Dimension) {
			Dimension d = (Dimension) source;
			result = new DimensionUIResource(d.width, d.height);
		} else if (source instanceof Border) {
			result = new BorderUIResource((Border) source);
		} else if (source instanceof Icon) {
			result = new IconUIResource((Icon) source);
		}
		return (T) result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T convertBack(T intermediate, T target) {
		// Unmarked values pass back unchanged. Null also lands here, because instanceof is false
		// for null.
		if (!(target instanceof UIResource)) {
			return target;
		}
		Object result = target;
		if (target instanceof Color) {
			// Passing hasAlpha as true keeps the alpha channel of the ARGB value.
			result = new Color(((Color) target).getRGB(), true);
		} else if (target instanceof Font) {
			// Rebuilding from the attribute map yields a plain Font with the same family, style
			// and size.
			result = new Font(((Font) target).getAttributes());
		} else if (target instanceof Insets) {
			Insets i = (Insets) target;
			result = new Insets(i.top, i.left, i.bottom, i.right);
		} else if (target instanceof Dimension) {
			// Marked borders, icons and any other marked types match no branch, so the marked
			// object itself is returned.
			result = new Dimension((Dimension) target);
		}
		return (T) result;
	}

}
