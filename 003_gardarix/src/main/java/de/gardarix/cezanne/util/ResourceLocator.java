/*
 * Maps resource names to URLs and image locations through interchangeable locators, each carrying
 * a scale factor. A URL locator resolves names against a fixed base URL. A class-loader locator
 * resolves them under a path prefix through a ResourceLoader taken from the theme locator's config
 * holder. A chained locator asks its members in order and returns the first non-null hit. The
 * multi-scale chain instead picks a member by image scale against the requested CezanneScaling: an
 * exact match first, then a larger scale, then the largest smaller one. A theme locator set on a
 * chain is passed down to every non-null member, and that call is what gives a class-loader member
 * its loader and base URL.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Subclasses supply getLocation, resolve and relativize, while the image lookups here are built on
 * top of getLocation.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class ResourceLocator {

    /**
     * Scale tagged onto image locations created by getImageLocation; -1 is used by chains whose
     * members disagree and by multi-scale chains, and the multi-scale selection treats a member
     * scale of -1 as matching anything.
     */
    protected float scale;
    /**
     * Null until setThemeLocator is called; the class-loader locator derives its loader from it.
     */
    protected CezanneThemeLocator themeLocator;

    /**
     * Subclasses fix the scale here; the chained locator replaces it after storing its members.
     */
    protected ResourceLocator(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Stores the theme locator only; subclasses override it to derive a loader or to pass it on to
     * members.
     */
    public void setThemeLocator(CezanneThemeLocator themeLocator) {
        this.themeLocator = themeLocator;
    }

    /**
     * A null name asks each implementation for its base location, so this yields the base URL, or
     * the first non-null one in a chain.
     */
    public URL getDefaultLocation() {
        return getLocation(null, false);
    }

    //--- location methods
    @PrivateAPI
    public abstract URL getLocation(String name, boolean exists);

    /**
     * Wraps the located URL in an image location tagged with this locator's own scale; the scaling
     * argument is not consulted here, only by the multi-scale override.
     */
    @PrivateAPI
    public CezanneImageLocation getImageLocation(String imageName, CezanneScaling scaling, boolean exists) {
        URL url = getLocation(imageName, exists);
        return (url == null ? null : new CezanneImageLocation(url, this.scale));
    }

    /**
     * Returns a new mutable set with at most one entry; chains override this to merge their
     * members' sets, so duplicates collapse only as far as CezanneImageLocation's equality allows.
     */
    @PrivateAPI
    public Set<CezanneImageLocation> getAllImageLocations(String imageName, boolean exists) {
        Set<CezanneImageLocation> set = new HashSet<CezanneImageLocation>();
        CezanneImageLocation location = getImageLocation(imageName, null, exists);
        if (location != null) {
            set.add(location);
        }
        return set;
    }

    //--- path resolution
    public abstract ResourceLocator resolve(String rules);

    public abstract String relativize(ResourceLocator path);

    protected static final Pattern pattern = Pattern.compile(decode("", 104, 103, 123, 41, 125));

    // strings are stored XOR-encoded with a five-value key repeating over the characters
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        // toCharArray returns a copy, so the argument string itself is never modified.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The index modulo 5 picks the key, e.g. characters 0, 5 and 10 use key0, while
            // character 7 uses key2.
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            // XOR with the same key twice restores the character, so one routine serves both
            // directions.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one instance, like string literals do.
        return new String(chars).intern();
    }

    //--- URL-based locator
    @PrivateAPI
    public static class UrlResourceLocator extends ResourceLocator {

        /**
         * Base URL; a null name returns it unchanged, and any other name is resolved against it.
         */
        protected URL url;
        /**
         * Text fragments used by describe and by the exception messages below; entry 7 is also
         * compared with the base URL's protocol in resolve.
         */
        private static final String messages[] = new String[]{
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92),
                decode("", 89, 26, 39, 102, 92)};

        @PrivateAPI
        public UrlResourceLocator(float scale, URL url) {
            super(scale);
            this.url = url;
        }

        @Override
        public String toString() {
            return this.describe().toString();
        }

        /**
         * Builds the toString text from the base URL, labelled with messages[0].
         */
        protected DescriptionBuilder describe() {
            DescriptionBuilder builder = new DescriptionBuilder(this);
            builder.appendField(UrlResourceLocator.messages[0], this.url);
            return builder;
        }

        @Override
        public URL getLocation(String name, boolean exists) {
            // A null name means the base itself, which is how getDefaultLocation works.
            if (name == null) {
                return this.url;
            }
            try {
                // Standard relative resolution: a relative name replaces the last path segment,
                // e.g. base .../img/a.png with name b.png gives .../img/b.png, while an absolute
                // URL ignores the base.
                URL url = new URL(this.url, name);
                // exists is ignored
                return url;
            } catch (MalformedURLException e) {
                // A malformed result is rethrown unchecked, with the name and base URL in the
                // message and the original exception kept as cause.
                throw new IllegalArgumentException(UrlResourceLocator.messages[1] +
                        name + UrlResourceLocator.messages[3] + this.url + UrlResourceLocator.messages[2], e);
            }
        }

        /**
         * Returns a new locator with the same scale at path relative to this one; this locator
         * itself is left unchanged.
         */
        @Override
        public ResourceLocator resolve(String path) {
            try {
                URL absoluteUrlBase = this.url;
                // For the protocol named by messages[7], the external form is cut back by hand to
                // its last separator, so path is resolved against the containing folder.
                if (absoluteUrlBase.getProtocol().equals(UrlResourceLocator.messages[7])) {
                    String url = absoluteUrlBase.toExternalForm();
                    // Whichever of slash or backslash comes last counts; with neither present, the
                    // form is used whole.
                    int slashIndex = Math.max(url.lastIndexOf('/'), url.lastIndexOf('\\'));
                    if (slashIndex != -1) {
                        // Keeps the trailing separator, e.g. a/b/c.xml becomes a/b/, so new URL
                        // treats it as a folder.
                        url = url.substring(0, slashIndex + 1);
                    }
                    absoluteUrlBase = new URL(url);
                }
                URL absoluteUrl = new URL(absoluteUrlBase, path);
                return new UrlResourceLocator(this.scale, absoluteUrl);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(UrlResourceLocator.messages[6] + path +
                        UrlResourceLocator.messages[5], e);
            }
        }

        @Override
        public String relativize(ResourceLocator base) {

            try {
                // Compares the two base URLs with CezanneJavaUtil.getRelativePath; the cast
                // requires base to be a UrlResourceLocator.
                return CezanneJavaUtil.getRelativePath(this.url, ((UrlResourceLocator) base).url);
            } catch (Exception e) {
                // Any failure, including a ClassCastException for a locator of another type,
                // surfaces as IllegalArgumentException naming both locators.
                throw new IllegalArgumentException(this + UrlResourceLocator.messages[4] + base);
            }
        }
    }

    //--- classloader-based locator
    @PrivateAPI
    public static class ClassLoaderResourceLocator extends ResourceLocator {

        /**
         * Path prefix; lookup names are concatenated onto it directly, e.g. path icons/ and name
         * a.png give icons/a.png.
         */
        protected String path;
        protected ResourceLoader loader;
        /**
         * URL the loader gives for path, recomputed whenever the loader changes.
         */
        protected URL baseUrl;
        private static final String messages[] = new String[]{
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79),
                decode("", 74, 41, 9, 113, 79)};

        /**
         * The loader and base URL stay null until setLoader or setThemeLocator is called.
         */
        @PrivateAPI
        public ClassLoaderResourceLocator(float scale, String path) {
            super(scale);
            this.path = path;
        }

        @Override
        public void setThemeLocator(CezanneThemeLocator themeLocator) {
            super.setThemeLocator(themeLocator);
            // Takes its loader from the theme locator's config holder, so replacing or clearing
            // the theme locator also replaces or clears both loader and base URL.
            this.setLoader(this.themeLocator == null ? null : this.themeLocator.getConfigHolder());
        }

        public void setLoader(ResourceLoader loader) {
            this.loader = loader;
            // Resolving once here lets null-name lookups and relative lookups reuse the base URL.
            this.baseUrl = (this.loader == null ? null : this.loader.resolve(this.path));
        }

        @Override
        public String toString() {
            return this.describe().toString();
        }

        protected DescriptionBuilder describe() {
            DescriptionBuilder builder = new DescriptionBuilder(this);
            builder.appendStringField(ClassLoaderResourceLocator.messages[0], this.path);
            return builder;
        }

        @Override
        public URL getLocation(String name, boolean exists) {
            if (name == null) {
                return this.baseUrl;
            }
            if (exists) {
                // With exists set, the lookup goes through the loader on the concatenated path,
                // and whatever it returns, null included, is passed back; a chain moves on to its
                // next member on null.
                return this.loader.resolve(this.path + name);
            }
            try {
                // Without exists, the URL is only built from base URL and name, with no check that
                // the resource is there.
                URL url = new URL(this.baseUrl, name);
                return url;
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(ClassLoaderResourceLocator.messages[5] +
                        name + ClassLoaderResourceLocator.messages[4], e);
            }
        }

        @Override
        public ResourceLocator resolve(String path) {
            // A null path returns this same instance rather than a new locator.
            if (path == null) {
                return this;
            }
            try {
                // A URL made from the prefix in messages[1] and the current path serves only as a
                // resolution base, so relative segments such as ../ follow URL rules.
                URL absoluteUrlBase = new URL(new URL(ClassLoaderResourceLocator.messages[1] + this.path),
                        path);
                // Removes the first character of the resolved URL path, its leading separator, to
                // get the new loader path.
                String absolutePath = absoluteUrlBase.getPath().substring(1);
                return new ClassLoaderResourceLocator(this.scale, absolutePath);
            } catch (Exception e) {
                // Any exception is rethrown as IllegalArgumentException with the path in the
                // message and the cause kept.
                throw new IllegalArgumentException(ClassLoaderResourceLocator.messages[2] + path +
                        ClassLoaderResourceLocator.messages[3], e);
            }
        }

        @Override
        public String relativize(ResourceLocator base) {
            try {
                // Both paths become URLs with the prefixes in messages[8] and messages[7], so the
                // same getRelativePath used for URL locators can compare them; base must be a
                // ClassLoaderResourceLocator, or the cast fails into the exception below.
                return CezanneJavaUtil.getRelativePath(new URL(ClassLoaderResourceLocator.messages[8] + path),
                        new URL(ClassLoaderResourceLocator.messages[7] + ((ClassLoaderResourceLocator) base)
                                .path));
            } catch (Exception e) {
                throw new IllegalArgumentException(this + ClassLoaderResourceLocator.messages[6] + base);
            }
        }
    }

    //--- locator chaining
    @PrivateAPI
    public static class ChainedResourceLocator extends ResourceLocator {

        /**
         * Members in lookup order; null entries are skipped. The array passed in is stored as is,
         * and getLocators returns that same array.
         */
        protected ResourceLocator locators[];

        @PrivateAPI
        public ChainedResourceLocator(ResourceLocator... locators) {
            // The -1 given to the superclass is replaced right after, once the members are stored,
            // since computeScale reads them.
            super(-1);
            this.locators = locators;
            this.scale = this.computeScale();
        }

        /**
         * Flattens several member arrays into one chain in the given order, skipping null arrays.
         */
        @PrivateAPI
        public ChainedResourceLocator(ResourceLocator[]... locators) {
            this(ChainedResourceLocator.concatLocators(locators));
        }

        /**
         * Two passes: first sum the lengths for the target size, then copy each array after the
         * previous one, e.g. arrays of 2 and 3 fill indexes 0-1 and then 2-4.
         */
        protected static ResourceLocator[] concatLocators(ResourceLocator[]... locators) {
            int size = 0;
            for (ResourceLocator locator[] : locators) {
                if (locator != null) {
                    size += locator.length;
                }
            }
            ResourceLocator target[] = new ResourceLocator[size];
            // size is reused as the write offset for the copy pass.
            size = 0;
            for (ResourceLocator locator[] : locators) {
                if (locator != null) {
                    System.arraycopy(locator, 0, target, size, locator.length);
                    size += locator.length;
                }
            }
            return target;
        }

        @PrivateAPI
        public ResourceLocator[] getLocators() {
            return this.locators;
        }

        @Override
        public void setThemeLocator(CezanneThemeLocator themeLocator) {
            super.setThemeLocator(themeLocator);
            // Forwards the theme locator to every non-null member, so class-loader members get
            // their loaders.
            if (this.locators != null && this.locators.length > 0) {
                for (ResourceLocator locator : this.locators) {
                    if (locator != null) {
                        locator.setThemeLocator(themeLocator);
                    }
                }
            }
        }

        /**
         * The chain has a scale only when all non-null members agree, e.g. scales 1, 1, 1 give 1,
         * while 1, 2 give -1; with no non-null members it is also -1.
         */
        protected float computeScale() {
            if (this.locators == null || this.locators.length == 0) {
                return -1;
            }
            float scale = -1;
            for (ResourceLocator locator : this.locators) {
                if (locator != null) {
                    float candidateScale = locator.getScale();
                    // -1 here means no scale adopted yet; a member reporting -1 leaves it unset,
                    // so e.g. members -1, 2 give 2.
                    if (scale == -1) {
                        scale = candidateScale;
                    } else if (candidateScale != scale) {
                        return -1;
                    }
                }
            }
            return scale;
        }

        /**
         * The first non-null URL wins, so earlier members shadow later ones for the same name.
         */
        @Override
        public URL getLocation(String path, boolean exists) {
            if (this.locators == null || this.locators.length == 0) {
                return null;
            }
            for (ResourceLocator locator : this.locators) {
                if (locator != null) {
                    URL location = locator.getLocation(path, exists);
                    if (location != null) {
                        return location;
                    }
                }
            }
            return null;
        }

        /**
         * Same first-hit rule; the result keeps the scale of the member that produced it.
         */
        @Override
        public CezanneImageLocation getImageLocation(String path, CezanneScaling scaling, boolean exists) {
            if (this.locators == null || this.locators.length == 0) {
                return null;
            }
            for (ResourceLocator locator : this.locators) {
                if (locator != null) {
                    CezanneImageLocation location = locator.getImageLocation(path, scaling, exists);
                    if (location != null) {
                        return location;
                    }
                }
            }
            return null;
        }

        /**
         * Unlike the single lookups, this collects results from every non-null member.
         */
        @Override
        public Set<CezanneImageLocation> getAllImageLocations(String path, boolean exists) {
            Set<CezanneImageLocation> set = new HashSet<CezanneImageLocation>();
            for (ResourceLocator locator : this.locators) {
                if (locator != null) {
                    set.addAll(locator.getAllImageLocations(path, exists));
                }
            }
            return set;
        }

        /**
         * Resolving and relativizing are not supported on chains.
         */
        @Override
        public ResourceLocator resolve(String pathRules) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String relativize(ResourceLocator path) {
            throw new UnsupportedOperationException();
        }
    }

    //--- MultiScaleResourceLocator
    @PrivateAPI
    public static class MultiScaleResourceLocator extends ChainedResourceLocator {

        /**
         * Sentinel with null URL and scale 0, compared by identity to mark a member that was
         * already asked and returned nothing.
         */
        protected static final CezanneImageLocation placeholderLocation = new CezanneImageLocation(null, 0);

        @PrivateAPI
        public MultiScaleResourceLocator(ResourceLocator... locators) {
            super(locators);
        }

        @PrivateAPI
        public MultiScaleResourceLocator(ResourceLocator[]... locators) {
            super(locators);
        }

        @Override
        protected float computeScale() {
            // Fixed at -1, so an enclosing multi-scale chain treats this chain as matching any
            // scale.
            return -1; // multi-scale
        }

        /**
         * Example with requested factor 1.5 and members scaled 1, 2, 3: no exact match, so the
         * second pass takes 2, and 1 would only be used if neither larger member had the image.
         */
        @Override
        public CezanneImageLocation getImageLocation(String path, CezanneScaling scaling, boolean exists) {
            if (this.locators == null || this.locators.length == 0) {
                return null;
            }
            // The first pass compares this factor with exact float equality.
            float resolution = scaling.getScaleFactor();
            // Per-call cache shared by the three passes, so each member is asked at most once.
            CezanneImageLocation locations[] = new CezanneImageLocation[this.locators.length];
            CezanneImageLocation location = null;
            if (location == null) {
                // first preference is by desired resolution
                for (int i = 0; i < this.locators.length; i++) {
                    ResourceLocator locator = this.locators[i];
                    if (locator != null) {
                        float locatorResolution = locator.getScale();
                        // Members with scale -1 are always tried, and the candidate's own scale is
                        // checked afterwards.
                        if ((locatorResolution == -1) || (locatorResolution == resolution)) {
                            CezanneImageLocation candidate = this.loadImageLocation(path, scaling, exists, i, locations);
                            if (candidate != null && candidate.getScale() == resolution) {
                                location = candidate;
                                break;
                            }
                        }
                    }
                }
            }
            if (location == null) {
                // second preference: first resolution higher than desired
                float minResolution = Float.MAX_VALUE;
                for (int i = 0; i < this.locators.length; i++) {
                    ResourceLocator locator = this.locators[i];
                    if (locator != null) {
                        float locatorResolution = locator.getScale();
                        // Members with a known scale are tried only when larger than requested;
                        // since minResolution is never lowered, the first such hit in member order
                        // is taken, e.g. members 3 then 2 for a request of 1.5 give 3.
                        if ((locatorResolution == -1) || //
                                ((locatorResolution > resolution) && (locatorResolution < minResolution))) {
                            CezanneImageLocation candidate = this.loadImageLocation(path, scaling, exists, i, locations);
                            if (candidate != null) {
                                locatorResolution = candidate.getScale();
                                if ((locatorResolution > resolution) && (locatorResolution < minResolution)) {
                                    location = candidate;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (location == null) {
                // third preference: maximum resolution lower than desired
                float maxResolution = 0;
                for (int i = 0; i < this.locators.length; i++) {
                    ResourceLocator locator = this.locators[i];
                    if (locator != null) {
                        float locatorResolution = locator.getScale();
                        // This pass has no break and raises maxResolution on each hit, so it keeps
                        // the largest smaller scale, e.g. members 0.5 then 1 for a request of 1.5
                        // end with 1.
                        if ((locatorResolution == -1) || //
                                ((locatorResolution < resolution) && (locatorResolution > maxResolution))) {
                            CezanneImageLocation candidate = this.loadImageLocation(path, scaling, exists, i, locations);
                            if (candidate != null) {
                                locatorResolution = candidate.getScale();
                                if ((locatorResolution < resolution) && (locatorResolution > maxResolution)) {
                                    location = candidate;
                                    maxResolution = locatorResolution;
                                }
                            }
                        }
                    }
                }
            }
            // Null only when no member yields the image at any usable scale.
            return location;
        }

        // looks up each locator at most once; placeholderLocation marks a lookup without result
        protected CezanneImageLocation loadImageLocation(String path, CezanneScaling scaling, boolean exists, int index, CezanneImageLocation[] locations) {
            // An empty slot means not yet asked; asking a null member also stores the placeholder.
            if (locations[index] == null) {
                ResourceLocator locator = this.locators[index];
                if (locator != null) {
                    locations[index] = locator.getImageLocation(path, scaling, exists);
                }
                if (locations[index] == null) {
                    locations[index] = placeholderLocation;
                }
            }
            CezanneImageLocation result = locations[index];
            // The placeholder never leaves this method; callers see null.
            if (result == placeholderLocation) {
                result = null;
            }
            return result;
        }
    }

}
