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

	CezanneProperty<String> DYNAMIC_LAYOUT = new CezanneProperty<String>("dynamicLayout", null);
	CezanneProperty<String> KEY_EVENT_PROCESSOR = new CezanneProperty<String>("keyEventProcessor", "false");
	CezanneProperty<String> LEVEL = new CezanneProperty<String>("level", "0");
	CezanneProperty<String> MIRROR = new CezanneProperty<String>("mirror", "false");
	CezanneProperty<String> PLATFORM_FLAG = new CezanneProperty<String>("platformFlag", "false");
	CezanneProperty<String> PLATFORM_FEATURE = new CezanneProperty<String>("platformFeature", null);
	CezanneProperty<String> DEFAULT_ENABLED = new CezanneProperty<String>("defaultEnabled", "true");
	CezanneProperty<String> IMAGE_TYPE_OVERRIDES = new CezanneProperty<String>("imageTypeOverrides", null);
	CezanneProperty<String> INTEGER_VALUE = new CezanneProperty<String>("integerValue", "0");
	CezanneProperty<String> KEY_FOCUS = new CezanneProperty<String>("keyFocus", "false");
	CezanneProperty<String> PLATFORM_ACTIVE = new CezanneProperty<String>("platformActive", "true");
	CezanneProperty<String> POPUP_FACTORY = new CezanneProperty<String>("popupFactory", "false");
	CezanneProperty<String> RENDERING_HINTS = new CezanneProperty<String>("renderingHints", null);
	CezanneProperty<String> TEXT_FIELD_FLAG = new CezanneProperty<String>("textFieldFlag", null);
	CezanneProperty<String> JVM_INTERNALS_FLAG = new CezanneProperty<String>("jvmInternalsFlag", null);
	CezanneProperty<String> TEXT_FIELD_CUSTOM_INSTALL = new CezanneProperty<String>("textFieldCustomInstall", null);
	CezanneProperty<String> JVM_CLEAR_CACHES = new CezanneProperty<String>("jvmClearCaches", null);
	CezanneProperty<String> BORDER_SCALING = new CezanneProperty<String>("borderScaling", "true");
	CezanneProperty<String> QUALITY_LEVEL = new CezanneProperty<String>("qualityLevel", "High");
	CezanneProperty<String> BORDER_STYLING = new CezanneProperty<String>("borderStyling", "High");
	CezanneProperty<String> CACHE_ADDRESS = new CezanneProperty<String>("cacheAddress", null);
	CezanneProperty<String> STORE_PATH = new CezanneProperty<String>("storePath", null);
	CezanneProperty<String> CACHE_STATISTICS = new CezanneProperty<String>("cacheStatistics", "false");
	CezanneProperty<String> DEFAULT_STYLE_FLAGS = new CezanneProperty<String>("defaultStyleFlags", null);
	CezanneProperty<String> COMPOSITION_STYLE_FLAGS = new CezanneProperty<String>("compositionStyleFlags", null);
	CezanneProperty<String> NO_COMPOSITION_STYLE_FLAGS = new CezanneProperty<String>("noCompositionStyleFlags", null);
	CezanneProperty<String> REMOTE_SESSION_STYLE_FLAGS = new CezanneProperty<String>("remoteSessionStyleFlags", null);
	CezanneProperty<String> CUSTOM_FRAME = new CezanneProperty<String>("customFrame", null);
	CezanneProperty<String> EXTEND_FRAME_INTO_CLIENT_AREA = new CezanneProperty<String>("extendFrameIntoClientArea", null);
	CezanneProperty<String> RESIZE_MODE = new CezanneProperty<String>("resizeMode", "Legacy");
	CezanneProperty<String> LOG_NATIVE_MESSAGES = new CezanneProperty<String>("logNativeMessages", "false");
	CezanneProperty<String> ENABLE_NATIVE_CALLBACK = new CezanneProperty<String>("enableNativeCallback", "false");
	CezanneProperty<String> DISABLE_BUFFERING = new CezanneProperty<String>("disableBuffering", "false");
	CezanneProperty<String> SCALE_INVALID_COMPONENTS = new CezanneProperty<String>("scaleInvalidComponents", "false");
	CezanneProperty<String> SCALE_LAYOUTS = new CezanneProperty<String>("scaleLayouts", "true");
	CezanneProperty<String> ICON_SCALING = new CezanneProperty<String>("iconScaling", "true");
	CezanneProperty<String> KEEP_WINDOW_ON_SCREEN = new CezanneProperty<String>("keepWindowOnScreen", "true");
	CezanneProperty<String> RESOURCE_CACHING = new CezanneProperty<String>("resourceCaching", "true");
	CezanneProperty<String> WINDOW_DECORATIONS = new CezanneProperty<String>("windowDecorations", "true");
	CezanneProperty<String> WINDOW_STYLING = new CezanneProperty<String>("windowStyling", "true");
	CezanneProperty<String> THEME_SHORTCUTS = new CezanneProperty<String>("themeShortcuts", "false");
	CezanneProperty<String> TRANSPARENT = new CezanneProperty<String>("transparent", "false");
	CezanneProperty<String> TRI_STATE_DEFAULT = new CezanneProperty<String>("triStateDefault", "false");
	CezanneProperty<String> FLAG_DEFAULTS = new CezanneProperty<String>("flagDefaults", "false");
	CezanneProperty<String> MIRROR_FORCED = new CezanneProperty<String>("mirrorForced", "false");
	CezanneProperty<String> SCREEN_MENU_BAR = new CezanneProperty<String>("screenMenuBar", null);
	CezanneProperty<String> DISABLED_FILTER = new CezanneProperty<String>("disabledFilter", null);
	CezanneProperty<String> DISABLED_SELECTED_FILTER = new CezanneProperty<String>("disabledSelectedFilter", null);
	CezanneProperty<String> MODE = new CezanneProperty<String>("mode", "Full");
	CezanneProperty<String> NON_OPAQUE_SUPPORT = new CezanneProperty<String>("nonOpaqueSupport", null);
	CezanneProperty<String> SCALING = new CezanneProperty<String>("scaling", null);

	// developer tool shortcuts

	CezanneStringProperty DESIGNER_SHORTCUT = new CezanneStringProperty("designerShortcut", null);
	CezanneStringProperty THEME_SHORTCUT = new CezanneStringProperty("themeShortcut", null);
	CezanneStringProperty SERVICE_INVOKING_SHORTCUT = new CezanneStringProperty("serviceInvokingShortcut", null);
	CezanneStringProperty CHECK_LAYOUT_KEY = new CezanneStringProperty("checkLayoutKey", null);
	CezanneStringProperty DATA_INSPECTOR_KEY = new CezanneStringProperty("dataInspectorKey", null);
	CezanneStringProperty DEV_TOOL_KEY = new CezanneStringProperty("devToolKey", null);
	CezanneStringProperty FRAME_RATE_KEY = new CezanneStringProperty("frameRateKey", null);
	CezanneStringProperty IMMEDIATE_PAINT_KEY = new CezanneStringProperty("immediatePaintKey", null);
	CezanneStringProperty LOGGER_EDITOR_KEY = new CezanneStringProperty("loggerEditorKey", null);
	CezanneStringProperty LOG_MESSAGE_COUNTERS_KEY = new CezanneStringProperty("logMessageCountersKey", null);
	CezanneStringProperty LOG_TRACE_EVENT_DISPATCHER_KEY = new CezanneStringProperty("logTraceEventDispatcherKey", null);
	CezanneStringProperty LOG_TRACE_KEY = new CezanneStringProperty("logTraceKey", null);
	CezanneStringProperty LOG_TRACE_THREADS_KEY = new CezanneStringProperty("logTraceThreadsKey", null);
	CezanneStringProperty LOG_TRACE_VECTOR_DRAWING_KEY = new CezanneStringProperty("logTraceVectorDrawingKey", null);
	CezanneStringProperty MOUSE_USAGE_KEY = new CezanneStringProperty("mouseUsageKey", null);
	CezanneStringProperty SWING_INSPECTOR_KEY = new CezanneStringProperty("swingInspectorKey", null);
	CezanneStringProperty TIMED_ACTION_REGISTRY_KEY = new CezanneStringProperty("timedActionRegistryKey", null);
}
