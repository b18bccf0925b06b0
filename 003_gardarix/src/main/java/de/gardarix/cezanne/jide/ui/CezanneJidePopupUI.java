/*
 * Swing look-and-feel delegate for a JIDE popup that hands styling, opacity, background painting
 * and hit testing to a CezanneContext created when the UI is installed. installUI builds the
 * context, runs the JIDE base installation, which calls back into the overridden install and
 * listener hooks, then clears the popup border, applies the style and registers a
 * PopupResizeListener. Each time the popup is about to show, that listener moves the popup's panel
 * or window up and left by the surrounding insets and wraps the resize panel's mouse listeners in
 * TranslatingMouseListener. The wrappers shift every forwarded event by the Offset held in this
 * UI, recomputed whenever no mouse button is down. The context is disposed in uninstallUI, after
 * which methods that read the component no longer work.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.plaf.basic.BasicJidePopupUI;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;
import com.jidesoft.swing.Searchable;
import com.jidesoft.tooltip.BalloonTip;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJidePopup;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;

/**
 * One delegate per popup, acting as its UI, its properties holder and a property listener
 * registered on that same popup.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJidePopupUI
    extends BasicJidePopupUI
    implements CezanneUI<JidePopup>, CezannePropertiesJidePopup, PropertyChangeListener {

    /**
     * Used only by TranslatingMouseListener to log each translated event when debug output is
     * enabled.
     */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJidePopupUI.class);
    /**
     * Five pixels per side, used both as the grab area of the panel's Resizable and as the empty
     * border of popups owned by a ComboBoxEditor.
     */
    protected static final Insets resizeInsets = new Insets(5,5,5,5);
    /**
     * Zero-size border shared by all instances and set as the popup border during installUI.
     */
    protected static final Border emptyBorder = new EmptyBorder(0,0,0,0);

    /**
     * Set in installContext and cleared in uninstallUI; getJComponent reads the popup from it, so
     * nearly every method needs it to be non-null.
     */
    protected CezanneContext<JidePopup> context;
    /**
     * Created fresh on each install and shared by all TranslatingMouseListener wrappers of this
     * popup: computeOffset writes it and createOffsetEvent reads it, so a value outlives the event
     * that set it.
     */
    protected Offset offset;
    /**
     * Kept so that uninstallUI removes the same instance that installUI added.
     */
    protected PopupResizeListener popupMenuListener;
    /**
     * Set once in installUI; when true the popup gets a name there and propertyChange guards its
     * border.
     */
    protected boolean searchPopup;
    /**
     * Five entries filled once by the static block: indexes 0 to 2 are compared with changed
     * property names, 3 names search popups and 4 is the custom style binding value.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        String[] result = new String[5];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each pass takes one entry and XORs its characters one per round with a key that cycles
        // through five values by position modulo 5, then builds an interned string from the
        // result.
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (at < work.length) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 37;
                                break;
                            case 1:
                                key = 21;
                                break;
                            case 2:
                                key = 4;
                                break;
                            case 3:
                                key = 16;
                                break;
                            default:
                                key = 47;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    // The pass number picks where the result goes and what comes next: the first
                    // pass arrives with -1 and fills slot 0, passes 0 to 2 fill slots 1 to 3, and
                    // pass 3 fills slot 4 and publishes the array to strings.
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = result;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = result;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = result;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            strings = result;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = result;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Factory that Swing calls by reflection; it returns a new instance per component, so context
     * and offset are never shared between popups.
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneJidePopupUI();
    }

    @Override
    public void installUI(JComponent c) {
        offset = new Offset();

        // Search popups are recognised by type and given the name from strings[3].
        searchPopup = c instanceof Searchable.SearchPopup;
        if (searchPopup) c.setName(strings[3]);

        // The context must exist before super.installUI, because that call runs the overridden
        // installListeners, which reads the component through the context and would fail on a null
        // context.
        installContext((JidePopup)c);
        super.installUI(c);

        JidePopup popup = getJComponent();
        // The zero border replaces whatever popup border the base installation set, and
        // updateStyle then returns whatever the context reports.
        popup.setPopupBorder(emptyBorder);
        updateStyle();

        // Registered last, once the popup is fully set up; this listener moves bounds and wraps
        // mouse listeners each time the popup is about to show.
        popupMenuListener = new PopupResizeListener(this);
        popup.addPopupMenuListener(popupMenuListener);
    }

    @PrivateAPI
    protected void installContext(JidePopup popup) {
        // The context links this UI to the popup; getJComponent and getContext both read from it.
        context = CezanneUtil.createContextForComponentUI(this, popup);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The listener is removed while the context still exists, and the context is disposed only
        // after super.uninstallUI, because the uninstallDefaults and uninstallListeners overrides
        // that super runs both reach the context.
        JidePopup popup = getJComponent();
        popup.removePopupMenuListener(popupMenuListener);
        popupMenuListener = null;

        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void uninstallDefaults() {
        // The context is reset before the base class removes its defaults.
        getContext().reset();
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Added after the base listeners and removed before them in uninstallListeners, so this UI
        // sees property changes only while the base listeners are in place.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    public void installStyle(CezanneContext<JidePopup> context, boolean initialInstallation, boolean onlyScale) {
        // When only scaling changed, opacity is left as it is; otherwise the popup's opaque flag
        // is copied from the context.
        if (!onlyScale) applyOpaque();
    }

    protected void applyOpaque() {
        JidePopup popup = getJComponent();
        popup.setOpaque(getContext().isOpaque());
    }

    @Override
    public JidePopup getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JidePopup> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        // Starts from the shared component state and ORs in bit 0x20 for a resizable popup, so a
        // base state of 0x01 becomes 0x21.
        int state = CezanneState.getComponentState(this);

        JidePopup popup = getJComponent();
        if (popup.isResizable()) {
            // marks the popup as resizable
            state |= 0x20;
        }

        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Skips Swing's default fill-then-paint and goes straight to the context, refreshed first;
        // update passes true as the first flag where paint passes false.
        getContext()
            .refresh()
            .paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext()
            .refresh()
            .paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JidePopup> context, Graphics g) {
        // The CezanneUI callback form runs the JIDE base painting for the context's component,
        // unlike the Swing paint override above, which goes to the context.
        super.paint(g, context.getComponent());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A style update, if needed, runs before the property-specific handling below, and both
        // can happen for the same event.
        if (CezanneUtil.requiresStyleUpdate(evt, context)) {
            updateStyle();
        }

        String propertyName = evt.getPropertyName();
        if (CezanneStrings.equals(propertyName, strings[2])) {
            JidePopup popup = getJComponent();
            // Type 2 is the case that PopupResizeListener treats as a popup in its own window;
            // only then is the root pane's opacity adjusted.
            if (popup.getPopupType() == 2) {
                clearRootPaneOpaque();
            }
        } else if (CezanneStrings.equals(propertyName, strings[1])) {
            JidePopup popup = getJComponent();
            Component owner = popup.getOwner();
            // A popup owned by a ComboBoxEditor gets a five-pixel empty border instead of the zero
            // border set at install.
            if (owner instanceof ComboBoxEditor)
                popup.setPopupBorder(new EmptyBorder(resizeInsets));
        } else if (searchPopup && CezanneStrings.equals(propertyName, strings[0])) {
            JidePopup popup = getJComponent();
            Border border = popup.getBorder();
            // For search popups, any border other than a CezanneBorder is replaced by one bound to
            // this context, and an existing CezanneBorder is kept rather than rebuilt on each
            // matching event.
            if (!(border instanceof CezanneBorder))
                popup.setBorder(new CezanneBorder(context));
        }
    }

    /**
     * When the popup is not opaque, the nearest JRootPane ancestor is made non-opaque as well; the
     * root pane is changed only if it is opaque and is never set back to opaque here.
     */
    protected void clearRootPaneOpaque() {
        JComponent c = getJComponent();
        if (!c.isOpaque()) {
            JRootPane rootPane = (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, c);
            if (rootPane != null && rootPane.isOpaque()) {
                rootPane.setOpaque(false);
            }
        }
    }

    @Override
    public boolean isRollover() {
        // The popup never reports a rollover state.
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing follows the context's shape instead of the component's rectangle.
        return getContext().containsPoint(x,y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return strings[4];
    }

    @Override
    protected JComponent createNorthPane(JidePopup popup) {
        // Each of the four edge panes made by the base class is passed through configureGripper
        // before being used.
        return configureGripper(super.createNorthPane(popup));
    }

    @Override
    protected JComponent createSouthPane(JidePopup popup) {
        return configureGripper(super.createSouthPane(popup));
    }

    @Override
    protected JComponent createWestPane(JidePopup popup) {
        return configureGripper(super.createWestPane(popup));
    }

    @Override
    protected JComponent createEastPane(JidePopup popup) {
        return configureGripper(super.createEastPane(popup));
    }

    /**
     * Only a Gripper whose UI is a CezanneJideGripperUI is changed; any other component, including
     * null, is returned as it is.
     */
    protected JComponent configureGripper(JComponent component) {
        if (component instanceof Gripper) {
            GripperUI gripperUI = ((Gripper)component).getUI();
            if (gripperUI instanceof CezanneJideGripperUI)
                ((CezanneJideGripperUI)gripperUI).configureForPopup();
        }

        return component;
    }

    /**
     * Mutable pixel shift added to the x and y of every translated mouse event; both values start
     * at zero and keep their last computed values.
     */
    protected static class Offset {
        public int offsetX;
        public int offsetY;
    }

    /**
     * Only popupMenuWillBecomeVisible does any work; it runs on each show, so everything it does
     * must be safe to repeat.
     */
    protected static class PopupResizeListener implements PopupMenuListener {

        /**
         * Decoded once and set as the name of popups whose first content child is a BalloonTip.
         */
        private static final String searchPopupName;

        // decodes the name string
        static {
            // Same XOR scheme as the outer class with its own five-key cycle, but for a single
            // entry.
            char[] chars = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (at < work.length) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 76;
                                break;
                            case 2:
                                key = 39;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 8;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    searchPopupName = new String(buffer).intern();
                    break;
                }
                state = 0;
            }
        }

        /**
         * The UI delegate, not the JidePopup; it gives access to the context for the style insets
         * and to the shared offset.
         */
        protected CezanneJidePopupUI popup;

        public PopupResizeListener(CezanneJidePopupUI popup) {
            this.popup = popup;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // The event source is the popup this listener was registered on in installUI.
            JidePopup jidePopup = (JidePopup)e.getSource();
            // The panel may be absent, with 3 passed as the search bound, so every use below
            // checks for null.
            ResizablePanel contentPane = CezanneJavaUtil.findAncestor(jidePopup, ResizablePanel.class, 3);

            Component r = contentPane;
            // For popup type 2 the window containing the popup is moved instead of the panel.
            if (jidePopup.getPopupType() == 2)
                r = SwingUtilities.getWindowAncestor(jidePopup);

            if (r != null) {
                // Only x and y change and the size is kept; for example, root pane insets with
                // left 2 and style insets with left 4 move the bounds 6 pixels to the left.
                Rectangle rectangle = r.getBounds();

                Insets rootPaneInsets = CezanneJavaUtil.getInsetsBetween((Container)r, jidePopup);
                Insets popupBorderInsets = CezannePropertiesPopupMenu.POPUP_INSETS.get(popup.getContext());

                rectangle.x += -rootPaneInsets.left - popupBorderInsets.left;
                rectangle.y += -rootPaneInsets.top - popupBorderInsets.top;

                r.setBounds(rectangle);
            }

            if (contentPane != null) {

                // Each listener that is not already a wrapper is removed and re-added inside one,
                // and the instanceof test keeps repeated shows from wrapping twice; the loop walks
                // the array fetched before any change, and wrapped listeners move to the end in
                // their original order.
                for (MouseListener mouseListener : contentPane.getMouseListeners()) {
                    if (!(mouseListener instanceof TranslatingMouseListener)) {
                        contentPane.removeMouseListener(mouseListener);
                        contentPane.addMouseListener(new TranslatingMouseListener(popup, mouseListener));
                    }
                }

                // Motion listeners get the same treatment through the second constructor, so each
                // wrapper carries one kind of listener only.
                for (MouseMotionListener mouseMotionListener : contentPane.getMouseMotionListeners()) {
                    if (!(mouseMotionListener instanceof TranslatingMouseListener)) {
                        contentPane.removeMouseMotionListener(mouseMotionListener);
                        contentPane.addMouseMotionListener(new TranslatingMouseListener(popup, mouseMotionListener));
                    }
                }

                Resizable resizable = contentPane.getResizable();
                // The grab area for resizing becomes the shared five-pixel insets.
                if (resizable != null)
                    resizable.setResizeInsets(resizeInsets);
            }

            // A popup whose content pane starts with a BalloonTip is given the decoded name.
            if (jidePopup.getContentPane().getComponent(0) instanceof BalloonTip)
                jidePopup.setName(searchPopupName);
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    /**
     * Wraps exactly one delegate, a mouse or a motion listener depending on the constructor used;
     * the other field stays null, so events of that kind are dropped.
     */
    protected static class TranslatingMouseListener implements MouseListener, MouseMotionListener {

        /**
         * Eight entries: index 5 is the message handed to the logger with the event name and
         * coordinates, and the others label the event kind in each handler.
         */
        private static final String[] debugNames;

        // decodes the string table
        static {
            // Same decoding scheme with its own keys; passes 0 to 5 fill slots 1 to 6, and pass 6
            // fills slot 7 and publishes the array.
            String[] result = new String[8];
            String[] target = result;
            int index = 0;
            String encoded = "";
            int next = -1;
            decode: while (true) {
                int current = next;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int limit = length;
                char[] buffer = chars;
                int state;
                if (length <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state == 0) {
                        char[] work = buffer;
                        int at = pos;
                        while (at < work.length) {
                            char ch = work[at];
                            int key;
                            switch (pos % 5) {
                                case 0:
                                    key = 36;
                                    break;
                                case 1:
                                    key = 109;
                                    break;
                                case 2:
                                    key = 103;
                                    break;
                                case 3:
                                    key = 97;
                                    break;
                                default:
                                    key = 79;
                                    break;
                            }
                            work[at] = (char) (ch ^ key);
                            pos++;
                            if (limit != 0) {
                                break;
                            }
                            work = buffer;
                            at = limit;
                        }
                        state = 1;
                        continue;
                    }
                    if (limit <= pos) {
                        String decoded = new String(buffer).intern();
                        switch (current) {
                            case 0:
                                target[index] = decoded;
                                target = result;
                                index = 2;
                                encoded = "";
                                next = 1;
                                continue decode;
                            case 1:
                                target[index] = decoded;
                                target = result;
                                index = 3;
                                encoded = "";
                                next = 2;
                                continue decode;
                            case 2:
                                target[index] = decoded;
                                target = result;
                                index = 4;
                                encoded = "";
                                next = 3;
                                continue decode;
                            case 3:
                                target[index] = decoded;
                                target = result;
                                index = 5;
                                encoded = "";
                                next = 4;
                                continue decode;
                            case 4:
                                target[index] = decoded;
                                target = result;
                                index = 6;
                                encoded = "";
                                next = 5;
                                continue decode;
                            case 5:
                                target[index] = decoded;
                                target = result;
                                index = 7;
                                encoded = "";
                                next = 6;
                                continue decode;
                            case 6:
                                target[index] = decoded;
                                debugNames = result;
                                break decode;
                            default:
                                target[index] = decoded;
                                target = result;
                                index = 1;
                                encoded = "";
                                next = 0;
                                continue decode;
                        }
                    }
                    state = 0;
                }
            }
        }

        protected CezanneJidePopupUI popup;
        protected MouseListener mouseListener;
        protected MouseMotionListener mouseMotionListener;

        /**
         * Mouse-listener form; mouseMotionListener stays null, so motion events are ignored by
         * this wrapper.
         */
        public TranslatingMouseListener(CezanneJidePopupUI popup, MouseListener mouseListener) {
            this.popup = popup;

            this.mouseListener = mouseListener;
        }

        public TranslatingMouseListener(CezanneJidePopupUI popup, MouseMotionListener mouseMotionListener) {
            this.popup = popup;
            this.mouseMotionListener = mouseMotionListener;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Each handler forwards the translated copy only when translateEvent returns one; the
            // original event is never passed on.
            if (mouseListener != null) {
                MouseEvent translated = translateEvent(debugNames[3], e);
                if (translated != null) mouseListener.mouseEntered(translated);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (mouseListener != null) {
                MouseEvent translated = translateEvent(debugNames[1], e);
                if (translated != null) mouseListener.mouseExited(translated);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (mouseListener != null) {
                MouseEvent translated = translateEvent(debugNames[2], e);
                if (translated != null) mouseListener.mousePressed(translated);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (mouseListener != null) {
                MouseEvent translated = translateEvent(debugNames[4], e);
                if (translated != null) mouseListener.mouseReleased(translated);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (mouseListener != null) {
                MouseEvent translated = translateEvent(debugNames[7], e);
                if (translated != null) mouseListener.mouseClicked(translated);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (mouseMotionListener != null) {
                MouseEvent translated = translateEvent(debugNames[6], e);
                if (translated != null) mouseMotionListener.mouseMoved(translated);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (mouseMotionListener != null) {
                MouseEvent translated = translateEvent(debugNames[0], e);
                if (translated != null) mouseMotionListener.mouseDragged(translated);
            }
        }

        /**
         * The offset is recomputed only while no button is held, so a press and the drags and
         * release after it all use the offset from the last move or enter event before the press.
         */
        protected MouseEvent translateEvent(String name, MouseEvent e) {
            int mods = e.getModifiersEx();
            if ((mods & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK)) == 0) {
                computeOffset(e);
            }

            return createOffsetEvent(name, e);
        }

        /**
         * The source's area is shrunk by the insets between it and the popup and by the style's
         * popup insets; a point outside that inner rectangle is shifted onto its center, while a
         * point inside is pushed outward by the combined insets toward the nearer side.
         */
        protected void computeOffset(MouseEvent e) {
            // The source is the panel the wrapper was attached to, so the cast to Container
            // matches the listeners installed by PopupResizeListener.
            Container source = (Container)e.getComponent();

            Insets menuInsets = CezanneJavaUtil.getInsetsBetween(source, popup.getJComponent());

            Point point = e.getPoint();
            Rectangle bounds = new Rectangle(source.getWidth(), source.getHeight());

            CezanneJavaUtil.subtractInsets(bounds, menuInsets);
            Insets popupBorderInsets = CezannePropertiesPopupMenu.POPUP_INSETS.get(popup.getContext());
            CezanneJavaUtil.subtractInsets(bounds, popupBorderInsets);

            int centerX = bounds.x + bounds.width/2;
            int centerY = bounds.y + bounds.height/2;

            Offset offset = popup.offset;

            // If the inner rectangle is centered at 50,40, a point at 3,10 outside it gets offset
            // 47,30 and the event lands exactly on the center.
            if (!bounds.contains(point.x, point.y)) {
                offset.offsetX = centerX - point.x;
                offset.offsetY = centerY - point.y;
            } else {
                // Inside the rectangle, a point left of center with style left inset 4 and menu
                // left inset 2 gets offsetX -6; one right of center gets the sum of the right
                // insets.
                if (point.x < centerX)
                    offset.offsetX = -(popupBorderInsets.left + menuInsets.left);
                else
                    offset.offsetX = popupBorderInsets.right + menuInsets.right;

                if (point.y < centerY)
                    offset.offsetY = -(popupBorderInsets.top + menuInsets.top);
                else
                    offset.offsetY = popupBorderInsets.bottom + menuInsets.bottom;
            }
        }

        /**
         * Both the local and the screen coordinates are shifted by the same shared offset; for
         * example, an event at 10,10 with offset -6,6 becomes 4,16.
         */
        protected MouseEvent createOffsetEvent(String name, MouseEvent e) {
            int x = e.getX();
            int y = e.getY();

            Offset offset = popup.offset;

            int offsetX = x + offset.offsetX;
            int offsetY = y + offset.offsetY;

            int xOnScreen = e.getXOnScreen() + offset.offsetX;
            int yOnScreen = e.getYOnScreen() + offset.offsetY;

            // The debug check keeps the argument list from being built when debug output is off.
            if (logger.isDebugEnabled(this)) {
                logger.debug(this, debugNames[5], name, x, y, offsetX, offsetY);
            }

            // The copy keeps the component, id, time, click count, popup-trigger flag and button,
            // and passes the extended and older modifier masks ORed together.
            return new MouseEvent(
                    e.getComponent(),
                    e.getID(),
                    e.getWhen(),
                    e.getModifiersEx() | e.getModifiers(),
                    offsetX,
                    offsetY,
                    xOnScreen,
                    yOnScreen,
                    e.getClickCount(),
                    e.isPopupTrigger(),
                    e.getButton()
            );
        }
    }
}
