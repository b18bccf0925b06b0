/*
 * Turns the values edited in UIDefaults into a ThemeDesign and writes it as XML through JAXB. The
 * constructor registers converters by type name. That key set also decides which entries the
 * DesignerModel keeps, so buildTheme only sees entry types that have a converter. Each enabled
 * entry is passed to its converter, and every non-null override it returns is added to the design.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeProperties;
import de.gardarix.cezanne.devtools.ThemeProperties.ThemePropertyEntry;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.theme.ThemeDesign;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

@CodeGroup ("cezanne-devtools")
public class ThemeBuilder {
	// Keyed by the fully qualified class name that is compared with each entry's getType.
	protected Map<String, ValueConverter> converters = new HashMap<> ();

	public ThemeBuilder () {
		new ColorConverter().register (converters);
		new FloatValueConverter().register (converters);
	}

	public ThemeDesign buildTheme (final UIDefaults defaults, final ThemeProperties themeProperties) {
		// Passing the converter keys as the allowed types drops entries of any other type, for
		// example Font entries.
		final DesignerModel designerModel = new DesignerModel (defaults, themeProperties, converters.keySet());

		final ThemeDesign themeDesign = new ThemeDesign();

		for (final ThemePropertyEntry entry : designerModel.getEntries()) {
			// Entries not enabled in the defaults are skipped, so only values switched on become
			// overrides.
			if (designerModel.isEnabled (entry)) {
				final ValueConverter converter = converters.get (entry.getType());

				if (converter != null) {
					final ThemeDesign.Override override = converter.convert (designerModel, entry);

					if (override != null) {
						themeDesign.getOverrides().add (override);
					}
				}
			}
		}

		return themeDesign;
	}

	public void writeTheme (final File outFile, final ThemeDesign themeDesign) throws IOException {
		try {
			final Marshaller marshaller = JAXBContext.newInstance (ThemeDesign.class).createMarshaller();

			marshaller.setProperty (marshallerProperty, Boolean.TRUE);

			marshaller.marshal (themeDesign, outFile);

		} catch (final JAXBException e) {
			// JAXB failures are rethrown as IOException with the cause kept, so callers handle a
			// single exception type.
			throw new IOException (e);
		}
	}

	// One converter per entry type. convert returns the override to store for an entry, or null
	// when there is nothing to write.
	protected static abstract class ValueConverter {
		public abstract ThemeDesign.Override convert (final DesignerModel designerModel, final ThemePropertyEntry entry);
	}

	protected static class ColorConverter extends ValueConverter {
		public void register (final Map<String, ValueConverter> converters) {
			converters.put (Color.class.getName(), this);
		}

		@Override
		public ThemeDesign.Override convert (final DesignerModel designerModel, final ThemePropertyEntry entry) {
			final String key = entry.getName();

			final Color value = (Color) designerModel.getValue (entry);
			// An enabled entry that has no Color value produces no override.
			if (value == null) {
				return null;
			}

			return new ThemeDesign.ColorOverride (key, value);
		}
	}

	protected static class FloatValueConverter extends ValueConverter {
		public void register (final Map<String, ValueConverter> converters) {
			converters.put (FloatFunction.class.getName(), this);
		}

		@Override
		public ThemeDesign.Override convert (final DesignerModel designerModel, final ThemePropertyEntry entry) {
			final String key = entry.getName();

			final FloatFunction value = (FloatFunction) designerModel.getValue (entry);

			final Map<QName, String> parameters = new HashMap<> ();

			// Only Float-typed parameters are written, each formatted as a string and keyed by its
			// name parsed as a QName. Parameters of other types are left out.
			for (final PropertySpec spec : value.getParameters()) {
				final QName name = QName.valueOf (spec.getName());

				final Class<?> valueType = spec.getValueType();
				if (valueType == Float.class) {
					final float floatValue = (Float) value.getHeldValue (null, spec.getName());
					final String stringValue = CezanneJavaUtil.formatFloat (floatValue);

					parameters.put (name, stringValue);
				}
			}

			return new ThemeDesign.FloatFunctionOverride (key, parameters);
		}
	}

	/** Undo the XOR masking of the given text, using the key repeatedly. */
	private static String unmask (final String text, final int... key) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		// The result is interned, so equal unmasked strings share one instance.
		return new String (chars).intern();
	}

	// Name of the marshaller property that writeTheme sets to TRUE.
	private static final String marshallerProperty = unmask ("", 86, 31, 20, 92, 127);
}
