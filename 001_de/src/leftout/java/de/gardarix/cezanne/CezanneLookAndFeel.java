/*
 * Provides a Swing look and feel on top of BasicLookAndFeel whose behaviour comes from a loaded
 * Theme and from four helper objects that the constructor builds through overridable factory
 * methods. loadTheme reads a theme with ThemeLoader, and setCurrentTheme detaches the old theme
 * before it attaches the new one. initialize swaps in the theme's default theme, attaches its
 * scale manager, installs the configurator and the listener, and registers a resolver with
 * SunInternals. uninitialize undoes those steps. UI defaults are built on first request and merged
 * with the theme's defaults.
 */
package de.gardarix.cezanne;

import java.awt.Insets;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.basic.BasicLookAndFeel;

import de.gardarix.cezanne.image.CezanneImageTools;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.sun.UIValueLookup;
import de.gardarix.cezanne.theme.Theme;
import de.gardarix.cezanne.theme.ThemeException;
import de.gardarix.cezanne.theme.ThemeLoader;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.LogEntry;

public class CezanneLookAndFeel extends BasicLookAndFeel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by all instances; loadTheme and createDefaults each open an entry on it before their
	 * work and finish it afterwards.
	 */
	protected static AbstractLogger LOG = AbstractLogger.getLogger(CezanneLookAndFeel.class);
	
	/** The UIDefaults */
	protected UIDefaults defaults;
	
	protected CezanneSwingConfigurator theme;

	protected DefaultsPropertyListener painter;

	protected VolatileImageCache styler;

	protected CezanneImageTools imageCache;
	
	protected Theme currentTheme;
	
	/**
	 * Built once when the class loads. Entries 3 and 2 name the log entries of loadTheme and
	 * createDefaults, and entries 1 and 0 surround the version numbers in getDescription.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
	
	protected VersionInfo classLogger;
	
	protected VersionInfo instanceLogger;
	
	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Returns null whenever the component's look and feel is not this class or a subclass, so
	 * callers must check the result.
	 */
	public static CezanneLookAndFeel fromComponent(JComponent component) {
		LookAndFeel lookAndFeel = LookAndFeelUIFactory.getLookAndFeel(component);
		if(lookAndFeel instanceof CezanneLookAndFeel) {
			return (CezanneLookAndFeel) lookAndFeel;
		} else {
			return null;
		}
	}
	
	public static void installSettings(StyleRegistry styleRegistry) {
		SunInternals.getInstance().setValue(styleRegistry);
	}

	/**
	 * Reads back the registry stored by installSettings; a stored value of any other type fails
	 * here with a ClassCastException.
	 */
	public static StyleRegistry currentSettings() {
		return (StyleRegistry) SunInternals.getInstance().getValue();
	}
	
	public static Style2 resolve(ComponentStyle2<?> requestor) {
		return currentSettings().styleFor(requestor);
	}
	
	/** Returning the BindingSettings for a component */
	public static BindingSettings styleOf(JComponent component) {
		return BindingSettings.forComponent(component);
	}
	
	/**
	 * For opaque compositions the composition adjusts the insets first. The component's getInsets
	 * then fills that object and returns it.
	 */
	static Insets adjustInsets(ComponentStyle2<?> composition, Insets insets) {
		if(composition.isOpaque()) {
			insets = composition.adjustInsets(insets);
			if(!AbstractComponentRenderer.enabled) {
				return insets;
			}			
		}
		insets = composition.getComponent().getInsets(insets);
		return insets;
	}

	/**
	 * Calls the overridable initComponents, so a subclass's create methods run before that
	 * subclass's own field initializers.
	 */
	public CezanneLookAndFeel() {
		initComponents();
	}
	
	/**
	 * Builds the image tools, the configurator, the property listener and the image cache in that
	 * order.
	 */
	protected void initComponents() {
		imageCache = createImageCache();
		theme = createTheme();
		painter = createPainter();
		styler = createStyler();
	}
	
	protected VolatileImageCache createStyler() {
		return new VolatileImageCache();
	}

	protected CezanneSwingConfigurator createTheme() {
		return new CezanneSwingConfigurator();
	}
	
	protected CezanneImageTools createImageCache() {
		return new CezanneImageTools();
	}
	
	protected DefaultsPropertyListener createPainter() {
		return new DefaultsPropertyListener();
	}

	public VolatileImageCache getStyler() {
		return styler;
	}

	public CezanneImageTools getImageCache() {
		return imageCache;
	}
	
	public ScaleManager getThemeSupport() {
		return currentTheme == null ? null : currentTheme.getScaleManager();
	}
	
	public CezanneSwingConfigurator getTheme() {
		return theme;
	}
	
	public Theme getCurrentTheme() {
		return currentTheme;
	}
	
	@Override
	public boolean getSupportsWindowDecorations() {
		return theme.isCacheEnabled();
	}
	
	/**
	 * If loading throws a ThemeException, setCurrentTheme is never reached and the previous theme
	 * stays attached.
	 */
	public void loadTheme(URL mainThemeURL, URL additionalSettingsURL) throws ThemeException {
		LogEntry command = LOG.getChannel(this, strings[3]); 
		setCurrentTheme(new ThemeLoader().load(mainThemeURL, additionalSettingsURL));
		command.finish();
	}
	
	/**
	 * Passing null only detaches the current theme; passing the current theme again detaches it
	 * and then reattaches it.
	 */
	protected void setCurrentTheme(Theme newTheme) {
		
		 // if the old theme is available, we call his uninstall-method
		if(currentTheme != null) {
			currentTheme.setLookAndFeel(null);
		}

		currentTheme = newTheme; 

		 // and call the install-method of the new theme
		if(currentTheme != null){
			currentTheme.setLookAndFeel(this);
		}
	}
	
	@Override
	public void initialize() {
		super.initialize();

		// The swap must come before the next step, because getThemeSupport reads the scale manager
		// of whichever theme is current.
		if (currentTheme != null) {
			setCurrentTheme(currentTheme.getDefaultTheme());
		}
		
		if (getThemeSupport() != null) {
			
			getThemeSupport().attach(this);
		}
		if (theme != null) {
			theme.install(this);
		}
		if (painter != null) {
			painter.install(this);
		}
		
		SunInternals.getInstance().setDefaultLookup(new ComponentPropertyResolver());
	}
	
	@Override
	public void uninitialize() {
		// Teardown runs in the reverse order of initialize. The scale manager is detached while
		// currentTheme is still set, so getThemeSupport can still find it.
		if (getThemeSupport() != null) {
			getThemeSupport().detach();
		}
		if (theme != null) {
			theme.uninstall();
		}
		if (painter != null) {
			painter.uninstall(this);
		}
		super.uninitialize();
		
		SunInternals.getInstance().setDefaultLookup((UIValueLookup) null);
	}
	
	@Override
	public UIDefaults getDefaults() {

		// Built on the first call and cached. Theme entries are merged after installLookAndFeel,
		// so they replace any created entries that have the same keys.
		if (defaults == null) {
			defaults = createDefaults();
			SunInternals.getInstance().installLookAndFeel(this, defaults);
			if(currentTheme != null && currentTheme.getDefaults() != null) {
				defaults.putAll(currentTheme.getDefaults());
			}
		}
		return defaults;
	}
	
	protected UIDefaults createDefaults() {
		LogEntry command = LOG.getChannel(this, strings[2]); 
		CezanneUIDefaults defaults = new CezanneUIDefaults(this);
		command.finish();
		return defaults;
	}
	
	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Lazily loads version data for CezanneLookAndFeel itself, while getInstanceLogger loads it
	 * for the runtime class; the two differ only in subclasses.
	 */
	protected VersionInfo getClassLogger() {
		if (classLogger == null) {
			classLogger = createClassLogger();
		}
		return classLogger; 
	}
	
	protected VersionInfo createClassLogger() {
		return new VersionInfo().load(CezanneLookAndFeel.class, System.err);
	}
	
	protected VersionInfo getInstanceLogger() {
		if (instanceLogger == null) {
			instanceLogger = createInstanceLogger();
		}
		return instanceLogger; 
	}
	
	protected VersionInfo createInstanceLogger() {
		return new VersionInfo().load(this.getClass(), System.err);
	}
	
	@Override
	public String getDescription() {
		// Joins two fixed labels with the runtime class's version first and then the version of
		// CezanneLookAndFeel.
		return strings[1] + getInstanceLogger().getFullVersion() + strings[0] + getClassLogger().getFullVersion() + "";
	}
	
	@Override
	public String getName() {
		return getInstanceLogger().getLabel();
	}
	
	@Override
	public String getID() {
		return getInstanceLogger().getLabel();
	}

	/**
	 * Serializing an instance always fails with NotSerializableException, even though a
	 * serialVersionUID is declared.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		throw new NotSerializableException(this.getClass().getName());
	}
}
