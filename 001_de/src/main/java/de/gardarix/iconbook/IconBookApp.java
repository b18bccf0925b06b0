/*
 * Builds and wires the whole IconBook application model. The constructor runs onInit, onLoad and
 * initHandlers in that order, and each step relies on fields set by the one before. onInit chains
 * the icon list through filtered and transforming list models that drive the views. onLoad links
 * the locale to the i18n root and installs value listeners. main registers every service in the
 * service locator and then builds the app and its window on the Swing event thread. Most model
 * fields are shared through getters with the panels and tasks that receive this instance.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.beans.PropertyConnector;

import de.gardarix.AbstractListenerModel;
import de.gardarix.AbstractTask;
import de.gardarix.ActionModel;
import de.gardarix.BeanInspector;
import de.gardarix.ListDataModel;
import de.gardarix.DelegatingValueModel;
import de.gardarix.FilteredListModel;
import de.gardarix.ListUtil;
import de.gardarix.ListPresentationModel;
import de.gardarix.ListenerTracker;
import de.gardarix.ObjectDescriptor;
import de.gardarix.ObservableList;
import de.gardarix.PropertyAccessor;
import de.gardarix.SelectionBindingModel;
import de.gardarix.TransformingFilteredListModel;
import de.gardarix.TypedAccessor;
import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.iconbook.app.settings.DefaultIconBookSettings;
import de.gardarix.iconbook.app.settings.IconBookSettings;
import de.gardarix.iconbook.binding.BindingManager;
import de.gardarix.iconbook.binding.FileBindingStore;
import de.gardarix.iconbook.binding.I18NRootImpl;
import de.gardarix.iconbook.binding.BindingFactory;
import de.gardarix.iconbook.binding.BindingManager2;
import de.gardarix.iconbook.binding.I18NRoot;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.IconCategory;
import de.gardarix.iconbook.model.IconCollection;
import de.gardarix.iconbook.model.IconListModel;
import de.gardarix.iconbook.model.Identified;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.model.ResourceKey;
import de.gardarix.iconbook.model.SeriesEntry;
import de.gardarix.iconbook.model.SeriesSelection;
import de.gardarix.iconbook.registry.MutableProductRegistry;
import de.gardarix.iconbook.registry.ProductRegistry;
import de.gardarix.iconbook.registry.ProductRegistryView;
import de.gardarix.iconbook.view.IconBookView;
import de.gardarix.iconbook.view.LocaleAction;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import unnamed.BooleanValueModel;
import unnamed.Log;
import unnamed.ValueHolder;

/**
 * Master class for the IconBook application.
 */
public class IconBookApp extends AbstractListenerModel {

	private static final long serialVersionUID = 1L;
	protected IconListModel model;
	protected ListModel listModel;
	protected ObservableList locales;
	protected IconCollectionTask navigationHandler;
	protected ObjectDescriptor settingsBinding;
	/**
	 * Last stage of the filter chain seriesFilter → styleFilter → primaryFilter; getFilterModel
	 * exposes it and exportModel filters it further.
	 */
	protected TransformingFilteredListModel primaryFilter;
	protected TransformingFilteredListModel seriesFilter;
	protected TransformingFilteredListModel styleFilter;
	protected DelegatingValueModel connector;
	protected ListPresentationModel filterView;
	protected ListDataModel localeModel;
	protected ActionModel fileSource;
	protected ActionModel fileTarget;
	protected ViewController viewController;
	protected ValueHolder localeSelection;
	protected ValueHolder themeSelection;
	protected ListDataModel<LocalizedItem> iconCategories;
	protected ValueHolder sizeSelection;
	protected LocaleAction localeAction;
	protected CollectionSearchTask menuHandler;
	protected BindingManager2 bindingModel = new BindingManager2();
	protected ShoppingCartPanel actionHandler;
	protected FilterPanel exportHandler;
	protected MainPanel mainPanel;
	protected HashMap<String, IconCollection> modelsByName;
	/**
	 * The base list run through a SortListener filter; getListModel returns this, not listModel.
	 */
	protected FilteredListModel sortedModel;
	protected ListenerTracker toolbarModel;
	protected IconListTask controller;
	protected ItemListTask detailHandler;
	protected FilteredListModel exportModel;
	protected OrderModel settingsAction;
	protected Map<String, Icon2> seriesByName;
	protected ValueHolder exportEnabled;
	protected ValueHolder importEnabled;
	protected ListDataModel<Identified> seriesList;
	protected ValueHolder selectedSeries;
	protected List<AppListener> listeners;
	public static boolean debugMode = false;
	protected BooleanValueModel keyState;
	protected BooleanValueModel keyHandler;
	protected BooleanValueModel dropState;
	protected BooleanValueModel choiceState;
	protected ValueHolder flagExport;
	protected ValueHolder flagImport;
	protected ValueHolder flagA;
	protected ValueHolder flagB;
	protected AbstractTask<ListModel, Object, Object> localeConverter;
	protected AbstractTask<Object, Object, Object> actionOpenFolder;
	protected AbstractTask<Object, Object, Object> actionOpenFile;
	protected AbstractTask<Object, Object, Object> actionSettings;
	protected ItemTransferHandler transferHandler;
	
	/**
	 * Position in locales used as the fallback locale when the current locale's language matches
	 * no entry; set to 1 in onInit, so the fallback is the second entry.
	 */
	protected int localeIndex;
	
	/**
	 * Looks up the IconFinder service and passes it to the superclass, so main must register
	 * IconFinder before any instance is built.
	 */
	public IconBookApp() {
		super(ServiceLocator.getService(IconFinder.class));
		
		// onLoad reads localeSelection, locales and filterView from onInit, so this order must
		// stay; initHandlers runs last, and getActions returns null until it has run.
		onInit();
		onLoad();
		initHandlers();
		
		// The hook receives this instance and runs when the JVM exits, including through quit's
		// System.exit.
		Runtime.getRuntime().addShutdownHook(
				new ShutdownHook(this)
		);
	}
	
	public IconListModel getModel2() {
		return model;
	}
	
	@Override
	protected void initBindings() {
	}
	
	protected void initHandlers() {
		actionHandler = new ShoppingCartPanel(this);
		exportHandler = new FilterPanel(this);
	}
	
	
	
	@MenuAction @UiMarker
	public void quit()
	{
		// Exits the JVM with status 0, which also starts the shutdown hook added in the
		// constructor.
		System.exit(0);
	}
	
	@MenuAction
	@UiMarker
	public void visitCentigrade() {
		BrowserUtils.openUrl(strings[17]);
	}
	
	@UiMarker
	public void showPreferences() {
		// Opens the settings dialog by firing the dialog helper's action with a null event.
		settingsAction.getDialogHelper().actionPerformed(null);
	}

	@Override
	public void refresh() {
		// Flushes the binding factory before the superclass and binding-manager refreshes run, so
		// they work on flushed bindings.
		ServiceLocator.getService(BindingFactory.class).flush();
	    super.refresh();
	    getBindings().refresh();
	}
	
	public BindingManager2 getBindings() {
		return bindingModel;
	}
	
	public IconFinder getController() {
		// Casts the superclass's acceptor field; this throws ClassCastException if that object is
		// not an IconFinder.
		return (IconFinder) acceptor;
	}
	
	public ShoppingCartPanel getActions() {
		return actionHandler;
	}
	
	public FilterPanel getUndoHandler() {
		return exportHandler;
	}
	
	@Override
	protected void onInit() {
		settingsAction = new OrderModel();
		themeSelection = new ValueHolder();
		iconCategories = new ObservableList();
		sizeSelection = new ValueHolder();
		locales = new ObservableList();
		// Copies the registry's locales into an observable list so list views can watch it.
		Locale[] locales2 = IconRegistry.getLocales();
		for(int i=0; i<locales2.length; i++) {
			locales.add(locales2[i]);
		}

		
		localeIndex = 1;
		localeSelection = new ValueHolder();
		localeModel = new ObservableList();
		
		// viewController gets the locale model, the binding manager and the controller; model is
		// created only afterwards, so nothing here may touch it.
		viewController = new ViewController(getLocaleSource(), getBindings(), getController());
		
		model = new IconListModel();
	
		seriesByName = new HashMap<String, Icon2>();
		// URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
		// second call, so a second IconBookApp in the same JVM fails here.
		StreamHandlerRegistry streamHandlerFactory = new StreamHandlerRegistry();
		URL.setURLStreamHandlerFactory(streamHandlerFactory);
		streamHandlerFactory.register(
			strings[6], new ModelStreamHandler(model));
		streamHandlerFactory.register(
			strings[0], new ResourceStreamHandler());

		
		// Each flag is true when the registry does NOT match its key; the names are used as they
		// stand.
		boolean hasAppicon = getRegistry().matches(new ResourceKey(strings[7], strings[3])) == false;
		boolean hasStamp = getRegistry().matches(new ResourceKey(strings[7], strings[5])) == false;
		// If either key is unmatched, the raw list is wrapped in an IconFilter that gets both
		// flags; otherwise the unfiltered list model is used directly.
		if(hasAppicon || hasStamp) {
			FilteredListModel mutableModel = new FilteredListModel(model.getListModel());
			mutableModel.setFilter(new IconFilter(this, hasAppicon, hasStamp));
			listModel = mutableModel;
		}
		else
			listModel = model.getListModel();
		modelsByName = new HashMap<String, IconCollection>();
		// The change listener is attached to whichever list was chosen above, so it sees filtered
		// changes when a filter is active.
		listModel.addListDataListener(new ListModelChangeListener(this));
		
		
		ObjectDescriptor exportGroup = createExportGroup();
		SelectionBindingModel selection2 = new SelectionBindingModel(
			listModel, null, getLocaleSource(), exportGroup, null);
		selection2.setMode(3);
		filterView = new ListPresentationModel(selection2);


		// The three transforming filters are chained. Each one groups its input by one property
		// and passes on only the items whose property value is selected, so a selection in an
		// earlier stage narrows the input of every later stage.
		PropertyAccessor categoryAccessor  = new ObjectDescriptor(IconCategory.class).newProperty(strings[2]);
		seriesFilter = new TransformingFilteredListModel(selection2.getListModel(), categoryAccessor);
		
		TypedAccessor styleAccessor = getSeriesGroup().getPropertyByName(strings[4]);
		styleFilter = new TransformingFilteredListModel(seriesFilter, styleAccessor);
		
		PropertyAccessor accessor = BeanInspector.getProperty(Icon2.class, strings[1]);
		primaryFilter = new TransformingFilteredListModel(styleFilter, accessor);
		// Clears the selection listeners primaryFilter's constructor registered, so the outermost
		// stage starts with none.
		primaryFilter.getSelectionListeners().clear();	

		// sortedModel and exportModel are separate branches: sortedModel starts from the base
		// list, and exportModel starts from the fully filtered chain and drops what
		// DemoExclusionFilter rejects.
		sortedModel = new FilteredListModel(listModel);
		sortedModel.setFilter(new SortListener(this));
		
		exportModel = new FilteredListModel(primaryFilter);
		exportModel.setFilter(new DemoExclusionFilter(this));

		// The main panel gets both the unsorted base list and sortedModel. getMenuHandler creates
		// the search task lazily if it does not exist yet.
		mainPanel = new MainPanel(this, getController(), getMenuHandler(), sizeSelection, localeSelection, getBaseModel(), listModel, viewController.getActions(), sortedModel);

		connector = new DelegatingValueModel();

		// Tracks the menu handler, the navigation task and the main panel's undo handler;
		// getToolbar exposes it as a ListModel.
		toolbarModel = new ListenerTracker();
		toolbarModel.add(getMenuHandler());
		toolbarModel.add(getNavigation());
		toolbarModel.add(mainPanel.getUndoHandler());
		
		exportEnabled = new ValueHolder(true);
		importEnabled = new ValueHolder(true);
		seriesList = new ObservableList();
		selectedSeries = new ValueHolder();
		keyState = new BooleanValueModel();
		localeConverter = new ExportTask(this);
		flagA = new ValueHolder(Boolean.FALSE);
		keyHandler = new BooleanValueModel();
		flagB = new ValueHolder();
		choiceState = new BooleanValueModel();
		
		listeners = new ArrayList<AppListener>();
		dropState = new BooleanValueModel();
		flagExport = new ValueHolder(false);
		flagImport = new ValueHolder();
		// The three tasks each get this instance and are exposed through getOpenFolderAction,
		// getOpenFileAction and getSettingsAction.
		actionOpenFolder = new OpenFolderTask(this);
		actionOpenFile = new OpenFileTask(this);
		actionSettings = new OpenLicenseTask(this);

		transferHandler = new ItemTransferHandler(this);
		
	}	
	
	@Override
	protected void onLoad() {
		super.onLoad();
				
		// The JGoodies connector binds the i18n root's property to localeSelection's property;
		// updateProperty2 copies the root's current value into localeSelection so it is set before
		// it is read below.
		PropertyConnector connector = PropertyConnector.connect(
				ServiceLocator.getService(I18NRoot.class), strings[9], localeSelection, strings[8]);
		connector.updateProperty2();

		Locale l = (Locale)getLocaleSelection().getValue();
		// When the selected locale is not offered, a locale with the same language is chosen
		// first. For example, with de and en offered and de_AT selected, language "de" picks de.
		if(!locales.contains(l)) {
			Locale match = null;
			for(Locale l2 : (Iterable<Locale>) locales) {
				if(l2.getLanguage().equals(l.getLanguage())) {
					match = l2;
					break;
				}
			}

			// Used only when no language matches.
			if(match == null)
				match = (Locale)locales.get(localeIndex); 
			getLocaleSelection().setValue(match);
			
		}

		fileSource = new FileSourceAction(this);
		fileTarget = new FileTargetAction(this);
		localeAction = new LocaleAction(this, getSelectedLocale());
		// Applies the chosen locale at once by firing the action with a null event.
		localeAction.actionPerformed(null);
		
		viewController.setMenuHandler(menuHandler);
		
		
		// Starts with every item in the preview selection selected.
		filterView.getSelectAllAction().actionPerformed(null);
		// The flags differ by source: a locale change builds the listener with (false, true), and
		// a size change uses (true, false).
		getBindings().bindValueModel(localeSelection, 
				new FlagListener(this, false, true));
		getBindings().bindValueModel(sizeSelection, new FlagListener(this, true, false));
		getBindings().bindValueModel(dropState, new DropStateListener(this));
		// Listens to the primary product registry so the app sees its changes after loading.
		ServiceLocator.getService(ProductRegistry.class).getPrimary().addListener(new RegistryListener(this));
	}
	
	/**
	 * Lazily created, and the same instance is returned on every call.
	 */
	protected CollectionSearchTask getMenuHandler() {
		if(menuHandler == null) {
			menuHandler = new CollectionSearchTask(this);
		}
		return menuHandler; 
	}
	
	public ListModel getListModel() {
		return sortedModel;
	}
	
	public ListDataModel getLocaleSource() {
		return localeModel;
	}

	/**
	 * Clears the cached series lookups first so findSeries resolves names again against the new
	 * data, then rebuilds the series list and fills empty selections.
	 */
	public void reloadModels() {
		if(seriesByName != null)
			seriesByName.clear();
		rebuildSeries();
		refreshSelections();
	}
	
	/**
	 * Groups the base list by category with a temporary transforming filter. For each String group
	 * key, it selects only that key, records a SeriesEntry with the filtered size divided by
	 * three, and stores the entry by key. For example, 12 icons give 4, and 10 give 3 because
	 * integer division truncates. It then hands the map to the actions panel, so it must run after
	 * initHandlers.
	 */
	protected void rebuildSeries() {
		PropertyAccessor accessor = new ObjectDescriptor(IconCategory.class).newProperty(strings[2]);
		
		seriesList.clear();
		
		Map map = new HashMap();
		TransformingFilteredListModel styleCollectionModel = new TransformingFilteredListModel(listModel, accessor);
		ListModel categoryList = styleCollectionModel.getCombinedList(); 
		ListDataModel categoryListSelection = styleCollectionModel.getDataListeners();
		for(int i=0; i<categoryList.getSize(); i++) {
			// Only String entries are grouped; any other element in the combined list is skipped.
			if(categoryList.getElementAt(i) instanceof String) {
				String key = (String)categoryList.getElementAt(i);
				categoryListSelection.setContents(Arrays.asList(new Object[] {key}));
				SeriesEntry id = new SeriesEntry(key, styleCollectionModel.getSize() / 3);
				Log.info(this, strings[15] + id);
				seriesList.add(id);
				map.put(key, id);
			}
		}
	
		getActions().setIconsByName(map);
		// Resets the temporary filter's selection to its selection handler so that the later size
		// and first-element reads use it.
		categoryListSelection.setContents(Arrays.asList(new Object[] {styleCollectionModel.getSelectionHandler() }));
		
		String key = "";
		// With an empty filtered list, no series name is read and the key stays at its initial
		// value.
		if(styleCollectionModel.getSize() > 0)
			key = ((Icon2)styleCollectionModel.getElementAt(0)).getSeriesName();
		
		// Uses one less than the number of combined-list entries together with the same
		// size-over-three count; the result is published through selectedSeries, which
		// getExportState exposes.
		SeriesSelection selection = new SeriesSelection(key, categoryList.getSize() - 1, 
				styleCollectionModel.getSize() / 3);
		Log.info(this, strings[16] + selection);
		selectedSeries.setValue(selection);
	}

	
	public ListPresentationModel getPreviewPanel() {
		return filterView;
	}
	
	public ListModel getFilterModel() {
		return primaryFilter;
	}
	
	public ListModel getStyleModel() {
		return primaryFilter.getCombinedList();
	}
	
	public ListModel getStyleSource() {
		return styleFilter.getCombinedList();
	}

	public ListDataModel<LocalizedItem> getIconCategories() {
		return iconCategories;
	}
	
	public ValueHolder getCategoryModel() {
		return sizeSelection;
	}
	
	public ValueHolder getSeriesModel() {
		return themeSelection;
	}
		
	public ListDataModel getSeriesSource() {
		return primaryFilter.getDataListeners();
	}
	
	public ListDataModel getStyleSelection() {
		return styleFilter.getDataListeners();
	}
	
	public IconCollectionTask getNavigation() {
		if(navigationHandler == null) {
			navigationHandler = new IconCollectionTask(this);
		}
		return navigationHandler;
	}
	
	public IconListTask getFileHandler() {
		if(controller == null) {
			controller = new IconListTask(this);
		}
		return controller;
	}
	
	public ItemListTask getDetailHandler() {
		if(detailHandler == null) {
			detailHandler = new ItemListTask(this);
		}
		return detailHandler;
	}

	public ListModel getLocales() {
		return locales;
	}
	
	public int getLocaleIndex() {
		return localeIndex;
	}
	
	public ValueHolder getLocaleSelection() {
		return localeSelection;
	}
	
	public ActionModel getFileSource() {
		return fileSource;
	}
	
	public ActionModel getFileTarget() {
		return fileTarget;
	}
	
	/**
	 * Created on first use; onInit already calls this while building styleFilter.
	 */
	public ObjectDescriptor getSeriesGroup() {
		if(settingsBinding == null)
			settingsBinding = createSeriesGroup();
		
		return settingsBinding;
	}

	public Map<String, Icon2> getSeriesMap() {
		return seriesByName;
	}
	
	/**
	 * The properties at tables 4, 1 and 10 are added only when IconRegistry is not enabled. The
	 * others are always present, and the insertion order is kept.
	 */
	protected ObjectDescriptor createSeriesGroup() {
		ObjectDescriptor result = new ObjectDescriptor(IconCategory.class);
		result.newProperty(strings[13]);
		if(!IconRegistry.isEnabled())
			result.newProperty(strings[4]);
		result.newProperty(strings[11]);
		if(!IconRegistry.isEnabled())
			result.newProperty(strings[1]);
		result.newProperty(strings[12]);
		if(!IconRegistry.isEnabled())
			result.newProperty(strings[10]);
		return result;
	}
	
	/**
	 * Describes the properties used by the export selection model in onInit; only the property at
	 * table 4 depends on IconRegistry.isEnabled.
	 */
	protected ObjectDescriptor createExportGroup() {
		ObjectDescriptor result = new ObjectDescriptor(IconCategory.class);
		if(!IconRegistry.isEnabled())
			result.newProperty(strings[4]);
		result.newProperty(strings[11]);
		result.newProperty(strings[12]);
		result.newProperty(strings[10]);
		return result;
	}
	
	public void addListener(AppListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Fills every selection that is still empty with a default, in this order: category, series,
	 * style, then primary. Each default is the first element, so all four source lists must hold
	 * at least one entry when they are checked.
	 */
	public void refreshSelections() {
		if(getCategoryModel().getValue() == null)
			getCategoryModel().setValue(iconCategories.get(0));
		if(getDefaultSeriesListeners().size() == 0)
			getDefaultSeriesListeners().add(getDefaultSeries().getElementAt(0));
		if(getStyleSelection().size() == 0)
			getStyleSelection().add(getStyleSource().getElementAt(0));
		
		if(primaryFilter.getDataListeners().getSize() == 0) {
			ListModel model = primaryFilter.getCombinedList();
			if(model.getSize() > 0) {
				// Prefers the entry equal to a 32×32 Dimension. When none is found, indexOf
				// returns -1 and the first entry is used instead; for example, sizes 16×16 and
				// 32×32 select index 1.
				int defaultListIndex = ListUtil.indexOf(model, new Dimension(32, 32));
				if(defaultListIndex == -1)
					defaultListIndex = 0;
				primaryFilter.getDataListeners().add(model.getElementAt(defaultListIndex));			
			}
		}
		
	}
	
	public ViewController getViewController() {
		return viewController;
	}
	
	public Locale getSelectedLocale() {
		return (Locale) getLocaleSelection().getValue();
	}
	
	public LocalizedItem getSelectedCategory() {
		return (LocalizedItem) getCategoryModel().getValue();
	}
	
	public ListModel getBaseModel() {
		return listModel;
	}
	
	public ListModel getDefaultSeries() {
		return seriesFilter.getCombinedList();
	}
	
	public ListDataModel getDefaultSeriesListeners() {
		return seriesFilter.getDataListeners();
	}

	public MainPanel getNavigationPanel() {
		return mainPanel;
	}

	public ListModel getToolbar() {
		return toolbarModel;
	}
	
	public ListModel getSeriesList() {
		return seriesList;
	}
	
	public ItemMatcher getRegistry() {
		return ServiceLocator.getService(ItemMatcher.class);
	}
	
	public ValueHolder getFlagExport() {
		return exportEnabled;
	}
	
	public ValueHolder getFlagImport() {
		return importEnabled;
	}
	
	public Icon2 findSeries(String name) {
		return getController().resolveItem(name, listModel, seriesByName);
	}
	
	@MenuAction
	@UiMarker
	public void enterCustomerKey() {
		getKeySelection().setTrue();
	}

	@MenuAction
	@UiMarker
	public void openICOExportFolderWithSystemAppAction() {
		getSettingsAction().actionPerformed(null);
	}
	
	public BooleanValueModel getKeySelection() {
		return keyState;
	}
	
	public BooleanValueModel getChoiceSelection() {
		return keyHandler;
	}
	
	public AbstractTask<ListModel, Object, Object> getLocaleConverter() {
		return localeConverter;
	}
	
	public BooleanValueModel getDropSelection() {
		return dropState;
	}
	
	public ValueHolder getFlagA() {
		return flagExport;
	}
	
	public ValueHolder getFlagB() {
		return flagImport;
	}

	public ValueHolder getExportState() {
		return selectedSeries;
	}
	
	public ValueHolder getActionState() {
		return flagA;
	}
	
	public ValueHolder getImportState() {
		return flagB;
	}
	
	public BooleanValueModel getChoiceState() {
		return choiceState;
	}

	public ActionModel getOpenFolderAction() {
		return actionOpenFolder;
	}

	public ActionModel getOpenFileAction() {
		return actionOpenFile;
	}

	public ActionModel getSettingsAction() {
		return actionSettings;
	}
	
	/**
	 * Joins the data directory with the export folder and subfolder settings, for example
	 * data/A/B. The directories are not created here.
	 */
	public File getExportFolder() {
		File parent = ServiceLocator.getService(DataDirectoryProvider.class).getDirectory();
		String childName1 = ServiceLocator.getService(IconBookSettings.class).getValue(IconBookSettings.EXPORT_FOLDER);
		String childName2 = ServiceLocator.getService(IconBookSettings.class).getValue(IconBookSettings.EXPORT_SUBFOLDER);
		File child1 = new File(parent, childName1);
		File child2 = new File(child1, childName2);
		return child2;
	}
	
	public TransferHandler getTransferHandler() {
		return transferHandler;
	}
	
	/**
	 * Builds the name followed by the width digits, the height digits and the table suffix; for
	 * example, a 16×24 series puts "1624" right after the name.
	 */
	public String describeSeries(Icon2 series) {
		int w = series.getSize().width;
		int h = series.getSize().height;
		return series.getName() + "" + w + "" + h + strings[14];
	}
	
	
	/**
	 * Starts the application: registers its services, creates the model and
	 * shows its window.
	 */
	public static void main(String[] args) throws Exception {
		// Services are registered before the app is built because its constructor, onInit and
		// onLoad look them up.
		IconRegistry.setLocales(Locale.GERMAN, Locale.ENGLISH);
		DataDirectoryProvider data = new DefaultDataDirectoryProvider();
		FileBindingStore store = new FileBindingStore(new File(data.getDirectory(), "settings.ser"));
		BindingManager bindings = new BindingManager(store);
		IconBookSettings settings = new DefaultIconBookSettings(store);
		ProductRegistry products = new ProductRegistry();
		register(DataDirectoryProvider.class, data);
		register(BindingFactory.class, bindings);
		register(I18NRoot.class, new I18NRootImpl());
		register(IconBookSettings.class, settings);
		// Settings, the loader's XML file and the installation id all live in the data directory
		// from the DefaultDataDirectoryProvider.
		register(IconFinder.class, new IconBookLoader(new File(data.getDirectory(), "iconbook.xml").toURI().toURL()));
		register(ProductRegistry.class, products);
		// One ProductRegistry instance is registered under three types, so every one of those
		// lookups returns the same object.
		register(MutableProductRegistry.class, products);
		register(ProductRegistryView.class, products);
		register(UserSession.class, new UserSession());
		register(CoreWebServiceConnector.class, new IconWebService(new URL(settings.get(IconBookSettings.SERVICE_URL))));
		register(IconModelFactory.class, new PriceCalculator(1.0, Currency.getInstance(Locale.GERMANY)));
		register(ItemMatcher.class, new FeatureRegistry());
		register(Labeled.class, new InstallationId(new File(data.getDirectory(), "installation.id")));
		register(Lifecycle.class, new ServiceLifecycle());
		// Builds the model and the view on the Swing event thread, because both create Swing
		// components.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				IconBookApp app = new IconBookApp();
				new IconBookView(app).getComponent().setVisible(true);
				// Adds a bundled "Sample" category when none were loaded, so the get(0) below
				// always has an element.
				if (app.getIconCategories().isEmpty()) {
					LocalizedItem collection = new LocalizedItem();
					collection.setName("Sample");
					collection.setFileUrl(IconBookApp.class.getResource("collection/"));
					app.getIconCategories().add(collection);
				}
				app.getCategoryModel().setValue(app.getIconCategories().get(0));
			}
		});
	}

	/**
	 * Wraps the service in a default provider with priority 0 and the tag "iconbook" and registers
	 * it under its type.
	 */
	private static <S> void register(Class<S> type, S service) {
		CezanneServiceLocator.register(type, new CezanneDefaultServiceProvider<S>(type, service, 0, "iconbook"));
	}

	private static final String[] strings;
	// string table, XOR-decoded once when the class is loaded
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] result = new String[18];
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0 and 5 share a key. The result table has 18 slots, the same as the encoded
		// count.
		for(int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				char ch = chars[pos];
				switch(pos % 5){
				case 0: 
					ch ^= 82;
					break;
				case 1: 
					ch ^= 20;
					break;
				case 2: 
					ch ^= 60;
					break;
				case 3: 
					ch ^= 113;
					break;
				default:
					ch ^= 67;
					break;
				}
				chars[pos] = ch;
			}
			// Interning makes equal table entries share a single String instance.
			result[index] = new String(chars).intern();
		}
		strings = result;
	}
	
}
