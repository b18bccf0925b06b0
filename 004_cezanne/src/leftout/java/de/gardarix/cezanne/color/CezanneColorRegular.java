/*
 * Holds a fixed color, either parsed from a custom string or passed in, and on resolution runs it
 * once through the look and feel's theme filter. The filtered MutableThemeColor is cached for
 * later calls, and overrides modify that cached color in place instead of replacing it.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.MutableThemeColor;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * This subclass contains all registered, regular colors. These are being applied via theme filters. 
 * 
 * 
 */
@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezanneColorRegular extends CezanneColor {
	protected Color color;
	protected MutableThemeColor themeFilteredColor;

	private static final String colorId = "".intern();
	
	@PrivateAPI
	public CezanneColorRegular() {
	}

	@PrivateAPI
	public CezanneColorRegular(Color color) {
		this.color = color;
	}

	public CezanneColorRegular(Color color, boolean notifiesTheme) {
		this.color = color;
		this.notifiesTheme = notifiesTheme;
	}

	@Override
	public String getID() {
		return colorId;
	}
	
	@Override
	protected void setCustom(String custom) {
		// parses the color string
		color = CezanneColorUtil.parseColor(custom);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context) {
		// Colors flagged as notifying the theme or as sticky skip filtering and always return the
		// raw color.
		if(notifiesTheme || sticky){
			return color;
		}
		// While no context, look and feel or filter is available, the cache stays null and the raw
		// color is returned, so filtering is retried on the next call.
		if (themeFilteredColor==null) {
			final CezanneLookAndFeel lnf;
			if (context==null) lnf = null;	
			else lnf = context.getLookAndFeel();

			final CezanneThemeFilter themeFilter;
			if (lnf==null) themeFilter = null;
			else themeFilter = lnf.getThemeFilter();

			if (themeFilter!=null)
				themeFilteredColor = themeFilter.filterColor(color, cezanneId, getUsage());
		}
		if (themeFilteredColor!=null) return themeFilteredColor;
		return color;
	}
	

	/**
	 * Allows overriding, set null to undo overriding
	 */
	@Override
	public void setOverrideColor(Color color) {
		// With a null context, this returns a MutableThemeColor only if an earlier call already
		// filled the cache; otherwise the override goes to the superclass.
		final Color resolved = getResolvedColor(null);
		if (resolved instanceof MutableThemeColor) {
			MutableThemeColor themeColor = (MutableThemeColor) resolved;
			if (color==null) themeColor.resetOverride();
			else themeColor.setOverrideRGB(color.getRGB());
		} else
			super.setOverrideColor(color);
	}
}
