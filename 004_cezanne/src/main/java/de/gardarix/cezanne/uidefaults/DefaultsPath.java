package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.ElementSelector;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A path through a hierarchy of regions.
 * <p/>
 * It is used to characterize the location of a client component within the region hierarchy.
 */
@CodeGroup("cezanne-core")
public class DefaultsPath {

    protected static final String[] EMPTY_ARRAY = new String[0];

    protected static final String[] BLANK_ARRAY = new String[] { "" };

    /**
     * The owner of this path.
     */
    protected DefaultsPathOwner owner;

    /**
     * The dot-separated region path, or <code>null</code>.
     */
    protected String path;

    /**
     * Path segments.
     */
    protected String[] segments;

    /**
     * Optional name indices when a segment is an array access (like <tt>foo[0].bar</tt>).
     */
    protected String[] indices;

    /**
     * Resolved context instance.
     */
    protected CezanneContext<?> context;

    /**
     * Tree walk position.
     */
    protected int position;

    /**
     * The state of the region.
     */
    protected int regionState;

    /**
     * Region name used instead of the first path segment, if set.
     */
    protected String regionName;

    /**
     * Suffix, appended to the region name after the region has been looked up in the region store. If <code>null</code>, no
     * suffix is applied.
     */
    protected String suffix;

    /**
     * Optional variant keyword.
     */
    protected String variant;

    /**
     * Current modifier keyword.
     */
    protected String modifier;

    /**
     * Optional element text.
     * If <code>null</code>, this value is retrieved from the UI defaults using the region's key.
     */
    protected String text;

    /**
     * Current component state keyword.
     */
    protected String state;

    /**
     * Creates a new <code>DefaultsPath</code> for the given owner instance.
     *
     * @param owner
     *            the owning root instance.
     * @param path
     *            the initial region path.
     */
    public DefaultsPath(DefaultsPathOwner owner, String path) {
        this.owner = owner;
        this.path = path;
        this.regionState = 0;

        if (this.path != null) {
            List<String> segmentList = new ArrayList<String>();
            int len = path.length();
            for (int start = 0, end; start <= len; start = end + 1) {
                end = path.indexOf('.', start);
                if (end == -1) {
                    segmentList.add(path.substring(start));
                    break;
                }
                segmentList.add(path.substring(start, end));
            }
            this.segments = segmentList.toArray(new String[segmentList.size()]);
            this.indices = new String[this.segments.length];
            for (int i = 0; i < this.segments.length; i += 1) {
                String segment = this.segments[i];
                String[] parsed = parseSegment(segment);
                this.segments[i] = parsed[0];
                this.indices[i] = parsed[1];
            }
        } else {
            this.segments = EMPTY_ARRAY;
            this.indices = EMPTY_ARRAY;
        }
    }


    public static String[] parseSegment(String segment) {
        // Match segment[index]
        String[] result = new String[2];
        result[0] = segment;
        result[1] = null;
        if (segment.endsWith("")) {
            int i = segment.lastIndexOf('[');
            if (i != -1) {
                result[1] = segment.substring(i + 1, segment.length() - 1);
                result[0] = segment.substring(0, i);
            }
        }
        return result;
    }


    /**
     * Returns the owner of this path.
     *
     * @return the owning <code>DefaultsPathOwner</code>.
     */
    public DefaultsPathOwner getOwner() {
        return this.owner;
    }

    /**
     * Returns the Cezanne look-and-feel instance.
     *
     * @return the Cezanne L&F instance.
     */
    public CezanneLookAndFeel getLookAndFeel() {
        return this.getOwner().getUIDefaults().getLookAndFeel();
    }

    /**
     * Returns the region path.
     *
     * @return the region path.
     */
    public String getPath() {
        return this.path;
    }


    protected String segmentAt(int index) {
        return index >= 0 && index < this.segments.length ? this.segments[index] : null;
    }

    protected String indexAt(int index) {
        return index >= 0 && index < this.indices.length ? this.indices[index] : null;
    }


    /**
     * Advances the position by one step.
     */
    public void advance() {
        if (this.position < this.segments.length) {
            this.position += 1;
        }
    }

    /**
     * Returns the current position in the hierarchy.
     *
     * @return the region in the current hierarchy position.
     */
    public String current() {
        return this.segmentAt(this.position);
    }

    /**
     * Returns the given array index of the current position.
     *
     * @return the array index in the current hierarchy position or <code>null</code>.
     */
    public String currentIndex() {
        return this.indexAt(this.position);
    }


    /**
     * Returns the previously visited position.
     *
     * @return the previous region in the hierarchy.
     */
    public String previous() {
        return this.segmentAt(this.position - 1);
    }


    /**
     * Creates a new <code>DefaultsPath</code> instance as a child of this <code>DefaultsPath</code>.
     * <p/>
     * The child path has the given region name appended and copies the position, region state and selector settings of this
     * path. If the given region is <code>null</code>, this instance is returned.
     *
     * @param region
     *            the name of the region to add to the current hierarchy or <code>null</code>.
     * @return the affected <code>DefaultsPath</code> instance.
     */
    public DefaultsPath child(String region) {
        if (region == null) {
            return this;
        }
        DefaultsPath result;
        if (this.path == null) {
            result = new DefaultsPath(this.getOwner(), region);
        } else {
            result = new DefaultsPath(this.getOwner(), this.path + '.' + region);
        }
        // duplicate position information
        result.position = this.position;
        result.regionState = this.regionState;

        result.regionName = this.regionName;
        result.variant = this.variant;
        result.modifier = this.modifier;
        result.text = this.text;
        result.state = this.state;


        return result;
    }


    public int getRegionState() {
        return this.regionState;
    }

    public void setRegionState(int state) {
        if (state == this.regionState) {
            return;
        }

        this.regionState = state;
        this.invalidate();
    }

    /**
     * Returns the region context for the current position.
     *
     * @return the region context for the current position.
     */
    public CezanneContext<?> resolveContext() {
        if (this.context != null) {
            return this.context;
        }

        String region = this.regionName;
        if (region == null) {
            region = this.segmentAt(0);
        }

        CezanneLookAndFeel laf = this.getLookAndFeel();
        if (laf == null) {
            return this.context;
        }
        CezanneTheme theme = laf.getTheme();
        if (theme == null) {
            return this.context;
        }
        // Retrieve region by name.
        CezanneRegion regionObj = laf.getRegionStore().getRegionByName(region);
        if (regionObj == null) {
            return this.context;
        }

        // Append the suffix to the region name
        if (this.suffix != null) {
            region = region + "" + this.suffix;
        }

        String elementText = this.text;
        if (elementText == null) {
            elementText = this.getOwner().getUIDefaults().getString(regionObj.getKey());
        }

        // Retrieve the style for the selector.
        ElementSelector selector = new ElementSelector(new String[] {
                region, this.variant, this.modifier, elementText, null, this.state, null, null });
        CezanneStyle style = theme.getStyleStore().findStyle(this.context, selector);

        // Use the new region and style information for getting the context.
        this.context = CezanneUtil.createContextForRegion(laf, regionObj);
        this.context.setStyle(style);
        this.context.setRegionState(this.regionState);

        return this.context;
    }


    public void setRegionName(String name) {
        this.regionName = name;
        this.invalidate();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        this.invalidate();
    }

    public void setVariant(String variant) {
        this.variant = variant;
        this.invalidate();
    }

    public void setState(String stateKey) {
        if (stateKey.equals(this.state)) {
            return;
        }
        this.state = stateKey;

        this.invalidate();
    }


    protected void invalidate() {
        if (this.context != null) {
            this.context.dispose();
            this.context = null;
        }
    }

    /**
     * Releases the references held by this path and disposes the resolved context.
     */
    public void reset() {
        this.owner = null;
        this.path = null;
        this.segments = null;
        this.indices = null;
        this.regionName = null;
        this.variant = null;
        this.text = null;

        this.invalidate();
    }


    protected FieldStringBuilder toProperties() {
        FieldStringBuilder result = new FieldStringBuilder(this);
        result.addStringField(propertyKeys[5], this.path);
        result.addIntField(propertyKeys[1], this.position);
        result.addIntField(propertyKeys[6], this.regionState);

        result.addStringField(propertyKeys[4], this.regionName);
        result.addStringField(propertyKeys[2], this.variant);
        result.addStringField(propertyKeys[0], this.modifier);
        result.addStringField(propertyKeys[3], this.text);

        return result;
    }

    private static final String[] propertyKeys = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Decodes an XOR-obfuscated string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 72;
                break;
            case 1:
                key = 97;
                break;
            case 2:
                key = 63;
                break;
            case 3:
                key = 43;
                break;
            default:
                key = 61;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return this.toProperties().toString();
    }

}
