package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.ElementProcessor;
import de.gardarix.cezanne.KeyedValue;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.TreeNode;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.FilteredColor;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.cezanne.util.ValueModel2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * This is the usual starting point for Cezanne colors.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColor
	implements KeyedValue, CezanneThemeServiceObject<CezanneColor>, ObjectHolder, ElementProcessor {

	/** Encoded property names and description labels, decoded at class initialization. */
	private static final String[] stringTable = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Set this property to the string representation of the type of this color.
	 */
	public static final PropertySpec<String> USAGE_PROPERTY = new PropertySpec<String>(
			stringTable[11], String.class, null, false);

	/**
	 * Set this property to the string representation of the (alpha part of the) opacity of this
	 * color.
	 */
	public static final PropertySpec<Float> OPACITY_PROPERTY = new PropertySpec<Float>(
			stringTable[16], Float.class, null, false);

	/**
	 * Set this property to the string representation of the hue of this color.
	 */
	public static final PropertySpec<Float> HUE_PROPERTY = new PropertySpec<Float>(
			stringTable[14], Float.class, null, false);

	/**
	 * Set this property to the string representation of the saturation of this color.
	 */
	public static final PropertySpec<Float> SATURATION_PROPERTY = new PropertySpec<Float>(
			stringTable[15], Float.class, null, false);

	/**
	 * Set this property to the string representation of the brightness of this color.
	 */
	public static final PropertySpec<Float> BRIGHTNESS_PROPERTY = new PropertySpec<Float>(
			stringTable[17], Float.class, null, false);

	/**
	 * Set this property to the alias name of this color.
	 */
	public static final PropertySpec<String> ALIAS_PROPERTY = new PropertySpec<String>(
			stringTable[13], String.class, null, false);

	/**
	 * If set, changing a held value advances the revision of the look and feel's theme filter.
	 */
	public static final PropertySpec<Boolean> NOTIFY_REVISION_PROPERTY = new PropertySpec<Boolean>(
			stringTable[10], Boolean.class, Boolean.FALSE, false);

	public static final PropertySpec<Boolean> FORWARD_REVISION_PROPERTY = new PropertySpec<Boolean>(
			stringTable[12], Boolean.class, Boolean.FALSE, false);

	/** Used as initial (override) values to allow the explicit overriding of alpha values. */
	protected static final Float UNSET_VALUE = new Float(0);

	protected CezanneId cezanneId;

	/**
	 * The links of the parents of this color. These parents are consulted in the order of their
	 * listing. This means that so called secondary color parents are only consulted if all primary
	 * parents were not providing a value.
	 */
	protected TreeNode<CezanneColor> parentLink;
	protected TreeNode<CezanneColor> secondaryParentLink;

	protected ColorUsage usage;

	protected ValueModel2<Float> opacity;
	protected ValueModel2<Float> hue;
	protected ValueModel2<Float> saturation;
	protected ValueModel2<Float> brightness;

	/**
	 * If you set this color then all parent colors will be ignored; this creates a simple override.
	 */
	protected Color overrideColor;

	protected boolean notifyRevision;

	protected boolean forwardRevision;

	/**
	 * Creates a new color without any parent color or alpha overrides.
	 */
	public CezanneColor() {
		this(null, null);
	}

	public CezanneColor(CezanneColor parentColor, CezanneColor secondaryParentColor) {
		if (parentColor != null) {
			parentLink = new TreeNode<CezanneColor>(this, parentColor);
		}

		if (secondaryParentColor != null) {
			secondaryParentLink = new TreeNode<CezanneColor>(this, secondaryParentColor);
		}
	}

	@Override
	public CezanneColor createChild() {
		return new CezanneColor(null, this);
	}

	@Override
	public void setCezanneId(CezanneId cezanneId) {
		this.cezanneId = cezanneId;
	}

	@PrivateAPI
	@Override
	public String getID() {
		return null;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public int getPriority() {
		return 2000;
	}

	/**
	 * @see de.gardarix.cezanne.CezanneThemeServiceObject#getService()
	 */
	@Override
	public CezanneColor getService() {
		return CezanneJavaUtil.findService(this);
	}

	/**
	 * Returns the link to the parent color of this color, creating it if needed.
	 * 
	 * @return the parent link
	 */
	@Override
	public TreeNode<CezanneColor> getValue() {
		if (parentLink == null) {
			parentLink = new TreeNode<CezanneColor>(this, null);
		}

		return parentLink;
	}

	/**
	 * Updates the parent color of this color.
	 */
	@Override
	@PrivateAPI
	public void setParent(CezanneColor parentColor) {
		getValue().setParentValue(parentColor);
	}

	/**
	 * Resolves the color from the override, the resolved color or the parents and applies the
	 * adjustments.
	 * 
	 * @param context
	 *            the context to resolve values to
	 * @return the color for the given context
	 */
	@PrivateAPI
	public Color getColor(CezanneContext<?> context) {
		Color result = overrideColor;
		if (result == null) {
			result = getResolvedColor(context);
		}

		if (result == null) {
			result = resolveParentColor(context);
		}

		result = applyAdjustments(result);

		return result;
	}

	/**
	 * This method resolves the parent color. It is called by
	 * {@link CezanneColor#getColor(CezanneContext)} after checking the override values.
	 * 
	 * @param context
	 *            the context to resolve values to
	 * @return the color for the given context
	 */
	protected Color resolveParentColor(CezanneContext<?> context) {
		CezanneColor parent;

		parent = parentLink == null ? null : parentLink.getParentValue();
		if (parent != null) {
			return parent.getColor(context);
		} else {
			parent = secondaryParentLink == null ? null : secondaryParentLink.getParentValue();
			if (parent != null) {
				return parent.getColor(context);
			} else {
				return null;
			}
		}
	}

	/**
	 * This method applies the opacity, hue, saturation and brightness adjustments to the resolved
	 * color.
	 * 
	 * @param color
	 *            the color to apply changes to
	 * @return the color with changes applied
	 */
	protected Color applyAdjustments(Color color) {
		if (opacity != null || hue != null || saturation != null || brightness != null) {
			color =
					CezanneColorUtil.deriveColor(color, resolveValue(opacity, 1f),
							resolveValue(hue, 0f), resolveValue(saturation, 1f), resolveValue(
									brightness, 1f));
		}
		return color;
	}

	@PrivateAPI
	protected Color getResolvedColor(CezanneContext<?> context) {
		return null;
	}

	/**
	 * This method allows to retrieve the intended usage of the color that will be perceived by the
	 * user. This usage is intended to be taken into account when displaying the color to the user.
	 * 
	 * @return the usage
	 */
	public ColorUsage getUsage() {
		ColorUsage result = usage;
		if (result == null) {
			result = resolveUsage();
		}
		return result;
	}

	/**
	 * @return the usage of the primary parent, else that of the secondary parent
	 */
	protected ColorUsage resolveUsage() {
		CezanneColor parent;

		parent = parentLink == null ? null : parentLink.getParentValue();
		if (parent != null) {
			ColorUsage result = parent.getUsage();
			if (result != null) {
				return result;
			}
		}

		parent = secondaryParentLink == null ? null : secondaryParentLink.getParentValue();
		if (parent != null) {
			return parent.getUsage();
		} else {
			return null;
		}
	}

	/**
	 * @see de.gardarix.cezanne.CezanneThemeServiceObject#setParameters(de.gardarix.cezanne.ParameterSet)
	 */
	@Override
	public void setParameters(ParameterSet parameterSet) {
		String usageString = parameterSet.get(USAGE_PROPERTY);
		if (usageString != null) {
			usage = ColorUsage.parse(usageString);
		}

		opacity = bindValue(opacity, OPACITY_PROPERTY, parameterSet);
		hue = bindValue(hue, HUE_PROPERTY, parameterSet);
		saturation = bindValue(saturation, SATURATION_PROPERTY, parameterSet);
		brightness = bindValue(brightness, BRIGHTNESS_PROPERTY, parameterSet);

		String alias = parameterSet.get(ALIAS_PROPERTY);
		if (alias != null) {
			setAlias(alias);
		}

		notifyRevision = parameterSet.get(NOTIFY_REVISION_PROPERTY);
		forwardRevision = parameterSet.get(FORWARD_REVISION_PROPERTY);
	}

	/**
	 * Not supported by this class.
	 * 
	 * @param alias
	 *            the alias name
	 */
	protected void setAlias(String alias) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getHeldValue(CezanneContext<?> context, String property) {
		Object result = null;
		if (null == property) {
			result = getColor(context);
		} else if (OPACITY_PROPERTY.getName().equals(property)) {
			return opacity == null ? null : opacity.getValue();
		} else if (HUE_PROPERTY.getName().equals(property)) {
			return hue == null ? null : hue.getValue();
		} else if (SATURATION_PROPERTY.getName().equals(property)) {
			return saturation == null ? null : saturation.getValue();
		} else if (BRIGHTNESS_PROPERTY.getName().equals(property)) {
			return brightness == null ? null : brightness.getValue();
		} else if (stringTable[8].equals(property)) {
			result = Boolean.valueOf(isOverridden(context));
		} else if (stringTable[7].equals(property)) {
			if (isOverridden(context)) {
				result = getColor(context);
			}
		}
		return result;
	}

	/**
	 * @return the overridden
	 */
	@PrivateAPI
	public boolean isOverridden(CezanneContext<?> context) {
		boolean result = overrideColor != null || hasValue(opacity) || hasValue(hue)
				|| hasValue(saturation) || hasValue(brightness);
		if (!result) {
			Color c = getResolvedColor(context);
			if (c instanceof FilteredColor) {
				result = ((FilteredColor) c).isOverridden();
			}
		}

		return result;
	}

	/**
	 * @return whether the given value model exists and has a pending value
	 */
	protected boolean hasValue(ValueModel2<?> value) {
		return value != null && value.hasPending();
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String property, Object value) {
		if (null == property) {
			if (value == null) {
				overrideAll(null, null, null, null, null);
			} else if (value instanceof String) {
				Color colorValue = CezanneColorUtil.parseColor((String) value);
				overrideAll(colorValue, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			} else if (value instanceof Color) {
				Color colorValue = (Color) value;
				overrideAll(colorValue, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			}
		} else if (OPACITY_PROPERTY.getName().equals(property)) {
			opacity = updateValue(opacity, value, true);
		} else if (HUE_PROPERTY.getName().equals(property)) {
			hue = updateValue(hue, value, true);
		} else if (SATURATION_PROPERTY.getName().equals(property)) {
			saturation = updateValue(saturation, value, true);
		} else if (BRIGHTNESS_PROPERTY.getName().equals(property)) {
			brightness = updateValue(brightness, value, true);
		} else if (stringTable[9].equals(property)) {
			overrideAll(null, null, null, null, null);
		}

		if (notifyRevision && context != null) {
			CezanneLookAndFeel lookAndFeel = context.getLookAndFeel();
			if (lookAndFeel != null) {
				CezanneThemeFilter themeFilter = lookAndFeel.getThemeFilter();
				if (themeFilter != null) {
					themeFilter.nextRevision();
				}
			}
		}
	}

	/**
	 * @param overrideColor
	 *            the overrideColor to set
	 */
	public void setOverrideColor(Color overrideColor) {
		this.overrideColor = overrideColor;
	}

	/**
	 * Use this to completely override the values on this color.
	 * 
	 */
	@PrivateAPI
	@Deprecated
	public void overrideAll(Color newColor, Float hue, Float saturation, Float brightness) {
		overrideAll(newColor, UNSET_VALUE, hue, saturation, brightness);
	}

	/**
	 * Use this to completely override the values on this color.
	 * 
	 */
	@PrivateAPI
	public void overrideAll(Color newColor, Float opacity, Float hue, Float saturation,
			Float brightness) {

		setOverrideColor(newColor);
		this.opacity = updateValue(this.opacity, opacity, false);
		this.hue = updateValue(this.hue, hue, false);
		this.saturation = updateValue(this.saturation, saturation, false);
		this.brightness = updateValue(this.brightness, brightness, false);
		onOverridesChanged();
	}

	protected void onOverridesChanged() {
		// nothing to do in base class
	}

	@Override
	public String toString() {
		return describe().toString();
	}

	protected DescriptionBuilder describe() {
		DescriptionBuilder result = new DescriptionBuilder(this);
		result.appendField(stringTable[1], overrideColor);
		result.appendField(stringTable[3], opacity);
		result.appendField(stringTable[5], hue);
		result.appendField(stringTable[0], saturation);
		result.appendField(stringTable[4], brightness);
		CezanneColor parent = parentLink == null ? null : parentLink.getParentValue();
		result.appendStringField(stringTable[6], parent == null
				? null
				: "" + Integer.toHexString(System.identityHashCode(parent)));
		parent = secondaryParentLink == null ? null : secondaryParentLink.getParentValue();
		result.appendStringField(stringTable[2], parent == null
				? null
				: "" + Integer.toHexString(System.identityHashCode(parent)));
		return result;
	}

	@Override
	public void setValue(TreeNode<?> value, String property) {
		// nothing to do
	}

	protected float resolveValue(ValueModel2<Float> vm, float defaultValue) {
		if (vm == null) {
			return defaultValue;
		} else {
			Float f = vm.getValue();
			if (f == UNSET_VALUE) {
				return defaultValue;
			} else {
				return f;
			}
		}
	}

	protected ValueModel2<Float> bindValue(ValueModel2<Float> vm, PropertySpec<Float> ps,
			ParameterSet parameterSet) {
		Float f = parameterSet.get(ps);
		if (f == null) {
			// nothing
		} else if (vm == null) {
			vm = new ValueModel2<Float>(ps, f);
		} else {
			vm.setInitialValue(f);
		}
		return vm;
	}

	protected ValueModel2<Float> updateValue(ValueModel2<Float> vm, Object value, boolean add) {
		if (vm == null) {
			if (value == null || value == UNSET_VALUE) {
				// nothing
			} else {
				vm = new ValueModel2<Float>(null);
			}
		}
		if (vm != null) {
			vm.setPendingValue(CezanneJavaUtil.convert(value, (Float) null));
		}
		return vm;
	}

	/** Decodes an entry of the string table with a repeating five-value XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 63;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}


	/**
	 * Takes the parameters of the color from the attributes of its theme element.
	 */
	@Override
	public void configure(ConfigSource config) {
		ParameterSet parameters = new ParameterSet();
		for (PropertySpec<?> spec : new PropertySpec<?>[] { USAGE_PROPERTY, OPACITY_PROPERTY, HUE_PROPERTY,
				SATURATION_PROPERTY, BRIGHTNESS_PROPERTY, ALIAS_PROPERTY, NOTIFY_REVISION_PROPERTY,
				FORWARD_REVISION_PROPERTY }) {
			if (config.contains(spec.getName())) {
				parameters.put(spec.getName(), config.getValue(spec.getName()));
			}
		}
		setParameters(parameters);
	}

	/**
	 * Hands the child elements of the color's theme element to the color.
	 */
	public void applyResolver(ComponentResolver resolver) {
		readChildren(resolver);
		injectDependencies(resolver);
	}
}
