package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.util.ResourceLocation;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;
import java.net.URL;

/**
 * Identifies a theme by its theme file and a resource base 
 * location from which resources of the theme are loaded. 
 * All resource names passed to {@link #getResourceURL(String)} 
 * are passed to {@link ResourceLocation#resolve(String)} for resolution. 
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeLocator implements Serializable {
	private static final long serialVersionUID = 1L;
	
	protected transient ResourceLocation themeFile;
	protected transient ResourceLocation resourceBase;
	
	@PrivateAPI
	public CezanneThemeLocator() {
	}
	@PrivateAPI
	public CezanneThemeLocator(String themeFile, String... resourceBase) {
		this(ResourceLocation.fromPath(themeFile), ResourceLocation.fromPaths(resourceBase));
	}
	@PrivateAPI
	public CezanneThemeLocator(ResourceLocation themeFile, ResourceLocation resourceBase) {
		this.themeFile = themeFile;
		this.resourceBase = resourceBase;
	}
	
	@PrivateAPI
	public ResourceLocation getThemeFileLocation() {
		return themeFile;
	}
	@PrivateAPI
	public ResourceLocation getResourceBaseLocation() {
		return resourceBase;
	}
	
	@PrivateAPI
	 public URL getResourceURL(String additionalPath) {
		return resourceBase.resolve(additionalPath);
	}
}
