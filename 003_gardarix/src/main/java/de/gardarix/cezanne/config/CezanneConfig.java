/*
 * Holds the look and feel's settings in one ordered list: each field initializer creates a typed
 * setting for one property name and adds it to the list, and the constructor adds further settings
 * and links every one of them to this config. attach(laf) stores the look and feel, links the
 * settings again and then has each one read, parse and apply its value. release() clears every
 * setting's value and link and drops the look and feel. Most getters hand out the setting objects
 * themselves, and reading a value that was never assigned makes the setting assign itself first.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.config.quality.QualityLevel;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The configuration of the look and feel: a set of typed settings ({@link CezanneConfigProperty}) read from the
 * system properties named in {@link CezannePropertiesCezanne}. {@link #attach(CezanneLookAndFeel)} reads and applies
 * them all, {@link #release()} undoes them.
 */
@CodeGroup("cezanne-core")
public class CezanneConfig implements CezannePropertiesCezanne {

	/** How windows are laid out while the user resizes them. */
	public enum ResizeMode {
		/**
		 * The resizeMode setting matches these names case-insensitively after trimming; text that
		 * matches none of them gives Legacy.
		 */
		Legacy, AlwaysDynamic, MinimalisticWhileNotDynamic
	}

	/** The address of the cache server. */
	public static class CacheConfig extends StringConfigProperty {
		public CacheConfig(CezanneProperty<String> property) {
			super(property);
		}

		/**
		 * Gives the trimmed text, or null when the text is blank or not set.
		 */
		public String getAddress() {
			return getValue();
		}
	}

	/** The directory settings are stored in. */
	public static class StoreSettings extends StringConfigProperty {
		public StoreSettings(CezanneProperty<String> property) {
			super(property);
		}

		public String getPath() {
			return getValue();
		}
	}

	/** An image filter given by its class name. */
	public static class FilterConfig extends CezanneConfigProperty<String, CezanneImageFilter> {
		public FilterConfig(CezanneProperty<String> property) {
			super(property);
		}

		@Override
		protected CezanneImageFilter parseValue(String text) {
			// Null, empty or all-whitespace text means no filter, and no class is loaded.
			if (text == null || text.trim().length() == 0) {
				return null;
			}
			try {
				// The trimmed text is taken as a fully qualified class name and loaded with the
				// class loader of this config class.
				Class<?> type = CezanneClassLoader.forName(text.trim(), CezanneConfig.class.getClassLoader());
				// Several cases end in the catch below: a class without an accessible no-argument
				// constructor, a class that is no CezanneImageFilter (the cast throws), or a
				// constructor that fails.
				return (CezanneImageFilter) type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				// Each such failure is logged with the text and the exception and gives no filter,
				// so a wrong name leaves only this setting empty.
				logger.warn(this, text, e);
				return null;
			}
		}
	}

	protected CezanneLookAndFeel lookAndFeel;
	/**
	 * Declared before the setting fields because field initializers run in textual order and each
	 * of them calls add on this list. The list order is also the order in which attach assigns the
	 * settings and release resets them.
	 */
	protected final List<CezanneConfigProperty<?, ?>> properties = new ArrayList<CezanneConfigProperty<?, ?>>();

	/**
	 * The value is not read here; that happens on attach or on the first getValue call.
	 */
	protected final CezanneConfigPropertyBoolean borderScaling = add(new CezanneConfigPropertyBoolean(BORDER_SCALING));
	/**
	 * Text that names no QualityLevel constant, or no text at all, gives High; borderStyling below
	 * behaves the same way.
	 */
	protected final EnumConfigProperty<QualityLevel> qualityLevel = add(new EnumConfigProperty<QualityLevel>(
			QUALITY_LEVEL, QualityLevel.class, QualityLevel.High));
	protected final EnumConfigProperty<QualityLevel> borderStyling = add(new EnumConfigProperty<QualityLevel>(
			BORDER_STYLING, QualityLevel.class, QualityLevel.High));
	protected final CacheConfig cacheConfig = add(new CacheConfig(CACHE_ADDRESS));
	protected final StoreSettings storeSettings = add(new StoreSettings(STORE_PATH));
	protected final CezanneConfigPropertyBoolean cacheStatistics = add(new CezanneConfigPropertyBoolean(CACHE_STATISTICS));
	protected final StringConfigProperty defaultStyleFlags = add(new StringConfigProperty(DEFAULT_STYLE_FLAGS));
	protected final StringConfigProperty compositionStyleFlags = add(new StringConfigProperty(COMPOSITION_STYLE_FLAGS));
	protected final StringConfigProperty noCompositionStyleFlags = add(new StringConfigProperty(
			NO_COMPOSITION_STYLE_FLAGS));
	protected final StringConfigProperty remoteSessionStyleFlags = add(new StringConfigProperty(
			REMOTE_SESSION_STYLE_FLAGS));
	protected final TriStateConfigProperty customFrame = add(new TriStateConfigProperty(CUSTOM_FRAME));
	protected final TriStateConfigProperty extendFrameIntoClientArea = add(new TriStateConfigProperty(
			EXTEND_FRAME_INTO_CLIENT_AREA));
	/**
	 * Falls back to Legacy, and mode below falls back to Full.
	 */
	protected final EnumConfigProperty<ResizeMode> resizeMode = add(new EnumConfigProperty<ResizeMode>(RESIZE_MODE,
			ResizeMode.class, ResizeMode.Legacy));
	protected final CezanneConfigPropertyBoolean logNativeMessages = add(new CezanneConfigPropertyBoolean(
			LOG_NATIVE_MESSAGES));
	protected final CezanneConfigPropertyBoolean enableNativeCallback = add(new CezanneConfigPropertyBoolean(
			ENABLE_NATIVE_CALLBACK));
	protected final CezanneConfigPropertyBoolean disableBuffering = add(new CezanneConfigPropertyBoolean(
			DISABLE_BUFFERING));
	protected final CezanneConfigPropertyBoolean scaleInvalidComponents = add(new CezanneConfigPropertyBoolean(
			SCALE_INVALID_COMPONENTS));
	protected final CezanneConfigPropertyBoolean scaleLayouts = add(new CezanneConfigPropertyBoolean(SCALE_LAYOUTS));
	protected final CezanneConfigPropertyBoolean iconScaling = add(new CezanneConfigPropertyBoolean(ICON_SCALING));
	protected final CezanneConfigPropertyBoolean keepWindowOnScreen = add(new CezanneConfigPropertyBoolean(
			KEEP_WINDOW_ON_SCREEN));
	protected final CezanneConfigPropertyBoolean resourceCaching = add(new CezanneConfigPropertyBoolean(
			RESOURCE_CACHING));
	protected final CezanneConfigPropertyBoolean windowDecorations = add(new CezanneConfigPropertyBoolean(
			WINDOW_DECORATIONS));
	protected final CezanneConfigPropertyBoolean windowStyling = add(new CezanneConfigPropertyBoolean(WINDOW_STYLING));
	protected final CezanneConfigPropertyBoolean themeShortcuts = add(new CezanneConfigPropertyBoolean(THEME_SHORTCUTS));
	protected final CezanneConfigPropertyBoolean transparent = add(new CezanneConfigPropertyBoolean(TRANSPARENT));
	protected final CezanneConfigPropertyBoolean triStateDefault = add(new CezanneConfigPropertyBoolean(
			TRI_STATE_DEFAULT));
	protected final CezanneConfigPropertyBoolean flagDefaults = add(new CezanneConfigPropertyBoolean(FLAG_DEFAULTS));
	protected final CezanneConfigPropertyBoolean mirrorForced = add(new CezanneConfigPropertyBoolean(MIRROR_FORCED));
	protected final CezanneConfigPropertyBoolean menuBarConfig = add(new CezanneConfigPropertyBoolean(SCREEN_MENU_BAR));
	protected final FilterConfig disabledFilter = add(new FilterConfig(DISABLED_FILTER));
	protected final FilterConfig disabledSelectedFilter = add(new FilterConfig(DISABLED_SELECTED_FILTER));
	protected final EnumConfigProperty<ModeSettings.Mode> mode = add(new EnumConfigProperty<ModeSettings.Mode>(MODE,
			ModeSettings.Mode.class, ModeSettings.Mode.Full));
	protected final TriStateConfigProperty nonOpaqueSupport = add(new TriStateConfigProperty(NON_OPAQUE_SUPPORT));
	protected final StringConfigProperty scaling = add(new StringConfigProperty(SCALING));
	protected final CezanneConfigPropertyBoolean disablePlatformBuffering = add(new CezanneConfigPropertyBoolean(
			DISABLE_PLATFORM_BUFFERING));

	/**
	 * Runs after all field initializers, so these settings come after the field settings in the
	 * list. The loop then links every setting, including these, before any look and feel is known.
	 */
	public CezanneConfig() {
		add(new DynamicLayoutConfig());
		add(new KeyProcessorConfig());
		add(new LevelConfig());
		add(new MirrorConfig());
		add(new PlatformFlagConfig());
		add(new PlatformTriStateConfig());
		add(new TextFieldFlagConfig(TEXT_FIELD_FLAG));
		add(new TextFieldFlagConfig(JVM_INTERNALS_FLAG));
		for (CezanneConfigProperty<?, ?> p : properties) {
			p.attach(this);
		}
	}

	/**
	 * Returns its argument so a field can be declared and listed in one expression; it neither
	 * checks for duplicates nor links the setting.
	 */
	protected <P extends CezanneConfigProperty<?, ?>> P add(P property) {
		properties.add(property);
		return property;
	}

	/**
	 * Adds a setting (e.g. a shortcut binding of the developer tools) to this config; it is read again whenever the
	 * config is attached.
	 */
	public void register(CezanneConfigProperty<?, ?> property) {
		// Unlike add, this links the setting at once. From then on attach assigns it and release
		// resets it along with the rest.
		add(property);
		property.attach(this);
	}

	public List<CezanneConfigProperty<?, ?>> getProperties() {
		return properties;
	}

	/**
	 * Attaches all settings to this config, then reads and applies them.
	 */
	public void attach(CezanneLookAndFeel laf) {
		// Stored before any setting is assigned, so a setting that applies its value can already
		// reach the look and feel through getLookAndFeel.
		this.lookAndFeel = laf;
		for (CezanneConfigProperty<?, ?> p : properties) {
			p.attach(this);
		}
		// Iterates over a copy so that settings added to the live list while values are assigned
		// do not disturb the loop. Such settings are not assigned in this pass; they get their
		// value on first read.
		for (CezanneConfigProperty<?, ?> p : new ArrayList<CezanneConfigProperty<?, ?>>(properties)) {
			p.assign();
		}
	}

	/**
	 * Undoes all settings.
	 */
	public void release() {
		// Each setting clears its value, its assigned flag and its config link, so a later
		// getValue reads the source again.
		for (CezanneConfigProperty<?, ?> p : properties) {
			p.release();
		}
		lookAndFeel = null;
	}

	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public CezanneConfigPropertyBoolean getBorderScaling() {
		return borderScaling;
	}

	/**
	 * Unlike most getters, this returns the parsed value rather than the setting. If the setting
	 * was never assigned, the call reads and applies it first.
	 */
	public QualityLevel getQualityLevel() {
		return qualityLevel.getValue();
	}

	public EnumConfigProperty<QualityLevel> getBorderStyling() {
		return borderStyling;
	}

	public CacheConfig getCacheConfig() {
		return cacheConfig;
	}

	public StoreSettings getStoreSettings() {
		return storeSettings;
	}

	public CezanneConfigPropertyBoolean getCacheStatistics() {
		return cacheStatistics;
	}

	public StringConfigProperty getDefaultStyleFlags() {
		return defaultStyleFlags;
	}

	public StringConfigProperty getCompositionStyleFlags() {
		return compositionStyleFlags;
	}

	public StringConfigProperty getNoCompositionStyleFlags() {
		return noCompositionStyleFlags;
	}

	public StringConfigProperty getRemoteSessionStyleFlags() {
		return remoteSessionStyleFlags;
	}

	public TriStateConfigProperty getCustomFrame() {
		return customFrame;
	}

	public TriStateConfigProperty getExtendFrameIntoClientArea() {
		return extendFrameIntoClientArea;
	}

	public EnumConfigProperty<ResizeMode> getResizeMode() {
		return resizeMode;
	}

	public CezanneConfigPropertyBoolean getLogNativeMessages() {
		return logNativeMessages;
	}

	public CezanneConfigPropertyBoolean getEnableNativeCallback() {
		return enableNativeCallback;
	}

	public CezanneConfigPropertyBoolean getDisableBuffering() {
		return disableBuffering;
	}

	public CezanneConfigPropertyBoolean getScaleInvalidComponents() {
		return scaleInvalidComponents;
	}

	public CezanneConfigPropertyBoolean getScaleLayouts() {
		return scaleLayouts;
	}

	public CezanneConfigPropertyBoolean getIconScaling() {
		return iconScaling;
	}

	public CezanneConfigPropertyBoolean getKeepWindowOnScreen() {
		return keepWindowOnScreen;
	}

	public CezanneConfigPropertyBoolean getResourceCaching() {
		return resourceCaching;
	}

	public CezanneConfigPropertyBoolean getWindowDecorations() {
		return windowDecorations;
	}

	public CezanneConfigPropertyBoolean getWindowStyling() {
		return windowStyling;
	}

	public CezanneConfigPropertyBoolean getThemeShortcutsProperty() {
		return themeShortcuts;
	}

	public CezanneConfigPropertyBoolean getTransparentProperty() {
		return transparent;
	}

	public CezanneConfigPropertyBoolean getTriStateDefault() {
		return triStateDefault;
	}

	public CezanneConfigPropertyBoolean getFlagDefaultsProperty() {
		return flagDefaults;
	}

	public CezanneConfigPropertyBoolean getMirrorForcedProperty() {
		return mirrorForced;
	}

	public CezanneConfigPropertyBoolean getMenuBarConfig() {
		return menuBarConfig;
	}

	public FilterConfig getDisabledFilter() {
		return disabledFilter;
	}

	public FilterConfig getDisabledSelectedFilter() {
		return disabledSelectedFilter;
	}

	public EnumConfigProperty<ModeSettings.Mode> getModeProperty() {
		return mode;
	}

	public TriStateConfigProperty getNonOpaqueSupport() {
		return nonOpaqueSupport;
	}

	public StringConfigProperty getScaling() {
		return scaling;
	}

	public CezanneConfigPropertyBoolean getDisablePlatformBuffering() {
		return disablePlatformBuffering;
	}

	/**
	 * Returns the same setting object as getDisablePlatformBuffering.
	 */
	public CezanneConfigPropertyBoolean getDisableBufferingOnPlatform() {
		return disablePlatformBuffering;
	}

	/**
	 * Returns the defaults of the attached look and feel, or those of the UI manager.
	 */
	public UIDefaults getUIDefaults() {
		// Before attach and after release there is no look and feel, so the global UI manager
		// defaults are used.
		return lookAndFeel != null ? lookAndFeel.getDefaults() : UIManager.getDefaults();
	}

	@Override
	public String toString() {
		// Prints the simple class name followed by the list, whose entries show as name=value, for
		// example CezanneConfig[name=true, ...]. A setting that was never assigned shows null.
		return getClass().getSimpleName() + properties;
	}
}
