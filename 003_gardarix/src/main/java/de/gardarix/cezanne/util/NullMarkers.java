package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@CodeGroup("cezanne-core")
public class NullMarkers {

	protected static final Object nullSentinel = new Object();


	/**
	 * A distinct {@link String} instance that is never interned,
	 * so it can be told apart from any other string by identity.
	 */
	protected static final String emptyStringSentinel = new String();


	/**
	 * Returns a sentinel object in place of {@literal null}, otherwise the given object.
	 * <p>
	 * The result can be reverted by {@link #unwrapNull(Object)}.
	 */
	public static Object wrapNull(final Object object) {
		if (object == null) {
			return NullMarkers.nullSentinel;
		}

		return object;
	}


	public static Object unwrapNull(final Object object) {
		if (object == NullMarkers.nullSentinel) {
			return null;
		}

		return object;
	}


	public static String wrapNullString(final String pString) {
		if (pString == null) {
			return NullMarkers.emptyStringSentinel;
		}

		return pString;
	}


	@SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "identity is required")
	public static String unwrapNullString(final String pString) {
		if (pString == NullMarkers.emptyStringSentinel) {
			return null;
		}

		return pString;
	}

}
