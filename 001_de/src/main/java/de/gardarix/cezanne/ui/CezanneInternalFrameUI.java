package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.MultiSizeImage;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesInternalFrame;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * UI-delegate for the ComponentUI-interface.
 *
 */
@UiMarker
public class CezanneInternalFrameUI
        extends BasicInternalFrameUI
        implements ComponentView<JInternalFrame>, CezannePropertiesInternalFrame, PropertyChangeListener {

    /** As usual contains all implementation data for the CompoentUI-interface which is provided by this class. */
    protected ComponentStyle2<JInternalFrame> delegate;

    /** Flag indicating the opaqueness of this InternalFrame. */
    protected boolean opaque;
    /** Reference to the default border of this InternalFrame. */
    protected Border savedBorder;

    /**
     * Creates a new {@code CezanneInternalFrameUI}-object.
     *
     * @param frame    The {@code JInternalFrame}-object this UI-delegate is related to.
     */
    public CezanneInternalFrameUI(final JInternalFrame frame) {
        super(frame);
    }

    /** Name of the property whose change triggers {@link #updateTitle()}. */
    private static final String FRAME_MASK = decode("");
    /** Look-and-feel default that is removed after the keyboard actions are installed. */
    private static final String KEYBOARD_DEFAULT_KEY = decode("");
    /** Component key used while the frame is not maximized. */
    private static final String FRAME_NORTH = decode("");
    /** Component key used while the frame is maximized. */
    private static final String FRAME_SOUTH = decode("");

    /**
     * Restores a constant string that is stored in encoded form.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new instance of {@code CezanneInternalFrameUI}.
     *
     * @param component    The component for this new UI-delegate will be created.
     */
    @UiMarker
    public static ComponentUI createUI(final JComponent component) {
        return new CezanneInternalFrameUI((JInternalFrame)component);
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#installUI(JComponent)
     */
    @Override
    public void installUI(final JComponent component) {
        delegate = CezanneUtils.bind((JInternalFrame)component);
        super.installUI(component);
        updateTitle();
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#uninstallUI(JComponent)
     */
    @Override
    public void uninstallUI(final JComponent component) {
        super.uninstallUI(component);
        delegate.dispose();
        delegate = null;
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#installDefaults()
     */
    @Override
    protected void installDefaults() {
        internalFrameLayout = createLayoutManager();
        getComponent2().setLayout(internalFrameLayout);
        delegate.setComponentHost(this);
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#uninstallDefaults()
     */
    @Override
    protected void uninstallDefaults() {
        copyScheme().release();
        if (getComponent2().getLayout() == internalFrameLayout) {
            getComponent2().setLayout(null);
        }
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#installListeners()
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        getComponent2().addPropertyChangeListener(this);
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#uninstallListeners()
     */
    @Override
    protected void uninstallListeners() {
        getComponent2().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    /**
     * Reevaluates the active properties of this ComponentUI-delegate.
     */
    @Override
    public void setActive(final ComponentStyle2<JInternalFrame> scheme, final boolean reset) {
        final Icon icon = getComponent2().getFrameIcon();
        if ((icon == null) || (icon instanceof UIResource)) {
            final Image[] imageProp = FRAME_ICONS.get(scheme);
            if (imageProp != null && imageProp.length > 0) {
                getComponent2().setFrameIcon(new ImageIcon(new MultiSizeImage(imageProp)));
            }
        }
        opaque = OPAQUE.get(scheme);
        if (!reset) {
            uninstallKeyboardActions();
            installKeyboardActions();
            if (CezanneTabbedPaneUI.controlFlag == 0) {
                return;
            }
        }
        savedBorder = scheme.getComponent().getBorder();
    }

    /**
     * Answers the UI-delegates component.
     */
    @Override
    public JInternalFrame getComponent2() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JInternalFrame> copyScheme() {
        return delegate.forComponent(this);
    }

    @Override
    public int getFlags() {
        int result = ComponentStateCache.getState(getComponent2());
        if (getComponent2().isSelected()) {
            // selected frames get an extra state bit
            result |= 0x200;
        }
        return result;
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#update(Graphics, JComponent)
     */
    @Override
    public void update(final Graphics graphics, final JComponent component) {
        copyScheme().paint(this, graphics, true);
    }

    /**
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#paint(Graphics, JComponent)
     */
    @Override
    public void paint(final Graphics graphics, final JComponent component) {
        copyScheme().paint(this, graphics, false);
    }

    /** Empty method. */
    @Override
    public void paint2(final ComponentStyle2<JInternalFrame> painter, final Graphics graphics) {
    }

    /**
     * Callback.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (CezanneUtils.isRelevantChange(event)) {
            delegate.setComponentHost(this);
        }
        if (FRAME_MASK.equals(event.getPropertyName())) {
            updateTitle();
        }
    }

    /**
     * Installs the keyboard actions and removes an entry of the look-and-feel defaults.
     */
    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        defaults.remove(KEYBOARD_DEFAULT_KEY);
    }

    /**
     * Answers the UI-delegates component as {@code JInternalFrame}.
     */
    public JInternalFrame getFrame() {
        return frame;
    }

    /**
     * Answers the opaque-attribute of this InternalFrame.
     *
     * @return    Answers {@code true} if the InternalFrame is opaque, otherwise {@code false} will be answered.
     */
    public boolean isOpaque() {
        return opaque;
    }

    /**
     * Creates a new layout manager for this UI-delegate.
     */
    @Override
    protected LayoutManager createLayoutManager() {
        return new de.gardarix.cezanne.swing.internalframe.InternalFrameLayout(this);
    }

    /**
     * Removes the popupMenu.
     */
    @Override
    protected void uninstallComponents(){
        if (getComponent2().getComponentPopupMenu() instanceof UIResource) {
            getComponent2().setComponentPopupMenu(null);
        }
        super.uninstallComponents();
    }

    /**
     * Creates the title pane for the internal frame.
     */
    @Override
    protected JComponent createNorthPane(final JInternalFrame frame) {
        titlePane = new CezanneTitlePane(frame);
        return titlePane;
    }

    /**
     * Updates the components key, to tell other components what's coming on.
     */
    protected void updateTitle() {
        final String key = frame.isMaximum()
            ? FRAME_SOUTH
            : FRAME_NORTH;
        if (!key.equals(CezanneUtils.getComponentKey(getComponent2()))) {
            CezanneUtils.setComponentKey(frame, key);
            SwingUtilities.updateComponentTreeUI(northPane);
        }
    }

    /**
     * Creates the mouse-border listener.
     */
    @Override
    protected MouseInputAdapter createBorderListener(final JInternalFrame frame) {
        return new InternalFrameBorderListener(this, super.createBorderListener(frame));
    }
}
