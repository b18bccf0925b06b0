/*
 * Decides whether Log4j2 runs with a real configuration by fetching the current LoggerContext and
 * checking the type of its Configuration. DefaultConfiguration and NullConfiguration count as
 * unconfigured. Class initialisation also builds a field name and prepares a SafeField accessor
 * for that field on ProviderUtil.
 */
package de.gardarix.cezanne.util.log.log4j2;

import de.gardarix.cezanne.util.SafeField;
import de.gardarix.util.integrated.CodeGroup;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.apache.logging.log4j.core.config.NullConfiguration;
import org.apache.logging.log4j.util.ProviderUtil;

/**
 * Static utility class checking whether a Log4j2 configuration is present.
 * 
 * A Log4j2 configuration is considered present if the current configuration is not one of the default ones.
 */
@CodeGroup("cezanne-util-log4j2")
public class Log4j2ConfigChecker {

	/**
	 * Reflective accessor to the ProviderUtil field named by fieldName, created once in the static
	 * block.
	 */
	protected static final SafeField<Object> providerUtilAccessor;

	/**
	 * Assigned before providerUtilAccessor because that constructor call reads it.
	 */
	private static final String fieldName;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int end = length;
		char[] source = chars;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int offset = position;
				while (offset < buffer.length) {
					char current = buffer[offset];
					int key;
					switch (position % 5) {
					case 0:
						key = 68;
						break;
					case 1:
						key = 112;
						break;
					case 2:
						key = 80;
						break;
					case 3:
						key = 113;
						break;
					default:
						key = 12;
						break;
					}
					// Each character is XORed with a key chosen by position % 5, so the five key
					// values repeat along the array.
					buffer[offset] = (char) (current ^ key);
					position++;
					if ((end = end) != 0) {
						break;
					}
					buffer = source;
					offset = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= position) {
				String decoded = new String(source).intern();
				int limit = end;
				fieldName = decoded;
				providerUtilAccessor = new SafeField<>(ProviderUtil.class, fieldName);
				break;
			}
			state = 0;
		}
	}

	public static boolean isConfigured() {
		// The cast requires the Log4j2 core implementation; any other LoggerContext type throws
		// ClassCastException here.
		final LoggerContext context = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
		final Configuration configuration = context.getConfiguration();

		// Only these two classes count as unconfigured. A null configuration fails both instanceof
		// checks and is reported as configured.
		final boolean isUnconfigured = (configuration instanceof DefaultConfiguration || configuration instanceof NullConfiguration);

		return !isUnconfigured;
	}
}
