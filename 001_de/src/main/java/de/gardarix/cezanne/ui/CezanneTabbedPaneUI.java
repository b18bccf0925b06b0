/*
 * Swing look-and-feel delegate for a JTabbedPane that keeps the tab geometry: tab rectangles, the
 * first tab of each run, the run count and the largest tab size. The installed layout manager
 * writes that geometry through the setters here, and painting, hit testing, baselines and focus
 * handling read it back. installUI binds a style object first, builds the tab renderer, tab area
 * and content region from it, then installs the layout, scroll buttons, tab components, focus
 * keys, listeners and key bindings; uninstallUI removes them in reverse order. Painting is routed
 * through the style, which calls back into paint2 to draw the tab strip, the tabs and the content
 * region within the graphics clip. HTML tab titles are held as views in a list that stays
 * index-aligned with the tabs.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesTabbedPane;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.LazyActionMap;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentInputMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Acts as the style's host through ComponentView and uses SwingConstants so that TOP, LEFT, BOTTOM
 * and RIGHT can be named directly.
 */
@UiMarker
public class CezanneTabbedPaneUI extends TabbedPaneUI
    implements ComponentView<JTabbedPane>, SwingConstants, CezannePropertiesTabbedPane {
    public static int evalErrorCount;

    public static int branchFlag;

    public static int controlFlag;

    public static int guard;

    public static int enabledFlag;


    /**
     * Swing calls this factory once per component; a fresh instance is needed because every field
     * below holds per-pane state.
     */
    @UiMarker
    public static ComponentUI createUI(JComponent component) {
        return new CezanneTabbedPaneUI();
    }

    /**
     * One logger for the class, created in the static block after the string table is filled.
     */
    protected static final AbstractLogger log;
    protected JTabbedPane tabbedPane;
    /**
     * Content of the selected tab that is currently shown; setVisibleComponent hides the previous
     * one when it changes.
     */
    protected Component visibleComponent;
    /**
     * One entry per tab, null where the title is not HTML, so that indices match tab indices; the
     * vector itself stays null until tabs exist at install time or an HTML title is inserted.
     */
    protected java.util.Vector<View> htmlViews;
    /**
     * Maps a mnemonic key code to the index of the tab it selects.
     */
    protected Hashtable<Integer, Integer> mnemonicMap;
    protected InputMap mnemonicInputMap;
    /**
     * Each entry holds the index of the first tab of a run (paintTabs and getRunEnd read it that
     * way); only the first runCount entries are meaningful.
     */
    protected int[] runEnds;
    protected int runCount;
    /**
     * Index of the pressed tab, -1 for none.
     */
    protected int pressedTab;
    /**
     * Bounds of each tab as the layout stored them; in scroll layout fillTabBounds converts them
     * through the scroller before they are handed out.
     */
    protected Rectangle[] tabRects;
    /**
     * Largest tab height, set by the layout and also recomputed by computeBaseline.
     */
    protected int maxTabHeight;
    protected int maxTabWidth;
    protected ChangeListener changeListener;
    protected PropertyChangeListener propertyListener;
    protected MouseListener mouseListener;
    protected MouseMotionListener mouseMotionListener;
    protected ContainerListener containerListener;
    protected FocusListener focusListener;
    protected TabComponentPanel tabComponentPanel;
    protected transient Rectangle scratchRect;
    /**
     * Tab that shows the focus mark, -1 for none.
     */
    protected int focusIndex;
    /**
     * Tab under the mouse, -1 for none; setRolloverTab repaints old and new tab when it changes.
     */
    protected int rolloverTab;
    /**
     * While true, hitTab answers -1 and repaintTab and setFocusIndex skip their repaints.
     */
    protected boolean layoutSuspended;
    /**
     * False means baseline must be recomputed by getCachedBaseline; resetBaseline clears it.
     */
    protected boolean baselineCached;
    protected int baseline;
    /**
     * Shared by all instances and built by the first installFocusKeys call.
     */
    protected static Set<KeyStroke> forwardKeys;
    protected static Set<KeyStroke> backwardKeys;
    /**
     * Scratch rectangle shared by painting: computeTabAreaBounds and computeContentBounds
     * overwrite it, and translateToLocal uses whatever was stored last.
     */
    protected Rectangle areaBounds;
    protected TabScrollPanel prevScroller;
    protected TabScrollPanel nextScroller;
    protected int extraWidth;
    protected int extraHeight;
    /**
     * Set by setActive from the style; hitTab dereferences it.
     */
    protected TabHitTester hitTester;
    /**
     * Set by setActive from the style; getMinimumSize dereferences and clones it.
     */
    protected Dimension minimumTabSize;
    protected TabScroller tabScroller;
    /**
     * Bound in installUI and disposed in uninstallUI; most other members reach the style through
     * it.
     */
    protected ComponentStyle2<JTabbedPane> componentStyle;

    protected TabbedPaneTabArea tabArea;
    protected TabbedPaneTabRenderer tabRenderer;
    protected TabbedPaneContentRegion contentRegion;

    /** Flow control flag checked by the loops; zero in normal operation. */
    public static int loopBreakFlag;

    /** Encoded message and key strings, decoded once on class load. */
    private static final String[] STRINGS;

    static {
        // Every entry is passed through decode once at class load; the results are then read by
        // index as log text, component keys and UI-defaults keys.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
        log = AbstractLogger.getLogger(CezanneTabbedPaneUI.class);
    }

    /**
     * Applies an exclusive-or to each character with a key picked by the character position modulo
     * 5, so the key pattern repeats every five characters; running the same routine twice returns
     * the input, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        return new String(chars).intern();
    }

    /**
     * Gives the geometry fields usable empty values so that loops over them do nothing before the
     * first layout.
     */
    public CezanneTabbedPaneUI(){
        super();
        // Room for ten runs; growRunEnds adds ten more slots when the layout needs them.
        this.runEnds = new int[10];
        this.runCount = 0;
        this.pressedTab = -1;
        // Empty until resizeTabRects sizes the array to the tab count.
        this.tabRects = new Rectangle[0];
        this.scratchRect = new Rectangle(0, 0, 0, 0);
        this.areaBounds = new Rectangle();
    }

    @Override
    public void installUI(JComponent component) {
        // Bound first because the renderer, tab area, content region and createLayoutManager all
        // read values from the style.
        this.componentStyle = CezanneUtils.bind((JTabbedPane) component);
        this.tabRenderer = new TabbedPaneTabRenderer(this);
        this.tabArea = new TabbedPaneTabArea(this, this.tabRenderer);
        this.contentRegion = new TabbedPaneContentRegion(this);
        this.tabbedPane = (JTabbedPane) component;
        // -1 asks for the pane's current placement; this needs tabbedPane set on the line before,
        // and it may switch the pane to a placement the style supports.
        this.updatePlacement(-1);
        this.baselineCached = false;
        this.rolloverTab = -1;
        this.focusIndex = -1;
        this.componentStyle.setComponentHost(this);
        // Installed before installComponents, which tests isScrollLayout to decide whether a tab
        // scroller is created; createLayoutManager may return null.
        component.setLayout(this.createLayoutManager());
        this.tabRenderer.install();
        this.tabArea.install();
        this.contentRegion.install();
        this.installComponents();
        this.installFocusKeys(this.tabbedPane);
        this.installListeners(this.tabbedPane);
        this.installKeyboardActions();
        // Runs after the scroll buttons and tab component panel exist, since it copies the pane's
        // enabled state onto them; false leaves scrolling disabled.
        this.updateEnabled(false);
    }

    @Override
    public void uninstallUI(JComponent component) {
        // Steps run in the reverse order of installUI.
        this.uninstallKeyboardActions();
        this.uninstallListeners(this.tabbedPane);
        // uninstallFocusKeys calls copyScheme, so the style has to stay bound until the last lines
        // of this method.
        this.uninstallFocusKeys(this.tabbedPane);
        this.uninstallComponents();
        component.setLayout(null);
        this.contentRegion.uninstall();
        this.tabArea.uninstall();
        this.tabRenderer.uninstall();
        // With tabbedPane null, viewportValidated no longer repaints a pane this UI has left.
        this.tabbedPane = null;
        this.contentRegion = null;
        this.tabArea = null;
        this.tabRenderer = null;
        this.componentStyle.dispose();
        this.componentStyle = null;
    }

    /**
     * Makes plain Tab the forward traversal key (set id 0) and Shift+Tab (modifier 1) the backward
     * one (set id 1) for the pane, using one pair of static sets for every instance.
     */
    protected void installFocusKeys(JTabbedPane pane) {
        if (forwardKeys == null) {
            forwardKeys = new HashSet<KeyStroke>();
            forwardKeys.add(KeyStroke.getKeyStroke('\t', 0));
        }
        tabbedPane.setFocusTraversalKeys(0, forwardKeys);
        if (backwardKeys == null) {
            backwardKeys = new HashSet<KeyStroke>();
            backwardKeys.add(KeyStroke.getKeyStroke('\t', 1));
        }
        tabbedPane.setFocusTraversalKeys(1, backwardKeys);
        this.componentStyle.setComponentHost(this);
    }

    protected void uninstallFocusKeys(JTabbedPane pane) {
        this.copyScheme().release();
        // Passing null makes the pane inherit its traversal keys again instead of using the sets
        // from installFocusKeys.
        this.tabbedPane.setFocusTraversalKeys(0, (Set) null);
        this.tabbedPane.setFocusTraversalKeys(1, (Set) null);
    }

    /**
     * Creates one handler of each kind, each given this UI, and registers them on the pane;
     * uninstallListeners removes the same objects.
     */
    protected void installListeners(JTabbedPane pane) {
        this.propertyListener = new CezanneTabbedPanePropertyHandler(this);
        this.changeListener = new TabbedPaneChangeListener(this);
        this.mouseListener = new TabbedPaneMouseHandler(this);
        this.mouseMotionListener = new TabbedPaneMotionHandler(this);
        this.focusListener = new TabFocusListener(this);
        this.containerListener = new TabContainerListener(this);
        this.tabbedPane.addPropertyChangeListener(this.propertyListener);
        this.tabbedPane.addChangeListener(this.changeListener);
        this.tabbedPane.addMouseListener(this.mouseListener);
        this.tabbedPane.addMouseMotionListener(this.mouseMotionListener);
        this.tabbedPane.addFocusListener(this.focusListener);
        this.tabbedPane.addContainerListener(this.containerListener);
        // With no tabs the HTML view list stays null; insertHtmlView or replaceHtmlView creates it
        // once an HTML title arrives.
        if (this.tabbedPane.getTabCount() > 0) {
            this.htmlViews = this.createHtmlViews();
        }

    }

    protected void uninstallListeners(JTabbedPane pane) {
        this.tabbedPane.removePropertyChangeListener(this.propertyListener);
        this.tabbedPane.removeChangeListener(this.changeListener);
        this.tabbedPane.removeMouseListener(this.mouseListener);
        this.tabbedPane.removeMouseMotionListener(this.mouseMotionListener);
        this.tabbedPane.removeFocusListener(this.focusListener);
        this.tabbedPane.removeContainerListener(this.containerListener);
        this.propertyListener = null;
        this.changeListener = null;
        this.mouseListener = null;
        this.mouseMotionListener = null;
        this.focusListener = null;
        this.containerListener = null;
        // The views are dropped so they no longer refer to the pane.
        if (this.htmlViews != null) {
            this.htmlViews.removeAllElements();
            this.htmlViews = null;
        }

    }

    /**
     * Called by the style with current values; refreshes the hit tester and the minimum size used
     * by hitTab and getMinimumSize.
     */
    @Override
    public void setActive(ComponentStyle2<JTabbedPane> style, boolean active) {
        this.hitTester = DimensionResolver.getValue(style);
        this.minimumTabSize = AcceleratorFormatter.getValue(style);
    }

    @Override
    public JTabbedPane getComponent2() {
        return this.componentStyle.getComponent();
    }

    /**
     * Style bound to this host; used for painting, when focus keys are removed and to read the
     * supported placements.
     */
    @Override
    public ComponentStyle2<JTabbedPane> copyScheme() {
        return this.componentStyle.forComponent(this);
    }

    /**
     * Component state flags come from the shared state cache for the bound component.
     */
    @Override
    public int getFlags() {
        return ComponentStateCache.getState(this.getComponent2());
    }

    /**
     * Translates the pane's tab placement constant into an Orientation.
     */
    @Override
    public Orientation getBorder2() {
        return Orientation.fromPlacement(this.tabbedPane.getTabPlacement());
    }

    /**
     * Both update and paint hand painting to the style and differ only in the boolean; the style
     * paints through paint2.
     */
    @Override
    public void update(Graphics g, JComponent c) {
        this.copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        this.copyScheme().paint(this, g, false);
    }

    /**
     * Paints three parts in order: the tab strip, the tabs (wrap layout only) and the content
     * region, skipping the first two when they lie outside the clip.
     */
    @Override
    public void paint2(ComponentStyle2<JTabbedPane> style, Graphics g) {
        int flag = loopBreakFlag;

        // Validates first so tab rectangles, run count and maximum tab size are current before
        // bounds are computed from them.
        this.ensureValid();
        this.computeTabAreaBounds(this.areaBounds);
        if (g.getClipBounds().intersects(this.areaBounds)) {
            this.tabArea.setBounds(this.areaBounds);
            this.tabArea.paint(g);
        }

        // Only the wrap layout paints tabs here; in scroll layout paintTabs is not called from
        // this method.
        if (!this.isScrollLayout()) {
            this.computeContentBounds(this.areaBounds);
            if (g.getClipBounds().intersects(this.areaBounds)) {
                this.paintTabs(style, g);
            }
        }

        // The content region starts as the pane interior inside its insets and is then reduced by
        // the tab strip on the placement side.
        int tabPlacement = this.tabbedPane.getTabPlacement();
        int width = this.tabbedPane.getWidth();
        int height = this.tabbedPane.getHeight();
        Insets insets = this.tabbedPane.getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = width - insets.right - insets.left;
        int h = height - insets.top - insets.bottom;

        // a set flag falls through to the adjustments of the following placements
        switch (tabPlacement) {
            // Example with insets.left 2 and a runs width of 100: x becomes 102 and w shrinks by
            // 100, leaving the strip on the left free.
            case LEFT:
                x += this.getRunsWidth(tabPlacement, this.runCount, this.maxTabWidth);
                w -= x - insets.left;
                if (flag == 0) {
                    break;
                }
            // On the right only the width shrinks; x stays at the left inset.
            case RIGHT:
                w -= this.getRunsWidth(tabPlacement, this.runCount, this.maxTabWidth);
                if (flag == 0) {
                    break;
                }
            // At the bottom only the height shrinks by the runs height.
            case BOTTOM:
                h -= this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                if (flag == 0) {
                    break;
                }
            // TOP and any other value: y moves below the strip and h loses the same amount.
            default:
                y += this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                h -= y - insets.top;
        }

        this.contentRegion.setBounds(x, y, w, h);
        this.contentRegion.paint(g);
    }

    /**
     * Moves the origin to the corner of the computed bounds, paints the tabs there and moves it
     * back; the two translate calls must stay paired because the Graphics object is shared with
     * the caller.
     */
    public void paintContent(Graphics g) {
        this.computeContentBounds(this.areaBounds);
        g.translate(-this.areaBounds.x, -this.areaBounds.y);
        this.paintTabs(this.copyScheme(), g);
        g.translate(this.areaBounds.x, this.areaBounds.y);
    }

    /**
     * Paints every tab except the selected one whose rectangle meets the clip, run by run, then
     * the selected tab.
     */
    public void paintTabs(ComponentStyle2<JTabbedPane> style, Graphics g) {
        int flag = loopBreakFlag;

        int tabPlacement = this.tabbedPane.getTabPlacement();
        int selectedIndex = this.tabbedPane.getSelectedIndex();

        Rectangle clipBounds = g.getClipBounds();
        int tabCount = this.tabbedPane.getTabCount();
        int runs = this.getRunCount();
        Rectangle[] rects = this.getTabRects();
        int[] ends = this.getRunEnds();

        // Runs are painted from the last to the first and tabs inside a run from the highest index
        // down, so lower-indexed tabs are drawn over their neighbours.
        for (int run = runs - 1; run >= 0; --run) {
            int start = ends[run];
            if (flag != 0) return;

            // A run ends one before the next run's first tab; the last run wraps to ends[0], and a
            // value of 0 means it ends at the last tab. Example with 7 tabs, 2 runs and ends [0,
            // 4]: run 1 covers tabs 4 to 6 and run 0 covers tabs 0 to 3.
            int next = ends[run == runs - 1 ? 0 : run + 1];
            int end = (next != 0) ? (next - 1) : (tabCount - 1);

            for (int tab = end; tab >= start; --tab) {
                // The selected tab is skipped here and drawn once after all runs.
                if (rects[tab].intersects(clipBounds) && selectedIndex != tab) {
                    this.tabRenderer.paintTab(g, tabPlacement, rects[tab], tab);
                }
            }
        }

        // the selected tab is painted last so that it lies on top
        if (selectedIndex >= 0 && rects[selectedIndex].intersects(clipBounds)) {
            this.tabRenderer.paintTab(g, tabPlacement, rects[selectedIndex], selectedIndex);
        }
    }

    /**
     * Decided by the class of the installed layout, so it is false when createLayoutManager
     * returned null.
     */
    public boolean isScrollLayout() {
        return this.tabbedPane.getLayout() instanceof ScrollTabLayout;
    }

    /**
     * Adds the two scroll buttons to the pane in both layouts and, in scroll layout, creates the
     * tab scroller once.
     */
    protected void installComponents() {
        this.prevScroller = new TabScrollPanel(this, true);
        this.nextScroller = new TabScrollPanel(this, false);
        // Each button receives its own component key from the string table.
        CezanneUtils.setComponentKey(this.prevScroller, STRINGS[7]);
        CezanneUtils.setComponentKey(this.nextScroller, STRINGS[8]);
        this.tabbedPane.add(this.prevScroller);
        this.tabbedPane.add(this.nextScroller);
        if (this.isScrollLayout()) {
            if (tabScroller == null) {
                this.tabScroller = new TabScroller(this);
                this.tabScroller.attach();
                this.tabScroller.installListener();
            }
        }

        // Done last because in scroll layout the tab component panel is placed inside the tab
        // scroller created above.
        this.installTabComponents();
    }

    /**
     * Tab components go first, while the tab scroller they may sit in still exists.
     */
    protected void uninstallComponents() {
        this.uninstallTabComponents();
        if (this.isScrollLayout() && (this.tabScroller != null)) {
            this.tabScroller.uninstallListener();
            this.tabScroller.detach();
            this.tabScroller = null;
        }

        this.tabbedPane.remove(this.prevScroller);
        this.tabbedPane.remove(this.nextScroller);
    }

    /**
     * Collects every custom tab component into one panel, creating the panel on the first tab that
     * has one and copying the pane's enabled state to it.
     */
    private void installTabComponents() {
        int flag = loopBreakFlag;

        for (int i = 0; i < this.tabbedPane.getTabCount(); ++i) {
            Component tabComp = this.tabbedPane.getTabComponentAt(i);
            if (flag != 0) return;

            if (tabComp != null) {
                if (this.tabComponentPanel == null) {
                    this.tabComponentPanel = new TabComponentPanel(this);
                    this.tabComponentPanel.setEnabled(this.tabbedPane.isEnabled());
                }

                this.tabComponentPanel.add(tabComp);
            }
        }

        // No tab has a custom component, so no panel is added anywhere.
        if (this.tabComponentPanel == null) {
            return;
        }

        // In scroll layout the panel becomes content of the tab scroller; otherwise it is added as
        // a direct child of the pane.
        if (this.isScrollLayout()) {
            this.tabScroller.addContent(this.tabComponentPanel);
            if (flag == 0) {
                return;
            }
        }

        this.tabbedPane.add(this.tabComponentPanel);
    }

    /**
     * Detaches the panel from wherever installTabComponents placed it and drops it, so the next
     * install builds a fresh one.
     */
    private void uninstallTabComponents() {
        if (this.tabComponentPanel != null) {
            this.tabComponentPanel.flushComponents();
            if (this.isScrollLayout()) {
                this.tabComponentPanel.clearComponents();
                this.tabScroller.removeContent(this.tabComponentPanel);
                if (loopBreakFlag != 0) {
                    this.tabbedPane.remove(this.tabComponentPanel);
                }
            } else {
                this.tabbedPane.remove(this.tabComponentPanel);
            }

            this.tabComponentPanel = null;
        }

    }

    /**
     * Replaces the pane's UI input maps for the ancestor-of-focused and focused conditions with
     * maps read from UI defaults, installs the action map lazily, then builds the mnemonic
     * bindings.
     */
    protected void installKeyboardActions() {
        InputMap im;

        im = createInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        SwingUtilities.replaceUIInputMap(this.tabbedPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, im);

        im = createInputMap(JComponent.WHEN_FOCUSED);
        SwingUtilities.replaceUIInputMap(this.tabbedPane, JComponent.WHEN_FOCUSED, im);

        LazyActionMap.install(this.tabbedPane, CezanneTabbedPaneUI.class, STRINGS[3]);
        // Runs after the other maps because createMnemonicMap chains onto the window-level UI map.
        this.installMnemonics();
    }

    /**
     * Reads the input map for a condition from UI defaults under a key from the string table; any
     * other condition gets null.
     */
    InputMap createInputMap(int condition) {
        if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
            return (InputMap) SunInternals.getInstance().getDefaultObject(this.tabbedPane, this, STRINGS[6]);
        } else if (condition == JComponent.WHEN_FOCUSED) {
            return (InputMap) SunInternals.getInstance().getDefaultObject(this.tabbedPane, this, STRINGS[5]);
        }

        return null;
    }

    /**
     * Clears all three UI input maps, including the window-level one holding mnemonics, and drops
     * the mnemonic state.
     */
    protected void uninstallKeyboardActions() {
        SwingUtilities.replaceUIActionMap(this.tabbedPane, null);
        SwingUtilities.replaceUIInputMap(this.tabbedPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, (InputMap) null);
        SwingUtilities.replaceUIInputMap(this.tabbedPane, JComponent.WHEN_FOCUSED, (InputMap) null);
        SwingUtilities.replaceUIInputMap(this.tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW, (InputMap) null);
        this.mnemonicMap = null;
        this.mnemonicInputMap = null;
    }

    /**
     * Rebuilds the mnemonic bindings from scratch from each tab's mnemonic.
     */
    public void installMnemonics() {
        int flag = loopBreakFlag;
        this.clearMnemonics();

        // Walks from the last tab down, so when two tabs share a mnemonic the lower index is
        // stored last and wins: tabs 1 and 4 both using the same key leave that key mapped to tab
        // 1.
        for (int i = this.tabbedPane.getTabCount() - 1; i >= 0; --i) {
            int mnemonic = this.tabbedPane.getMnemonicAt(i);
            // A mnemonic of 0 or less means the tab has none.
            if (mnemonic > 0) {
                this.addMnemonic(i, mnemonic);
            }
            if (flag != 0) break;
        }

    }

    /**
     * Both maps are created together in createMnemonicMap, so checking one is enough.
     */
    private void clearMnemonics() {
        if (this.mnemonicMap != null) {
            this.mnemonicMap.clear();
            this.mnemonicInputMap.clear();
        }
    }

    /**
     * Every mnemonic is bound to the same action key with the Alt modifier; only mnemonicMap
     * records which tab a key code belongs to.
     */
    private void addMnemonic(int index, int mnemonic) {
        if (this.mnemonicMap == null) {
            this.createMnemonicMap();
        }

        this.mnemonicInputMap.put(KeyStroke.getKeyStroke(mnemonic, InputEvent.ALT_MASK), STRINGS[4]);
        this.mnemonicMap.put(new Integer(mnemonic), new Integer(index));
    }

    /**
     * The new map takes the existing window-level map as parent so its bindings stay reachable; a
     * ComponentInputMap is required for the WHEN_IN_FOCUSED_WINDOW condition.
     */
    private void createMnemonicMap() {
        this.mnemonicMap = new Hashtable<Integer, Integer>();
        this.mnemonicInputMap = new ComponentInputMapUIResource(this.tabbedPane);
        this.mnemonicInputMap.setParent(SwingUtilities.getUIInputMap(this.tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW));
        SwingUtilities.replaceUIInputMap(this.tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW, this.mnemonicInputMap);
    }

    /**
     * Builds one entry per tab, an HTML view for HTML titles and null for plain ones; with no tabs
     * the vector is empty.
     */
    private Vector<View> createHtmlViews() {
        int flag = loopBreakFlag;

        Vector<View> result = new Vector<View>();
        int tabCount = this.tabbedPane.getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; ++i) {
                String title = this.tabbedPane.getTitleAt(i);
                if (BasicHTML.isHTMLString(title)) {
                    result.addElement(BasicHTML.createHTMLView(this.tabbedPane, title));
                    if (flag != 0) {
                        result.addElement(null);
                    }
                } else {
                    result.addElement(null);
                }

                if (flag != 0) break;
            }
        }

        return result;
    }

    /**
     * Uses hitTab without validating the layout, keeping mouse-motion handling cheap; off any tab
     * this yields -1.
     */
    public void updateRollover(int x, int y) {
        int tab = this.hitTab(this.tabbedPane, x, y, false);
        this.setRolloverTab(tab);
    }

    /**
     * Stores the new rollover tab and repaints the old and new tab bounds, once as a union when
     * both exist.
     */
    public void setRolloverTab(int index) {
        int flag = loopBreakFlag;

        int oldIndex = this.getRolloverTab();
        if (oldIndex == index) {
            return;
        }

        this.rolloverTab = index;
        Rectangle r1 = null;
        Rectangle r2 = null;
        // The old index is checked against the tab count because tabs may have been removed since
        // it was stored.
        if (oldIndex >= 0 && oldIndex < this.tabbedPane.getTabCount()) {
            r1 = this.getTabBounds(this.tabbedPane, oldIndex);
        }

        if (index >= 0) {
            r2 = this.getTabBounds(this.tabbedPane, index);
        }

        // One repaint of the union covers both tabs and avoids two separate requests.
        if (r1 != null && r2 != null) {
            this.tabbedPane.repaint(r1.union(r2));
            if (flag == 0) {
                return;
            }
        }

        if (r1 != null) {
            this.tabbedPane.repaint(r1);
            if (flag == 0) {
                return;
            }
        }

        if (r2 != null) {
            this.tabbedPane.repaint(r2);
        }

    }

    public int getRolloverTab() {
        return this.rolloverTab;
    }

    /**
     * Takes the layout's minimum size and widens each dimension to at least the style's minimum
     * tab size; a null layout result yields a copy of that minimum.
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
        LayoutManager layout = this.tabbedPane.getLayout();
        Dimension result = layout.minimumLayoutSize(this.tabbedPane.getParent());
        if (result == null) {
            return (Dimension) this.minimumTabSize.clone();
        } else {
            result.width = Math.max(this.minimumTabSize.width, result.width);
            result.height = Math.max(this.minimumTabSize.height, result.height);
            return result;
        }
    }

    /**
     * Null defers to the component's default maximum size.
     */
    @Override
    public Dimension getMaximumSize(JComponent c) {
        return null;
    }

    /**
     * Fills bounds with the tab-strip rectangle for the current placement, starting from the pane
     * interior inside its insets.
     */
    public void computeTabAreaBounds(Rectangle bounds) {
        int flag = loopBreakFlag;
        int tabPlacement = this.tabbedPane.getTabPlacement();
        Insets insets = this.tabbedPane.getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = this.tabbedPane.getWidth() - insets.left - insets.right;
        int h = this.tabbedPane.getHeight() - insets.top - insets.bottom;

        // a set flag falls through to the adjustments of the following placements
        switch (tabPlacement) {
            // LEFT keeps the interior's left edge and narrows the width to the runs width.
            case LEFT:
                w = this.getRunsWidth(tabPlacement, this.runCount, this.maxTabWidth);
                if (flag == 0) {
                    break;
                }
            // Example on the right with no insets, width 400 and a runs width of 80: x becomes 320
            // and w becomes 80.
            case RIGHT: {
                int runsWidth = this.getRunsWidth(tabPlacement, this.runCount, this.maxTabWidth);
                x = x + w - runsWidth;
                w = runsWidth;
                if (flag == 0) {
                    break;
                }
            }
            // BOTTOM keeps the width and moves y down so the strip of runs height touches the
            // bottom inset.
            case BOTTOM: {
                int runsHeight = this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                y = y + h - runsHeight;
                h = runsHeight;
                if (flag == 0) {
                    break;
                }
                h = this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                break;
            }
            // TOP and any other value keep the top-left corner and set the height to the runs
            // height.
            default:
                h = this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                break;
        }

        bounds.setBounds(x, y, w, h);
    }

    /**
     * Computes bounds with the same steps and results as computeTabAreaBounds; paint2 uses it for
     * the clip test before painting tabs, and paintContent uses its origin.
     */
    public void computeContentBounds(Rectangle bounds) {
        int flag = loopBreakFlag;
        int tabPlacement = this.tabbedPane.getTabPlacement();
        Insets insets = this.tabbedPane.getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = this.tabbedPane.getWidth() - insets.left - insets.right;
        int h = this.tabbedPane.getHeight() - insets.top - insets.bottom;

        // a set flag falls through to the adjustments of the following placements
        switch (tabPlacement) {
            case LEFT:
                w = this.getRunsWidth(tabPlacement, this.runCount, this.maxTabWidth);
                if (flag == 0) {
                    break;
                }
            case RIGHT: {
                int runsWidth = this.getRunsWidth(tabPlacement, this.runCount, this.maxTabWidth);
                x = x + w - runsWidth;
                w = runsWidth;
                if (flag == 0) {
                    break;
                }
            }
            case BOTTOM: {
                int runsHeight = this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                y = y + h - runsHeight;
                h = runsHeight;
                if (flag == 0) {
                    break;
                }
                h = this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                break;
            }
            default:
                h = this.getRunsHeight(tabPlacement, this.runCount, this.maxTabHeight);
                break;
        }

        bounds.setBounds(x, y, w, h);
    }

    /**
     * Shifts a pane point by the origin last stored in areaBounds, turning it into coordinates
     * relative to that rectangle.
     */
    public void translateToLocal(Point point) {
        point.x -= this.areaBounds.x;
        point.y -= this.areaBounds.y;
    }

    /**
     * Picks the layout manager from the pane's tab layout policy and the two layout kinds the
     * style says it supports.
     */
    protected LayoutManager createLayoutManager() {
        // Any policy other than scroll is treated as wrap.
        int type = tabbedPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT ? JTabbedPane.SCROLL_TAB_LAYOUT : JTabbedPane.WRAP_TAB_LAYOUT;
        boolean scrollLayout = CezanneSplitPaneDivider2.getValue(this.componentStyle);
        boolean wrapLayout = CezanneTreeComponentListener.getValue(this.componentStyle);

        // When the style supports neither kind, no layout manager is created and installUI
        // installs null.
        if (!wrapLayout && !scrollLayout) {
            return null;
        } else if ((type == JTabbedPane.SCROLL_TAB_LAYOUT) && !scrollLayout) {
            log.warn(this, STRINGS[2] + UIManager.getLookAndFeel().getName() + STRINGS[0]);
            type = JTabbedPane.WRAP_TAB_LAYOUT;
        } else if ((type == JTabbedPane.WRAP_TAB_LAYOUT) && !wrapLayout) {
            log.warn(this, STRINGS[2] + UIManager.getLookAndFeel().getName() + STRINGS[1]);
            type = JTabbedPane.SCROLL_TAB_LAYOUT;
        }

        if (type == JTabbedPane.SCROLL_TAB_LAYOUT) {
            return new ScrollTabLayout(this);
        } else {
            return new WrapTabLayout(this);
        }

    }

    /**
     * Run offset, run spacing and run gap are fixed at 0 here, whatever the arguments.
     */
    public int getRunOffset(int tabPlacement, int tabCount, boolean forward) {
        return 0;
    }

    public int getRunSpacing(int tabPlacement, int tabCount, boolean forward) {
        return 0;
    }

    public JTabbedPane getTabbedPane() {
        return this.tabbedPane;
    }

    public TabScroller getTabScroller() {
        return this.tabScroller;
    }

    public TabHitTester getHitTester() {
        return this.hitTester;
    }

    public Rectangle[] getTabRects() {
        return this.tabRects;
    }

    public int[] getRunEnds() {
        return this.runEnds;
    }

    public int getMaxTabHeight() {
        return this.maxTabHeight;
    }

    public void setMaxTabHeight(int maxTabHeight) {
        this.maxTabHeight = maxTabHeight;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    /**
     * Tab width and height come from the renderer for the given placement and index.
     */
    public int getTabWidth(int tabPlacement, int tabIndex) {
        return this.tabRenderer.getTabWidth(tabPlacement, tabIndex);
    }

    public int getTabHeight(int tabPlacement, int tabIndex) {
        return this.tabRenderer.getTabHeight(tabPlacement, tabIndex);
    }

    /**
     * Largest tab height over all tabs for the placement; 0 when there are no tabs.
     */
    public int computeMaxTabHeight(int tabPlacement) {
        int flag = loopBreakFlag;

        int tabCount = this.tabbedPane.getTabCount();
        int result = 0;

        for (int i = 0; i < tabCount; ++i) {
            result = Math.max(this.getTabHeight(tabPlacement, i), result);
            if (flag != 0) return result;
        }

        return result;
    }

    /**
     * Largest tab width over all tabs, measured by the renderer; 0 when there are no tabs.
     */
    public int computeMaxTabWidth(int tabPlacement) {
        int flag = loopBreakFlag;

        int tabCount = this.tabbedPane.getTabCount();
        int result = 0;
        for (int i = 0; i < tabCount; ++i) {
            result = Math.max(this.tabRenderer.getTabWidth(tabPlacement, i), result);
            if (flag != 0) return result;
        }

        return result;
    }

    /**
     * Never smaller than the tab area's own size, so a pane with no runs still reserves that
     * height.
     */
    public int getRunsHeight(int tabPlacement, int runs, int tabHeight) {
        int runsHeight = this.computeRunsHeight(tabPlacement, runs, tabHeight);
        return Math.max(runsHeight, this.tabArea.getTabAreaSize().height);
    }

    /**
     * Runs overlap by the renderer's overlay, so each run adds tabHeight minus overlay. Example
     * with 3 runs, tab height 20, overlay 2 and insets 2 and 3: 3 * 18 + 2 + 5 = 61; zero runs
     * give 0.
     */
    protected int computeRunsHeight(int tabPlacement, int runs, int tabHeight) {
        Insets insets = this.getTabAreaInsets();
        int overlay = this.getRunOverlay(tabPlacement);
        return (runs > 0) ? runs * (tabHeight - overlay) + overlay + insets.top + insets.bottom : 0;
    }

    /**
     * Width counterpart of getRunsHeight, also raised to the tab area's own width.
     */
    public int getRunsWidth(int tabPlacement, int runs, int tabWidth) {
        return Math.max(this.computeRunsWidth(tabPlacement, runs, tabWidth), this.tabArea.getTabAreaSize().width);
    }

    /**
     * Same formula as computeRunsHeight on the horizontal axis with the left and right tab area
     * insets.
     */
    protected int computeRunsWidth(int tabPlacement, int runs, int tabWidth) {

        Insets insets = this.getTabAreaInsets();
        int overlay = this.getRunOverlay(tabPlacement);
        return (runs > 0) ? (runs * (tabWidth - overlay) + overlay + insets.left + insets.right) : 0;
    }

    /**
     * The margin is the renderer's and ignores placement and tab index.
     */
    public Insets getTabMargin(int tabPlacement, int tabIndex) {
        return this.tabRenderer.getMargin();
    }

    public Insets getRendererContentInsets() {
        return this.tabRenderer.getContentInsets();
    }

    public Insets getTabAreaInsets() {
        return this.tabArea.getTabAreaInsets();
    }

    /**
     * Content insets come from the content region, whatever the placement.
     */
    public Insets getContentRegionInsets(int tabPlacement) {
        return this.contentRegion.getContentInsets();
    }

    public void setPressedTab(int pressedTab) {
        this.pressedTab = pressedTab;
    }

    public void setMaxTabWidth(int maxTabWidth) {
        this.maxTabWidth = maxTabWidth;
    }

    public int getMaxTabWidth() {
        return this.maxTabWidth;
    }

    /**
     * Writes without a bounds check; the caller must call growRunEnds first when run reaches the
     * array length.
     */
    public void setRunEnd(int run, int end) {
        this.runEnds[run] = end;
    }

    public int getExtraWidth() {
        return this.extraWidth;
    }

    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    public int getExtraHeight() {
        return this.extraHeight;
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    /**
     * Validates first, then returns a new rectangle, in view coordinates for scroll layout, so
     * callers may keep or change it.
     */
    @Override
    public Rectangle getTabBounds(JTabbedPane pane, int index) {
        this.ensureValid();
        return this.fillTabBounds(index, new Rectangle());
    }

    /**
     * Validates so the run count reflects the current tabs and size.
     */
    @Override
    public int getTabRunCount(JTabbedPane pane) {
        this.ensureValid();
        return this.runCount;
    }

    /**
     * Validates the pane when it is marked invalid, so the layout has refreshed the tab geometry
     * before it is read.
     */
    private void ensureValid() {
        if (!this.tabbedPane.isValid()) {
            this.tabbedPane.validate();
        }

        if (!this.tabbedPane.isValid()) {
            ((WrapTabLayout) this.tabbedPane.getLayout()).relayout();
        }

    }

    /**
     * Public hit test; unlike updateRollover it validates the layout first.
     */
    @Override
    public int tabForCoordinate(JTabbedPane pane, int x, int y) {
        return this.hitTab(pane, x, y, true);
    }

    /**
     * Returns the index of the tab containing the point, or -1.
     */
    protected int hitTab(JTabbedPane pane, int x, int y, boolean validate) {
        int flag = loopBreakFlag;

        if (validate) {
            this.ensureValid();
        }

        // While layout is suspended the stored rectangles may not match the tabs, so no tab is
        // reported.
        if (this.layoutSuspended) {
            return -1;
        }

        Point p = new Point(x, y);

        // In scroll layout a point outside the scroller hits nothing; one inside is converted into
        // the coordinates of the tab rectangles.
        if (this.isScrollLayout()) {
            if (!this.tabScroller.containsPoint(x, y)) {
                return -1;
            }

            this.toViewPoint(x, y, p);
        }

        // A custom hit test from the style, when enabled for this pane, replaces the rectangle
        // scan entirely.
        if (this.hitTester.usesCustomHitTest(this.tabbedPane)) {
            return this.hitTester.hitTest(this.tabbedPane, this.tabRects, p.x, p.y);
        }

        // Linear scan; the first rectangle containing the point wins.
        int tabCount = this.tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            boolean contains = this.tabRects[i].contains(p.x, p.y);
            if (flag != 0) return contains ? 1 : 0;
            if (contains) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copies the stored size into bounds and sets its origin, converted through the tab scroller
     * in scroll layout; bounds is filled in place and returned.
     */
    public Rectangle fillTabBounds(int index, Rectangle bounds) {
        bounds.width = this.tabRects[index].width;
        bounds.height = this.tabRects[index].height;
        if (this.isScrollLayout()) {
            this.tabScroller.toViewRect(this.tabRects[index].x, this.tabRects[index].y, bounds);
            if (loopBreakFlag != 0) {
                bounds.x = this.tabRects[index].x;
                bounds.y = this.tabRects[index].y;
            } else {
                return bounds;
            }
        } else {
            bounds.x = this.tabRects[index].x;
            bounds.y = this.tabRects[index].y;
        }

        return bounds;
    }

    /**
     * Finds the tab at or nearest to a coordinate along the tab axis by binary search; a point
     * before, between or after tabs yields a neighbouring index clamped to the valid range, and an
     * empty pane yields 0.
     */
    public int findTabAt(int x, int y) {
        int flag = loopBreakFlag;

        int low = 0;
        // Limited to both lengths because the rectangle array may lag behind the tab count.
        int count = Math.min(this.tabRects.length, this.tabbedPane.getTabCount());
        int high = count;
        int tabPlacement = this.tabbedPane.getTabPlacement();
        boolean horizontal = (tabPlacement == TOP) || (tabPlacement == BOTTOM);
        // Horizontal strips search on x, vertical strips on y.
        int target = horizontal ? x : y;
        boolean ltr = CezanneUtils.isLeftToRight2(this.tabbedPane);
        // binary search over the tab rectangles along the tab axis
        while (low != high) {
            // Example, left to right, four tabs 50 wide at x 0, 50, 100 and 150: target 120 hits
            // position 2 and returns 2; target 210 moves low to 2, then to 3, and returns min(4,
            // 3) = 3.
            int position = (high + low) / 2;
            if (flag != 0) return horizontal ? 1 : 0;

            int start;
            int end;
            if (horizontal) {
                start = tabRects[position].x;
                end = start + tabRects[position].width;
            } else {
                start = tabRects[position].y;
                end = start + tabRects[position].height;
            }

            // In a right-to-left horizontal strip tab indices grow leftward, so the moves of low
            // and high are swapped.
            if (!ltr && horizontal) {
                if (target < start) {
                    low = position;
                    if ((high - low) <= 1) {
                        return Math.min(position + 1, count - 1);
                    }
                } else if (target < end) {
                    return position;
                } else {
                    high = position;
                    if (low == high) {
                        return Math.max(0, position - 1);
                    }
                }
            } else {
                if (target < start) {
                    high = position;
                    if (low == high) {
                        return Math.max(0, position - 1);
                    }
                } else if (target < end) {
                    return position;
                } else {
                    low = position;
                    if ((high - low) <= 1) {
                        return Math.min(position + 1, count - 1);
                    }
                }
            }
        }
        return low;
    }

    /**
     * Delegates to the tab scroller, which exists only in scroll layout.
     */
    public Point toViewPoint(int x, int y, Point point) {
        return this.tabScroller.toViewPoint(x, y, point);
    }

    public Component getVisibleComponent() {
        return this.visibleComponent;
    }

    /**
     * Hides the previous content only while it is still a visible child of the pane, then shows
     * the new one; null just clears the field.
     */
    public void setVisibleComponent(Component component) {
        if ((this.visibleComponent != null) && (this.visibleComponent != component) &&
            (this.visibleComponent.getParent() == this.tabbedPane) &&
            this.visibleComponent.isVisible()) {
            this.visibleComponent.setVisible(false);
        }

        if ((component != null) && !component.isVisible()) {
            component.setVisible(true);
        }

        this.visibleComponent = component;
    }

    /**
     * Resizes the rectangle array to size, keeping existing rectangles and creating new ones for
     * added slots. Example: 3 to 5 keeps three and creates two; 5 to 3 keeps the first three.
     */
    public void resizeTabRects(int size) {
        int flag = loopBreakFlag;
        int i = this.tabRects.length;
        if (size != i) {
            Rectangle[] rects = new Rectangle[size];
            System.arraycopy(this.tabRects, 0, rects, 0, Math.min(i, size));
            this.tabRects = rects;
            for (int index = i; index < size; ++index) {
                this.tabRects[index] = new Rectangle();
                if (flag != 0) break;
            }
        }
    }

    /**
     * Adds ten slots and copies only the first runCount entries, the only ones in use.
     */
    public void growRunEnds() {
        int[] ends = new int[this.runEnds.length + 10];
        System.arraycopy(this.runEnds, 0, ends, 0, this.runCount);
        this.runEnds = ends;
    }

    /**
     * Returns the run whose tab range holds tabIndex, or 0 when none does or there are no runs.
     */
    public int findRun(int tabCount, int tabIndex) {
        int flag = loopBreakFlag;

        int result = 0;
        for (int i = 0; i < this.runCount; ++i) {
            int start = this.runEnds[i];
            int end = this.getRunEnd(tabCount, i);
            if (flag != 0) return tabIndex;
            if ((tabIndex >= start) && (tabIndex <= end)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Last tab of a run: one before the next run's first tab, wrapping to ends[0] for the last
     * run; a single run ends at the last tab. Example with 7 tabs and ends [0, 4]: run 0 ends at 3
     * and run 1 at 6.
     */
    public int getRunEnd(int tabCount, int run) {
        if (this.runCount == 1) {
            return tabCount - 1;
        }

        int n = (run == (this.runCount - 1)) ? 0 : run + 1;

        return (this.runEnds[n] == 0) ? (tabCount - 1) : (this.runEnds[n] - 1);
    }

    /**
     * Overlay comes from the renderer and ignores placement.
     */
    public int getRunOverlay(int tabPlacement) {
        return this.tabRenderer.getRunOverlay();
    }

    public int getRunGap(int tabPlacement, int run) {
        return 0;
    }

    /**
     * True whenever there is more than one run, regardless of the arguments.
     */
    public boolean hasMultipleRuns(int tabPlacement, int run) {
        return this.runCount > 1;
    }

    public boolean isVisibleRun(int run) {
        return true;
    }

    /**
     * A tab gets its disabled icon when either the pane or that tab is disabled.
     */
    public Icon getTabIcon(int index) {
        return (this.tabbedPane.isEnabled()) && (this.tabbedPane.isEnabledAt(index)) ? this.tabbedPane.getIconAt(index) : this.tabbedPane.getDisabledIconAt(index);
    }

    /**
     * With the list present, index must be within it; without it every tab counts as plain text.
     */
    public View getHtmlView(int index) {
        return (this.htmlViews != null) ? this.htmlViews.elementAt(index) : null;
    }

    /**
     * In scroll layout asks the scroller to bring the selected tab into view, passing a copy so
     * the stored rectangle is not changed; no selection or a stale index is skipped.
     */
    public void revealSelectedTab() {
        if (this.isScrollLayout()) {
            int i = this.tabbedPane.getSelectedIndex();
            if ((i < this.tabRects.length) && (i != -1)) {
                this.tabScroller.revealRect((Rectangle) this.tabRects[i].clone());
            }
        }
    }

    /**
     * With repaint requested and layout not suspended, repaints the old focus tab, moves the index
     * and repaints the new one; otherwise only the index changes.
     */
    public void setFocusIndex(int index, boolean repaint) {
        if (repaint && !this.layoutSuspended) {
            this.repaintTab(this.focusIndex);
            this.focusIndex = index;
            this.repaintTab(this.focusIndex);
        } else {
            this.focusIndex = index;
        }

    }

    public void repaintFocusTab() {
        this.repaintTab(this.focusIndex);
    }

    /**
     * Ignores -1, indices beyond the current tab count and suspended layout.
     */
    private void repaintTab(int index) {
        if (!this.layoutSuspended && (index >= 0) && (index < this.tabbedPane.getTabCount())) {
            this.tabbedPane.repaint(this.getTabBounds(this.tabbedPane, index));
        }

    }

    /**
     * Converts the cached tab baseline into pane coordinates, or returns -1.
     */
    @Override
    public int getBaseline(JComponent c, int width, int height) {
        // The inherited call checks the width and height arguments; its result is not used.
        super.getBaseline(c, width, height);
        int baseline = this.getCachedBaseline();
        if (baseline != -1) {
            int tabPlacement = this.tabbedPane.getTabPlacement();
            Insets insets = this.tabbedPane.getInsets();
            Insets tabAreaInsets = this.getTabAreaInsets();
            switch (tabPlacement) {
                case TOP:
                case LEFT:
                case RIGHT:
                    return baseline + insets.top + tabAreaInsets.top;
                case BOTTOM:
                    // Measured up from the bottom edge. Example with height 300, bottom inset 0,
                    // tab area bottom inset 2, max tab height 24 and baseline 16: 300 - 0 - 2 - 24
                    // + 16 = 290.
                    return height - insets.bottom - tabAreaInsets.bottom - this.maxTabHeight + baseline;
                default:
            }
        }

        return -1;
    }

    @Override
    public Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent c) {
        // The inherited call checks the argument; the answer depends only on placement, since a
        // bottom strip keeps its distance from the bottom edge.
        super.getBaselineResizeBehavior(c);
        switch (this.tabbedPane.getTabPlacement()) {
            case TOP:
            case LEFT:
            case RIGHT:
                return Component.BaselineResizeBehavior.CONSTANT_ASCENT;

            case BOTTOM:
                return Component.BaselineResizeBehavior.CONSTANT_DESCENT;

            default:
                return Component.BaselineResizeBehavior.OTHER;
        }
    }

    /**
     * Baseline of one tab within a tab of maxTabHeight, or -1 when none can be given.
     */
    protected int computeTabBaseline(int index) {
        int result;
        if (this.tabbedPane.getTabComponentAt(index) != null) {
            if (this.getBaselineOffset() != 0) {
                return -1;
            }

            Component c = this.tabbedPane.getTabComponentAt(index);
            Dimension dim = c.getPreferredSize();
            Insets insets = this.tabRenderer.getMargin();
            // A custom tab component is centred in the height left after the margins. Example with
            // max height 30, margins 3 and 3, preferred height 16 and component baseline 12: 12 +
            // (24 - 16) / 2 + 3 = 19.
            int left = this.maxTabHeight - insets.top - insets.bottom;
            result = c.getBaseline(dim.width, dim.height);
            return result + (left - dim.height) / 2 + insets.top;
        }

        // An HTML title is centred the same way using its view's preferred spans; a negative HTML
        // baseline gives -1.
        View view = this.getHtmlView(index);
        if (view != null) {
            int height = (int) view.getPreferredSpan(View.Y_AXIS);
            int width = (int) view.getPreferredSpan(View.X_AXIS);
            int baseline = BasicHTML.getHTMLBaseline(view, width, height);
            if (baseline >= 0) {
                Insets insets = this.tabRenderer.getMargin();
                return (this.maxTabHeight - insets.top - insets.bottom) / 2 - height / 2 + baseline + this.getBaselineOffset() + insets.top;
            }
        } else {
            // A plain title uses the renderer's text baseline.
            return this.tabRenderer.getTextBaseline();
        }

        return -1;
    }

    public int getBaselineOffset() {
        return 0;
    }

    /**
     * Computes on first use after a reset and keeps the value; an empty pane caches -1.
     */
    private int getCachedBaseline() {
        if (!this.baselineCached) {
            this.baselineCached = true;
            this.baseline = -1;
            if (this.tabbedPane.getTabCount() > 0) {
                this.computeBaseline();
            }
        }

        return this.baseline;
    }

    /**
     * Sets maxTabHeight and takes tab 0's baseline as the pane's baseline.
     */
    private void computeBaseline() {
        int flag = loopBreakFlag;

        int tabCount = this.tabbedPane.getTabCount();
        int tabPlacement = this.tabbedPane.getTabPlacement();
        this.maxTabHeight = this.computeMaxTabHeight(tabPlacement);
        this.baseline = this.computeTabBaseline(0);
        // For TOP and BOTTOM every tab must share tab 0's baseline, otherwise the baseline becomes
        // -1.
        if ((this.tabbedPane.getTabPlacement() == 1) || (this.tabbedPane.getTabPlacement() == 3)) {
            for (int i = 1; i < tabCount; ++i) {

                if (flag != 0) return;

                if (this.computeTabBaseline(i) != this.baseline) {
                    this.baseline = -1;
                    break;
                }
            }
            if (flag == 0) {
                return;
            }
        }

        // For the other placements the previous-scroll button's size is subtracted, and tabs of
        // differing heights make the baseline -1.
        int scrollerSize;
        if (this.isScrollLayout()) {
            scrollerSize = this.tabScroller.getPrevButton().getUiSize();
            if (flag != 0) {
                scrollerSize = this.getPrevScroller().getUiSize();
            }
        } else {
            scrollerSize = this.getPrevScroller().getUiSize();
        }

        this.baseline -= scrollerSize;
        int firstHeight = this.getTabHeight(tabPlacement, 0);
        for (int i = 1; i < tabCount; ++i) {
            if (firstHeight != this.getTabHeight(tabPlacement, i)) {
                this.baseline = -1;
                if (flag == 0) {
                    break;
                }
            }

            if (flag != 0) break;
        }

    }

    /**
     * The next getBaseline call recomputes the baseline.
     */
    public void resetBaseline() {
        this.baselineCached = false;
    }

    /**
     * Suspension lasts until resumeLayout; see the layoutSuspended field.
     */
    public void suspendLayout() {
        this.layoutSuspended = true;
    }

    public void resumeLayout() {
        this.layoutSuspended = false;
    }

    /**
     * After removals leave the focus index past the last tab, focus moves to the selected tab
     * without repainting.
     */
    public void checkFocusIndex() {
        if (this.focusIndex >= this.tabbedPane.getTabCount()) {
            this.setFocusIndex(this.tabbedPane.getSelectedIndex(), false);
        }

    }

    /**
     * Out-of-range indices and a missing list are ignored.
     */
    public void removeHtmlView(int index) {
        if ((this.htmlViews != null) && (this.htmlViews.size() > index)) {
            this.htmlViews.removeElementAt(index);
        }

    }

    /**
     * Keeps the HTML list aligned after a tab was inserted at index; the tab must already be in
     * the pane because createHtmlViews reads the current tabs.
     */
    public void insertHtmlView(int index) {
        int flag = loopBreakFlag;
        String title = this.tabbedPane.getTitleAt(index);
        if (BasicHTML.isHTMLString(title)) {
            // A list built here already holds the new tab's view, so the method returns instead of
            // inserting it a second time.
            if (this.htmlViews == null) {
                this.htmlViews = this.createHtmlViews();
                if (flag == 0) {
                    return;
                }
            }

            View view = BasicHTML.createHTMLView(this.tabbedPane, title);
            this.htmlViews.insertElementAt(view, index);
            if (flag == 0) {
                return;
            }
        }

        // A plain title inserts null so that later indices still line up.
        if (this.htmlViews != null) {
            this.htmlViews.insertElementAt((View) null, index);
        }

    }

    /**
     * Updates the entry for a changed title, creating the whole list on the first HTML title.
     */
    public void replaceHtmlView(int index) {
        int flag = loopBreakFlag;

        String title = this.tabbedPane.getTitleAt(index);
        if (BasicHTML.isHTMLString(title)) {
            if (this.htmlViews == null) {
                this.htmlViews = this.createHtmlViews();
                if (flag == 0) {
                    return;
                }
            }

            View view = BasicHTML.createHTMLView(this.tabbedPane, title);
            this.htmlViews.setElementAt(view, index);
            if (flag == 0) {
                return;
            }
        }

        // A title that is no longer HTML clears its old view.
        if ((this.htmlViews != null) && (this.htmlViews.elementAt(index) != null)) {
            this.htmlViews.setElementAt((View) null, index);
        }

    }

    /**
     * Both setters act on the tab scroller, which exists only in scroll layout.
     */
    public void setBackgroundColor(Color color) {
        this.tabScroller.setBackgroundColor(color);
    }

    public void setScrollerOpaque(boolean opaque) {
        this.tabScroller.setOpaque(opaque);
    }

    /**
     * Clears the panel's components, then adds the component of the given tab; a missing panel is
     * built by installTabComponents from every tab's component.
     */
    public void updateTabComponent(int index) {
        if (this.tabComponentPanel != null) {
            this.tabComponentPanel.resetComponents();
        }

        Component tabComponent = this.tabbedPane.getTabComponentAt(index);
        if (tabComponent != null) {
            if (this.tabComponentPanel == null) {
                this.installTabComponents();
                if (loopBreakFlag == 0) {
                    return;
                }
            }

            this.tabComponentPanel.add(tabComponent);
        }

    }

    /**
     * False when there is no tab scroller.
     */
    public boolean isPrevDisabled() {
        return (this.tabScroller != null) && !this.tabScroller.isPrevEnabled();
    }

    public void refreshScroller() {
        this.tabScroller.refresh();
    }

    /**
     * Does nothing without a tab scroller.
     */
    public void scrollSelected(JTabbedPane pane) {
        if (this.tabScroller != null) {
            this.tabScroller.scrollSelectedIntoView(pane);
        }

    }

    public TabComponentPanel getTabComponentPanel() {
        return this.tabComponentPanel;
    }

    public int getPressedTab() {
        return this.pressedTab;
    }

    /**
     * Focuses the visible tab content or a child of it; false when nothing took the request.
     */
    public boolean requestTabFocus() {
        Component comp = this.getVisibleComponent();
        if ((comp != null) && comp.isFocusable()) {
            focusComponent(comp);
            return true;
        } else if ((comp instanceof JComponent) && ((JComponent) comp).requestDefaultFocus()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries, in order, the default component of a focus cycle root, the component after the
     * container in its ancestor's traversal policy when that lies inside the container, then the
     * component itself; returns what was asked to take focus, or null.
     */
    protected static Component focusComponent(Component component) {
        if (component instanceof Container) {
            Container con = (Container) component;
            if (con.isFocusCycleRoot()) {
                Component comp = con.getFocusTraversalPolicy().getDefaultComponent(con);
                if (comp != null) {
                    comp.requestFocus();
                    return comp;
                }
            }

            Container focusRoot = con.getFocusCycleRootAncestor();
            if (focusRoot != null) {
                Component comp = focusRoot.getFocusTraversalPolicy().getComponentAfter(focusRoot, con);
                if ((comp != null) && SwingUtilities.isDescendingFrom(comp, con)) {
                    comp.requestFocus();
                    return comp;
                }
            }
        }

        if (component.isFocusable()) {
            component.requestFocus();
            return component;
        } else {
            return null;
        }
    }

    public TabScrollPanel getPrevScroller() {
        return this.prevScroller;
    }

    public TabScrollPanel getNextScroller() {
        return this.nextScroller;
    }

    /**
     * Copies the pane's enabled state to the scroll buttons and tab component panel and, in scroll
     * layout, sets whether scrolling is enabled.
     */
    public void updateEnabled(boolean scrollEnabled) {
        boolean enabled = this.tabbedPane.isEnabled();
        this.prevScroller.setEnabled(enabled);
        this.nextScroller.setEnabled(enabled);
        if (this.tabComponentPanel != null) {
            this.tabComponentPanel.setEnabled(enabled);
        }

        if (this.isScrollLayout()) {
            this.tabScroller.setScrollEnabled(scrollEnabled);
        }

    }

    /**
     * Re-registers this host with the style and refreshes the renderer, tab area and content
     * region.
     */
    public void refreshStyle() {
        this.componentStyle.setComponentHost(this);
        this.tabRenderer.refresh();
        this.tabArea.refresh();
        this.contentRegion.refresh();
    }

    /**
     * Returns tabPlacement when the style lists it as supported, otherwise the first supported
     * placement, or TOP when none is listed; no list returns the argument unchanged.
     */
    public int resolvePlacement(int tabPlacement) {
        int flag = loopBreakFlag;

        // Only the four SwingConstants placements are accepted.
        if ((tabPlacement != TOP) && (tabPlacement != LEFT) && (tabPlacement != BOTTOM) && (tabPlacement != RIGHT)) {
            throw new IllegalArgumentException(STRINGS[20]);
        }

        String prefix = STRINGS[2] + UIManager.getLookAndFeel().getName() + STRINGS[15];
        List<Integer> supportedPlacements = new ArrayList<Integer>();
        String placements = CezannePropertiesTabbedPane.tabPlacementProperty.getValue(copyScheme());
        if (placements == null) {
            return tabPlacement;
        }

        // The property value is split at whitespace and each token lower-cased before comparison.
        StringTokenizer tokenizer = new StringTokenizer(placements);
        boolean supported;
        while (true) {
            if (tokenizer.hasMoreTokens()) {
                String tok = tokenizer.nextToken().toLowerCase();
                int placement = -1;
                supported = STRINGS[14].equals(tok);
                if (flag != 0) break;

                if (supported) {
                    placement = TOP;
                } else if (STRINGS[19].equals(tok)) {
                    placement = BOTTOM;
                } else if (STRINGS[18].equals(tok)) {
                    placement = LEFT;
                } else if (STRINGS[12].equals(tok)) {
                    placement = RIGHT;
                } else if (STRINGS[13].equals(tok)) {
                    // Two tokens resolve against the pane's component orientation, giving LEFT or
                    // RIGHT depending on left-to-right.
                    placement = tabbedPane.getComponentOrientation().isLeftToRight() ? LEFT : RIGHT;
                } else if (STRINGS[16].equals(tok)) {
                    placement = tabbedPane.getComponentOrientation().isLeftToRight() ? RIGHT : LEFT;
                } else {
                    // Unknown tokens are logged and ignored.
                    log.warn(this, prefix + STRINGS[9] + tok + STRINGS[17]);
                }

                if (placement != -1) {
                    supportedPlacements.add(Integer.valueOf(placement));
                }
                continue;
            }
            supported = supportedPlacements.contains(tabPlacement);
            break;
        }

        if (supported) {
            return tabPlacement;
        }

        // Example: supported placements LEFT and RIGHT with TOP requested return LEFT and log the
        // change.
        int result = TOP;
        if (!supportedPlacements.isEmpty()) {
            result = supportedPlacements.get(0).intValue();
        }

        log.info(this, prefix + STRINGS[11] + tabPlacement + STRINGS[10] + result);
        return result;
    }

    /**
     * -1 means the pane's current placement; the resolved value is written back only when it
     * differs.
     */
    public void updatePlacement(int placement) {
        int tabPlacement;
        if (placement == -1) {
            tabPlacement = this.tabbedPane.getTabPlacement();
            if (loopBreakFlag != 0) {
                tabPlacement = placement;
            }
        } else {
            tabPlacement = placement;
        }

        int resolved = this.resolvePlacement(tabPlacement);
        if (resolved != this.tabbedPane.getTabPlacement()) {
            this.tabbedPane.setTabPlacement(resolved);
        }

    }

    /**
     * Called by the tab viewport after it was validated; the tab area repaints to show the scrolled tabs.
     */
    public void viewportValidated() {
        // tabbedPane is null once uninstallUI has run, so a late call does nothing.
        if (tabbedPane != null) {
            tabbedPane.repaint();
        }
    }

    // --- members used by the remote methods of the core (004)

    /**
     * @return The container before the tabs that applications may fill, or <code>null</code>: this UI has none.
     */
    public javax.swing.JComponent getLeadingCustomizationContainer() {
        return null;
    }

    /**
     * @return The container after the tabs that applications may fill, or <code>null</code>: this UI has none.
     */
    public javax.swing.JComponent getTrailingCustomizationContainer() {
        return null;
    }
}
