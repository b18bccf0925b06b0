/*
 * Builds the application's main window: a frame whose content panel holds a toolbar, a content
 * area of nested split panes and a second toolbar of toggle buttons. The frame's icons and all
 * text keys come from the static strings table. createRootComponent drives construction by calling
 * createFrame and then createContentPanel. createContentPanel fills viewList through addViews,
 * builds components that read viewList and attach to selectedView, and then selects the first
 * view. The action methods switch look and feel by building a replacement frame and moving the
 * existing content pane, menu bar, bounds and window state onto it. The remaining protected
 * methods show the settings, info and about dialogs.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.DelegatingValueModel;
import de.gardarix.HandlerRegistry;
import de.gardarix.IconLoader;
import de.gardarix.LayeredImage;
import de.gardarix.ListSizeModel;
import de.gardarix.ModelSource;
import de.gardarix.ObservableImageIcon;
import de.gardarix.ObservableList;
import de.gardarix.PropertyConnector2;
import de.gardarix.SortedListModel;
import de.gardarix.RotationRenderer;
import de.gardarix.SwingUtils;
import de.gardarix.Timeline;
import de.gardarix.iconbook.ActionMethod;
import de.gardarix.iconbook.ErrorInfoRenderer;
import de.gardarix.iconbook.ErrorPageBuilder;
import de.gardarix.iconbook.IconBookApp;
import de.gardarix.iconbook.IconRegistry;
import de.gardarix.iconbook.ItemListTask;
import de.gardarix.iconbook.ItemMatcher;
import de.gardarix.iconbook.ServiceLocator;
import de.gardarix.iconbook.FilterPanel;
import de.gardarix.iconbook.ViewController;
import de.gardarix.iconbook.app.LookAndFeelInstaller;
import de.gardarix.iconbook.app.Messages;
import de.gardarix.iconbook.binding.BindingFactory;
import de.gardarix.iconbook.binding.FormattedValueModel;
import de.gardarix.iconbook.model.ModelKey;
import de.gardarix.laf.textile.TextileLookAndFeel2;
import de.gardarix.util.integrated.UiMarker;

import unnamed.Log;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

@UiMarker
public class IconBookView extends BasePanel {
    /**
     * Views shown as cards, all BasePanel instances appended by addViews. It is created in
     * createContentPanel, so it is null until the root component is built. createCardPanel
     * iterates it and getListModel exposes it.
     */
    protected ObservableList/*<BasePanel>*/ viewList;
    /**
     * The currently selected view. Card panels register listeners on it while the content area is
     * built, and createContentPanel sets it last. Because a ValueHolder fires on change, those
     * listeners receive the initial selection as a change from null.
     */
    protected ValueModel/*<BasePanel>*/ selectedView;
    /**
     * Built lazily by getInfoDialog on first use and reused afterwards.
     */
    protected JDialog infoDialog;
    /**
     * Holds the 46 entries produced by the static initializer. The inline index comments at each
     * use name the entry that is read.
     */
    private static final String[] strings;

    // Decodes the string table when the class is loaded.
    static {
        // The chain fills the table in order. It starts at index 0 through the default branch,
        // because step starts at -1, and ends when case 44 writes index 45 and publishes the
        // table.
        String[] table = new String[46];
        String[] target = table;
        int index = 0;
        // Source text of the entry currently being produced. Each branch below resets it before
        // the next pass.
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            // toCharArray returns a fresh array, so the in-place transform below writes only to
            // this copy and leaves the source string alone.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            // This flag only decides whether the first round transforms a character or checks for
            // the end. Either way, every character is transformed exactly once. After each
            // single-character transform the flag becomes 1, and the following check resets it to
            // 0 while characters remain.
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                // An empty source skips this branch entirely and goes straight to the end check,
                // which stores an empty entry.
                if (done == 0 && pos < end) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // The key is chosen by position modulo 5, so it cycles through five
                        // values. For example, positions 2 and 7 both take the case 2 key.
                        switch (pos % 5) {
                            case 0:
                                key = 76;
                                break;
                            case 1:
                                key = 92;
                                break;
                            case 2:
                                key = 85;
                                break;
                            case 3:
                                key = 16;
                                break;
                            default:
                                key = 50;
                                break;
                        }
                        // XOR with the position's key, written back into the copied array in
                        // place.
                        work[at] = (char) (c ^ key);
                        pos++;
                        // end is always nonzero here because pos < end was required to enter. This
                        // inner loop therefore handles exactly one character per round.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    done = 1;
                    continue;
                }
                // Reached once pos has passed the last character, so the whole buffer has been
                // transformed.
                if (end <= pos) {
                    // Interning makes entries with equal text share one String instance.
                    String decoded = new String(buffer).intern();
                    // Each case stores the finished entry at the current index. It then points
                    // index at the next slot and sets step so that the next pass reaches the
                    // following case. The result is a linear chain with one case per slot.
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = decoded;
                            target = table;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = decoded;
                            target = table;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[index] = decoded;
                            target = table;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[index] = decoded;
                            target = table;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[index] = decoded;
                            target = table;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[index] = decoded;
                            target = table;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            target[index] = decoded;
                            target = table;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            target[index] = decoded;
                            target = table;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue outer;
                        case 14:
                            target[index] = decoded;
                            target = table;
                            index = 16;
                            encoded = "";
                            step = 15;
                            continue outer;
                        case 15:
                            target[index] = decoded;
                            target = table;
                            index = 17;
                            encoded = "";
                            step = 16;
                            continue outer;
                        case 16:
                            target[index] = decoded;
                            target = table;
                            index = 18;
                            encoded = "";
                            step = 17;
                            continue outer;
                        case 17:
                            target[index] = decoded;
                            target = table;
                            index = 19;
                            encoded = "";
                            step = 18;
                            continue outer;
                        case 18:
                            target[index] = decoded;
                            target = table;
                            index = 20;
                            encoded = "";
                            step = 19;
                            continue outer;
                        case 19:
                            target[index] = decoded;
                            target = table;
                            index = 21;
                            encoded = "";
                            step = 20;
                            continue outer;
                        case 20:
                            target[index] = decoded;
                            target = table;
                            index = 22;
                            encoded = "";
                            step = 21;
                            continue outer;
                        case 21:
                            target[index] = decoded;
                            target = table;
                            index = 23;
                            encoded = "";
                            step = 22;
                            continue outer;
                        case 22:
                            target[index] = decoded;
                            target = table;
                            index = 24;
                            encoded = "";
                            step = 23;
                            continue outer;
                        case 23:
                            target[index] = decoded;
                            target = table;
                            index = 25;
                            encoded = "";
                            step = 24;
                            continue outer;
                        case 24:
                            target[index] = decoded;
                            target = table;
                            index = 26;
                            encoded = "";
                            step = 25;
                            continue outer;
                        case 25:
                            target[index] = decoded;
                            target = table;
                            index = 27;
                            encoded = "";
                            step = 26;
                            continue outer;
                        case 26:
                            target[index] = decoded;
                            target = table;
                            index = 28;
                            encoded = "";
                            step = 27;
                            continue outer;
                        case 27:
                            target[index] = decoded;
                            target = table;
                            index = 29;
                            encoded = "";
                            step = 28;
                            continue outer;
                        case 28:
                            target[index] = decoded;
                            target = table;
                            index = 30;
                            encoded = "";
                            step = 29;
                            continue outer;
                        case 29:
                            target[index] = decoded;
                            target = table;
                            index = 31;
                            encoded = "";
                            step = 30;
                            continue outer;
                        case 30:
                            target[index] = decoded;
                            target = table;
                            index = 32;
                            encoded = "";
                            step = 31;
                            continue outer;
                        case 31:
                            target[index] = decoded;
                            target = table;
                            index = 33;
                            encoded = "";
                            step = 32;
                            continue outer;
                        case 32:
                            target[index] = decoded;
                            target = table;
                            index = 34;
                            encoded = "";
                            step = 33;
                            continue outer;
                        case 33:
                            target[index] = decoded;
                            target = table;
                            index = 35;
                            encoded = "";
                            step = 34;
                            continue outer;
                        case 34:
                            target[index] = decoded;
                            target = table;
                            index = 36;
                            encoded = "";
                            step = 35;
                            continue outer;
                        case 35:
                            target[index] = decoded;
                            target = table;
                            index = 37;
                            encoded = "";
                            step = 36;
                            continue outer;
                        case 36:
                            target[index] = decoded;
                            target = table;
                            index = 38;
                            encoded = "";
                            step = 37;
                            continue outer;
                        case 37:
                            target[index] = decoded;
                            target = table;
                            index = 39;
                            encoded = "";
                            step = 38;
                            continue outer;
                        case 38:
                            target[index] = decoded;
                            target = table;
                            index = 40;
                            encoded = "";
                            step = 39;
                            continue outer;
                        case 39:
                            target[index] = decoded;
                            target = table;
                            index = 41;
                            encoded = "";
                            step = 40;
                            continue outer;
                        case 40:
                            target[index] = decoded;
                            target = table;
                            index = 42;
                            encoded = "";
                            step = 41;
                            continue outer;
                        case 41:
                            target[index] = decoded;
                            target = table;
                            index = 43;
                            encoded = "";
                            step = 42;
                            continue outer;
                        case 42:
                            target[index] = decoded;
                            target = table;
                            index = 44;
                            encoded = "";
                            step = 43;
                            continue outer;
                        case 43:
                            target[index] = decoded;
                            target = table;
                            index = 45;
                            encoded = "";
                            step = 44;
                            continue outer;
                        // Final slot. The static field is assigned only here, after all 46 entries
                        // have been written, and the labelled break ends the initializer.
                        case 44:
                            target[index] = decoded;
                            strings = table;
                            break outer;
                        // Taken only on the first pass, when step is -1. It fills index 0 and
                        // moves the chain to case 0 for index 1.
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                // Characters remain, so the next round transforms the character at pos.
                done = 0;
            }
        }
    }

    /**
     * The model is passed to BasePanel. getModel later reads it back from the model holder.
     */
    public IconBookView(final IconBookApp model) {
        super(model);
    }

    @Override
    protected void addListeners() {
        final IconBookApp model = getModel();
        model.getKeySelection().addValueChangeListener(new ViewRefreshListener(this));
        model.getChoiceSelection().addValueChangeListener(new ViewStateChangeListener(this));
        model.getActionState().addValueChangeListener(new IconBookViewRefreshListener(this));
        model.getChoiceState().addValueChangeListener(new ChoiceStateListener(this));
    }

    /**
     * Casts the holder's value, so a value that is not an IconBookApp throws ClassCastException
     * here.
     */
    public IconBookApp getModel() {
        return (IconBookApp) getModelHolder().getValue();
    }

    @Override
    protected Component/*JFrame*/createRootComponent() {
        final JFrame frame = createFrame();
        frame.setContentPane(createContentPanel());
        frame.setJMenuBar(IconBookMenuBar.create(this));
        return frame;
    }

    /**
     * Also called by setLookAndFeel to make the replacement frame. For that reason it sets no
     * content pane or menu bar, only window-level settings, icons and the frame binding.
     */
    protected JFrame createFrame() {
        final JFrame frame = new JFrame();
        /* 17 */frame.setName(strings[17]);
        Messages.getBundle().localize(this, frame);
        // The minimum size is 1070x540 and the initial size is 1100x812. Passing null to
        // setLocationRelativeTo centres the frame on the screen.
        frame.setMinimumSize(new Dimension(1070, 540));
        frame.setSize(new Dimension(1100, 812));
        frame.setLocationRelativeTo(null);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // Window.setIconImages accepts several images so the platform can choose the best fit for
        // each place an icon is shown.
        final List<Image> list = new ArrayList<Image>();
        list.add(/* 20 */IconLoader.getImage2(this, strings[20]));
        list.add(/* 18 */IconLoader.getImage2(this, strings[18]));
        list.add(/* 16 */IconLoader.getImage2(this, strings[16]));
        list.add(/* 12 */IconLoader.getImage2(this, strings[12]));
        list.add(/* 14 */IconLoader.getImage2(this, strings[14]));
        list.add(/* 13 */IconLoader.getImage2(this, strings[13]));

        frame.setIconImages(list);
        // A binding is registered for each created frame. setLookAndFeel calls bindTo with the
        // same two keys on the outgoing frame before disposing it.
        final BindingFactory factory = ServiceLocator.getService(BindingFactory.class);
        factory.createBinding(this, frame, strings[15], /* 19 */strings[19]);
        return frame;
    }

    protected Container/*JComponent*/createContentPanel() {
        final IconBookApp model = getModel();
        // Must exist before addViews fills it and before createContentArea runs, because
        // createCardPanel iterates it.
        viewList = new ObservableList();
        addViews(viewList);
        // Created before the content area, because createCardPanel and createDetailPanel attach
        // listeners to it.
        selectedView = new ValueHolder();
        final JPanel panel = new JPanel(new BorderLayout());
        final JComponent createToolBar = IconBookToolBar.create(this);
        panel.add(createToolBar, /* 9 */strings[9]);
        final JComponent createContentArea = createContentArea();
        panel.add(createContentArea);
        final JComponent createToolBar2 = createToolBar();
        panel.add(createToolBar2, /* 11 */strings[11]);
        // Both layout bindings use the same panel, so the series model and flag B each affect the
        // whole content panel.
        getBinder().bindLayout(new ErrorPageBuilder(), model.getSeriesModel(), panel);
        getBinder().bindLayout(new ErrorInfoRenderer(), model.getFlagB(), panel);
        // Set only after every listener is attached, so the card panels switch to this first view.
        // addViews always appends at least three panels, so index 0 exists.
        selectedView.setValue(viewList.get(0));
        /* 10 */panel.setName(strings[10]);
        return panel;
    }

    /**
     * Returns the same ObservableList that the card panel is built from, so list listeners see
     * views in card order. Null before createContentPanel has run.
     */
    public ListModel getListModel() {
        return viewList;
    }

    /**
     * Shares the live selection model, so a value set through it switches the cards in
     * createCardPanel and createDetailPanel.
     */
    public ValueModel getSelectionModel() {
        return selectedView;
    }

    @ActionMethod
    @UiMarker
    public void setNimbusLookAndFeel() {
        // The listener is registered only for the duration of this one switch. It therefore sees
        // just the UIManager property changes fired by this change.
        final LookAndFeelListener listener = new LookAndFeelListener(this);
        UIManager.addPropertyChangeListener(listener);
        setLookAndFeel(/* 44 */strings[44]);
        UIManager.removePropertyChangeListener(listener);
    }

    @ActionMethod
    @UiMarker
    public void setCrossPlatformLookAndFeel() {
        // UIManager supplies the class name, so no string table entry is needed here.
        setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    @ActionMethod
    @UiMarker
    public void setSystemLookAndFeel() {
        setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }

    @ActionMethod
    @UiMarker
    public void setCentigradeTextileLookAndFeel() {
        // Goes through LookAndFeelInstaller rather than setLookAndFeel, so the frame-rebuild steps
        // below do not run on this path.
        new LookAndFeelInstaller(this).install();
    }

    @ActionMethod
    @UiMarker
    public void showAboutBox() {
        // The owner is whichever window currently has focus. This can be null if no window of the
        // application is focused.
        final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        final Window owner = focusManager.getFocusedWindow();
        final IconBookAboutBox/*JDialog*/dialog = new IconBookAboutBox(owner);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /**
     * On failure the exception is logged at debug level and the method returns, leaving the
     * current frame untouched. If the root frame has not been created yet, only the look and feel
     * changes. Otherwise the window is replaced while its component tree is reused, so view state
     * survives the switch.
     */
    protected void setLookAndFeel(final String className) {
        try {
            TextileLookAndFeel2.getInstance().setLookAndFeel(className);
        } catch (Exception ex) {
            Log.debug(this, /* 22 */strings[22] + className + /* 21 */strings[21], ex);
            return;
        }
        if (frame == null) {
            return;
        }
        final JFrame/* <=> RootComponent */oldFrame = (JFrame) frame/* <=> RootComponent */;
        final BindingFactory factory = ServiceLocator.getService(BindingFactory.class);
        // Done before unlocalize and dispose. The outgoing frame is detached from its binding and
        // its localization while it still exists.
        factory.bindTo(this, oldFrame, /* 15 */strings[15], /* 19 */strings[19]);
        Messages.getBundle().unlocalize(this, oldFrame);
        // createFrame registers a fresh binding and localization and applies the default size and
        // location. The calls below then override these with the old frame's state.
        final JFrame/* <=> RootComponent */newFrame = createFrame();
        frame = newFrame;
        newFrame.setExtendedState(oldFrame.getExtendedState());
        newFrame.setBounds(oldFrame.getBounds());
        // Moving the content pane keeps every existing component and its listeners, so nothing is
        // rebuilt. The old frame no longer owns this tree afterwards.
        newFrame.getRootPane().setContentPane(oldFrame.getRootPane().getContentPane());
        newFrame.setJMenuBar(oldFrame.getJMenuBar());
        newFrame.setName(oldFrame.getName());
        newFrame.setTitle(oldFrame.getTitle());
        // The new frame is shown before the old one is hidden, so there is no moment when neither
        // frame is visible.
        newFrame.setVisible(true);
        oldFrame.setVisible(false);
        oldFrame.dispose();
    }

    /**
     * Builds a sorted list view over the model's style list and an overview label animated by a
     * timeline. Unless IconRegistry is enabled, these are placed in a panel that switches between
     * them according to a property of the detail task.
     */
    protected JComponent createListPanel() {
        final IconBookApp model = getModel();
        final ListModel listModel = model.getStyleModel();
        final SortedListModel sortedListModel = new SortedListModel(listModel);
        sortedListModel.setMode(1);
        final HandlerRegistry handlerRegistry = new HandlerRegistry();
        // The registry holding AreaComparator becomes the sorter, so entries are ordered by that
        // comparator.
        handlerRegistry.addHandler(new AreaComparator());
        sortedListModel.setSorter(handlerRegistry);

        final JPanel outerPanel = new JPanel();
        final JPanel viewPanel = new JPanel(new FlowLayout());
        // With a null layout, listPanel places its children only at the bounds they are given.
        final JPanel listPanel = new JPanel(null);
        viewPanel.add(listPanel);
        /* 28 */TextileLookAndFeel2.getInstance().applyStyle(listPanel, strings[28]);
        final RadioButtonGroup radioButtonGroup = new RadioButtonGroup(sortedListModel, model.getSeriesSource(),
                listPanel, getBinder());
        // Registered before the first rebuild, so later data changes rebuild the buttons. The
        // explicit call populates them for the list's current content.
        sortedListModel.addListDataListener(radioButtonGroup);
        radioButtonGroup.rebuildRadioButtons();

        final ItemListTask task = model.getDetailHandler();
        final JPanel overviewPanel = new JPanel(new FlowLayout());
        final JLabel lblChoice = new JLabel();
        /* 29 */lblChoice.setName(strings[29]);
        Messages.getBundle().localize(this, lblChoice);
        lblChoice.setBorder(new EmptyBorder(2, 0, 0, 0));
        // The image is layered with a rotation renderer and wrapped in an ObservableImageIcon. The
        // timeline below drives the layered image.
        final Image image = IconLoader.getImage2(IconBookView.class, /* 27 */strings[27]);
        final LayeredImage layeredImage = new LayeredImage(image);
        layeredImage.addLayer(new RotationRenderer(1));
        lblChoice.setIcon(new ObservableImageIcon(layeredImage));
        final Timeline timeline = new Timeline(1.0, 25.0, layeredImage);

        // The connector links the task's property to the timeline property of the same name, and
        // update is called immediately. It exists only when IconRegistry is disabled, which is
        // also the only case where the switching panel is used.
        if (!IconRegistry.isEnabled()) {
            new PropertyConnector2(task, /* 30 */strings[30],
                    timeline, /* 30 */strings[30]).update();
        }

        lblChoice.setVerticalTextPosition(SwingConstants.CENTER);
        overviewPanel.add(lblChoice);

        // When IconRegistry is enabled, only the plain list view is returned, without any
        // switching.
        if (IconRegistry.isEnabled()) {
            return viewPanel;
        }

        // outerPanel shows overviewPanel while the task property is TRUE and viewPanel while it is
        // FALSE.
        getBinder().bindPanel(outerPanel, task, /* 30 */strings[30],
                overviewPanel, Boolean.TRUE,
                viewPanel, Boolean.FALSE);
        return outerPanel;
    }

    protected JComponent createOrderPanel() {
        final IconBookApp model = getModel();
        // The panel is built around the model's actions. It becomes the bottom part of the
        // vertical split in createSplitPane.
        return new OrderProcessView(model.getActions()).create();
    }

    /**
     * Adds one card per view, keyed by its card key, plus a blank card. A CardSwitchListener then
     * shows the card of each newly selected view.
     */
    protected JComponent createCardPanel() {
        // In debug mode the method returns after the first view. Neither the blank card nor the
        // CardSwitchListener is added, so selection changes then do not switch cards here.
        final boolean skip = AbstractIconBookPanel.debugMode;
        final JPanel cardPanel = new JPanel();
        cardPanel.setMinimumSize(new Dimension(200, 50));
        final CardLayout layout = new CardLayout();
        cardPanel.setLayout(layout);
        for (int i = 0; i < viewList.getSize(); i++) {
            final BasePanel panel = (BasePanel) viewList.get(i);
            cardPanel.add(panel.getComponent(), panel.getCardKey());
            // In debug mode only the first view is shown.
            if (skip) {
                return cardPanel;
            }
        }
        // The blank card is added after all view cards, under its own key.
        cardPanel.add(createBlankLabel(), /* 31 */strings[31]);
        selectedView.addValueChangeListener(new CardSwitchListener(this, layout, cardPanel));
        return cardPanel;
    }

    protected JComponent createBlankLabel() {
        // The label text is set by localizing it under the name from the string table. Both text
        // positions are centred.
        final JLabel blankView = new JLabel();
        /* 26 */blankView.setName(strings[26]);
        Messages.getBundle().localize(this, blankView);
        blankView.setHorizontalTextPosition(SwingConstants.CENTER);
        blankView.setVerticalTextPosition(SwingConstants.CENTER);
        return blankView;
    }

    protected JComponent createCardContainer() {
        // The extra BorderLayout wrapper lets the card panel fill the centre of the space given to
        // the container.
        final JPanel container = new JPanel();
        container.setLayout(new BorderLayout());
        container.add(createCardPanel());
        return container;
    }

    /**
     * Builds two status bars. The first shows the worker's progress as formatted text and a bar.
     * The second shows a selection count and the filtered list size. Unless IconRegistry is
     * enabled, a container switches between them on the task property, using the same rule as the
     * list panel.
     */
    protected JComponent createProgressPanel() {
        final IconBookApp model = getModel();
        final ItemListTask task = model.getDetailHandler();
        final JPanel pnlNormal = new JPanel();
        pnlNormal.setLayout(new BoxLayout(pnlNormal, BoxLayout.LINE_AXIS));

        // The third argument true makes each adapter observe the worker's progress model for bean
        // property changes. The label and the bar therefore update as progress moves.
        final PropertyAdapter progressAdapter = new PropertyAdapter(task.getWorker().getProgressModel(), /* 40 */strings[40], true);
        final PropertyAdapter limitAdapter = new PropertyAdapter(task.getWorker().getProgressModel(), /* 43 */strings[43], true);
        {
            final JLabel lblChoice = new JLabel();
            // The pattern starts empty, and localize fills it from the bundle under the table key.
            final MessageFormat format = new MessageFormat("");
            Messages.getBundle().localize(this, format, /* 39 */strings[39]);
            // The progress and limit adapters are both inputs to the formatted value, so the label
            // reflects both numbers.
            final FormattedValueModel vm = new FormattedValueModel(format, progressAdapter, limitAdapter);
            getBinder().bindField(vm, /* 32 */strings[32], lblChoice, /* 42 */strings[42]);
            pnlNormal.add(lblChoice);
        }
        {
            // The glue absorbs extra width, which pushes the progress bar to the end of the line.
            pnlNormal.add(Box.createHorizontalGlue());
        }
        {
            final JProgressBar progress = new JProgressBar();
            // The bar shares the label's adapters, so the text and the bar always follow the same
            // progress and limit values.
            getBinder().bindProgressBar(progress, progressAdapter, limitAdapter);
            // BoxLayout respects maximum sizes. Capping the width at 130 while keeping the
            // preferred height stops the bar from stretching across the panel.
            progress.setMaximumSize(new Dimension(130, (int) progress.getPreferredSize().getHeight()));
            pnlNormal.add(progress);
        }

        final JPanel pnlWide = new JPanel(new BorderLayout());
        {
            final JLabel lblChoice = new JLabel();
            // The count follows the view controller's selection value, with the model also passed
            // to CountValueModel.
            final DelegatingValueModel selection = model.getViewController().getSelectionValue();
            getBinder().bindField(new CountValueModel(selection, getModel()), /* 32 */strings[32], lblChoice, /* 42 */strings[42]);
            pnlWide.add(lblChoice);
        }
        {
            final JLabel lblChoice = new JLabel();
            // The label shows the filter model's size through LabelConverter. It is also bound to
            // the locale selection, so a locale change is fed into the same value.
            getBinder().bindField(new ObservableValue(new ListSizeModel(model.getFilterModel()), new LabelConverter(),
                    model.getLocaleSelection()), /* 32 */strings[32], lblChoice, /* 42 */strings[42]);
            pnlWide.add(lblChoice, /* 41 */strings[41]);
        }

        final JPanel container = new JPanel();
        if (IconRegistry.isEnabled()) {
            return pnlWide;
        }

        // This is the same TRUE/FALSE switch on the same task property used by createListPanel, so
        // both panels change together.
        getBinder().bindPanel(container, task, /* 30 */strings[30],
                pnlNormal, Boolean.TRUE,
                pnlWide, Boolean.FALSE);
        return container;
    }

    /**
     * Places the list panel, the view cards and the status bar in one BorderLayout panel. Each
     * piece is built through its own factory method in this class.
     */
    protected JComponent createMainPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        /* 38 */TextileLookAndFeel2.getInstance().applyStyle(panel, strings[38]);
        final JComponent listPanel = createListPanel();
        final JComponent statusPanel = createProgressPanel();
        panel.add(listPanel, /* 9 */strings[9]);
        panel.add(createCardContainer(), /* 0 */strings[0]);
        panel.add(statusPanel, /* 11 */strings[11]);
        return panel;
    }

    /**
     * Returns a card panel holding the detail view and, unless disabled, the settings panel.
     * 
     * @return the detail panel
     */
    private JComponent createDetailPanel() {
        // Builds a card host holding a detail view and, unless IconRegistry is enabled, a settings
        // panel. A CardSwitchListener2 bound to selectedView chooses between the two cards. The
        // multiple flag passed to the detail view comes from whether the model registry matches
        // the key built from table entries 23 and 45.
        final ViewController controller = getModel().getViewController();
        final JPanel cardHost = new JPanel();
        final CardLayout cardLayout = new CardLayout();
        cardHost.setLayout(cardLayout);
        final boolean multiple = getModel().getRegistry()
                .matches(new ModelKey(/* 23 */strings[23], /* 45 */strings[45]));
        final DefaultCardKeyProvider viewPanel = new DefaultCardKeyProvider(controller, getModel(),
                multiple);
        cardHost.add(viewPanel.getComponent(), viewPanel.getCardKey());
        if (!IconRegistry.isEnabled()) {
            final SettingsPanel editorPanel = new SettingsPanel(getModel().getNavigationPanel());
            cardHost.add(editorPanel.getComponent(), editorPanel.getCardKey());
            // Bound only when the settings card exists. With IconRegistry enabled, the host keeps
            // a single card and ignores selection changes.
            getBinder().bindValueModel(selectedView,
                    new CardSwitchListener2(this,
                            cardLayout, cardHost, editorPanel, viewPanel));
        }
        return cardHost;
    }

    protected JComponent createSplitPane() {
        // Nests three split panes. The left panel and the main panel sit side by side. That pair
        // sits above the order panel. The whole stack sits to the left of the detail panel. The
        // bottom and right parts are driven by the import and export flags, the same flags the
        // toolbar toggles control.
        final JPanel panel = new JPanel((new BorderLayout()));
        final Component leftComponent = createLeftComponent();

        AnimatedSplitPane rightSplit = new AnimatedSplitPane(JSplitPane.VERTICAL_SPLIT);

        // The horizontal split receives the vertical split that will later contain it.
        JSplitPane mainSplit = new BottomLockedSplitPane(this,
                JSplitPane.HORIZONTAL_SPLIT, rightSplit);
        mainSplit.setLeftComponent(leftComponent);
        mainSplit.setRightComponent(createMainPanel());
        mainSplit.setContinuousLayout(true);
        // A weight of 0 gives all extra width to the main panel, so the left component keeps its
        // width when the window grows.
        mainSplit.setResizeWeight(0.0f);
        // The divider starts at the left component's preferred width, read before any layout has
        // happened.
        mainSplit.setDividerLocation((int) leftComponent.getPreferredSize().getWidth());

        rightSplit.setTopComponent(mainSplit);
        rightSplit.setBottomComponent(createOrderPanel());
        rightSplit.setContinuousLayout(true);
        // A weight of 1 sends extra height to the top pair and keeps the order panel's height
        // fixed.
        rightSplit.setResizeWeight(1.0f);
        // createPane receives the import flag, a table key, TRUE and two split positions, so the
        // flag's value drives this split's divider between the given positions.
        rightSplit.createPane(getModel().getFlagImport(), /* 32 */strings[32],
                Boolean.TRUE, SplitPosition.MIDDLE, SplitPosition.HIGH);

        AnimatedSplitPane exportSplit = new AnimatedSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        exportSplit.setLeftComponent(rightSplit);
        exportSplit.setRightComponent(createDetailPanel());
        exportSplit.createPane(getModel().getFlagExport(), /* 32 */strings[32],
                Boolean.TRUE, SplitPosition.MIDDLE, SplitPosition.HIGH);
        exportSplit.setContinuousLayout(true);
        // A weight of 1 sends extra width to the left side, so the detail panel keeps its width.
        exportSplit.setResizeWeight(1.0f);

        panel.add(exportSplit, /* 0 */strings[0]);
        return panel;
    }

    protected Component createLeftComponent() {
        // The left side is built by LeftPanelBuilder from the model; its preferred width sets the
        // initial divider in createSplitPane.
        return new LeftPanelBuilder(getModel()).create();
    }

    /**
     * Lays out two toggle buttons at grid columns 0 and 2, with a stretching strut between them.
     * The buttons are bound to the import and export flags that open the split panes in
     * createSplitPane.
     */
    protected JComponent createToolBar() {
        final IconBookApp model = getModel();
        final JPanel panel = new JPanel(new GridBagLayout());
        TextileLookAndFeel2.getInstance().applyStyle(panel, /* 8 */strings[8]);

        final Insets insets = new Insets(4, 5, 3, 5);
        {
            final JToggleButton toggleButton = new JToggleButton();
            // Not focusable, so clicking it leaves keyboard focus where it was.
            toggleButton.setFocusable(false);
            toggleButton.setName(/* 7 */strings[7]);
            Messages.getBundle().localize(this, toggleButton);
            // The adapter keeps the button's selected state and the import flag in sync in both
            // directions.
            toggleButton.setModel(new ToggleButtonAdapter(model.getFlagImport()));
            // Registers a window-wide shortcut that clicks this button.
            bindKeyStroke(/* 4 */strings[4], toggleButton);

            panel.add(toggleButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE, insets, 0, 0));

            final BindingFactory factory = ServiceLocator.getService(BindingFactory.class);
            factory.createBinding(this, toggleButton, /* 2 */strings[2],
                    /* 3 */strings[3]);
        }
        {
            final Component hGlue = Box.createHorizontalStrut(5);
            // With weightx 1.0 and horizontal fill, this cell takes all spare width, so the two
            // buttons sit at opposite ends.
            panel.add(hGlue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
        }
        {
            final JToggleButton toggleButton = new JToggleButton();
            toggleButton.setFocusable(false);
            toggleButton.setName(/* 5 */strings[5]);
            Messages.getBundle().localize(this, toggleButton);
            // Same pattern as the first button, bound to the export flag.
            toggleButton.setModel(new ToggleButtonAdapter(model.getFlagExport()));
            bindKeyStroke(/* 1 */strings[1], toggleButton);

            panel.add(toggleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0));

            final BindingFactory factory = ServiceLocator.getService(BindingFactory.class);
            factory.createBinding(this, toggleButton, /* 6 */strings[6],
                    /* 3 */strings[3]);
        }
        return panel;
    }

    /**
     * The key code is translated through the bundle and parsed by KeyStroke.getKeyStroke, which
     * returns null for text it cannot parse. WHEN_IN_FOCUSED_WINDOW makes the stroke work whenever
     * the component's window has focus. The action key can be the same for every component because
     * each component has its own input and action maps.
     */
    protected void bindKeyStroke(final String keyCode, final JComponent component) {
        final String toBind = Messages.getBundle().translate(keyCode);
        final KeyStroke stroke = KeyStroke.getKeyStroke(toBind);
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "");
        component.getActionMap().put("", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            // The component is cast to AbstractButton, so only buttons can be passed. Both callers
            // pass JToggleButton. doClick toggles the button and fires its model, as a mouse click
            // would.
            @Override
            public void actionPerformed(final ActionEvent e) {
                ((AbstractButton) component).doClick();
            }
        });
    }

    protected JComponent createContentArea() {
        // Wraps the split pane in the centre of a BorderLayout panel, so the whole nested split
        // structure fills the content area.
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(createSplitPane(), /* 0 */strings[0]);
        return panel;
    }

    /**
     * The optional view is added first when the ItemMatcher matches the key, so it becomes index 0
     * and the initial selection. The three fixed views always follow, in this order.
     */
    protected void addViews(final ObservableList/*<BasePanel>*/list) {
        final IconBookApp model = getModel();
        if (ServiceLocator.getService(ItemMatcher.class)
                .matches(new ModelKey(/* 23 */strings[23], /* 24 */strings[24]))) {
            addOptionalView(list, /* 25 */strings[25]);
        }
        list.add(new SearchPanel(model));
        list.add(new SortPanel(model));
        list.add(new RendererHost(model));
    }

    /**
     * If the class is not found, the method logs at info level and adds nothing. Otherwise it
     * looks for a public constructor with one parameter whose type is assignable to ModelSource,
     * and calls it with the model. Any failure is logged at info level and leaves the list
     * unchanged, including a missing constructor, an instantiation error or a wrong result type.
     */
    protected void addOptionalView(final ObservableList/*<BasePanel>*/list, final String className) {
        final boolean skip = AbstractIconBookPanel.debugMode;
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.info(this, /* 35 */strings[35] + className + /* 37 */strings[37]);
            return;
        }
        try {
            final Constructor[] constructors = clazz.getConstructors();
            Constructor constructor = null;
            for (final Constructor constr : constructors) {
                final Class[] parameterTypes = constr.getParameterTypes();
                if (parameterTypes.length == 1) {
                    if (ModelSource.class.isAssignableFrom(parameterTypes[0])) {
                        constructor = constr;
                        break;
                    }
                }
                // In debug mode the search stops after the first constructor, whether or not that
                // constructor matched.
                if (skip) {
                    break;
                }
            }
            // Thrown so that the shared catch below logs it, rather than letting it reach the
            // caller.
            if (constructor == null) {
                throw new IllegalArgumentException(/* 36 */strings[36]);
            }
            // The result is cast to AbstractIconBookPanel. A class of another type fails here and
            // is logged by the catch.
            final AbstractIconBookPanel panel = (AbstractIconBookPanel) constructor
                    .newInstance(getModel());
            list.add(panel);
        } catch (Exception e) {
            Log.info(this, /* 34 */strings[34] + className + /* 21 */strings[21], e);
        }
    }

    protected void showSettingsDialog() {
        final Window owner = SwingUtils.getWindowOf(getComponent());

        final FilterPanel registry = getModel().getUndoHandler();
        // The handler is refreshed before the dialog is created, so the dialog opens on current
        // data.
        registry.refresh2();
        final ActivationDialog dialog = new ActivationDialog(owner, registry);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    protected void showInfoDialog() {
        // The dialog is modal, so this call blocks until the dialog is hidden, for example through
        // hideInfoDialog.
        getInfoDialog().setVisible(true);
    }

    protected void hideInfoDialog() {
        getInfoDialog().setVisible(false);
    }

    protected Component/*JDialog*/getInfoDialog() {
        // Created on the first call, with the owner taken from the window holding this view at
        // that time. Later calls return the same dialog.
        if (infoDialog == null) {
            final Window owner = SwingUtils.getWindowOf(getComponent());
            // With DO_NOTHING_ON_CLOSE the window's close button does not hide the dialog;
            // hideInfoDialog is the way to close it.
            infoDialog = createDialog(owner, new InfoPanel(getModel()), WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        return infoDialog;
    }

    protected JDialog createDialog(final Window owner, final BasePanel panel, final int defaultCloseOperation) {
        // The dialog is modal and fixed to the panel's preferred size. It is positioned relative
        // to its owner, which centres it on the screen when the owner is null.
        final JDialog dialog = new JDialog(owner);
        dialog.getContentPane().add(panel.getComponent());
        dialog.setModal(true);
        dialog.setSize(panel.getComponent().getPreferredSize());
        dialog.setResizable(false);
        dialog.setDefaultCloseOperation(defaultCloseOperation);
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }
}
