/*
 * Models one node of a color tree whose effective color comes from a local override, a subclass
 * hook, or its primary parent and then its secondary parent, and is then adjusted by optional
 * opacity, hue, saturation and brightness values. Style parameters fill these fields through
 * setParameters, while setHeldValue and getHeldValue give property-keyed access for editing.
 * Pending adjustment values are written as a separate step from the committed ones. A shared
 * marker Float, checked by identity, stands for "no value" in both the update and the read paths.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ParentLink;
import de.gardarix.cezanne.ParentLinkOwner;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.MutableThemeColor;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.BoundedValue;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * Representation of a node in a hierarchical color tree. A node inherits its color from its
 * parent or, if there is none, from its secondary parent, and may derive it by opacity, hue,
 * saturation and brightness adjustments.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneColor implements ParentLinkOwner, CezanneThemeServiceObject<CezanneColor>, ObjectHolder
{
	// encoded string constants, decoded when the class is initialized
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Parameter keys read from style attributes in setParameters; the four Float keys also name
	 * the properties that getHeldValue and setHeldValue match.
	 */
	public static final ParameterKey<String> usageKey = new ParameterKey<String>(STRINGS[10],
			String.class, null, false);
	public static final ParameterKey<Float> opacityKey = new ParameterKey<Float>(STRINGS[15],
			Float.class, null, false);
	public static final ParameterKey<Float> hueKey = new ParameterKey<Float>(STRINGS[14], Float.class,
			null, false);
	public static final ParameterKey<Float> saturationKey = new ParameterKey<Float>(STRINGS[13],
			Float.class, null, false);
	public static final ParameterKey<Float> brightnessKey = new ParameterKey<Float>(STRINGS[11],
			Float.class, null, false);
	public static final ParameterKey<String> customKey = new ParameterKey<String>(STRINGS[16],
			String.class, null, false);
	/**
	 * Both Boolean keys default to false, unlike the other keys, whose default is null.
	 */
	public static final ParameterKey<Boolean> revisionKey = new ParameterKey<Boolean>(STRINGS[12],
			Boolean.class, false, false);

	public static final ParameterKey<Boolean> stickyKey = new ParameterKey<Boolean>(STRINGS[17],
			Boolean.class, false, false);

	/** Marker instance for "no value"; compared by identity. */
	protected static final Float unsetFloat = new Float(0f);

	/**
	 * Stored by setCezanneId; the class itself never reads it.
	 */
	protected CezanneId cezanneId;

	/**
	 * Primary parent, checked first for both color and usage; created lazily by getParentLink if
	 * no parent was given.
	 */
	protected ParentLink<CezanneColor> parentLink;
	/**
	 * Secondary parent, consulted only when the primary link is missing or has no parent.
	 */
	protected ParentLink<CezanneColor> secondaryParentLink;

	/**
	 * Local usage; when null, getUsage asks the parents instead.
	 */
	protected ColorUsage usage;

	/**
	 * Each adjustment stays null until a parameter or an update supplies a value; a null field
	 * means deriveColor uses its neutral default.
	 */
	protected BoundedValue<Float> opacity;
	protected BoundedValue<Float> hue;
	protected BoundedValue<Float> saturation;
	protected BoundedValue<Float> brightness;

	/**
	 * When non-null, getColor uses this directly and skips both the resolution hook and the
	 * parents.
	 */
	protected Color overrideColor;

	/**
	 * Set from revisionKey; when true, every setHeldValue call advances the theme filter's
	 * revision.
	 */
	protected boolean notifiesTheme;

	protected boolean sticky;

	/**
	 * Applies XOR to each character with a key that repeats every five positions, then interns the
	 * result so equal constants share one instance.
	 */
	private static String decode(final String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 18;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public CezanneColor()
	{
		this(null, null);
	}

	/**
	 * Creates a link only for a non-null argument, so a node without a given parent keeps a null
	 * link field until getParentLink is called.
	 */
	public CezanneColor(final CezanneColor parent, final CezanneColor intParent)
	{
		if (parent != null) {
			parentLink = new ParentLink<CezanneColor>(this, parent);
		}
		if (intParent != null) {
			secondaryParentLink = new ParentLink<CezanneColor>(this, intParent);
		}
	}

	@Override
	public CezanneColor createChild()
	{
		// A child gets this node as its secondary parent only, so any primary parent set later
		// takes precedence over it.
		return new CezanneColor(null, this);
	}

	@Override
	public void setCezanneId(final CezanneId cezanneId)
	{
		this.cezanneId = cezanneId;
	}

	@Override
	@PrivateAPI
	public String getID()
	{
		return null;
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}

	@Override
	public int getPriority()
	{
		return 2000;
	}

	@Override
	public CezanneColor getService()
	{
		return CezanneJavaUtil.toService(this);
	}

	@Override
	public ParentLink<CezanneColor> getParentLink()
	{
		// Lazily creates an empty link, so setParent always has a link to write to.
		if (parentLink == null)
		{
			parentLink = new ParentLink<CezanneColor>(this, (CezanneColor) null);
		}

		return parentLink;
	}

	@Override
	@PrivateAPI
	public void setParent(final CezanneColor parent)
	{
		getParentLink().setParent(parent);
	}

	@PrivateAPI
	public Color getColor(final CezanneContext<?> context)
	{
		// Resolution order is override color, then getResolvedColor, then the parents; the
		// derivation step is applied to whichever result wins, even a null one.
		Color color = overrideColor;
		if (color == null)
		{
			color = getResolvedColor(context);
		}

		if (color == null)
		{
			color = resolveInheritedColor(context);
		}

		return deriveColor(color);
	}

	protected Color resolveInheritedColor(final CezanneContext<?> context)
	{
		// Primary parent's full color, including its own derivation, wins if present; the
		// secondary parent is consulted only when no primary parent exists.
		final CezanneColor parent = parentLink == null ? null : parentLink.getParent();
		if (parent != null)
		{
			return parent.getColor(context);
		}

		final CezanneColor intParent = secondaryParentLink == null ? null : secondaryParentLink
				.getParent();
		if (intParent != null)
		{
			return intParent.getColor(context);
		}

		return null;
	}

	protected Color deriveColor(final Color color)
	{
		// If at least one adjustment field exists, missing or marker values fall back to neutral
		// factors. Example: only opacity holding 0.5 gives deriveColor(color, 0.5, 0, 1, 1).
		if (opacity != null || hue != null || saturation != null || brightness != null)
		{
			return CezanneColorUtil
					.deriveColor(color, valueOr(opacity, 1f), valueOr(hue, 0f),
							valueOr(saturation, 1f),
							valueOr(brightness, 1f));

		}
		else
		{
			return color;
		}
	}

	@PrivateAPI
	protected Color getResolvedColor(final CezanneContext<?> context)
	{
		// override this method to return a color
		return null;
	}

	public ColorUsage getUsage()
	{
		ColorUsage usage;

		// The local usage takes precedence; parents are consulted only when none was set.
		usage = this.usage;
		if (usage == null)
		{
			usage = resolveUsage();
		}

		return usage;
	}

	protected ColorUsage resolveUsage()
	{
		ColorUsage usage;

		// Unlike color resolution, a primary parent that reports null usage does not stop the
		// search; the secondary parent is then tried.
		final CezanneColor parent = parentLink == null ? null : parentLink.getParent();
		if (parent != null)
		{
			usage = parent.getUsage();
			if (usage != null)
			{
				return usage;
			}
		}

		final CezanneColor intParent = secondaryParentLink == null ? null
				: secondaryParentLink.getParent();
		if (intParent != null)
		{
			return intParent.getUsage();
		}

		return null;
	}

	@Override
	public void setParameters(final StyleAttributes paint)
	{
		// Each value is applied only when the attributes supply it, so absent keys leave earlier
		// settings unchanged.
		final String colorUsage = paint.resolveProperty(usageKey);
		if (colorUsage != null)
		{
			usage = ColorUsage.parse(colorUsage);
		}

		opacity = readFloatParam(opacity, opacityKey, paint);
		hue = readFloatParam(hue, hueKey, paint);
		saturation = readFloatParam(saturation, saturationKey, paint);
		brightness = readFloatParam(brightness, brightnessKey, paint);

		String custom = paint.resolveProperty(customKey);
		if (custom != null)
		{
			// The base class throws here, so a style supplying customKey needs a subclass that
			// overrides setCustom.
			setCustom(custom);
		}

		// These two flags are overwritten on every call, unlike the optional values above.
		notifiesTheme = paint.resolveProperty(revisionKey).booleanValue();
		sticky = paint.resolveProperty(stickyKey).booleanValue();
	}

	protected void setCustom(final String custom)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getHeldValue(final CezanneContext<?> context, final String property)
	{
		Object value = null;

		// A null key reads the fully derived color; the Float keys return the committed value
		// through getValue, not the pending one.
		if (null == property)
		{
			// special handling of null as property key: return the color
			value = getColor(context);
		}
		else if (opacityKey.getName().equals(property))
		{
			return (opacity == null) ? null : (Float) opacity.getValue();
		}
		else if (hueKey.getName().equals(property))
		{
			return (hue == null) ? null : (Float) hue.getValue();
		}
		else if (saturationKey.getName().equals(property))
		{
			return (saturation == null) ? null : (Float) saturation.getValue();
		}
		else if (brightnessKey.getName().equals(property))
		{
			return (brightness == null) ? null : (Float) brightness.getValue();
		}
		else if (STRINGS[1].equals(property))
		{
			// The boxed boolean result of isOverridden becomes the property value.
			value = isOverridden(context);
		}
		else if (STRINGS[0].equals(property) && isOverridden(context))
		{
			// Returns the color only when isOverridden holds; otherwise the value stays null.
			value = getColor(context);
		}

		return value;
	}

	/**
	 * Returns true if the color has a local override color or a pending opacity, hue, saturation
	 * or brightness value, or if the resolved color reports itself as modified.
	 */
	@PrivateAPI
	public boolean isOverridden(final CezanneContext<?> context)
	{
		// Adjustment fields count only when they hold a pending value; committed values alone do
		// not make the node overridden.
		boolean differs = overrideColor != null || hasValue(opacity) || hasValue(hue) || hasValue(
				saturation) || hasValue(brightness);

		if (!differs)
		{
			// Falls back to the subclass color and treats it as overridden if it is a
			// MutableThemeColor reporting a modification.
			final Color realColor = getResolvedColor(context);
			if (realColor instanceof MutableThemeColor)
			{
				differs = (((MutableThemeColor) realColor).isModified());
			}
		}

		return differs;
	}

	protected boolean hasValue(final BoundedValue<?> value)
	{
		return value != null && value.isPending();
	}

	@Override
	public void setHeldValue(final CezanneContext<?> context, final String property,
			final Object value)
	{

		if (null == property)
		{
			// With a null key, a null value clears the override and pending adjustments, while a
			// String or Color installs a new override and writes the marker into each existing
			// adjustment. Other value types change nothing.
			if (null == value)
			{
				// special handling for null as property key: reset fields to their default values
				overrideAll(null, null, null, null, null);
			}
			else if (value instanceof String)
			{
				// special handling for null as property key: set the field to a color
				overrideAll(CezanneColorUtil.parseColor((String) value), unsetFloat, unsetFloat, unsetFloat,
						unsetFloat);
			}
			else if (value instanceof Color)
			{
				// special handling for Color as value: assume we got a new color
				overrideAll((Color) value, unsetFloat, unsetFloat, unsetFloat, unsetFloat);
			}
		}
		else if (opacityKey.getName().equals(property))
		{
			opacity = updateFloat(opacity, value, true);
		}
		else if (hueKey.getName().equals(property))
		{
			hue = updateFloat(hue, value, true);
		}
		else if (saturationKey.getName().equals(property))
		{
			saturation = updateFloat(saturation, value, true);
		}
		else if (brightnessKey.getName().equals(property))
		{
			brightness = updateFloat(brightness, value, true);
		}
		else if (STRINGS[9].equals(property))
		{
			// reset all fields
			overrideAll(null, null, null, null, null);
		}

		// The revision bump runs after every call while notifiesTheme is set, even when no
		// property matched.
		if (notifiesTheme && context != null)
		{
			final CezanneLookAndFeel lookAndFeel = context.getLookAndFeel();
			if (lookAndFeel != null)
			{
				final CezanneThemeFilter themeFilter = lookAndFeel.getThemeFilter();
				if (themeFilter != null)
				{
					themeFilter.nextRevision();
				}
			}
		}
	}

	public void setOverrideColor(final Color value)
	{
		overrideColor = value;
	}

	/**
	 * @deprecated Use {@link #overrideAll(Color, Float, Float, Float, Float)} instead
	 */
	@PrivateAPI
	@Deprecated
	public void overrideAll(final Color color, final Float hue, final Float saturation,
			final Float brightness)
	{
		// Passes the marker as opacity, which leaves a null opacity field null and otherwise
		// stores the marker as its pending value.
		overrideAll(color, unsetFloat, hue, saturation, brightness);
	}

	@PrivateAPI
	public void overrideAll(final Color color, final Float opacity, final Float hue,
			final Float saturation, final Float brightness)
	{
		// The override is replaced before the adjustments so that onOverrideChanged sees the
		// complete new state.
		setOverrideColor(color);

		this.opacity = updateFloat(this.opacity, opacity, false);
		this.hue = updateFloat(this.hue, hue, false);
		this.saturation = updateFloat(this.saturation, saturation, false);
		this.brightness = updateFloat(this.brightness, brightness, false);
		onOverrideChanged();
	}

	/**
	 * Subclasses may override this method to perform additional operations on overriding fields.
	 */
	protected void onOverrideChanged()
	{
		// subclasses can do additional work here
	}

	@Override
	public String toString()
	{
		return createDescription().toString();
	}

	@Override
	public void parentLinkChanged(final ParentLink<?> link, final String property)
	{
	}

	protected FieldStringBuilder createDescription()
	{
		// Parents are shown by their identity hash in hex rather than by their own descriptions,
		// so the text does not walk up the tree.
		final FieldStringBuilder builder = new FieldStringBuilder(this);
		builder.addField(STRINGS[8], overrideColor);
		builder.addField(STRINGS[5], opacity);
		builder.addField(STRINGS[3], hue);
		builder.addField(STRINGS[4], saturation);
		builder.addField(STRINGS[2], brightness);

		final CezanneColor parent = parentLink == null ? null : parentLink.getParent();

		builder.addStringField(STRINGS[7],
				parent == null ? null : "" + Integer.toHexString(System.identityHashCode(parent)));

		final CezanneColor secondaryParent = secondaryParentLink == null ? null
				: secondaryParentLink.getParent();

		builder.addStringField(STRINGS[6], secondaryParent == null ? null : "" + Integer
				.toHexString(System.identityHashCode(secondaryParent)));

		return builder;
	}

	protected float valueOr(final BoundedValue<Float> value, final float fallback)
	{
		// A value counts as unset only when it is the very marker instance. Example: a separately
		// boxed 0f is returned as 0, but unsetFloat returns the fallback.
		return value == null ? fallback
				: value.getValue() == unsetFloat ? fallback : value.getValue();
	}

	protected BoundedValue<Float> readFloatParam(BoundedValue<Float> value,
			final ParameterKey<Float> key, final StyleAttributes paint)
	{
		// A missing property keeps the current field, which may be null; otherwise the existing
		// holder is reused or a new one is created with the key.
		final Float floatValue = paint.resolveProperty(key);
		if (floatValue == null)
		{
			return value;
		}

		if (value == null)
		{
			value = new BoundedValue<Float>(key, floatValue);
		}
		else
		{
			value.setValue(floatValue);
		}

		return value;
	}

	protected BoundedValue<Float> updateFloat(BoundedValue<Float> field, final Object value,
			final boolean asPending)
	{
		// No holder is created for null or the marker, so clearing a never-set adjustment leaves
		// it null. A new holder starts without a key, unlike those from readFloatParam.
		if (field == null)
		{
			if (value != null && value != unsetFloat)
			{
				field = new BoundedValue<Float>(null);
			}
			else
			{
				return null;
			}
		}

		// Only the pending value is written; the committed value returned by getValue is left
		// unchanged by this call.
		field.setPendingValue(CezanneJavaUtil.castOrDefault(value, (Float) null));

		return field;
	}
}
