package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Converts values.
 *
 * @param <SOURCE>	The type of the source value
 * @param <TARGET>	The type of the target value
 *
 */
@CodeGroup("cezanne-devtools")
public interface Converter<SOURCE, TARGET> {

	/**
	 * Convert a value.
	 * <p> 
	 * Clients MAY reuse intermediate targets.
	 * 
	 * @param source		The source
	 * @param intermediate	The intermediate (may be {@code null})
	 * 
	 * @return				The converted target
	 */
	TARGET convert(SOURCE source, TARGET intermediate);
	
	/**
	 * Convert a value back.
	 * <p> 
	 * Clients MAY reuse intermediate targets.
	 * 
	 * @param intermediate	The intermediate (may be {@code null})
	 * @param target		The target
	 * 
	 * @return				The converted source
	 */
	SOURCE convertBack(SOURCE intermediate, TARGET target);
	
}
