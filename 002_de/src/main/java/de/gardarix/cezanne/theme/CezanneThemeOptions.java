/*
 * Carries the extensions and state format used when loading a theme. A null extension list becomes
 * an empty list, and a missing state format becomes CezanneStateFormat.STANDARD. Extension names
 * are indexed so that containsExtension can look them up.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.CezanneStateFormat;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@CodeGroup("cezanne-core")
public class CezanneThemeOptions extends LoadingConfiguration {
	protected List<CezanneExtension> extensions;
	protected Set<String> extensionNames;
	protected CezanneStateFormat stateFormat;
	
	public CezanneThemeOptions() {
		this(null, null);
	}
	public CezanneThemeOptions(List<CezanneExtension> extensions, CezanneStateFormat stateFormat) {
		boolean sharedFlag = CezanneTheme.sharedFlag;
		this.extensions = extensions;
		if(this.extensions == null) {
			this.extensions = Collections.emptyList();
		}
		// A name set lets containsExtension answer without scanning the list; extensions sharing a
		// name collapse into one entry.
		this.extensionNames = new HashSet<>();
		assignStateFormat: {
			for(CezanneExtension extension : this.extensions) {
				extensionNames.add(extension.getName());
				if(sharedFlag) {
					break assignStateFormat;
				}
			}
			
			this.stateFormat = stateFormat;
		}
		// Covers both a null stateFormat argument and an early exit from the labeled block, which
		// skips the assignment and leaves the field null.
		if(this.stateFormat == null) {
			this.stateFormat = CezanneStateFormat.STANDARD;
		}
	}
	
	public boolean containsExtension(String extensionName) {
		return extensionNames.contains(extensionName);
	}
	
	/**
	 * Returns the stored list itself, not a copy; the name set built in the constructor does not
	 * follow later changes to it.
	 */
	public List<CezanneExtension> getExtensions() {
		return extensions;
	}
	public CezanneStateFormat getStateFormat() {
		return stateFormat;
	}
}
