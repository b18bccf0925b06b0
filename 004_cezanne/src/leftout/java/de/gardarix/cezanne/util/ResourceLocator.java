/*
 * Finds resource URLs and image locations for the cezanne theme code, with one abstract locator
 * type and four implementations. UrlResourceLocator resolves sub-paths against a fixed URL, and
 * ClassLoaderResourceLocator resolves them through a ResourceClassLoader taken from the theme
 * locator. ChainedResourceLocator asks its children in array order and returns the first hit.
 * MultiScaleResourceLocator instead picks the child whose image scale best matches a requested
 * scale factor. Each locator carries a scale, and -1 marks a scale that is unknown or mixed.
 * setThemeLocator is passed down through chains so that class-loader locators can obtain their
 * loader.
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

@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class ResourceLocator {

	protected final static Pattern pattern;

	static {
		// XOR-decoded pattern source
		char[] chars = "".toCharArray();
		// Each character is XORed with a key picked by its index modulo 5, and the interned result
		// is compiled once for the class.
		int length = chars.length;
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 112;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);
		pattern = Pattern.compile(new String(chars).intern());
	}

	protected CezanneThemeLocator themeLocator;
	/**
	 * Scale of the images this locator serves; -1 stands for unknown or mixed.
	 */
	protected float scale;

	protected ResourceLocator(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setThemeLocator(CezanneThemeLocator themeLocator) {
		this.themeLocator = themeLocator;
	}

	public URL getDefaultLocation() {
		// A null sub-path makes the implementations return their base URL.
		return getLocation(null, false);
	}

	@PrivateAPI
	public abstract URL getLocation(String subPath, boolean onlyIfExisting);

	@PrivateAPI
	public CezanneImageLocation getImageLocation(String subPath, CezanneScaling scaling, boolean onlyIfExisting) {
		// In this base version the scaling argument is ignored: the result always carries this
		// locator's own scale.
		URL resourceUrl = getLocation(subPath, onlyIfExisting);
		if (resourceUrl == null) {
			return null;
		}
		return new CezanneImageLocation(resourceUrl, scale);
	}

	@PrivateAPI
	public Set<CezanneImageLocation> getAllImageLocations(String subPath, boolean onlyIfExisting) {
		Set<CezanneImageLocation> locations = new HashSet<>();
		// Passes null as the scaling, so the set holds at most the one location of this locator.
		CezanneImageLocation imageLocation = getImageLocation(subPath, null, onlyIfExisting);
		if (imageLocation != null) {
			locations.add(imageLocation);
		}
		return locations;
	}

	public abstract ResourceLocator resolve(String relativeUrl);

	public abstract String relativize(ResourceLocator absoluteBaseLocation);

	@PrivateAPI
	public static class UrlResourceLocator extends ResourceLocator {

		protected URL url;

		@PrivateAPI
		public UrlResourceLocator(float scale, URL url) {
			super(scale);
			this.url = url;
		}

		@Override
		public String toString() {
			return describe().toString();
		}

		protected FieldStringBuilder describe() {
			FieldStringBuilder sb = new FieldStringBuilder(this);
			sb.addField(stringTable[4], url);
			return sb;
		}

		@Override
		public URL getLocation(String subPath, boolean onlyIfExisting) {
			// onlyIfExisting is not checked here; a URL is built whether or not the resource
			// exists.
			if (subPath == null) {
				return this.url;
			}
			URL resourceUrl;
			try {
				// Resolved with java.net.URL context rules, so a relative sub-path replaces the
				// last segment of the base URL.
				resourceUrl = new URL(this.url, subPath);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(stringTable[5] + subPath + stringTable[7] + this.url + stringTable[6], e);
			}
			return resourceUrl;
		}

		@Override
		public ResourceLocator resolve(String relativeUrl) {
			URL base;
			try {
				base = url;
				// For one protocol, the spec is cut after its last forward slash or backslash, so
				// the base ends at a directory even if it uses backslashes.
				if (base.getProtocol().equals(stringTable[2])) {
					String spec = base.toExternalForm();
					int lastSlash = Math.max(spec.lastIndexOf('/'), spec.lastIndexOf('\\'));
					if (lastSlash != -1) {
						spec = spec.substring(0, lastSlash + 1);
					}
					base = new URL(spec);
				}
				return new UrlResourceLocator(scale, new URL(base, relativeUrl));
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(stringTable[0] + relativeUrl + stringTable[1], e);
			}
		}

		@Override
		public String relativize(ResourceLocator absoluteBaseLocation) {
			try {
				// A base that is not a UrlResourceLocator fails the cast, and that failure, like
				// any other, is reported as an IllegalArgumentException without a cause.
				String relative = CezanneJavaUtil.getRelativePath(url, ((UrlResourceLocator) absoluteBaseLocation).url);
				return relative;
			} catch (Exception e) {
				throw new IllegalArgumentException(this + stringTable[3] + absoluteBaseLocation);
			}
		}

		private static final String[] stringTable;

		static {
			// XOR-decoded string constants
			String[] table = new String[8];
			// Each of the eight entries is decoded with the same five-key XOR cycle and interned.
			for (int slot = 0; slot < table.length; slot++) {
				char[] chars = "".toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int key;
					switch (index % 5) {
						case 0:
							key = 63;
							break;
						case 1:
							key = 17;
							break;
						case 2:
							key = 63;
							break;
						case 3:
							key = 56;
							break;
						default:
							key = 62;
							break;
					}
					chars[index] = (char) (chars[index] ^ key);
					index++;
				} while (index < length);
				table[slot] = new String(chars).intern();
			}
			stringTable = table;
		}
	}

	@PrivateAPI
	public static class ChainedResourceLocator extends ResourceLocator {

		protected ResourceLocator[] locators;

		@PrivateAPI
		public ChainedResourceLocator(ResourceLocator...locators) {
			// The scale is only known once the locators are stored, so -1 is passed first and
			// computeScale runs after the assignment; subclasses may override computeScale.
			super(-1);
			this.locators = locators;
			this.scale = computeScale();
		}

		@PrivateAPI
		public ChainedResourceLocator(ResourceLocator[]...locatorArrays) {
			// Null inner arrays are skipped by flatten, while null elements are copied and skipped
			// later by each lookup.
			this(flatten(locatorArrays));
		}

		protected static ResourceLocator[] flatten(ResourceLocator[]...locators) {
			// Counts first so the combined array is sized exactly before copying in argument
			// order.
			int size = 0;
			for (ResourceLocator[] rl : locators) {
				if (rl != null) {
					size += rl.length;
				}
			}
			ResourceLocator[] combined = new ResourceLocator[size];
			int targetIndex = 0;
			for (ResourceLocator[] rl : locators) {
				if (rl != null) {
					System.arraycopy(rl, 0, combined, targetIndex, rl.length);
					targetIndex += rl.length;
				}
			}
			return combined;
		}

		@PrivateAPI
		public ResourceLocator[] getLocators() {
			return locators;
		}

		@Override
		public void setThemeLocator(CezanneThemeLocator themeLocator) {
			super.setThemeLocator(themeLocator);
			// Passes the theme locator down so nested class-loader locators get their loader.
			if (locators != null && locators.length > 0) {
				for (ResourceLocator rl : locators) {
					if (rl != null) {
						rl.setThemeLocator(themeLocator);
					}
				}
			}
		}

		/**
		 * Returns the common scale of the non-null children, or -1 if there are none or they
		 * differ. A child at -1 does not count as a match: with scales -1 then 2, currentScale is
		 * still -1 when 2 arrives, so 2 is returned; with 1 then 2 the result is -1.
		 */
		protected float computeScale() {
			if (locators == null || locators.length == 0) {
				return -1;
			}
			float currentScale = -1;
			for (ResourceLocator rl : locators) {
				if (rl != null) {
					float localScale = rl.getScale();
					if (currentScale == -1) {
						currentScale = localScale;
					} else if (localScale != currentScale) {
						return -1;
					}
				}
			}
			return currentScale;
		}

		@Override
		public URL getLocation(String subPath, boolean onlyIfExisting) {
			if (locators == null || locators.length == 0) {
				return null;
			}
			// Array order is priority order: the first child giving a non-null URL wins.
			for (ResourceLocator rl : locators) {
				if (rl != null) {
					URL location = rl.getLocation(subPath, onlyIfExisting);
					if (location != null) {
						return location;
					}
				}
			}
			return null;
		}

		@Override
		public CezanneImageLocation getImageLocation(String subPath, CezanneScaling scaling, boolean onlyIfExisting) {
			if (locators == null || locators.length == 0) {
				return null;
			}
			for (ResourceLocator rl : locators) {
				if (rl != null) {
					CezanneImageLocation l = rl.getImageLocation(subPath, scaling, onlyIfExisting);
					if (l != null) {
						return l;
					}
				}
			}
			return null;
		}

		@Override
		public Set<CezanneImageLocation> getAllImageLocations(String subPath, boolean onlyIfExisting) {
			Set<CezanneImageLocation> locations = new HashSet<>();
			// Collects from every non-null child; the HashSet drops duplicates according to
			// CezanneImageLocation equality.
			for (ResourceLocator rl : locators) {
				if (rl != null) {
					locations.addAll(rl.getAllImageLocations(subPath, onlyIfExisting));
				}
			}
			return locations;
		}

		@Override
		public ResourceLocator resolve(String relativeUrl) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String relativize(ResourceLocator absoluteBaseLocation) {
			throw new UnsupportedOperationException();
		}
	}

	@PrivateAPI
	public static class MultiScaleResourceLocator extends ChainedResourceLocator {

		/**
		 * Sentinel stored in the per-call cache for a child that was already asked and gave
		 * nothing, so that child is not asked again.
		 */
		protected static final CezanneImageLocation placeholder = new CezanneImageLocation(null, 0);

		@PrivateAPI
		public MultiScaleResourceLocator(ResourceLocator...locators) {
			super(locators);
		}

		@PrivateAPI
		public MultiScaleResourceLocator(ResourceLocator[]...locatorArrays) {
			super(locatorArrays);
		}

		@Override
		protected float computeScale() {
			// Always -1, so a multi-scale locator never reports a single scale of its own.
			return -1;
		}

		@Override
		public CezanneImageLocation getImageLocation(String subPath, CezanneScaling scaling, boolean onlyIfExisting) {
			if (locators == null || locators.length == 0) {
				return null;
			}
			// scaling must not be null here, since its scale factor is read at once.
			float targetSf = scaling.getScaleFactor();
			int n = locators.length;
			CezanneImageLocation loc = null;
			float foundScaleAfter = -1;
			CezanneImageLocation[] tempLocations = new CezanneImageLocation[n];
			float currentNearestScale;
			
			// loop 1: scaling factor equal to the target
			
			if (loc == null) {
				for (int i = 0; i < n; ++i) {
					ResourceLocator rl = locators[i];
					if (rl == null) {
						continue;
					}
					float rlScale = rl.getScale();
					// Children with a known scale that differs from the target are skipped without
					// being asked; children at -1 are asked, and the returned image scale decides.
					if (rlScale != -1 && rlScale != targetSf) {
						continue;
					}
					CezanneImageLocation il = loadLocation(subPath, scaling, onlyIfExisting, i, tempLocations);
					if (il == null) {
						continue;
					}
					if (il.getScale() == targetSf) {
						loc = il;
						foundScaleAfter = targetSf;
						break;
					}
				}
			}
			
			// loop 2: first location scaled above the target
			
			if (loc == null) {
				currentNearestScale = Float.MAX_VALUE;
				for (int i = 0; i < n; ++i) {
					ResourceLocator rl = locators[i];
					if (rl == null) {
						continue;
					}
					float rlScale = rl.getScale();
					// Breaks on the first match, so this picks the first child in array order with
					// an image scale above the target, not the smallest such scale. Example:
					// target 2 with child scales 4 then 3 returns the scale-4 image.
					if (rlScale != -1 && !(rlScale > targetSf && rlScale < currentNearestScale)) {
						continue;
					}
					CezanneImageLocation il = loadLocation(subPath, scaling, onlyIfExisting, i, tempLocations);
					if (il == null) {
						continue;
					}
					float ilScale = il.getScale();
					if (ilScale > targetSf && ilScale < currentNearestScale) {
						loc = il;
						currentNearestScale = foundScaleAfter = ilScale;
						break;
					}
				}
			}
			
			// loop 3: nearest location scaled below the target
			
			if (loc == null) {
				currentNearestScale = 0;
				for (int i = 0; i < n; ++i) {
					ResourceLocator rl = locators[i];
					if (rl == null) {
						continue;
					}
					float rlScale = rl.getScale();
					// There is no break here, and currentNearestScale only grows, so the largest
					// scale below the target wins. Example: target 2 with children at 1 and 1.5
					// ends with 1.5; images at scale 0 or below are never chosen.
					if (rlScale != -1 && !(rlScale < targetSf && rlScale > currentNearestScale)) {
						continue;
					}
					CezanneImageLocation il = loadLocation(subPath, scaling, onlyIfExisting, i, tempLocations);
					if (il == null) {
						continue;
					}
					float ilScale = il.getScale();
					if (ilScale < targetSf && ilScale > currentNearestScale) {
						loc = il;
						currentNearestScale = foundScaleAfter = ilScale;
					}
				}
			}
			
			return loc;
		}

		protected CezanneImageLocation loadLocation(String subPath, CezanneScaling scaling, boolean onlyIfExisting, int i, CezanneImageLocation[] tempLocations) {
			// tempLocations must have one slot per locator. Each slot is filled on first use, so
			// the three loops query each child at most once per call.
			if (tempLocations[i] == null) {
				ResourceLocator rl = locators[i];
				if (rl != null) {
					tempLocations[i] = rl.getImageLocation(subPath, scaling, onlyIfExisting);
				}
				if (tempLocations[i] == null) {
					tempLocations[i] = placeholder;
				}
			}
			CezanneImageLocation loc = tempLocations[i];
			if (loc == placeholder) {
				loc = null;
			}
			return loc;
		}
	}

	@PrivateAPI
	public static class ClassLoaderResourceLocator extends ResourceLocator {

		protected String path;
		protected ResourceClassLoader loader;

		protected URL baseUrl;

		@PrivateAPI
		public ClassLoaderResourceLocator(float scale, String path) {
			super(scale);
			this.path = path;
		}

		@Override
		public void setThemeLocator(CezanneThemeLocator themeLocator) {
			super.setThemeLocator(themeLocator);
			// The loader comes from the theme locator; clearing the theme locator clears both the
			// loader and the base URL.
			setLoader(this.themeLocator == null ? null : this.themeLocator.getResourceClassLoader());
		}

		public void setLoader(ResourceClassLoader loader) {
			this.loader = loader;
			if (this.loader == null) {
				this.baseUrl = null;
			} else {
				// The base URL is computed once here, so path changes need a new call to
				// setLoader.
				this.baseUrl = this.loader.getResourceUrl(path);
			}
		}

		@Override
		public String toString() {
			return describe().toString();
		}

		protected FieldStringBuilder describe() {
			FieldStringBuilder sb = new FieldStringBuilder(this);
			sb.addStringField(stringTable[5], path);
			return sb;
		}

		@Override
		public URL getLocation(String subPath, boolean onlyIfExisting) {
			// Before a loader is set this base URL is null.
			if (subPath == null) {
				return baseUrl;
			}
			URL resourceUrl;
			if (onlyIfExisting) {
				// Asks the loader directly with path and subPath joined as strings, with no
				// separator added. This needs a loader set through setThemeLocator or setLoader
				// first.
				resourceUrl = loader.getResourceUrl(path + subPath);
			} else {
				try {
					// Resolves the URL without checking that the resource exists.
					resourceUrl = new URL(baseUrl, subPath);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException(stringTable[0] + subPath + stringTable[1], e);
				}
			}
			return resourceUrl;
		}

		@Override
		public ResourceLocator resolve(String relativeUrl) {
			if (relativeUrl == null) {
				return this;
			}
			try {
				// Resolves against a URL built from a fixed prefix and the path, then drops the
				// first character of the resolved path, which is the leading slash of a
				// hierarchical URL path.
				String localPath = (new URL(new URL(stringTable[4] + path), relativeUrl).getPath()).substring(1);
				// The new locator has no loader, so it needs setThemeLocator or setLoader before
				// its locations resolve.
				ResourceLocator loc = new ClassLoaderResourceLocator(scale, localPath);
				return loc;
			} catch (Exception e) {
				throw new IllegalArgumentException(stringTable[2] + relativeUrl + stringTable[3], e);
			}
		}

		@Override
		public String relativize(ResourceLocator absoluteBaseLocation) {
			try {
				URL urlTarget = new URL(stringTable[8] + path);
				// Both paths get fixed prefixes so that they can be compared as URLs; a base of
				// another type fails the cast and is reported as an IllegalArgumentException.
				URL urlBase = new URL(stringTable[6] + ((ClassLoaderResourceLocator) absoluteBaseLocation).path);
				String relative = CezanneJavaUtil.getRelativePath(urlTarget, urlBase);
				return relative;
			} catch (Exception e) {
				throw new IllegalArgumentException(this + stringTable[7] + absoluteBaseLocation);
			}
		}

		private static final String[] stringTable;

		static {
			// XOR-decoded string constants
			String[] table = new String[9];
			// Each of the nine entries is decoded with the same five-key XOR cycle and interned.
			for (int slot = 0; slot < table.length; slot++) {
				char[] chars = "".toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int key;
					switch (index % 5) {
						case 0:
							key = 96;
							break;
						case 1:
							key = 50;
							break;
						case 2:
							key = 124;
							break;
						case 3:
							key = 38;
							break;
						default:
							key = 95;
							break;
					}
					chars[index] = (char) (chars[index] ^ key);
					index++;
				} while (index < length);
				table[slot] = new String(chars).intern();
			}
			stringTable = table;
		}
	}
}
