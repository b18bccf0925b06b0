/*
 * Maps an input through a power curve that bends separately on each side of a crossing point, then
 * scales and offsets the result. The descriptors list four Float parameters in the order apply
 * reads them by index: LFACTOR, STEEPNESS, CROSSING and POINT_VISIBILITY. apply first normalizes
 * the distance to the crossing by the length of that side, raises it to an exponent derived from
 * the steepness and maps it back onto its side. It then applies the factor, mirroring for negative
 * factors, and finally shifts by the point visibility.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class CurveFunction extends FloatFunctionImpl {
    protected static final List<PropertySpec<Float>> parameters;
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    static {
        parameters = new ArrayList<>();
        parameters.add(new PropertySpec<>(STRINGS[3], STRINGS[8], Float.class, 1f, -10f, 10f, false));
        parameters.add(new PropertySpec<>(STRINGS[1], STRINGS[5], Float.class, 0f, -10f, 10f, false));
        parameters.add(new PropertySpec<>(STRINGS[6], STRINGS[4], Float.class, .5f, 0f, 1f, false));
        parameters.add(new PropertySpec<>(STRINGS[7], STRINGS[2], Float.class, 0f, 0f, 1f, false));
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getID() {
        return STRINGS[0];
    }

    @Override
    public FloatFunctionImpl getService() {
        // Each call returns a new instance.
        return new CurveFunction();
    }

    @Override
    protected List<PropertySpec<Float>> getDescriptors() {
        return parameters;
    }

    @Override
    protected void updateReady() {
        // Readiness is taken from the first two value holders only.
        ready = valueHolders.get(0).isReady() && valueHolders.get(1).isReady();
    }

    @Override
    public float apply(float x) {
        final float LFACTOR = getValueAt(0);
        final float STEEPNESS = getValueAt(1);
        final float CROSSING = getValueAt(2);
        final float POINT_VISIBILITY = getValueAt(3);

        // distance from the crossing, normalized to the length of the side it lies on
        final boolean highPart = x - CROSSING >= 0f;
        // Example with CROSSING 0.5: x 0.75 lies on the high side and becomes 0.25 / 0.5 = 0.5; x
        // 0.25 lies on the low side and also becomes 0.5.
        float absA = (float) Math.abs(x - CROSSING);
        if (highPart) {
            // A crossing at 1 (or at 0 on the low side) leaves the distance undivided, which
            // avoids a division by zero; nothing clamps x, so absA can exceed 1 for x outside 0 to
            // 1.
            if (1f - CROSSING > 0f) {
                absA /= (1f - CROSSING);
            }
        } else {
            if (CROSSING > 0f) {
                absA /= (CROSSING);
            }
        }
        float result;
        if (STEEPNESS == 0f) {
            result = absA;
        } else {
            final float steepness;
            // The exponent is positive in every branch, below 1 for positive STEEPNESS and above 1
            // for negative, so a distance of 0 stays 0. Example: STEEPNESS 1 gives 0.5, and
            // 0.5^0.5 = 0.7071; STEEPNESS -1 gives 2, and 0.5^2 = 0.25.
            if (STEEPNESS > 0f) {
                steepness = 1f / (1 + STEEPNESS);
            } else {
                steepness = 1f - STEEPNESS;
            }
            result = (float) Math.pow(absA, steepness);
        }
        if (highPart) {
            // Maps the shaped distance back onto its side: with CROSSING 0.5, 0.7071 becomes 0.5 +
            // 0.7071 * 0.5 = 0.8536.
            result = CROSSING + result * (1 - CROSSING);
        } else {
            result = CROSSING - result * CROSSING;
        }
        result *= LFACTOR;
        // For a negative factor, subtracting it turns r * L into (1 - r) * |L|, which mirrors the
        // curve; L = -1 maps 0.8536 to 0.1464.
        if (LFACTOR < 0) {
            result -= LFACTOR;
        }

        // point visibility
        absA = (float) Math.abs(LFACTOR);
        // A factor magnitude below 1 raises the result by POINT_VISIBILITY times the shortfall,
        // and a magnitude above 1 lowers it by POINT_VISIBILITY times the excess; at exactly 1
        // nothing changes. Example: LFACTOR 0.5 with POINT_VISIBILITY 1 adds 0.5.
        if (absA < 1f) {
            result += POINT_VISIBILITY * (1f - absA);
        } else if (absA > 1f) {
            result -= POINT_VISIBILITY * (absA - 1f);
        }
        return result;
    }
}
