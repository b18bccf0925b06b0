/*
 * Provides the abstract base of a Swing look and feel on top of BasicLookAndFeel: the constructor
 * runs init(), which builds every collaborator, and Swing's initialize/uninitialize and
 * installed/uninstalled calls then start and stop them. Extensions are found through the service
 * locator early in init(), then decorate the region store and state format, add UI defaults and
 * get every lifecycle callback; each extension call is guarded so a failure only logs a warning.
 * Themes arrive separately through load(), and the UIDefaults table is built lazily on the first
 * getDefaults() call. Callbacks registered per component class are resolved by type and cached per
 * concrete class.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.devtools.CezanneDeveloperTools;
import de.gardarix.cezanne.image.CezanneDefaultImageCache;
import de.gardarix.cezanne.image.CezanneIconFilters;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.ComponentCache;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.border.SwingBorderScaling;
import de.gardarix.cezanne.scaling.icon.SwingIconScaling;
import de.gardarix.cezanne.scaling.layout.LayoutScaler;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.SwingDefaultsInitializer;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeConfiguration;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.DefaultThemeFilter;
import de.gardarix.cezanne.theme.loading.CezanneThemeLoader;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.uidefaults.UIDefaultsComponentCache;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.InstallationHooks;
import de.gardarix.cezanne.util.ProductQualifier;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.cezanne.versatile.JideStyleBinding;
import de.gardarix.cezanne.versatile.VersatileDefaultsInitializer;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLookAndFeel;

@API
@CodeGroup("cezanne-core")
public abstract class CezanneLookAndFeel extends BasicLookAndFeel {

	/**
	 * Declared even though writeObject below makes every serialization attempt fail.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Decoded once when the class loads; entries are referenced by fixed index throughout the
	 * class, so their positions must not shift.
	 */
	private static final String[] lookupStrings = decode(new String[] {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", ""
	});

	protected static final CezanneLogger	logger	= CezanneLogger.getLogger(CezanneLookAndFeel.class);

	/**
	 * Built lazily by getDefaults and set back to null in uninitialize, so the next getDefaults
	 * after a restart builds a fresh table.
	 */
	protected CezanneUIDefaults		uiDefaults;
	
	protected CezanneConfig					config;

	protected CezanneRemoteMethods	remoteMethods;
	
	protected ImageBufferPool				delegate;

	protected CezanneImageUtil 			imageUtil;

	protected CezanneRegionStore		regionStore;

	protected CezanneTheme					theme;

	protected ProductProperties			productProperties;

	/**
	 * List order matters: it is the order of the decoration chains and of initialize and installed
	 * calls, while uninitialize walks it in reverse.
	 */
	protected List<CezanneExtension> extensions;

	protected CezanneStateFormat		stateFormat;

	protected DoubleBufferMonitor		lifecycle;

	protected LifecycleHandler			lifecycleHandler;

	protected SharedResources			sharedResources;

	protected CezanneThemeFilter		themeFilter;

	protected CezanneFactory				factory;

	protected CezanneDeveloperTools 	developerTools;

	protected CezanneRenderer				renderer;

	/**
	 * Started with the config at the end of initialize and stopped early in uninitialize.
	 */
	protected CezanneServiceManager	styleCache;

	protected TransitionPainter	transitionPainter;

	protected SwingBorderScaling	borderScaling;

	protected LayoutScaler	layoutScaling;

	protected SwingIconScaling	iconScaling;

	/**
	 * Created on first request by getDefaultImageCache and registered in registeredCaches at that
	 * point.
	 */
	protected CezanneImageCache	defaultImageCache;

	protected List<CezanneCache>		registeredCaches;

	protected CezanneScaling	scaling;

	/**
	 * Maps a component class to the callbacks registered for exactly that class; the painter map
	 * below works the same way.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> componentListeners;

	protected Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> componentPainters;

	/**
	 * Keyed by the concrete runtime class of a component and holding every callback whose
	 * registered class is a supertype of it; reset to null whenever a new callback is added.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> componentListenerCache;
	protected Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> componentPainterCache;

	// the string table is XOR-encoded with a repeating key of five values
	private static String[] decode(String[] encoded) {
		// Output has the same length as the input, one decoded entry per encoded one.
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// The key cycles by character position, so positions 0, 5 and 10 use 126, while
				// position 7 gives 7 % 5 = 2 and uses 114; because XOR undoes itself, the same
				// routine also encodes.
				switch (pos % 5) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 95;
						break;
					default:
						mask = 61;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			// Interning makes equal decoded entries share one String instance.
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}
	
	public CezanneLookAndFeel() {
		super();
		// Entered before init and left in the finally block, so the context is exited even when
		// init fails.
		CezanneClassLoader.enterContext();
		try {
			init();
		}
		catch (RuntimeException e) {
			try {
				logger.error(this, lookupStrings[43], e);
			}
			catch (Exception le) {
				// a failing logger must not hide the original exception
			}
			// The original exception is rethrown unchanged, so construction fails and the caller
			// sees the real cause.
			throw e;
		}
		finally {
			CezanneClassLoader.exitContext();
		}
	}

	@PrivateAPI
	protected void init() {
		// Runs first, so a duplicated class on the class path aborts construction before anything
		// else is created.
		verifyUniqueResources();
		scaling						= new CezanneScaling(this);
		factory						= new CezanneFactory();
		// Order matters: factory must exist before the factory-based creators below, and
		// extensions must be loaded before createRegionStore and createStateFormat, which iterate
		// over them.
		config 						= createConfig();
		imageUtil 					= createImageUtil();
		remoteMethods					= createRemoteMethods();
		delegate 					= createDelegate();
		extensions 					= loadExtensions();
		regionStore 				= createRegionStore();
		stateFormat 				= createStateFormat();
		lifecycle					= new DoubleBufferMonitor();
		lifecycleHandler			= new LifecycleHandler(this);
		themeFilter					= createThemeFilter();
		developerTools				= createDeveloperTools();
		renderer 					= createRenderer();
		styleCache					= new CezanneServiceManager();
		transitionPainter			= createTransitionPainter();
		borderScaling				= createSwingBorderScaling();
		layoutScaling				= createLayoutScaling();
		iconScaling					= createSwingIconScaling();
		// Created last, so registerCache and getDefaultImageCache rely on init having completed.
		registeredCaches			= new ArrayList<CezanneCache>();
	}

	/**
	 * Walks from the runtime class up through each superclass to CezanneLookAndFeel itself and
	 * fails if any class's resource appears more than once among the class loader's resources.
	 */
	protected void verifyUniqueResources() {
		ClassLoader loader = CezanneClassLoader.getClassLoader();
		Class itemClazz = getClass();
		Set<URL> urls = new HashSet<URL>();
		while (true) {
			// Cleared each round, so the count covers only the current class.
			urls.clear();
			// classes whose name starts with the CezanneUtil class name are not checked
			if (!itemClazz.getName().startsWith(CezanneUtil.class.getName())) { 
				// For a class named a.b.C the path is "a/b/C" followed by the fixed suffix from
				// the string table.
				String path = itemClazz.getName().replace('.', '/') + lookupStrings[39];
				try {
					Enumeration<URL> e = loader.getResources(path);
					while (e.hasMoreElements()) {
						urls.add(e.nextElement());
					}
				} catch (Throwable e) {
					// no ressource found
				}
				// Two or more URLs mean the same class file is visible from several locations; the
				// message names the class and lists each URL.
				if (urls.size() > 1) {
					StringBuilder message = new StringBuilder();
					message.append(lookupStrings[40]).append(itemClazz.getSimpleName()).append(lookupStrings[42]);
					for (URL u : urls) {
						message.append(lookupStrings[41]).append(u);
					}
					throw new IllegalStateException(message.toString());
				}
			}
			// Stops by name after checking this base class, so no class above it is examined.
			if (itemClazz.getName().equals(CezanneLookAndFeel.class.getName())) {
				break;
			}
			itemClazz = itemClazz.getSuperclass();
		}
		
	}
	
	@PrivateAPI
	public CezanneImageCache getDefaultImageCache() {
		// If createImageCache returns null, nothing is registered and the next call tries again.
		if (defaultImageCache == null) {
			defaultImageCache = createImageCache();
			if (defaultImageCache != null) {
				registerCache(defaultImageCache);				
			}
		}
		return defaultImageCache;
	}
		
	protected CezanneImageCache createImageCache() {
		// The size arguments evaluate to 200 * 1024 * 1024 = 209,715,200 and 1000 * 1024 * 1024 =
		// 1,048,576,000.
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache(lookupStrings[10], 100000.0, 200.0 * 1024 * 1024, 1000.0 * 1024 * 1024, getImageUtil());
		// Without a config the cache keeps its default enabled state.
		if (config != null) {
			cache.setEnabled(config.getImageCacheEnabled().isValue());
		}
		return cache;
	}

	/**
	 * Clears the default image cache.
	 */
	public void clearImageCache() {
		// Does not create the cache when it was never requested.
		if (defaultImageCache != null) {
			defaultImageCache.clear();
		}
	}

	/**
	 * Adds a cache to the registered caches.
	 * @param cache the cache to register
	 */
	public void registerCache(CezanneCache cache) {
		registeredCaches.add(cache);
	}
	
	@PrivateAPI
	public List<CezanneCache> getRegisteredCaches() {
		// Returns the live list, so callers see and can change the registered caches directly.
		return registeredCaches;
	}
	
	@PrivateAPI
	public CezanneFactory getFactory() {
		return factory;
	}
	
	@PrivateAPI
	protected CezanneThemeFilter createThemeFilter() {
		return new DefaultThemeFilter();
	}

	@PrivateAPI
	public CezanneThemeFilter getThemeFilter() {
		return themeFilter;
	}

	@PrivateAPI
	protected CezanneDeveloperTools createDeveloperTools() {
		// The result may be null; initialize and uninitialize check developerTools before using
		// it.
		return CezanneServiceLocator.findService(CezanneDeveloperTools.class);
	}
	
	protected CezanneRenderer createRenderer() {
		return factory.create(this, CezanneRenderer.class);
	}

	@PrivateAPI
	protected List<CezanneExtension> loadExtensions() {
		List<CezanneExtension> extensions = new ArrayList<CezanneExtension>();
		logger.info(this, lookupStrings[3]);
		// Extensions are added in the order the service locator yields them, which fixes their
		// order for the whole lifecycle.
		for (CezanneExtension ext : CezanneServiceLocator.getServices(CezanneExtension.class)) {
			extensions.add(ext);
			logger.info(this, lookupStrings[4], ext.getIdentifier());
		}
		logger.info(this, lookupStrings[2]);
		return extensions;
	}

	@PrivateAPI
	protected CezanneRegionStore createRegionStore() {
		CezanneRegionStore store = new CezanneRegionStore();
		store.addAll(CezanneUtil.getConstants(CezanneSwingRegions.class));
		store.addAll(CezanneUtil.getConstants(JideStyleBinding.class));
		for (CezanneExtension ext : extensions) {
			try {
				// Each extension receives the store produced by the one before it and may return a
				// replacement; if it throws, the store from before that extension is kept and the
				// chain continues.
				store = ext.decorateRegionStore(this, store);
			}
			catch (Throwable e) {
				logger.warn(this, lookupStrings[58] + ext.getIdentifier() + lookupStrings[57], e);
			}
		}
		return store;
	}

	protected CezanneStateFormat createStateFormat() {
		CezanneStateFormat base = new CezanneStateFormat();
		for (CezanneExtension ext : extensions) {
			try {
				// Same chaining as the region store: a throwing extension is skipped and the
				// previous state format carries on.
				base = ext.decorateStateFormat(this, base);
			}
			catch (Throwable e) {
				logger.warn(this, lookupStrings[1] + ext.getIdentifier() + lookupStrings[0], e);
			}
		}
		return base;
	}

	protected ImageBufferPool createDelegate() {
		return new ImageBufferPool(this);
	}

	@PrivateAPI
	protected CezanneConfig createConfig() {
		return new CezanneConfig();
	}

	@PrivateAPI
	protected CezanneImageUtil createImageUtil() {
		return new CezanneImageUtil();
	}
	
	public CezanneRemoteMethods getRemoteMethods() {
		return remoteMethods;
	}

	@PrivateAPI
	protected CezanneRemoteMethods createRemoteMethods() {
		CezanneRemoteMethods methods = new CezanneRemoteMethods();
		// The core remote methods are always present before initialize hands this instance to the
		// collection.
		methods.add(new CezanneCoreRemoteMethods(this));
		return methods;
	}

	@PrivateAPI
	protected TransitionPainter createTransitionPainter() {
		// The factory first yields a painter factory, which then builds the painter for this look
		// and feel.
		return getFactory().create(this, TransitionPainters.Factory.class).create(this);
	}
	
	@PrivateAPI
	protected SwingBorderScaling createSwingBorderScaling() {
		return getFactory().create(this, SwingBorderScaling.class);
	}
	
	protected LayoutScaler createLayoutScaling() {
		return getFactory().create(this, LayoutScaler.class);
	}
	
	@PrivateAPI
	protected SwingIconScaling createSwingIconScaling() {
		return getFactory().create(this, SwingIconScaling.class);
	}
		
	public ImageBufferPool getDelegate() {
		return delegate;
	}

	public CezanneRegionStore getRegionStore() {
		return regionStore;
	}

	@PrivateAPI
	public CezanneImageUtil getImageUtil() {
		return imageUtil;
	}

	public List<CezanneExtension> getExtensions() {
		return extensions;
	}

	public CezanneScaling getScaling() {
		return scaling;
	}

	public CezanneConfig getConfig() {
		return config;
	}

	@PrivateAPI
	public CezanneTheme getTheme() {
		return theme;
	}
	
	@API
	public CezanneDeveloperTools getDeveloperTools() {
		return developerTools;
	}

	public CezanneRenderer getRenderer() {
		return renderer;
	}

	@Override
	public boolean getSupportsWindowDecorations() {
		// Depends on config, which init sets before any caller can reach this.
		return config.getSupportsWindowDecorations().isValue();
	}

	public SharedResources getSharedResources() {
		// Created and initialized on first use; uninitialize disposes it and resets the field, so
		// a later call starts a new instance.
		if (sharedResources == null) {
			sharedResources = new SharedResources();
			sharedResources.initialize();
		}
		return sharedResources;
	}
	
	public TransitionPainter getTransitionPainter() {
		return transitionPainter;
	}
	
	public SwingBorderScaling getBorderScaling() {
		return borderScaling;
	}
	
	public LayoutScaler getLayoutScaling() {
		return layoutScaling;
	}
	
	public SwingIconScaling getIconScaling() {
		return iconScaling;
	}

	@PrivateAPI
	public void load(CezanneThemeLocator locator) throws CezanneThemeLoadingException {
		// Uses a configuration built from the current extensions and state format.
		load(locator, createThemeConfiguration());
	}

	@PrivateAPI
	public void load(CezanneThemeLocator locator, CezanneThemeConfiguration cfg) throws CezanneThemeLoadingException {
		PerformanceLog log = null;
		try {
			CezanneClassLoader.enterContext();
			log = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, lookupStrings[46]);
			// The locator gets this look and feel's config before the theme is loaded.
			locator.setConfig(config);
			CezanneTheme theme = CezanneThemeLoader.load(locator, cfg);
			// The theme is replaced only when loading succeeded; on failure the previous theme
			// stays attached.
			setTheme(theme);
		}
		catch (Throwable e) {
			logger.warn(this, lookupStrings[44] + getLogIdentity() + lookupStrings[45], e);
			// Any failure is logged with the log identity and rethrown; checked exceptions leave
			// wrapped in a RuntimeException.
			rethrowUnchecked(e);
		}
		finally {
			CezanneClassLoader.exitContext();
			// The performance log stays null when obtaining it failed, so only a started log is
			// ended, and a failure while ending it is ignored.
			if (log != null) {
				try {
					log.end();
				}
				catch (Exception e) {
					// ignore it
				}
			}
		}
	}
	
	public CezanneThemeConfiguration createThemeConfiguration() {
		return new CezanneThemeConfiguration(extensions, stateFormat);
	}


	/**
	 * Never returns normally: RuntimeException and Error are thrown as they are, and anything
	 * else, such as an IOException, is thrown as the cause of a new RuntimeException.
	 */
	protected void rethrowUnchecked(Throwable e) {
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		if (e instanceof Error) {
			throw (Error) e;
		}
		throw new RuntimeException(e);
	}

	/**
	 * Detaches the old theme before attaching the new one; null is accepted and just detaches. A
	 * UIDefaults table already built is not rebuilt here, since the theme is applied only inside
	 * createUIDefaults.
	 */
	public void setTheme(CezanneTheme theme) {
		if (this.theme != null) {
			this.theme.setLookAndFeel((CezanneLookAndFeel) null);
		}
		this.theme = theme;
		if (this.theme != null) {
			this.theme.setLookAndFeel(this);
		}
	}

	@Override
	public void initialize() {
		try {
			CezanneClassLoader.enterContext();
			// Base initialization runs first, then config and remote methods, then the scaling
			// helpers receive this instance before any extension is initialized.
			super.initialize();
			if (config != null) {
				config.initialize(this);
			}
			if (remoteMethods != null) {
				remoteMethods.initialize(this);
			}
			if (iconScaling != null) {
				iconScaling.setLookAndFeel(this);
			}
			if (borderScaling != null) {
				borderScaling.setLookAndFeel(this);
			}
			if (layoutScaling != null) {
				layoutScaling.setLookAndFeel(this);
			}
			// Installs a component cache backed by UI defaults; uninitialize sets it back to null.
			CezanneJVMInternals.get().setComponentCache(new UIDefaultsComponentCache());
			// Extensions are initialized in list order; a failing one is logged and the rest still
			// run.
			for (CezanneExtension ext : extensions) {
				try {
					ext.initialize(this);
				}
				catch (Throwable e) {
					logger.warn(this, lookupStrings[6] + ext.getIdentifier() + lookupStrings[7], e);
				}
			}
			// Lifecycle monitor, handler, developer tools, style cache and globals start after all
			// extensions, and uninitialize stops them first.
			lifecycle.start();
			lifecycleHandler.start();
			if (developerTools != null) {
				developerTools.initialize(this);
			}
			styleCache.start(config);
			CezanneGlobals.start();
		}
		catch (Throwable e) {
			logger.warn(this, lookupStrings[8] + getLogIdentity() + lookupStrings[5], e);
			rethrowUnchecked(e);
		}
		finally {
			CezanneClassLoader.exitContext();
			// Both run in the finally block, so the class loader is notified even when
			// initialization failed.
			CezanneClassLoader.notifyInitialized();
		}
	}

	@Override
	public void uninitialize() {
		try {
			// Steps run roughly in the reverse order of initialize: shared resources, globals,
			// style cache and lifecycle first, extensions next, then helpers, remote methods and
			// config.
			if (sharedResources != null) {
				sharedResources.dispose();
				sharedResources = null;
			}
			CezanneGlobals.stop();
			styleCache.stop();
			if (developerTools != null) {
				developerTools.uninitialize();
			}
			lifecycleHandler.stop();
			lifecycle.stop();
			// Extensions are uninitialized in reverse order, so the last one initialized is the
			// first released.
			for (CezanneExtension ext : CezanneJavaUtil.reversed(extensions)) {
				try {
					ext.uninitialize(this);
				}
				catch (Throwable e) {
					logger.warn(this, lookupStrings[47] + ext.getIdentifier() + lookupStrings[50], e);
				}
			}
			CezanneJVMInternals.get().setComponentCache((ComponentCache) null);
			if (borderScaling != null) {
				borderScaling.releaseLookAndFeel(this);
			}
			if (layoutScaling != null) {
				layoutScaling.releaseLookAndFeel(this);
			}
			if (iconScaling != null) {
				iconScaling.releaseLookAndFeel(this);
			}
			if (remoteMethods != null) {
				remoteMethods.uninitialize(this);
			}
			if (config != null) {
				config.uninitialize();
			}
			super.uninitialize();
			// Clearing the field makes the next getDefaults rebuild the table instead of reusing
			// one from the previous session.
			uiDefaults = null;
			clearClassDefaults();
		}
		catch (Throwable e) {
			logger.warn(this, lookupStrings[49] + getLogIdentity() + lookupStrings[48], e);
			rethrowUnchecked(e);
		}
		finally {
			CezanneClassLoader.notifyUninitialized();
		}
	}

	/**
	 * The key set is copied first so the later puts do not disturb the iteration; putting null
	 * into UIDefaults removes the entry.
	 */
	protected void clearClassDefaults() {
		// removes every UIDefaults entry whose value is a Class object
		UIDefaults defaults = UIManager.getDefaults();
		List<Object> itemsToClear = new ArrayList<Object>();
		for (Object key : new HashSet<Object>(defaults.keySet())) {
			Object item = defaults.get(key);
			// The exact-class check matches only values that are Class objects themselves.
			if ((item != null) && (item.getClass() == Class.class)) {
				itemsToClear.add(key);
			}
		}
		for (Object key : itemsToClear) {
			defaults.put(key, null);
		}
	}

	@Override
	public UIDefaults getDefaults() {
		// Built once and reused until uninitialize clears the field.
		if (uiDefaults == null) {
			uiDefaults = createUIDefaults();
		}
		return uiDefaults;
	}

	@PrivateAPI
	protected CezanneUIDefaults createUIDefaults() {
		PerformanceLog log = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, lookupStrings[52]);
		CezanneUIDefaults defaults = new CezanneUIDefaults(this);
		// Base Swing and versatile defaults go in first, then the resource bundle, then each
		// extension's defaults, then the color entry; the theme defaults are applied last.
		defaults.put(lookupStrings[53], CezanneClassLoader.getClassLoader());
		new SwingDefaultsInitializer().initialize(defaults.getSetup().getTable());
		new VersatileDefaultsInitializer().initialize(defaults.getSetup().getTable());
		
		defaults.addResourceBundle(SwingDefaultsInitializer.class.getPackage().getName()  + lookupStrings[55]);
		
		for (CezanneExtension ext : extensions) {
			try {
				ext.applyDefaults(defaults);
			}
			catch (Throwable e) {
				logger.warn(this, lookupStrings[51] + ext.getIdentifier() + lookupStrings[56], e);
			}
		}
		
		defaults.put(lookupStrings[54], new CezanneColorRegular());
		// Applied only when a theme was set before this table was built.
		if ((theme != null) && (theme.getThemeDefaults() != null)) {
			defaults.applyTheme(theme.getThemeDefaults());
		}
		
		log.end();
		
		return defaults;
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		// Reports support on every platform.
		return true;
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	public ProductProperties getProductProperties() {
		if (productProperties == null) {
			productProperties = loadProductProperties();
		}
		return productProperties;
	}

	@PrivateAPI
	protected ProductProperties loadProductProperties() {
		// Loaded on first use through getProductProperties and cached afterwards.
		return new ProductProperties(null).load(CezanneLookAndFeel.class);
	}

	@Override
	public String getDescription() {
		// Combines the product name and revision with a fixed separator from the string table.
		return getName() + lookupStrings[9] + getProductRevision() + "";
	}

	@Override
	public String getName() {
		return getProductProperties().getProductName();
	}
	
	public String getProductQualifier() {
		ProductQualifier qualifier = getProductProperties().getConfig();
		return qualifier == null ? null : qualifier.getName();
	}

	@Override
	public String getID() {
		// Returns the same product name as getName.
		return getProductProperties().getProductName();
	}

	@Override
	public Icon getDisabledIcon(JComponent component, javax.swing.Icon icon) {
		// Only ImageIcons are filtered; null or any other Icon yields null without consulting the
		// base class.
		if ((icon == null) || !(icon instanceof ImageIcon)) {
			return null;
		}
		Icon filteredIcon = getFilteredImageIcon((CezanneImageFilter) config.getDisabledIconFilter().getValue(), component, (ImageIcon) icon);
		// Falls back to the base implementation when no filter is configured or the component has
		// no matching UI.
		if (filteredIcon != null) {
			return filteredIcon;
		}
		return super.getDisabledIcon(component, icon);
	}

	@Override
	public Icon getDisabledSelectedIcon(JComponent component, javax.swing.Icon icon) {
		if ((icon == null) || !(icon instanceof ImageIcon)) {
			return null;
		}
		Icon filteredIcon = getFilteredImageIcon((CezanneImageFilter) config.getDisabledSelectedIconFilter().getValue(), component, (ImageIcon) icon);
		if (filteredIcon != null) {
			return filteredIcon;
		}
		return super.getDisabledSelectedIcon(component, icon);
	}
	
	@PrivateAPI
	protected Icon getFilteredImageIcon(CezanneImageFilter filter, JComponent component, ImageIcon icon) {
		// Returns null when no filter is configured or the component has no Cezanne UI, which
		// sends the callers to their fallback.
		if (filter == null) {
			return null;
		}
		CezanneUI ui = CezanneUtil.getCezanneUI(component);
		if (ui == null) {
			return null;
		}
		return CezanneIconFilters.createFilteredIcon(filter, ui.getContext(), icon);
	}

	public String getLogIdentity() {
		StringBuffer buffer = new StringBuffer();
		// A null qualifier is appended as the text "null" by StringBuffer.
		buffer.append(getID()).append("").append(getProductQualifier());
		// The revision is appended only when the product properties have a parent.
		if (getProductProperties().getParent() != null) {
			buffer.append(lookupStrings[59]).append(getProductRevision()).append("");
		}
		return buffer.toString();
	}

	public String getProductRevision() {
		return getProductProperties().getVersionDescription();
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Any attempt to serialize an instance fails with NotSerializableException.
		throw new NotSerializableException(getClass().getName());
	}

	@PrivateAPI
	public void installed() {
		try {
			// Defaults holding Class objects are cleared before platform installation, then
			// extensions are notified in order and the installation hooks come last.
			clearClassDefaults();
			PlatformUtil.getInstance().install(this);
			for (CezanneExtension ext : extensions) {
				try {
					ext.installed(this);
				}
				catch (Throwable e) {
					logger.warn(this, lookupStrings[37] + ext.getIdentifier() + lookupStrings[38], e);
				}
			}
			InstallationHooks.install();
		}
		catch (Throwable e) {
			logger.warn(this, lookupStrings[35] + getLogIdentity() + lookupStrings[36], e);
			rethrowUnchecked(e);
		}
	}

	@PrivateAPI
	public void uninstalled() {
		// Hooks are removed first; extensions are then notified in list order, not in the reverse
		// order used by uninitialize.
		InstallationHooks.uninstall();
		for (CezanneExtension ext : extensions) {
			try {
				ext.uninstalled(this);
			}
			catch (Throwable e) {
				logger.warn(this, lookupStrings[11] + ext.getIdentifier() + lookupStrings[12], e);
			}
		}
	}

	/**
	 * Looks up the action for the key and only plays its sound through playSound; the action
	 * itself is not performed here.
	 */
	public void runActionForKey(JComponent source, Object key) {
		ActionMap map = source.getActionMap();
		if (map == null) {
			return;
		}
		Action a = map.get(key);
		if (a != null) {
			playSound(a);
		}
	}

	public String getSystemReport() {
		StringBuffer result = new StringBuffer();
		result.append(getLogIdentity());
		result.append(lookupStrings[34]);
		// Each system property name comes from the string table; a missing property is appended as
		// "null".
		result.append(System.getProperty(lookupStrings[15]));
		result.append(lookupStrings[28]).append(System.getProperty(lookupStrings[27]));
		result.append(lookupStrings[23]).append(System.getProperty(lookupStrings[19]));
		result.append(lookupStrings[26]).append(System.getProperty(lookupStrings[18])).append(lookupStrings[16]);
		result.append(lookupStrings[29]);
		try {
			SecurityManager manager = System.getSecurityManager();
			if (manager == null) {
				result.append(lookupStrings[32]);
			}
			else {
				result.append(lookupStrings[20] + manager.getClass().getSimpleName()).append("");
			}
		}
		catch (Throwable e) {
			result.append(lookupStrings[31]).append(e).append("");
		}
		for (CezanneExtension extension : extensions) {
			// Extensions without a description are left out of the report.
			String info = extension.getDescription();
			if (info != null) {
				result.append(lookupStrings[30]).append(info);
			}
		}
		result.append(lookupStrings[24]);
		result.append(System.getProperty(lookupStrings[14]));
		result.append(lookupStrings[33]).append(System.getProperty(lookupStrings[21]));
		result.append(lookupStrings[22]).append(System.getProperty(lookupStrings[13]));
		result.append(lookupStrings[25]).append(System.getProperty(lookupStrings[17]));
		return result.toString();
	}

	public <T extends JComponent> void addListener(Class<? extends T> clazz, ComponentCallbacks.Callback<JComponent> listener) {
		componentListeners = putListener(componentListeners, clazz, listener);
		// The cache is dropped because per-class lists resolved earlier would miss the new
		// callback.
		componentListenerCache = null;
	}
	
	public <T extends JComponent> void addPainter(Class<? extends T> clazz, ComponentCallbacks.Callback<JComponent> painter) {
		componentPainters = putListener(componentPainters, clazz, painter);
		componentPainterCache = null;
	}
	
	/**
	 * Creates the map and the per-class list on demand and returns the map, so callers must store
	 * the result; duplicates are kept, so a callback registered twice runs twice.
	 */
	protected <T extends JComponent> Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> putListener(Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> map, Class<T> clazz, ComponentCallbacks.Callback<JComponent> entry) {
		if (map == null) {
			map = new HashMap<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>>();
		}
		List<ComponentCallbacks.Callback<JComponent>> list = map.get(clazz);
		if (list == null) {
			list = new ArrayList<ComponentCallbacks.Callback<JComponent>>(3);
			map.put(clazz, list);
		}
		list.add(entry);
		return map;
	}

	public void cacheComponentListeners(JComponent c) {
		// Resolves and invokes the callbacks for the component, storing the cache that may have
		// been created on the way.
		componentListenerCache = findCachedListeners(componentListenerCache, componentListeners, c);
	}
	
	public void cacheComponentPainters(JComponent c) {
		componentPainterCache = findCachedListeners(componentPainterCache, componentPainters, c);
	}
	
	protected Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> findCachedListeners(Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> cache, Map<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> listeners, JComponent c) {
		// With no component or no registrations the cache is returned unchanged and nothing is
		// invoked.
		if ((c == null) || (listeners == null)) {
			return cache;
		}
		if (cache == null) {
			cache = new HashMap<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>>();
		}
		List<ComponentCallbacks.Callback<JComponent>> componentListeners = null;
		Class<? extends JComponent> clazz = c.getClass();
		componentListeners = cache.get(clazz);
		// On the first lookup for a concrete class every registration is scanned; callbacks for
		// AbstractButton and JButton both apply to a JButton, while a JToggleButton gets only the
		// AbstractButton ones. Order follows HashMap iteration, not registration order.
		if (componentListeners == null) {
			componentListeners = new ArrayList<ComponentCallbacks.Callback<JComponent>>();
			// The list is stored even when it stays empty, so classes without callbacks are not
			// scanned again.
			cache.put(clazz, componentListeners);
			for (Map.Entry<Class<? extends JComponent>, List<ComponentCallbacks.Callback<JComponent>>> listener : listeners.entrySet()) {
				if (listener.getKey().isAssignableFrom(clazz)) {
					componentListeners.addAll(listener.getValue());
				}
			}	
		}
		if (!componentListeners.isEmpty()) {
			for (ComponentCallbacks.Callback<JComponent> l : componentListeners) {
				l.invoke(c);
			}
		}
		return cache;
	}

}
