/*
 * Styles and paints a JInternalFrame by putting a CezanneContext over Swing's basic internal frame
 * UI. Property change events run through updateStyle. installStyle applies a context's values to
 * the frame icon, opacity and keyboard actions. Two fields inherited from BasicInternalFrameUI, a
 * listener-attached flag and the parent bounds, are read and written per instance through
 * SafeField handles. The frame attaches the inherited component listener to its parent, or to its
 * desktop icon's parent, once one exists.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.icon.ScaledIcon;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameLayout;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.gardarix.cezanne.swing.properties.CezannePropertiesInternalFrame;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameUI;

@ReflectionTarget @CodeGroup("cezanne-core") public class CezanneInternalFrameUI extends BasicInternalFrameUI implements CezanneUI<JInternalFrame>, CezannePropertiesInternalFrame, PropertyChangeListener {

    /**
     * Handles on two fields declared by BasicInternalFrameUI, used on each UI instance with
     * get(this) and set(this, value); both are created in the static block from lookupStrings
     * entries.
     */
    protected static final SafeField<Boolean> parentListenerAttached;
    protected static final SafeField<Rectangle> parentBounds;

    /**
     * The cast means only JInternalFrame instances may be passed here.
     */
    @ReflectionTarget public static ComponentUI createUI(JComponent c) {
        return new CezanneInternalFrameUI((JInternalFrame) c);
    }
    
	/**
	 * Set in installUI and cleared in uninstallUI; getJComponent and updateStyle dereference it,
	 * so they fail with a NullPointerException outside that window.
	 */
	protected CezanneContext<JInternalFrame> context;
    /**
     * Copied from the OPAQUE property on each full styling pass and returned by isOpaque.
     */
    protected boolean opaque;
    /**
     * Border the frame had when the initial styling pass ran.
     */
    protected Border originalBorder;

    public CezanneInternalFrameUI(JInternalFrame internalFrame) {
    	super(internalFrame);
    }

    public void installUI(JComponent c) {
        // The context must exist before super.installUI, since that call runs installDefaults,
        // installListeners and installKeyboardActions, each of which reaches the frame through
        // getJComponent.
        this.context = CezanneUtil.createContextForComponentUI(this, (JInternalFrame) c);
        super.installUI(c);
        // Attaches now if the frame already sits in a container; otherwise propertyChange retries
        // later.
        attachParentListener();
    }

    public void uninstallUI(JComponent c) {
        // The basic uninstall runs first because uninstallDefaults still calls
        // getContext().reset(); only then is the context disposed and dropped.
        super.uninstallUI(c);
        this.context.dispose();
        this.context = null;
    }
    
    
    /**
     * super.installDefaults is not called. The layout is kept in the inherited internalFrameLayout
     * field so uninstallDefaults can tell whether it is still in place.
     */
    protected void installDefaults() {
    	internalFrameLayout = createLayoutManager();
        getJComponent().setLayout(internalFrameLayout);

        updateStyle();
    }
    
    protected void uninstallDefaults() {
        getContext().reset();
        // Only a layout this UI installed is removed; one set by the application afterwards stays.
        if (getJComponent().getLayout() == internalFrameLayout) {
            getJComponent().setLayout(null);
        }
    }
    
    protected void installListeners() {
        super.installListeners();
        // Added after the basic listeners and removed before them in uninstallListeners, so the
        // two pair up in reverse order.
        getJComponent().addPropertyChangeListener(this);
    }
    
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    public void installStyle(CezanneContext<JInternalFrame> context, boolean initial, boolean onlyScale) {
        // A scale-only pass changes nothing here.
        if (!onlyScale) {
            Icon ic = getJComponent().getFrameIcon();
            // Only a missing icon or one marked UIResource is replaced, so an icon the application
            // set stays.
            if (ic == null || ic instanceof UIResource) {
                Object[] imgs = FRAME_ICONS.get(context);
                if (imgs != null && imgs.length > 0) {
                    List<Image> list = new ArrayList<Image>();
                    // Image entries are used as is, CezanneImage entries are scaled to a toolkit
                    // image for this context, and any other entry or a null result is skipped;
                    // three entries with one unknown object yield a list of two images.
                    for (Object o : imgs) {
                        Image img = null;
                        if (o instanceof Image) {
                            img = (Image) o;
                        } else if (o instanceof CezanneImage) {
                            CezanneImage ci = (CezanneImage) o;
                            img = ci.getImageScaled(context, ImageType.TOOLKIT, Boolean.TRUE, CezanneScaling.DEFAULT, null, null);
                        }
                        if (img != null) {
                            list.add(img);
                        }
                    }
                    // All collected images go into one icon sized 16 by 16.
                    ScaledIcon scaledIcon = new ScaledIcon(getJComponent(), list, 16, 16);
                    getJComponent().setFrameIcon(scaledIcon);
                }
            }

            opaque = OPAQUE.get(context).booleanValue();

            // On later passes the keyboard actions are torn down and installed again; on the
            // initial pass super.installUI installs them itself after installDefaults, so only the
            // border is recorded.
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            } else {
                originalBorder = context.getComponent().getBorder();
            }
        }
    }

    @UnclarifiedRequirement
    public JInternalFrame getJComponent() {
        return this.context.getComponent();
    }

    public CezanneContext<JInternalFrame> getContext() {
        return this.context;
    }

    public int getRegionState() {
        int state = CezanneState.getComponentState(this);
        if (getJComponent().isSelected()) {
            // Adds 0x10 while the frame is selected, so a base state of 1 becomes 17 (0x11).
            state |= 0x10;
        }
        return state;
    }

    public CezanneDirection getRegionDirection() {
        // MAXIMIZED only while the frame is maximized, null otherwise.
        return frame.isMaximum() ? CezanneDirection.MAXIMIZED : null;
    }

    public void update(Graphics g, JComponent c) {
        // Passes true as the first flag where paint passes false, and does not call paint, so the
        // basic fill-then-paint path of update is not used.
        getContext().refresh().paintBackground(g, true, false);
    }

    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    public void paint(CezanneContext<JInternalFrame> context, Graphics g) {
    }

    public void propertyChange(PropertyChangeEvent pce) {
        if (CezanneUtil.requiresStyleUpdate(pce, this.context)) {
            updateStyle();
        }

        // A change of the property named by lookupStrings[0] restyles the frame and its title
        // pane, even if requiresStyleUpdate already restyled the frame.
        if (lookupStrings[0].equals(pce.getPropertyName())) {
            updateStyle();
            CezanneUtil.refreshStyle((Component) this.getNorthPane());
        }
        // Runs on every property event so the listener gets attached as soon as the frame has a
        // parent.
        attachParentListener();
    }

    protected void attachParentListener() {
        // Only a stored FALSE goes on; TRUE or null leaves everything as is.
        if (Boolean.FALSE.equals(parentListenerAttached.get(this))) {
            Container cont = getJComponent().getParent();
            if (cont == null) {
                // A frame with no parent of its own falls back to the parent of its desktop icon.
                JInternalFrame.JDesktopIcon icon = getJComponent().getDesktopIcon();
                if (icon != null) {
                    cont = icon.getParent();
                }
            }

            if (cont != null) {
                // The inherited componentListener is added, the flag set so it is never added
                // twice, and the parent's current bounds stored; with no container found nothing
                // changes and a later call tries again.
                cont.addComponentListener(componentListener);
                parentListenerAttached.set(this, Boolean.TRUE);
                parentBounds.set(this, cont.getBounds());
            }
        }
    }

    public boolean isRollover() {
        return false;
    }

    public boolean contains(JComponent c, int x, int y) {
        // Hit testing uses the context's shape rather than the frame's bounds.
        return getContext().containsPoint(x, y);
    }

    public String getCustomStyleBindingValue() {
        return null;
    }

    public boolean updateStyle() {
        return this.context.updateStyle();
    }
    
    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        // After the basic actions are installed, the entry keyed by lookupStrings[1] is removed
        // from the look-and-feel defaults table.
        UIManager.getLookAndFeelDefaults().remove(lookupStrings[1]);
    }

    public JInternalFrame getFrame() {
        return frame;
    }

    public boolean isOpaque() {
        return opaque;
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new CezanneInternalFrameLayout(this);
    }

    @Override
    protected void uninstallComponents() {
    	// Only a popup menu marked UIResource is cleared; one the application set stays on the
    	// frame.
    	if (getJComponent().getComponentPopupMenu() instanceof UIResource) {
    		getJComponent().setComponentPopupMenu(null);
    	}
    	
    	super.uninstallComponents();
    }

    private static final String[] lookupStrings;
    static {
        // Decoded once at class load: index 3 and 2 name the two SafeField fields, 0 the property
        // checked in propertyChange, 1 the defaults key removed in installKeyboardActions.
        lookupStrings = new String[] { decode(""), decode(""), decode(""), decode("") };
        parentListenerAttached = new SafeField<Boolean>(BasicInternalFrameUI.class, lookupStrings[3]);
        parentBounds = new SafeField<Rectangle>(BasicInternalFrameUI.class, lookupStrings[2]);
    }

    // Reverses the XOR obfuscation of the lookup strings
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5; position 7 gives 7 %
        // 5 = 2 and key 53. The same keys applied twice restore the input, and interning makes
        // equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Passes a mouse press to the basic handling only for the primary button, so a press with
     * another button starts no move or resize; drags and releases are not filtered.
     */
    protected class PrimaryButtonBorderListener extends BorderListener {
        protected PrimaryButtonBorderListener() {
            super();
        }
        
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                super.mousePressed(e);
            }
        }
    }

    protected JComponent createNorthPane(JInternalFrame frame) {
        CezanneInternalFrameTitlePane pane = new CezanneInternalFrameTitlePane(frame);
        // The pane installs its popup menu on itself and is stored in the inherited titlePane
        // field, so basic code reading titlePane sees this pane.
        pane.installPopupMenu(pane);
        titlePane = pane;
        return titlePane;
    }

    @Override
    protected MouseInputAdapter createBorderListener(JInternalFrame internalFrame) {
        return new PrimaryButtonBorderListener();
    }
    
}
