/*
 * Implements a Swing look and feel on top of BasicLookAndFeel that ties together configuration,
 * extensions, scaling helpers, caches and themes. The constructor runs init, which builds every
 * collaborator in dependency order. The UIManager then calls initialize, which attaches them and
 * registers a property listener; that listener runs installed and uninstalled when this look and
 * feel becomes or stops being current. uninitialize detaches everything roughly in reverse.
 * Extensions found by the service locator are called at each stage, and their failures are logged
 * rather than propagated. UI defaults are built once on demand from layered sources, including the
 * bound theme's variables, and are dropped on uninitialize.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.ComponentHooks.Listener;
import de.gardarix.cezanne.TransitionPainterSupport.Factory;
import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.devtools.CezanneDeveloperTools;
import de.gardarix.cezanne.image.CezanneDefaultImageCache;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImageFilterUtil;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.DefaultsLookup;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.border.BorderScaler;
import de.gardarix.cezanne.scaling.icon.ScalingIconUpdater;
import de.gardarix.cezanne.scaling.layout.LayoutScaler;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.SwingDefaults;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.DefaultThemeLoader;
import de.gardarix.cezanne.theme.LoadingConfiguration;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.DefaultThemeFilter;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.uidefaults.UIDefaultsHook;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.RepaintHelper;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.cezanne.versatile.VersatileDefaults;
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

import lombok.SneakyThrows;

/**
 * <p>
 * This class is the Look and Feel implementation of standard Java Swing components. It extends the
 * {@link BasicLookAndFeel} class.
 * </p>
 */
@API
@CodeGroup(value = "cezanne-core") 
public abstract class CezanneLookAndFeel extends BasicLookAndFeel {
  //~ Static fields/initializers ---------------------------------------------------------------

  private static final long serialVersionUID = 1L;

  protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneLookAndFeel.class);

  //~ Instance fields --------------------------------------------------------------------------

  protected CezanneUIDefaults uiDefaults;
  protected CezanneConfig config;
  protected CezanneRemoteMethods remoteMethods;
  protected CezanneSettings helper;
  protected CezanneImageUtil imageUtil;
  protected CezanneRegionStore regionStore;
  protected CezanneTheme theme;
  protected ProductProperties productProperties;
  protected List<CezanneExtension> extensions;
  protected CezanneStateFormat stateFormat;
  /**
   * Started in initialize and stopped in uninitialize.
   */
  protected DoubleBufferMonitor resourceTracker;
  protected LookAndFeelListener lifecycleManager;
  /**
   * Created and set up lazily by getSharedState; uninitialize tears it down and clears it so the
   * next access builds a fresh one.
   */
  protected SharedState sharedState;

  /** Calls {@link #installed()} once the UI manager has set this look and feel's defaults, {@link #uninstalled()} when it is replaced. */
  protected final java.beans.PropertyChangeListener installListener = new java.beans.PropertyChangeListener() {
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
      // Only look-and-feel switches matter; the UIManager fires this property with the old and new
      // look and feel as values.
      if ("lookAndFeel".equals(evt.getPropertyName())) {
        if (evt.getNewValue() == CezanneLookAndFeel.this) {
          installed();
        } else if (evt.getOldValue() == CezanneLookAndFeel.this) {
          // The listener removes itself before uninstalled runs, so a replaced instance stops
          // reacting to later switches and a later initialize can register it again without
          // duplicates.
          UIManager.removePropertyChangeListener(this);
          uninstalled();
        }
      }
    }
  };
  protected CezanneThemeFilter themeFilter;
  protected CezanneFactory factory;
  protected CezanneDeveloperTools developerTools;
  protected RuleSet ruleSet;
  protected CezanneService settingsListener;
  protected TransitionPainter transitionPainter;
  protected BorderScaler borderScaling;
  protected LayoutScaler layoutScaling;
  protected ScalingIconUpdater iconScaling;
  protected CezanneImageCache defaultImageCache;
  /**
   * Holds every cache passed to registerCache, including the lazily created default image cache.
   * It is assigned at the very end of init, so registering a cache before init completes would
   * fail.
   */
  protected List<CezanneCache> registeredCaches;
  protected CezanneScaling scaling;

  // listener

  protected Map<Class<? extends JComponent>, List<Listener<JComponent>>> primaryListeners;
  /**
   * Listeners registered per component class; like primaryListeners, this map stays null until the
   * first registration.
   */
  protected Map<Class<? extends JComponent>, List<Listener<JComponent>>> secondaryListeners;
  /**
   * Combined listener lists resolved per concrete component class from the registration maps. Each
   * cache is reset to null whenever a listener is added to its map, so it is rebuilt on the next
   * apply.
   */
  protected Map<Class<? extends JComponent>, List<Listener<JComponent>>> primaryListenerCache;
  protected Map<Class<? extends JComponent>, List<Listener<JComponent>>> secondaryListenerCache;

  //~ Initializers -----------------------------------------------------------------------------

  static {
    // Filled into stringTable, which the rest of the class reads by fixed index for log text,
    // report text and lookup keys; the 60 slots match the 60 entries below.
    String[] strings = new String[60];
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };

    // Each entry is processed on its own, and the key cycle restarts at its first character.
    for (int index = 0; index < strings.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int position = 0;

      // each character is xor-ed with a key that repeats every five characters

      while (position < chars.length) {
        int key;

        // Position modulo 5 picks the key, so characters 0, 5 and 10 share one key, characters 1,
        // 6 and 11 the next, and so on.
        switch (position % 5) {
          case 0:
            key = 0x14;
            break;

          case 1:
            key = 0x3A;
            break;

          case 2:
            key = 0x19;
            break;

          case 3:
            key = 0x60;
            break;

          default:
            key = 0x28;
        }

        // XOR of a char and an int yields an int, so the result is cast back to char.
        chars[position] = (char) (chars[position] ^ key);
        position++;
      }

      // Interned so that equal results share one instance.
      strings[index] = new String(chars).intern();
    }

    stringTable = strings;
  }
  /**
   * Read-only after class initialization; every use indexes it with a constant.
   */
  private static final String[] stringTable;

  //~ Constructors -----------------------------------------------------------------------------

  public CezanneLookAndFeel() {
    // The class loader context is entered before init so every collaborator created there sees it;
    // exit in finally undoes it whether init succeeds or throws.
    CezanneClassLoader.enter();

    // Only runtime exceptions are logged here; errors pass through unlogged, and init declares no
    // checked exceptions.
    try {
      init();
    } catch (RuntimeException e) {
      try {
        // Logging is wrapped so that a failure inside the logger cannot replace the original
        // exception, which is rethrown unchanged.
        logger.error(this, stringTable[58], e);
      } catch (Exception e2) {}

      throw e;
    } finally {
      CezanneClassLoader.exit();
    }
  }

  //~ Methods ----------------------------------------------------------------------------------

  // INSTALLED METHODS

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.plaf.basic.BasicLookAndFeel#initialize()
   */
  @Override
  public void initialize() {
    // Steps run in this order: config and remote methods, the scaling helpers, the defaults hook
    // and extensions, then the background services. A failure in any step other than an extension
    // aborts the remaining steps and is logged and rethrown unchecked.
    try {
      CezanneClassLoader.enter();
      // BasicLookAndFeel's own setup completes before the Cezanne parts attach.
      super.initialize();

      // These collaborators are skipped when null, which an overriding create method can produce.
      if (config != null) {
        config.attach(this);
      }

      if (remoteMethods != null) {
        remoteMethods.initialize(this);
      }

      if (iconScaling != null) {
        iconScaling.install(this);
      }

      if (borderScaling != null) {
        borderScaling.activate(this);
      }

      if (layoutScaling != null) {
        layoutScaling.setLookAndFeel(this);
      }

      // install defaults feature of the java.swing tool kit

      CezanneJVMInternals.get().installDefaults(new UIDefaultsHook());

      // initialize all extensions

      for (CezanneExtension extension : extensions) {
        // Each extension is isolated: its failure is logged with its name, and the remaining
        // extensions still initialize.
        try {
          extension.initialize(this);
        } catch (Throwable e) {
          logger.warn(this, stringTable[31] + extension.getName() + stringTable[33], e);
        }
      }

      // start the double buffer monitor

      resourceTracker.start();

      // install the lifecycle manager

      lifecycleManager.install();

      if (developerTools != null) {
        developerTools.install(this);
      }

      // No null checks are needed from here on, because init always assigns settingsListener,
      // resourceTracker and lifecycleManager.
      settingsListener.start(config);
      PopupScrollListener.install();
      // Removing before adding keeps exactly one registration of installListener, even if
      // initialize runs more than once.
      UIManager.removePropertyChangeListener(installListener);
      UIManager.addPropertyChangeListener(installListener);
    } catch (Throwable e) {
      // rethrowUnchecked always throws, so only the finally block runs after it.
      logger.warn(this, stringTable[30] + getIdentity() + stringTable[32], e);
      rethrowUnchecked(e);
    } finally {
      CezanneClassLoader.exit();
      CezanneClassLoader.reset();
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.plaf.basic.BasicLookAndFeel#uninitialize()
   */
  @Override
  public void uninitialize() {
    // Roughly reverses initialize: shared state, popups and settings, developer tools, lifecycle
    // and tracker, extensions, the defaults hook, then scaling helpers, remote methods and config.
    try {
      // uninstall lifecycle management and resource tracking and developer tool api

      if (sharedState != null) {
        // Clearing the field lets getSharedState create and set up a fresh instance later.
        sharedState.teardown();
        sharedState = null;
      }

      PopupScrollListener.uninstall();
      settingsListener.stop();

      if (developerTools != null) {
        developerTools.uninstall();
      }

      lifecycleManager.uninstall();
      resourceTracker.stop();

      // uninitialize all extensions

      for (CezanneExtension e : CezanneJavaUtil.snapshot(extensions)) {
        // Failures are logged per extension, so every extension still gets its uninitialize call.
        try {
          e.uninitialize(this);
        } catch (Throwable e2) {
          logger.warn(this, stringTable[1] + e.getName() + stringTable[0], e2);
        }
      }

      // Replaces the UIDefaultsHook installed in initialize with null.
      CezanneJVMInternals.get().installDefaults((DefaultsLookup) null);

      if (borderScaling != null) {
        borderScaling.deactivate(this);
      }

      if (layoutScaling != null) {
        layoutScaling.clearLookAndFeel(this);
      }

      if (iconScaling != null) {
        iconScaling.uninstall(this);
      }

      if (remoteMethods != null) {
        remoteMethods.uninitialize(this);
      }

      if (config != null) {
        config.release();
      }

      // uiDefaults is dropped after super.uninitialize, so a later getDefaults builds a new set;
      // class-valued entries are then purged from the UIManager defaults.
      super.uninitialize();
      uiDefaults = null;
      removeClassDefaults();
    } catch (Throwable e) {
      logger.warn(this, stringTable[2] + getIdentity() + stringTable[3], e);
      rethrowUnchecked(e);
    } finally {
      CezanneClassLoader.leave();
    }
  }

  /**
   * Removes from the UIManager defaults every entry whose value is itself a java.lang.Class
   * object; values of any other type are kept.
   */
  protected void removeClassDefaults() {
    UIDefaults defaults = UIManager.getDefaults();
    List<Object> toDelete = new ArrayList<Object>();
    // Keys are copied first and deleted in a second pass, so the defaults are not modified while
    // they are being iterated.
    Set<Object> keys = new HashSet<Object>(defaults.keySet());

    for (Object key : keys) {
      Object value = defaults.get(key);

      if (value != null && value.getClass() == Class.class) {
        toDelete.add(key);
      }
    }

    for (Object name : toDelete) {
      // UIDefaults.put with a null value removes the key.
      defaults.put(name, null);
    }
  }

  // CREATION/SETTING PROPERTIES METHODS

  public <T extends JComponent> void addPrimaryListener(Class<? extends T> clazz, Listener<JComponent> listener) {
    // The resolved cache is discarded, so the next apply recomputes its lists including this
    // listener.
    primaryListeners = addListenerToMap(primaryListeners, clazz, listener);
    primaryListenerCache = null;
  }

  public <T extends JComponent> void addSecondaryListener(Class<? extends T> clazz,
      Listener<JComponent> listener) {
    secondaryListeners = addListenerToMap(secondaryListeners, clazz, listener);
    secondaryListenerCache = null;
  }

  /**
   * Creates the map on first use and returns it, so callers must store the result. A listener
   * added twice for the same class is kept twice and runs twice.
   */
  protected <T extends JComponent> Map<Class<? extends JComponent>, List<Listener<JComponent>>> addListenerToMap(
      Map<Class<? extends JComponent>, List<Listener<JComponent>>> map, Class<T> clazz,
      Listener<JComponent> listener) {
    if (map == null) {
      map = new HashMap<Class<? extends JComponent>, List<Listener<JComponent>>>();
    }

    List<Listener<JComponent>> list = map.get(clazz);

    if (list == null) {
      list = new ArrayList<Listener<JComponent>>(3);
      map.put(clazz, list);
    }

    list.add(listener);

    return map;
  }

  public void applyPrimaryListeners(JComponent component) {
    primaryListenerCache = applyListeners(primaryListenerCache, primaryListeners, component);
  }

  public void applySecondaryListeners(JComponent component) {
    secondaryListenerCache = applyListeners(secondaryListenerCache, secondaryListeners, component);
  }

  /**
   * Resolves listeners by the component's exact runtime class and caches that result. On a miss it
   * gathers the lists of every registered class the component's class is assignable to: listeners
   * for JComponent and for JButton both apply to a JButton, while a JButton's listeners never
   * reach a JLabel. The order across classes follows HashMap iteration.
   */
  protected Map<Class<? extends JComponent>, List<Listener<JComponent>>> applyListeners(
      Map<Class<? extends JComponent>, List<Listener<JComponent>>> cache,
      Map<Class<? extends JComponent>, List<Listener<JComponent>>> map, JComponent component) {
    // With no component or no registrations, the cache is returned unchanged and nothing runs.
    if (component == null || map == null) {
      return cache;
    }

    if (cache == null) {
      cache = new HashMap<Class<? extends JComponent>, List<Listener<JComponent>>>();
    }

    Class<? extends JComponent> clazz = component.getClass();
    List<Listener<JComponent>> list = cache.get(clazz);

    if (list == null) {
      list = new ArrayList<Listener<JComponent>>();
      // The list is cached even when empty, so classes with no matching listeners skip the scan
      // next time.
      cache.put(clazz, list);

      for (Map.Entry<Class<? extends JComponent>, List<Listener<JComponent>>> entry : map
          .entrySet()) {
        if (entry.getKey().isAssignableFrom(clazz)) {
          list.addAll(entry.getValue());
        }
      }
    }

    if (!list.isEmpty()) {
      for (Listener<JComponent> l : list) {
        l.apply(component);
      }
    }

    return cache;
  }

  /**
   * Builds all collaborators, and the order matters because later steps read earlier fields.
   * createRuleSet, createTransitionPainter and the scaling creators use factory, and
   * createRegionStore and createStateFormat iterate extensions. verifyUniqueResources runs first,
   * so a duplicated class fails construction before anything is built.
   */
  @PrivateAPI
  protected void init() {
    verifyUniqueResources();

    // construction of other parts

    scaling = new CezanneScaling(this);
    this.factory = new CezanneFactory();
    this.config = createConfig();
    this.imageUtil = createImageUtil();
    this.remoteMethods = createRemoteMethods();
    this.helper = createHelper();
    this.extensions = loadExtensions();
    this.regionStore = createRegionStore();
    this.stateFormat = createStateFormat();
    this.resourceTracker = new DoubleBufferMonitor();
    this.lifecycleManager = new LookAndFeelListener(this);
    this.themeFilter = createThemeFilter();
    this.developerTools = createDeveloperTools();
    this.ruleSet = createRuleSet();
    this.settingsListener = new CezanneService();
    this.transitionPainter = createTransitionPainter();
    this.borderScaling = createSwingBorderScaling();
    this.layoutScaling = createLayoutScaling();
    this.iconScaling = createSwingIconScaling();
    this.registeredCaches = new ArrayList<CezanneCache>();
  }

  /**
   * Walks from the runtime class up to CezanneLookAndFeel and asks the class loader for every
   * resource at a path derived from each class name. More than one distinct URL means the class is
   * reachable twice, and construction fails with an IllegalStateException that lists the URLs.
   */
  protected void verifyUniqueResources() {
    ClassLoader loader = CezanneClassLoader.getClassLoader();

    // The loop has no condition; it stops only at the name check below, which the walk always
    // reaches because every instance's class descends from CezanneLookAndFeel.
    for (Class<?> clazz = getClass(); true; clazz = clazz.getSuperclass()) {
      Set<URL> urls = new HashSet<URL>();

      // Classes whose name starts with CezanneUtil's fully qualified name are not checked.
      if (!clazz.getName().startsWith(CezanneUtil.class.getName())) {
        String path = clazz.getName().replace('.', '/') + stringTable[15];

        // A failed lookup leaves the set empty, which counts as no duplicate.
        try {
          Enumeration<URL> en = loader.getResources(path);

          while (en.hasMoreElements()) {
            urls.add(en.nextElement());
          }
        } catch (Throwable t) {
          ; // ignore
        }

        if (urls.size() > 1) {
          StringBuilder sb = new StringBuilder();
          sb.append(stringTable[16]).append(clazz.getSimpleName()).append(stringTable[14]);

          for (URL url : urls) {
            sb.append(stringTable[13]).append(url);
          }

          throw new IllegalStateException(sb.toString());
        }
      }

      if (clazz.getName().equals(CezanneLookAndFeel.class.getName())) {
        break;
      }
    }
  }

  /**
   * Returns the default image cache, which is created and registered on first access.
   */
  @PrivateAPI
  public CezanneImageCache getDefaultImageCache() {
    // A null result from createImageCache is neither registered nor remembered, so the next call
    // tries again.
    if (defaultImageCache == null) {
      defaultImageCache = createImageCache();

      if (defaultImageCache != null) {
        registerCache(defaultImageCache);
      }
    }

    return defaultImageCache;
  }

  protected CezanneImageCache createImageCache() {
    // The three numeric arguments evaluate to 100000.0, 209715200.0 (200 × 1024 × 1024) and
    // 1048576000.0 (1000 × 1024 × 1024).
    CezanneDefaultImageCache cache = new CezanneDefaultImageCache(stringTable[56],
        100 * 1000d, 200 * 1024 * 1024.0, 1000 * 1024 * 1024.0, getImageUtil());

    // setDebug is called only when a config exists.
    if (config != null) {
      cache.setDebug(config.getCacheStatistics().isValue());
    }

    return cache;
  }

  public void clearImageCache() {
    if (defaultImageCache != null) {
      defaultImageCache.clear();
    }
  }

  /**
   * There is no duplicate check, so registering the same cache twice lists it twice.
   */
  public void registerCache(CezanneCache cache) {
    registeredCaches.add(cache);
  }

  @PrivateAPI
  public List<CezanneCache> getRegisteredCaches() {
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
    return CezanneServiceLocator.getService(CezanneDeveloperTools.class);
  }

  protected RuleSet createRuleSet() {
    // Relies on factory, which init assigns earlier.
    return this.factory.create(this, RuleSet.class);
  }

  @PrivateAPI
  protected List<CezanneExtension> loadExtensions() {
    // Extensions keep the order the service locator returns them in, and every later extension
    // callback uses that order.
    List<CezanneExtension> extensions = new ArrayList<CezanneExtension>();

    // use the service locator to get all service extensions to the look and feel

    logger.info(this, stringTable[23]);

    for (CezanneExtension extension : CezanneServiceLocator.getServices(CezanneExtension.class)) {
      extensions.add(extension);
      logger.info(this, stringTable[25], extension.getName());
    }

    logger.info(this, stringTable[24]);

    return extensions;
  }

  @PrivateAPI
  protected CezanneRegionStore createRegionStore() {
    CezanneRegionStore store = new CezanneRegionStore();

    store.addAll(CezanneUtil.getRegions(CezanneSwingRegions.class));
    store.addAll(CezanneUtil.getRegions(CezanneVersatileRegions.class));

    // run the region store extension methods

    for (CezanneExtension f : extensions) {
      try {
        // Each extension receives the store returned by the previous one and may replace it. On
        // failure the previous store is kept, and the next extension continues from it.
        store = f.extendRegionStore(this, store);
      } catch (Throwable t) {
        logger.warn(this, stringTable[27] + f.getName() + stringTable[26], t);
      }
    }

    return store;
  }

  protected CezanneStateFormat createStateFormat() {
    CezanneStateFormat stateFormat = new CezanneStateFormat();

    for (CezanneExtension f : extensions) {
      try {
        // Chains the same way as createRegionStore: each extension may replace the format, and a
        // failing one leaves it unchanged.
        stateFormat = f.extendStateFormat(this, stateFormat);
      } catch (Throwable t) {
        logger.warn(this, stringTable[8] + f.getName() + stringTable[9], t);
      }
    }

    return stateFormat;
  }

  protected CezanneSettings createHelper() {
    return new CezanneSettings(this);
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
    CezanneRemoteMethods r = new CezanneRemoteMethods();

    r.add(new CezanneCoreRemoteMethods(this));

    return r;
  }

  @PrivateAPI
  protected TransitionPainter createTransitionPainter() {
    // The factory first produces a TransitionPainterSupport.Factory, which then builds the painter
    // for this look and feel.
    return getFactory().create(this, Factory.class).create(this);
  }

  @PrivateAPI
  protected BorderScaler createSwingBorderScaling() {
    return getFactory().create(this, BorderScaler.class);
  }

  protected LayoutScaler createLayoutScaling() {
    return getFactory().create(this, LayoutScaler.class);
  }

  @PrivateAPI
  protected ScalingIconUpdater createSwingIconScaling() {
    return getFactory().create(this, ScalingIconUpdater.class);
  }

  /**
   * Returns the helper instance of this look and feel.
   */
  public CezanneSettings getHelper() {
    return helper;
  }

  /**
   * Returns the CezanneRegionStore object of this look and feel.
   */
  public CezanneRegionStore getRegionStore() {
    return regionStore;
  }

  @PrivateAPI
  public CezanneImageUtil getImageUtil() {
    return imageUtil;
  }

  /**
   * Returns the list of extensions, which were loaded
   * 
   * @return a list of extensions
   */
  public List<CezanneExtension> getExtensions() {
    return extensions;
  }

  public CezanneScaling getScaling() {
    return scaling;
  }

  /**
   * Returns the configuration values for the look and feel.
   */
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

  public RuleSet getRuleSet() {
    return ruleSet;
  }

  /**
   * Checks the configuration whether the decorations should be used
   */
  @Override
  public boolean getSupportsWindowDecorations() {
    // Requires a non-null config.
    return config.getWindowDecorations().isValue();
  }

  public SharedState getSharedState() {
    // Created and set up on first access; uninitialize tears it down and clears the field.
    if (sharedState == null) {
      sharedState = new SharedState();
      sharedState.setup();
    }

    return sharedState;
  }

  public TransitionPainter getTransitionPainter() {
    return transitionPainter;
  }

  public BorderScaler getBorderScaling() {
    return borderScaling;
  }

  public LayoutScaler getLayoutScaling() {
    return layoutScaling;
  }

  public ScalingIconUpdater getIconScaling() {
    return iconScaling;
  }

  // THEME LOADING

  @PrivateAPI
  public void load(CezanneThemeLocator l) throws CezanneThemeLoadingException {
    // The configuration carries the extensions and state format gathered in init.
    load(l, createThemeConfiguration());
  }

  @PrivateAPI
  public void load(CezanneThemeLocator l, LoadingConfiguration config)
      throws CezanneThemeLoadingException {
    // pl stays null if obtaining the performance log fails, so finally checks it before logging
    // the sample, and a failure while logging the sample is swallowed.
    PerformanceLog pl = null;

    try {
      CezanneClassLoader.enter();
      pl = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, stringTable[12]);

      // The locator receives this look and feel's config before the theme is loaded.
      l.setConfig(this.config);

      // The loaded theme is bound through setTheme, which unbinds any previous theme.
      setTheme(DefaultThemeLoader.INSTANCE.load(l, config));
    } catch (Throwable t) {
      logger.warn(this, stringTable[10] + getIdentity() + stringTable[11], t);
      // Checked exceptions, including a theme-loading exception, leave this method wrapped in a
      // RuntimeException.
      rethrowUnchecked(t);
    } finally {
      CezanneClassLoader.exit();

      if (pl != null) {
        try {
          pl.logSample();
        } catch (Exception e) {}
      }
    }
  }

  public LoadingConfiguration createThemeConfiguration() {
    // Both values are set in init, so this needs a fully constructed instance.
    return new LoadingConfiguration(this.extensions, this.stateFormat);
  }

  /**
   * Always throws: runtime exceptions and errors as they are, anything else wrapped in a
   * RuntimeException with the original as its cause. Callers use it as the last statement of a
   * catch block.
   */
  protected void rethrowUnchecked(Throwable t) {
    if (t instanceof RuntimeException) {
      throw (RuntimeException) t;
    }

    if (t instanceof Error) {
      throw (Error) t;
    }

    throw new RuntimeException(t);
  }

  /**
   * Bind the given theme as the current theme of the Look and Feel.
   * 
   * @param newTheme
   *          is the theme to bind
   */
  public void setTheme(CezanneTheme newTheme) {
    // remove reference from old theme

    if (theme != null) {
      // The old theme is unbound before the new one is bound. Passing the current theme again
      // unbinds and rebinds it, and passing null leaves no theme bound.
      theme.setLookAndFeel((CezanneLookAndFeel) null);
    }

    theme = newTheme;

    // bind the new theme to this look and feel

    if (theme != null) {
      theme.setLookAndFeel(this);
    }
  }

  // INSTALL

  private void writeObject(ObjectOutputStream o) throws IOException {
    // Serializing any instance fails with a NotSerializableException naming the runtime class,
    // even though BasicLookAndFeel is Serializable.
    throw new NotSerializableException(getClass().getName());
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
   * Runs when this look and feel becomes current. It purges class-valued defaults, installs
   * platform support, calls each extension's install with failures logged per extension, and then
   * starts the repaint helper. Any other failure is logged and rethrown unchecked.
   */
  @PrivateAPI
  public void installed() {
    try {
      // remove defaults from ui manager

      removeClassDefaults();

      // platform

      PlatformUtil.get().install(this);

      // installed call of each extension

      for (CezanneExtension extension : extensions) {
        try {
          extension.install(this);
        } catch (Throwable e) {
          logger.warn(this, stringTable[6] + extension.getName() + stringTable[7], e);
        }
      }

      // start repaint helper

      RepaintHelper.install();
    } catch (Throwable t) {
      logger.warn(this, stringTable[5] + getIdentity() + stringTable[4], t);
      rethrowUnchecked(t);
    }
  }

  @PrivateAPI
  public void uninstalled() {
    // Stops the repaint helper before the extensions uninstall. Extension failures are logged and
    // do not stop the loop, and nothing here is rethrown.
    RepaintHelper.uninstall();

    for (CezanneExtension extension : extensions) {
      try {
        extension.uninstall(this);
      } catch (Throwable e) {
        logger.warn(this, stringTable[29] + extension.getName() + stringTable[28], e);
      }
    }
  }

  /**
   * Plays the sound of the action, which is registered under the given key in the action map
   * of the component.
   * 
   * @param c the component whose action map is used
   * 
   * @param actionKey the key of the action
   */
  public void playActionSound(JComponent c, Object actionKey) {
    // The component must not be null; a missing action map or an unbound key plays nothing.
    ActionMap map = c.getActionMap();

    if (map == null) {
      return;
    }

    Action action = map.get(actionKey);

    if (action != null) {
      // Delegates to BasicLookAndFeel.playSound with the action found.
      playSound(action);
    }
  }

  /**
   * Overwrite to show more detailed information.
   */
  @Override
  public String getDescription() {
    // Combines the product name and version from the product properties.
    return getName() + stringTable[57] + getProductVersion() + "";
  }

  /**
   * Returns the product name.
   */
  @Override
  public String getName() {
    return getProductProperties().getProductName();
  }

  /**
   * Loaded once on first access and reused; name, ID, edition and version all come from here.
   */
  public ProductProperties getProductProperties() {
    if (productProperties == null) {
      productProperties = loadProductProperties();
    }

    return productProperties;
  }

  @PrivateAPI
  protected ProductProperties loadProductProperties() {
    // Properties are read relative to CezanneLookAndFeel itself, not the runtime subclass.
    return new ProductProperties(null).load(CezanneLookAndFeel.class);
  }

  // PRODUCT SPECIFIC INFORMATION

  public String getProductEdition() {
    Version value = getProductProperties().getVersion();

    // Null when the properties carry no version.
    return (value == null) ? null : value.toVersionString();
  }

  public String getProductVersion() {
    return getProductProperties().getVersionString();
  }

  /**
   * Built from the ID and the edition; the version is appended only when the product properties
   * have a parent. A null edition appears as the text null, which is how StringBuffer appends
   * null.
   */
  public String getIdentity() {
    StringBuffer result = new StringBuffer();

    result.append(getID()).append("").append(getProductEdition());

    if (getProductProperties().getParent() != null) {
      result.append(stringTable[59]).append(getProductVersion()).append("");
    }

    return result.toString();
  }

  @Override
  public String getID() {
    // The ID and the name are the same product name.
    return getProductProperties().getProductName();
  }

  /**
   * Obtain the disabled selected icon for a given enabled selected ImageIcon.
   * 
   * @see javax.swing.plaf.basic.BasicLookAndFeel#getDisabledSelectedIcon(javax.swing.JComponent, javax.swing.Icon)
   */
  @Override
  public Icon getDisabledSelectedIcon(JComponent component, Icon icon) {
    // ignore null icons

    if (icon == null) {
      return null;
    }

    // currently only support the java image icon

    if (!(icon instanceof ImageIcon)) {
      return null;
    }

    // we make the icon a disabled icon

    Icon result = getFilteredImageIcon(config.getDisabledSelectedFilter().getValue(),
        component, (ImageIcon) icon);

    // Falls back to BasicLookAndFeel's disabled selected icon only when filtering produced
    // nothing, for example when no filter is configured or the component has no Cezanne UI.
    if (result != null) {
      return result;
    }

    return super.getDisabledSelectedIcon(component, icon);
  }

  /**
   * Obtain the disabled icon for a given enabled ImageIcon.
   * 
   * @see javax.swing.plaf.basic.BasicLookAndFeel#getDisabledIcon(javax.swing.JComponent, javax.swing.Icon)
   */
  @Override
  public Icon getDisabledIcon(JComponent component, Icon icon) {
    // ignore null icons

    if (icon == null) {
      return null;
    }

    // currently only support the java image icon

    if (!(icon instanceof ImageIcon)) {
      return null;
    }

    // we make the icon a disabled icon

    Icon result = getFilteredImageIcon(config.getDisabledFilter().getValue(), component,
        (ImageIcon) icon);

    // Same fallback rule as getDisabledSelectedIcon.
    if (result != null) {
      return result;
    }

    return super.getDisabledIcon(component, icon);
  }

  /**
   * Returns null when there is no filter or the component has no Cezanne UI, which signals callers
   * to fall back; otherwise the icon is filtered with the UI's context.
   */
  @PrivateAPI
  protected Icon getFilteredImageIcon(CezanneImageFilter filter, JComponent component,
      ImageIcon icon) {
    if (filter == null) {
      return null;
    }

    CezanneUI ui = CezanneUtil.getCezanneUI(component);

    if (ui == null) {
      return null;
    } else {
      return ImageFilterUtil.filterIcon(filter, ui.getContext(), icon);
    }
  }

  // OTHER IMPLEMENTATION DETAILS

  @PrivateAPI
  @SneakyThrows
  protected CezanneUIDefaults createUIDefaults() {
    // Builds the defaults in this order: the class loader entry, Swing then versatile defaults, a
    // resource bundle, extension additions, a color entry, and last the theme's variables.
    // SneakyThrows lets checked exceptions escape undeclared, and if anything throws, no
    // performance sample is logged.
    PerformanceLog log = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, stringTable[22]);
    CezanneUIDefaults ret = new CezanneUIDefaults(this);

    // install the Swing and versatile defaults into the value store

    ret.put(stringTable[19], CezanneClassLoader.getClassLoader());
    new SwingDefaults().install(ret.getValueStore().getMap());

    new VersatileDefaults().install(ret.getValueStore().getMap());

    ret.addResourceBundle(SwingDefaults.class.getPackage().getName() + stringTable[18]);

    // run UI defaults extensions

    for (CezanneExtension extension : extensions) {
      try {
        // An extension failure is logged, and the next extension still runs.
        extension.extendUIDefaults(ret);
      } catch (Throwable t) {
        logger.warn(this, stringTable[17] + extension.getName() + stringTable[21], t);
      }
    }

    ret.put(stringTable[20], new CezanneColorRegular());

    // Without a bound theme or its variables, only the earlier layers are present.
    if (theme != null) {
      if (theme.getVariables() != null) {
        ret.storeAll(theme.getVariables());
      }
    }

    log.logSample();

    return ret;
  }

  /**
   * Creates the {@link CezanneUIDefaults} on first access.
   * 
   * @see javax.swing.plaf.basic.BasicLookAndFeel#getDefaults()
   */
  @Override
  public UIDefaults getDefaults() {
    // Built once and reused until uninitialize clears it, whereas BasicLookAndFeel builds a new
    // table on each call.
    if (uiDefaults == null) {
      uiDefaults = createUIDefaults();
    }

    return uiDefaults;
  }

  /**
   * Builds a report on the look and feel, the runtime environment and the loaded extensions.
   */
  public String getSystemReport() {
    // Sections follow a fixed order: identity, system properties, security manager state,
    // extension descriptions, then more system properties.
    StringBuffer result = new StringBuffer();

    // application-related information

    result.append(getIdentity());
    result.append(stringTable[43]);
    result.append(System.getProperty(stringTable[44]));

    result.append(stringTable[53]).append(System.getProperty(stringTable[51]));
    result.append(stringTable[46]).append(System.getProperty(stringTable[36]));
    result.append(stringTable[54]).append(System.getProperty(stringTable[45]))
        .append(stringTable[52]);
    result.append(stringTable[49]);

    // A failure while querying the security manager is written into the report instead of aborting
    // it.
    try {
      SecurityManager manager = System.getSecurityManager();

      if (manager == null) {
        result.append(stringTable[38]);
      } else {
        result.append(stringTable[37] + manager.getClass().getSimpleName()).append("");
      }
    } catch (Throwable t) {
      result.append(stringTable[55]).append(t).append("");
    }

    // extensions

    for (CezanneExtension e : extensions) {
      String description = e.describe();

      // Extensions that return null from describe are left out.
      if (description != null) {
        result.append(stringTable[47]).append(description);
      }
    }

    result.append(stringTable[42]);
    result.append(System.getProperty(stringTable[50]));
    result.append(stringTable[40]).append(System.getProperty(stringTable[35]));
    result.append(stringTable[48]).append(System.getProperty(stringTable[39]));
    result.append(stringTable[41]).append(System.getProperty(stringTable[34]));

    return result.toString();
  }

  // members used by the 001 look-and-feel code

  protected de.gardarix.cezanne.image.CezanneImageTools imageCache;

  protected ScaleManager themeSupport;

  /**
   * Returns null when the component's look and feel, as reported by LookAndFeelUIFactory, is not a
   * CezanneLookAndFeel.
   */
  public static CezanneLookAndFeel fromComponent(JComponent component) {
    javax.swing.LookAndFeel lookAndFeel = LookAndFeelUIFactory.getLookAndFeel(component);
    if (lookAndFeel instanceof CezanneLookAndFeel) {
      return (CezanneLookAndFeel) lookAndFeel;
    } else {
      return null;
    }
  }

  /**
   * The registry is stored in SunInternals and shared by every caller of this method.
   */
  public static StyleRegistry currentSettings() {
    de.gardarix.cezanne.sun.SunInternals internals = de.gardarix.cezanne.sun.SunInternals.getInstance();
    if (internals.getValue() == null) {
      // no theme has bound its style rules: start with an empty registry
      internals.setValue(new StyleRegistry());
    }
    return (StyleRegistry) internals.getValue();
  }

  /**
   * Resolves through the shared registry, which is created empty first if none is stored.
   */
  public static Style2 resolve(ComponentStyle2<?> requestor) {
    return currentSettings().styleFor(requestor);
  }

  /** Returning the BindingSettings for a component */
  public static BindingSettings styleOf(JComponent component) {
    return BindingSettings.forComponent(component);
  }

  /**
   * For an opaque composition the insets are first adjusted by the composition and returned as
   * they are when AbstractComponentRenderer.enabled is false. Otherwise, and for non-opaque
   * compositions, the result of the component's getInsets is returned, with the passed object
   * handed in for reuse.
   */
  static java.awt.Insets adjustInsets(ComponentStyle2<?> composition, java.awt.Insets insets) {
    if (composition.isOpaque()) {
      insets = composition.adjustInsets(insets);
      if (!AbstractComponentRenderer.enabled) {
        return insets;
      }
    }
    insets = composition.getComponent().getInsets(insets);
    return insets;
  }

  /**
   * Created on first access and kept for the life of this instance.
   */
  public de.gardarix.cezanne.image.CezanneImageTools getImageCache() {
    if (imageCache == null) {
      imageCache = new de.gardarix.cezanne.image.CezanneImageTools();
    }
    return imageCache;
  }

  /**
   * Created on first access and kept for the life of this instance.
   */
  public ScaleManager getThemeSupport() {
    if (themeSupport == null) {
      themeSupport = new ScaleManager();
    }
    return themeSupport;
  }

  /**
   * Created and installed with this look and feel by getSwingConfigurator on first use.
   */
  protected de.gardarix.cezanne.CezanneSwingConfigurator swingConfigurator;

  /**
   * @return the Swing configuration (rendering hints, repaint manager, popups, scaling...) of
   *         this look and feel, installed on first use
   */
  public de.gardarix.cezanne.CezanneSwingConfigurator getSwingConfigurator() {
    // Installation happens once, right after creation; later calls return the same instance.
    if (swingConfigurator == null) {
      swingConfigurator = new de.gardarix.cezanne.CezanneSwingConfigurator();
      swingConfigurator.install(this);
    }
    return swingConfigurator;
  }
}
