package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.FixedClassForObfuscation;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Contains global static constants describing the Cezanne binding algorithm (such as what dimensions exist and how their
 * priorities are handled), as well as indices and names for those dimensions.
 */
@PrivateAPI
@FixedClassForObfuscation
@CodeGroup("cezanne-core")
public interface CezanneStyleQualifierDefinition {

	/** The index of the region dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_REGION = 0;
	/** The index of the name dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_NAME = 1;
	/** The index of the second name dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_NAME2 = 2;
	/** The index of the tag dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_TAG = 3;
	/** The index of the orientation dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_ORIENTATION = 4;
	/** The index of the direction dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_DIRECTION = 5;
	/** The index of the custom dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_CUSTOM = 6;
	/** The index of the style name dimension. */
	@PrivateAPI
	public static final int DIMENSION_INDEX_STYLE = 7;

	/** The formatted wildcard value. */
	@PrivateAPI
	public static final String FORMATTED_VALUE_WILDCARD = "*";
	/** Wildcard for undefined and unset dimension qualifiers. */
	@PrivateAPI
	public static final String VALUE_WILDCARD = new String(FORMATTED_VALUE_WILDCARD); // distinct String instance
	/** Formatted value used to explicitly qualify a dimension value as unset. */
	@PrivateAPI
	public static final String FORMATTED_VALUE_NONE = "none";
	/** Value used to explicitly qualify a dimension value as unset. */
	@PrivateAPI
	public static final String VALUE_NONE = new String(FORMATTED_VALUE_NONE);
	/** The delimiter separating multiple values of the same dimension. */
	@PrivateAPI
	public static final char VALUE_DELIMITER = '/';

	/** The overall number of dimensions. */
	@PrivateAPI
	public static final int DIMENSION_COUNT = 8;

	/** The names of all dimensions, characterized by an index (see <code>DIMENSION_INDEX_</code> constants). */
	@PrivateAPI
	public static final String[] DIMENSION_NAMES = { "region", "name", "name2", "tag", "orientation", "direction", "custom", "style" };

	/** Weights for calculating the specificity of qualifiers for each known dimension. */
	@PrivateAPI
	public static final double[] DIMENSION_WEIGHTS = { 1, 2, 3, 4, 5, 6, 7, 1 };

	/** The sum of all dimension weights. */
	@PrivateAPI
	public static final double DIMENSION_WEIGHT_SUM = DIMENSION_WEIGHTS[0] + DIMENSION_WEIGHTS[1] + DIMENSION_WEIGHTS[2] + DIMENSION_WEIGHTS[3] + DIMENSION_WEIGHTS[4] + DIMENSION_WEIGHTS[5] + DIMENSION_WEIGHTS[6] + DIMENSION_WEIGHTS[7];

	/** Maximum depth of dynamic dimensions. */
	@PrivateAPI
	public static final int MAX_DYNAMIC_DIMENSION_DEPTH = 10;

	/** Multipliers for different nesting levels of dynamic dimensions. */
	@PrivateAPI
	public static final double[] DEPTH_WEIGHTS = { 1d / Math.pow(DIMENSION_WEIGHT_SUM, 1),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 2),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 3),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 4),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 5),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 6),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 7),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 8),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 9),
			1d / Math.pow(DIMENSION_WEIGHT_SUM, 10) };

}
