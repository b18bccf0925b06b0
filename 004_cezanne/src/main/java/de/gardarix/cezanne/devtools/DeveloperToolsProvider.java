package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.devtools.action.CezanneLoggerEditor;
import de.gardarix.cezanne.devtools.action.CheckLayoutAction;
import de.gardarix.cezanne.devtools.action.DataInspectorAction;
import de.gardarix.cezanne.devtools.action.DebugGraphicsAction;
import de.gardarix.cezanne.devtools.action.DevToolAction;
import de.gardarix.cezanne.devtools.action.DumpCreateDestroyAction;
import de.gardarix.cezanne.devtools.action.FrameRateAction;
import de.gardarix.cezanne.devtools.action.ImmediatePaintAction;
import de.gardarix.cezanne.devtools.action.LogMessageCountersAction;
import de.gardarix.cezanne.devtools.action.LogTraceAction;
import de.gardarix.cezanne.devtools.action.LogTraceEventDispatcherAction;
import de.gardarix.cezanne.devtools.action.LogTraceThreadsAction;
import de.gardarix.cezanne.devtools.action.LogTraceVectorDrawingAction;
import de.gardarix.cezanne.devtools.action.MouseUsageAction;
import de.gardarix.cezanne.devtools.action.RepaintHeatmapAction;
import de.gardarix.cezanne.devtools.action.ServiceInvokingAction;
import de.gardarix.cezanne.devtools.action.SwingInspectorAction;
import de.gardarix.cezanne.devtools.action.ThemeDesignerAction;
import de.gardarix.cezanne.devtools.action.TimedActionRegistryAction;
import de.gardarix.cezanne.devtools.action.ToggleModeAction;
import de.gardarix.cezanne.devtools.action.ZoomAction;
import de.gardarix.cezanne.devtools.action.ZoomOutAction;
import de.gardarix.cezanne.devtools.theme.designer.CezanneThemeDesigner;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.net.URL;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class implements {@link CezanneServiceProvider} and provides a {@link CezanneDeveloperTools} service.
 */
@CodeGroup("cezanne-devtools")
public class DeveloperToolsProvider extends CezanneDeveloperTools implements
	CezanneServiceProvider<CezanneDeveloperTools> {

	private static final String[] messages = {
		decode(""),
		decode(""),
		decode("")
	};

	/** The theme designer. */
	protected CezanneThemeDesigner themeDesigner;

	/** The theme settings. */
	protected ThemeSettings themeSettings;

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public String getID() {
		return messages[0];
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * {@inheritDoc}<br/><br/>
	 *
	 * This method returns a new instance of this class as service.
	 *
	 */
	@Override
	public CezanneDeveloperTools getService() {
		return new DeveloperToolsProvider();
	}

	/**
	 * {@inheritDoc}<br/><br/>
	 *
	 * This method registers the key shortcuts of the actions for development.
	 *
	 */
	@Override
	public void initialize() {
		super.initialize();

		/* add key shortcut */
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.FRAME_RATE_KEY, new FrameRateAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.IMMEDIATE_PAINT_KEY, new ImmediatePaintAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.LOG_TRACE_KEY, new LogTraceAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.LOG_TRACE_THREADS_KEY,
			new LogTraceThreadsAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.LOG_TRACE_VECTOR_DRAWING_KEY,
			new LogTraceVectorDrawingAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.LOG_TRACE_EVENT_DISPATCHER_KEY,
			new LogTraceEventDispatcherAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.MOUSE_USAGE_KEY, new MouseUsageAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.LOG_MESSAGE_COUNTERS_KEY,
			new LogMessageCountersAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.CHECK_LAYOUT_KEY, new CheckLayoutAction(this));
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.SWING_INSPECTOR_KEY, new SwingInspectorAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.DATA_INSPECTOR_KEY, new DataInspectorAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.TIMED_ACTION_REGISTRY_KEY,
			new TimedActionRegistryAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.DEV_TOOL_KEY, new DevToolAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.LOGGER_EDITOR_KEY, new CezanneLoggerEditor());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.REPAINT_HEATMAP_SHORTCUT, new RepaintHeatmapAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.ZOOM_SHORTCUT, new ZoomAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.ZOOM_OUT_SHORTCUT, new ZoomOutAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.TOGGLE_MODE_SHORTCUT, new ToggleModeAction(this));
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.DEBUG_GRAPHICS_SHORTCUT, new DebugGraphicsAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.DUMP_CREATE_DESTROY_SHORTCUT,
			new DumpCreateDestroyAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.SERVICE_INVOKING_SHORTCUT, new ServiceInvokingAction());
		addKeyBinding(keyShortcutProcessor, CezannePropertiesCezanne.THEME_DESIGNER_SHORTCUT, new ThemeDesignerAction());
	}

	/**
	 * Returns the {@link #themeDesigner}. If the instance was not already initialized, it will be initialized
	 * immediately.
	 * 
	 * @return themeDesigner the {@link CezanneThemeDesigner} for this instance.
	 */
	protected CezanneThemeDesigner getThemeDesigner() {
		try {
			if (this.themeDesigner == null) {
				this.themeDesigner = new CezanneThemeDesigner(this);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return this.themeDesigner;
	}

	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.devtools.CezanneDeveloperTools#startThemeDesigner()
	 */
	@Override
	public boolean startThemeDesigner() {
		CezanneThemeDesigner themeDesigner = getThemeDesigner();
		try {
			if (themeDesigner.isRunning()) {
				themeDesigner.stop();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		themeDesigner.start();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.devtools.CezanneDeveloperTools#stopThemeDesigner()
	 */
	@Override
	public boolean stopThemeDesigner() {
		try {
			if ((themeDesigner == null) || !themeDesigner.isRunning()) {
				return false;
			}
		} catch (IllegalArgumentException e) {
			try {
				throw e;
			} catch (IllegalArgumentException e3) {
				throw e3;
			}
		}

		try {
			themeDesigner.stop();
		} catch (IllegalArgumentException e2) {
			throw e2;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.devtools.CezanneDeveloperTools#addCustomThemeProperty(java.lang.String,
	 * java.lang.Class, java.lang.Object, java.lang.String)
	 */
	@Override
	public <T, V extends T> void addCustomThemeProperty(String id, Class<T> cls, V defaultValue, String caption) {
		UIDefaults defaultProperties = UIManager.getLookAndFeelDefaults();
		try {
			if (cls == Color.class) {
				if (defaultProperties.get(id) == null) {
					defaultProperties.put(id, new CezanneColorRegular((Color) defaultValue));
				}
			} else {
				throw new IllegalArgumentException(messages[1] + cls.getName());
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		/* Register new theme property. */
		ThemeSettings.ThemeProperty themeProperty = new ThemeSettings.ThemeProperty(0, true, id, cls.getName(), true,
			caption);
		getThemeSettings().getItems().add(themeProperty);
	}

	/**
	 * Returns the {@link #themeSettings}. If the instance was not already initialized, it will be initialized using
	 * {@link #loadThemeSettings(ProductProperties)} with the product properties of the application.
	 * 
	 * @return themeSettings the theme settings.
	 */
	public ThemeSettings getThemeSettings() {
		try {
			if (this.themeSettings == null) {
				themeSettings = loadThemeSettings(lookAndFeel.getProductProperties());
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return this.themeSettings;
	}

	/**
	 * Loads the theme settings of a product from the resource named by its product home. If the settings cannot be
	 * loaded, a warning will be logged and empty settings are used. The returned settings are new settings with the
	 * loaded settings as parent.
	 * 
	 * @param properties the properties of the product.
	 * @return the theme settings of the given properties, or null if no properties are given.
	 */
	protected ThemeSettings loadThemeSettings(ProductProperties properties) {
		try {
			if (properties == null) {
				return null;
			}
		} catch (Exception e) {
			throw e;
		}

		ThemeSettings themeSettings = null;

		String productHome = properties.getProductHome();
		if (productHome != null) {
			try {
				URL url = CezanneClassLoader.getClassLoader().getResource(productHome);
				themeSettings = ParseContext.getInstance().parse(url);
			} catch (Exception e) {
				logger.warn(this, messages[2], e);
			}
		}

		if (themeSettings == null) {
			themeSettings = new ThemeSettings();
		}
		ThemeSettings inheritedSettings = new ThemeSettings();
		inheritedSettings.setParent(themeSettings);
		return inheritedSettings;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
