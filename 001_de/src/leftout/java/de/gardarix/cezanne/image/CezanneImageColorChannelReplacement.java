/*
 * Tints a wrapped base image with three colours, one per colour channel, each resolved from a
 * ColorScheme against the attached component. The work itself is done by ColorUtils.tintImage.
 * Attaching and detaching are passed on to the base image, and the cache key combines the base
 * image's key with the three resolved colours.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ColorScheme;
import de.gardarix.cezanne.ColorUtils;
import de.gardarix.cezanne.ImageSource;
import de.gardarix.cezanne.ToggleFlags;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;
import java.awt.Image;
import java.util.Iterator;

@UiMarker
public class CezanneImageColorChannelReplacement extends CezanneImage {
    protected static final AbstractLogger log2 = AbstractLogger.getLogger(CezanneImageColorChannelReplacement.class);

    /**
     * Wrapped image; it must be attached before this object's key or pixels can be computed.
     */
    protected CezanneImage baseImage;

    /**
     * Fixed at three slots, filled in order by readParameters and passed to the tint call by
     * index.
     */
    protected ColorScheme[] channelColors = new ColorScheme[3];

    public CezanneImageColorChannelReplacement() {
        // nothing
    }

    @Override
    public void readParameters(Iterator<Object> params) {
        // Expects the base image first, then three colour schemes; anything after them is
        // rejected.
        baseImage = nextArgument(params, CezanneImage.class);
        for (int i = 0; i < 3; i++) {
            channelColors[i] = nextArgument(params, ColorScheme.class);
            if (CezanneImage.flag != 0) {
                return;
            }
            if (CezanneImage.flag != 0) {
                break;
            }
        }

        checkNoMoreArguments(params);
    }

    @Override
    protected void onAttach() {
        baseImage.attach(source);
    }

    @Override
    protected void onDetach() {
        baseImage.detach();
    }

    @Override
    protected Object createResult(ToggleFlags flags) {
        // Including the resolved colours means the same base tinted with different scheme results
        // gets separate cache entries.
        flags.add(baseImage.getResult());
        for (Color c : getChannelColors()) {
            if (CezanneImage.flag != 0) {
                return flags;
            }
            flags.add(c);
        }

        return flags;
    }

    @Override
    protected Image createImage(final ImageSource cache) {
        Color[] tintColors = getChannelColors();

        return ColorUtils.tintImage(source.getImage().configurationOf(source), baseImage.getImage(), tintColors[0], tintColors[1], tintColors[2]);
    }

    protected Color[] getChannelColors() {
        Color[] rv = new Color[channelColors.length];
        for (int i = 0; i < channelColors.length; i++) {
            // A null scheme leaves its slot null rather than failing.
            if (channelColors[i] != null) {
                rv[i] = channelColors[i].colorFor(source);
            }
            if (CezanneImage.flag != 0) {
                break;
            }
        }

        return rv;
    }
}
