/*
 * Models a color setting that resolves to a java.awt.Color in layers: an explicitly stored color
 * wins, otherwise the computeColor hook that subclasses override, otherwise the color of the
 * parent link target and then the fallback link target, and the result is finally adjusted by
 * whichever hue, saturation or brightness values are present. load reads the usage, the three HSB
 * values and a subclass-specific attribute from a ConfigSource, while get and set expose the same
 * values by key, with a null key standing for the whole color. The shared zero Float instance acts
 * as an unset marker throughout the HSB handling.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.ElementProcessor;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.ColorLink;
import de.gardarix.cezanne.util.ValueHolder;
import de.gardarix.cezanne.util.PropertyBag;
import de.gardarix.cezanne.Linkable;
import de.gardarix.cezanne.PropertySource;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColor implements Linkable, ElementProcessor, PropertySource {
    /**
     * Incremented by describe only when CezanneProperty.countingEnabled is set; loadFloat checks
     * whether it is still zero.
     */
    public static int instanceCount = 0;

    /**
     * Created with new Float(0), so it is a distinct object; updateFloat and valueOrDefault
     * compare against it by reference and treat it as unset.
     */
    protected static final Float zero = new Float(0);

    /**
     * Created by the constructor only for a non-null parent, otherwise lazily by getParentLink.
     */
    protected ColorLink<CezanneColor> parentLink;

    /**
     * Set only by the constructor; it stays null when no fallback is given, which
     * resolveFromParent allows for.
     */
    protected ColorLink<CezanneColor> fallbackLink;

    protected ColorUsage usage;

    /**
     * Null means no hue adjustment; applyHsb adjusts only when at least one of the three holders
     * exists.
     */
    protected ValueHolder<Float> hue;

    protected ValueHolder<Float> saturation;

    protected ValueHolder<Float> brightness;

    /**
     * Explicit color from setValues; when non-null it takes precedence over computeColor and both
     * links.
     */
    protected Color color;

    public CezanneColor() {
        this(null, null);
    }

    public CezanneColor(CezanneColor parentColor,
            CezanneColor fallbackColor) {
        if (parentColor != null) {
            parentLink = new ColorLink<CezanneColor>(
                    this,
                    parentColor);
        }

        if (fallbackColor != null) {
            this.fallbackLink = new ColorLink<CezanneColor>(this, fallbackColor);
        }
    }

    /*
     * **********************************************************************
     * Model
     */
    @Override
    public ColorLink<CezanneColor> getParentLink() {
        // Creating the link with a null target here means linkTo always has a link to retarget.
        if (parentLink == null) {
            parentLink = new ColorLink<CezanneColor>(
                    this,
                    (CezanneColor) null);
        }
        return parentLink;
    }

    @Override
    public void linkTo(ElementProcessor element) {
        // The cast means only CezanneColor elements can be linked; any other ElementProcessor
        // raises ClassCastException.
        getParentLink().setTarget((CezanneColor) element);
    }

    /*
     * **********************************************************************
     * Business
     */
    public Color getColor(CezanneContext<?> context) {
        Color result = color;

        // computeColor returns null in this class; subclasses derive the color from the context.
        if (result == null) {
            result = computeColor(context);
        }

        if (result == null) {
            result = resolveFromParent(context);
        }

        // Applied after parent resolution, so a parent's already adjusted color gets this color's
        // adjustments on top.
        result = applyHsb(result);

        return result;
    }

    protected Color resolveFromParent(CezanneContext<?> context) {
        CezanneColor parentColor = parentLink == null
                ? null
                : parentLink.getTarget();

        // The parent wins; the fallback is consulted only when there is no parent target.
        if (parentColor != null) {
            return parentColor.getColor(context);
        }

        CezanneColor fallbackColor = fallbackLink == null
                ? null
                : fallbackLink.getTarget();

        if (fallbackColor != null) {
            return fallbackColor.getColor(context);
        }

        return null;
    }

    protected Color applyHsb(Color color2) {
        Color result = color2;

        if (hue != null
                || saturation != null
                || brightness != null) {

            // Missing components default to hue 0 and saturation and brightness 1, e.g. with only
            // brightness 0.5 set this calls fromHsb(result, 0, 1, 0.5).
            result = ColorMath.fromHsb(result,
                    valueOrDefault(hue, 0),
                    valueOrDefault(saturation, 1),
                    valueOrDefault(brightness, 1));
        }

        return result;
    }

    protected Color computeColor(CezanneContext<?> context) {
        return null;
    }

    public ColorUsage getUsage() {
        return usage;
    }

    @Override
    public void load(ConfigSource source) {
        // ColorUsage.valueOf throws IllegalArgumentException when the upper-cased text names no
        // constant.
        String u = source.getAttribute(strings[6]);

        if (u != null) {
            usage = ColorUsage.valueOf(u.toUpperCase());
        }

        u = source.getAttribute(strings[1]);

        if (u != null) {
            hue = loadFloat(hue, u);
        }

        u = source.getAttribute(strings[2]);

        if (u != null) {
            saturation = loadFloat(saturation, u);
        }

        u = source.getAttribute(strings[0]);

        if (u != null) {
            brightness = loadFloat(brightness, u);
        }

        // Handed to applyUsage, which throws UnsupportedOperationException in this class unless a
        // subclass overrides it.
        u = source.getAttribute(strings[7]);

        if (u != null) {
            applyUsage(u);
        }
    }

    protected void applyUsage(String u) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void apply(ComponentResolver resolver) {
        // nothing to do
    }

    @Override
    public Object get(String p) {
        Object result = null;

        if (null == p) {
            // A null key returns the fully resolved color, resolved without a context.
            result = getColor(null);
        }

        else if (strings[1].equals(p)) {
            // Returns the held Float, or null when the component was never set.
            result = hue == null ? null : hue.get();
        }

        else if (strings[2].equals(p)) {
            result = saturation == null ? null : saturation.get();
        }

        else if (strings[0].equals(p)) {
            result = brightness == null ? null : brightness.get();
        }

        return result;
    }

    @Override
    public void set(String p, Object v) {
        // A null key sets the whole color: a null value clears it, a String is parsed by
        // ColorMath.parseColor, a Color is taken as is, and any other type is ignored.
        if (null == p) {
            if (v == null) {
                setValues(null,
                        null,
                        null,
                        null);
            }

            else {
                if (v instanceof String) {
                    // Passing zero leaves HSB components that have no holder unset and sets
                    // existing holders to zero, which valueOrDefault then treats as the default.
                    setValues(ColorMath.parseColor((String) v),
                            zero,
                            zero,
                            zero);
                }

                else if (v instanceof Color) {
                    setValues((Color) v,
                            zero,
                            zero,
                            zero);
                }
            }
        }

        else {

            // Separate ifs rather than else-if, so each key is compared independently.
            if (strings[1].equals(p)) {
                hue = updateFloat(hue, v, true);
            }

            if (strings[2].equals(p)) {
                saturation = updateFloat(saturation, v, true);
            }

            if (strings[0].equals(p)) {
                brightness = updateFloat(brightness, v, true);
            }
        }
    }

    public void setValues(
            Color color2,
            Float hue2,
            Float saturation2,
            Float brightness2) {
        color = color2;
        // With no holder, updateFloat returns null for the zero marker or null, keeping the
        // component unset.
        hue = updateFloat(hue, hue2, false);
        saturation = updateFloat(saturation, saturation2, false);
        brightness = updateFloat(brightness, brightness2, false);

        // Hook run after every setValues; empty in this class.
        onChanged();
    }

    protected void onChanged() {
    }

    @Override
    public String toString() {
        return describe().toString();
    }

    @Override
    public void onLinkChanged(
            ColorLink<?> link,
            String text) {
    }

    protected PropertyBag describe() {
        PropertyBag result = new PropertyBag(this);

        result.add(strings[5], color);
        result.add(strings[1], hue);
        result.add(strings[2], saturation);
        result.add(strings[0], brightness);

        CezanneColor link = parentLink == null ? null : parentLink.getTarget();
        // Linked colors are shown by identity hash in hex instead of being described, so toString
        // does not walk into the linked colors.
        result.add(strings[3]
                , link == null ? null : "" + Integer.toHexString(System.identityHashCode(link)));

        link = fallbackLink == null ? null : fallbackLink.getTarget();
        result.add(strings[4], link == null ? null : "" + Integer.toHexString(System.identityHashCode(link)));

        if (CezanneProperty.countingEnabled) {
            ++instanceCount;
        }

        return result;
    }

    protected float valueOrDefault(
            ValueHolder<Float> value,
            float defaultValue) {
        // Keeps the default when the holder is absent or holds the shared zero object; a different
        // Float equal to 0 is returned, because the check is by reference.
        Float result = defaultValue;

        if (value != null) {
            Float v2 = value.get();

            if (v2 != zero) {
                result = v2;
            }
        }

        return result;
    }

    protected ValueHolder<Float> loadFloat(
            ValueHolder<Float> holder,
            String value) {
        // An existing holder is kept and updated through set; otherwise a new one is created
        // holding the parsed value.
        if (holder == null) {
            holder = new ValueHolder<Float>(toFloat(value));

            if (instanceCount == 0) {
                return holder;
            }
        }

        holder.set(toFloat(value));

        return holder;
    }

    protected Float toFloat(
            Object v) {
        // Strings lose their first character before Float.parseFloat, which throws
        // NumberFormatException on unparseable text; Floats pass through and other types give
        // null.
        if (v instanceof String) {
            String v2 = ((String) v);

            if (v2.startsWith("")) {
                v2 = v2.substring(1);
            }

            return Float.parseFloat(v2);
        }

        else if (v instanceof Float) {
            return (Float) v;
        }

        return null;
    }

    protected ValueHolder<Float> updateFloat(
            ValueHolder<Float> holder,
            Object v,
            boolean valueIsFloat) {
        // With no holder, a null or zero-marker value returns null, so the component stays unset
        // instead of holding zero; any other value creates a holder that stores toFloat(v).
        if (holder == null) {
            if (v == null || v == zero) {
                return null;
            }
            holder = new ValueHolder<Float>(null);
        }

        holder.update(toFloat(v));

        return holder;
    }

    private static final java.lang.String[] strings;

    static {
        // Eight keys, addressed by index and used by load, get, set and describe.
        String[] values = new String[8];

        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        values[6] = decode("");
        values[7] = decode("");

        strings = values;
    }

    // Reverses the per-character XOR applied to the string literals.
    private static String decode(String value) {
        char[] chars = value.toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            // The key depends only on the position modulo five, so the same five keys repeat along
            // the string.
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 20;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        // Interning makes equal keys share one instance.
        return new String(chars).intern();
    }
}
