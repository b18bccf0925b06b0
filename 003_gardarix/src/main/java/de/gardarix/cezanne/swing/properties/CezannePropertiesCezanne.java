/*
 * Pairs each "cezanne."-prefixed key with a second argument, which is the value used when nothing
 * is set. Every config setting is typed String. On/off settings hold the text "true" or "false",
 * numbers hold text such as "0", and the rest hold words or null. Nothing here reads or parses a
 * value. Turning the text into a flag, a number or a mode is up to the code that uses these
 * constants.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.property.CezanneStringProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties of Cezanne itself: the config settings (read from the system properties of the same name) and the key
 * strokes of the developer tool shortcuts ("+" separated, no shortcut by default).
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesCezanne {

	// config settings

	CezanneProperty<String> DYNAMIC_LAYOUT = new CezanneProperty<String>("cezanne.dynamicLayout", null);

	/**
	 * The default is the string "false", so comparing it with Boolean.FALSE through equals is
	 * false. Readers have to parse the text.
	 */
	CezanneProperty<String> KEY_EVENT_PROCESSOR = new CezanneProperty<String>("cezanne.keyEventProcessor", "false");

	/**
	 * Numeric settings stay text as well, here and for INTEGER_VALUE. Both start as "0", and the
	 * parsing is left to their readers.
	 */
	CezanneProperty<String> LEVEL = new CezanneProperty<String>("cezanne.level", "0");

	CezanneProperty<String> MIRROR = new CezanneProperty<String>("cezanne.mirror", "false");

	CezanneProperty<String> PLATFORM_FLAG = new CezanneProperty<String>("cezanne.platformFlag", "false");

	CezanneProperty<String> PLATFORM_FEATURE = new CezanneProperty<String>("cezanne.platformFeature", null);

	/**
	 * One of the switches that start as "true" rather than "false". Reading it as a Boolean with a
	 * false fallback would flip its meaning.
	 */
	CezanneProperty<String> DEFAULT_ENABLED = new CezanneProperty<String>("cezanne.defaultEnabled", "true");

	CezanneProperty<String> IMAGE_TYPE_OVERRIDES = new CezanneProperty<String>("cezanne.imageTypeOverrides", null);

	CezanneProperty<String> INTEGER_VALUE = new CezanneProperty<String>("cezanne.integerValue", "0");

	CezanneProperty<String> KEY_FOCUS = new CezanneProperty<String>("cezanne.keyFocus", "false");

	CezanneProperty<String> PLATFORM_ACTIVE = new CezanneProperty<String>("cezanne.platformActive", "true");

	CezanneProperty<String> POPUP_FACTORY = new CezanneProperty<String>("cezanne.popupFactory", "false");

	CezanneProperty<String> RENDERING_HINTS = new CezanneProperty<String>("cezanne.renderingHints", null);

	CezanneProperty<String> TEXT_FIELD_FLAG = new CezanneProperty<String>("cezanne.textFieldFlag", null);

	CezanneProperty<String> JVM_INTERNALS_FLAG = new CezanneProperty<String>("cezanne.jvmInternalsFlag", null);

	CezanneProperty<String> TEXT_FIELD_CUSTOM_INSTALL = new CezanneProperty<String>("cezanne.textFieldCustomInstall", null);

	CezanneProperty<String> JVM_CLEAR_CACHES = new CezanneProperty<String>("cezanne.jvmClearCaches", null);

	CezanneProperty<String> BORDER_SCALING = new CezanneProperty<String>("cezanne.borderScaling", "true");

	/**
	 * Word values keep the case written here: "High" for this key and BORDER_STYLING, "Legacy" for
	 * RESIZE_MODE and "Full" for MODE. The set of accepted words is not fixed by this interface.
	 */
	CezanneProperty<String> QUALITY_LEVEL = new CezanneProperty<String>("cezanne.qualityLevel", "High");

	CezanneProperty<String> BORDER_STYLING = new CezanneProperty<String>("cezanne.borderStyling", "High");

	/**
	 * The location and path settings start as null, which leaves them unset until a value is
	 * given.
	 */
	CezanneProperty<String> CACHE_ADDRESS = new CezanneProperty<String>("cezanne.cacheAddress", null);

	CezanneProperty<String> STORE_PATH = new CezanneProperty<String>("cezanne.storePath", null);

	CezanneProperty<String> CACHE_STATISTICS = new CezanneProperty<String>("cezanne.cacheStatistics", "false");

	/**
	 * The first of four style flag settings; the composition, no-composition and remote-session
	 * variants follow. All four start as null.
	 */
	CezanneProperty<String> DEFAULT_STYLE_FLAGS = new CezanneProperty<String>("cezanne.defaultStyleFlags", null);

	CezanneProperty<String> COMPOSITION_STYLE_FLAGS = new CezanneProperty<String>("cezanne.compositionStyleFlags", null);

	CezanneProperty<String> NO_COMPOSITION_STYLE_FLAGS = new CezanneProperty<String>("cezanne.noCompositionStyleFlags", null);

	CezanneProperty<String> REMOTE_SESSION_STYLE_FLAGS = new CezanneProperty<String>("cezanne.remoteSessionStyleFlags", null);

	/**
	 * CUSTOM_FRAME and EXTEND_FRAME_INTO_CLIENT_AREA are separate keys. Both start as null, so
	 * neither has a value unless one is set.
	 */
	CezanneProperty<String> CUSTOM_FRAME = new CezanneProperty<String>("cezanne.customFrame", null);

	CezanneProperty<String> EXTEND_FRAME_INTO_CLIENT_AREA = new CezanneProperty<String>("cezanne.extendFrameIntoClientArea", null);

	CezanneProperty<String> RESIZE_MODE = new CezanneProperty<String>("cezanne.resizeMode", "Legacy");

	CezanneProperty<String> LOG_NATIVE_MESSAGES = new CezanneProperty<String>("cezanne.logNativeMessages", "false");

	CezanneProperty<String> ENABLE_NATIVE_CALLBACK = new CezanneProperty<String>("cezanne.enableNativeCallback", "false");

	/**
	 * DISABLE_PLATFORM_BUFFERING further down is a separate key with the same "false" start.
	 * Setting one does not set the other.
	 */
	CezanneProperty<String> DISABLE_BUFFERING = new CezanneProperty<String>("cezanne.disableBuffering", "false");

	CezanneProperty<String> SCALE_INVALID_COMPONENTS = new CezanneProperty<String>("cezanne.scaleInvalidComponents", "false");

	CezanneProperty<String> SCALE_LAYOUTS = new CezanneProperty<String>("cezanne.scaleLayouts", "true");

	CezanneProperty<String> ICON_SCALING = new CezanneProperty<String>("cezanne.iconScaling", "true");

	CezanneProperty<String> KEEP_WINDOW_ON_SCREEN = new CezanneProperty<String>("cezanne.keepWindowOnScreen", "true");

	CezanneProperty<String> RESOURCE_CACHING = new CezanneProperty<String>("cezanne.resourceCaching", "true");

	CezanneProperty<String> WINDOW_DECORATIONS = new CezanneProperty<String>("cezanne.windowDecorations", "true");

	CezanneProperty<String> WINDOW_STYLING = new CezanneProperty<String>("cezanne.windowStyling", "true");

	/**
	 * This is not THEME_SHORTCUT below. This key ends in an s, is a plain CezanneProperty<String>
	 * starting as "false", and is a config switch rather than a key stroke.
	 */
	CezanneProperty<String> THEME_SHORTCUTS = new CezanneProperty<String>("cezanne.themeShortcuts", "false");

	CezanneProperty<String> TRANSPARENT = new CezanneProperty<String>("cezanne.transparent", "false");

	CezanneProperty<String> TRI_STATE_DEFAULT = new CezanneProperty<String>("cezanne.triStateDefault", "false");

	CezanneProperty<String> FLAG_DEFAULTS = new CezanneProperty<String>("cezanne.flagDefaults", "false");

	/**
	 * MIRROR_FORCED and MIRROR are separate keys, and both start as "false".
	 */
	CezanneProperty<String> MIRROR_FORCED = new CezanneProperty<String>("cezanne.mirrorForced", "false");

	CezanneProperty<String> SCREEN_MENU_BAR = new CezanneProperty<String>("cezanne.screenMenuBar", null);

	CezanneProperty<String> DISABLED_FILTER = new CezanneProperty<String>("cezanne.disabledFilter", null);

	CezanneProperty<String> DISABLED_SELECTED_FILTER = new CezanneProperty<String>("cezanne.disabledSelectedFilter", null);

	CezanneProperty<String> MODE = new CezanneProperty<String>("cezanne.mode", "Full");

	CezanneProperty<String> NON_OPAQUE_SUPPORT = new CezanneProperty<String>("cezanne.nonOpaqueSupport", null);

	CezanneProperty<String> SCALING = new CezanneProperty<String>("cezanne.scaling", null);

	CezanneProperty<String> DISABLE_PLATFORM_BUFFERING = new CezanneProperty<String>("cezanne.disablePlatformBuffering", "false");

	// developer tool shortcuts

	CezanneStringProperty DESIGNER_SHORTCUT = new CezanneStringProperty("cezanne.designerShortcut", null);

	/**
	 * The shortcuts are CezanneStringProperty instances rather than CezanneProperty<String>, and
	 * every one, DESIGNER_SHORTCUT included, gets null as its second argument. Each key is the
	 * constant name in camel case after "cezanne.".
	 */
	CezanneStringProperty THEME_SHORTCUT = new CezanneStringProperty("cezanne.themeShortcut", null);

	CezanneStringProperty SERVICE_INVOKING_SHORTCUT = new CezanneStringProperty("cezanne.serviceInvokingShortcut", null);

	/**
	 * From here the names end in _KEY and the keys in "Key", while the others use "Shortcut". The
	 * exact suffix matters because the key text has to match.
	 */
	CezanneStringProperty CHECK_LAYOUT_KEY = new CezanneStringProperty("cezanne.checkLayoutKey", null);

	CezanneStringProperty DATA_INSPECTOR_KEY = new CezanneStringProperty("cezanne.dataInspectorKey", null);

	CezanneStringProperty DEV_TOOL_KEY = new CezanneStringProperty("cezanne.devToolKey", null);

	CezanneStringProperty FRAME_RATE_KEY = new CezanneStringProperty("cezanne.frameRateKey", null);

	CezanneStringProperty IMMEDIATE_PAINT_KEY = new CezanneStringProperty("cezanne.immediatePaintKey", null);

	CezanneStringProperty LOGGER_EDITOR_KEY = new CezanneStringProperty("cezanne.loggerEditorKey", null);

	CezanneStringProperty LOG_MESSAGE_COUNTERS_KEY = new CezanneStringProperty("cezanne.logMessageCountersKey", null);

	CezanneStringProperty LOG_TRACE_EVENT_DISPATCHER_KEY = new CezanneStringProperty("cezanne.logTraceEventDispatcherKey", null);

	CezanneStringProperty LOG_TRACE_KEY = new CezanneStringProperty("cezanne.logTraceKey", null);

	CezanneStringProperty LOG_TRACE_THREADS_KEY = new CezanneStringProperty("cezanne.logTraceThreadsKey", null);

	CezanneStringProperty LOG_TRACE_VECTOR_DRAWING_KEY = new CezanneStringProperty("cezanne.logTraceVectorDrawingKey", null);

	CezanneStringProperty MOUSE_USAGE_KEY = new CezanneStringProperty("cezanne.mouseUsageKey", null);

	CezanneStringProperty SWING_INSPECTOR_KEY = new CezanneStringProperty("cezanne.swingInspectorKey", null);

	CezanneStringProperty TIMED_ACTION_REGISTRY_KEY = new CezanneStringProperty("cezanne.timedActionRegistryKey", null);

	CezanneStringProperty REPAINT_HEATMAP_SHORTCUT = new CezanneStringProperty("cezanne.repaintHeatmapShortcut", null);

	/**
	 * ZOOM_SHORTCUT and ZOOM_OUT_SHORTCUT are two separate keys, each with null.
	 */
	CezanneStringProperty ZOOM_SHORTCUT = new CezanneStringProperty("cezanne.zoomShortcut", null);

	CezanneStringProperty ZOOM_OUT_SHORTCUT = new CezanneStringProperty("cezanne.zoomOutShortcut", null);

	CezanneStringProperty TOGGLE_MODE_SHORTCUT = new CezanneStringProperty("cezanne.toggleModeShortcut", null);

	CezanneStringProperty THEME_DESIGNER_SHORTCUT = new CezanneStringProperty("cezanne.themeDesignerShortcut", null);

	CezanneStringProperty DEBUG_GRAPHICS_SHORTCUT = new CezanneStringProperty("cezanne.debugGraphicsShortcut", null);

	CezanneStringProperty DUMP_CREATE_DESTROY_SHORTCUT = new CezanneStringProperty("cezanne.dumpCreateDestroyShortcut", null);
}
