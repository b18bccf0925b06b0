package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.MenuItemComponent;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesMenuItem;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

@UiMarker
public class CezanneMenuItemUI extends BasicMenuItemUI implements MenuItemComponent<JMenuItem>, CezannePropertiesMenuItem, PropertyChangeListener {
    protected ComponentStyle2<JMenuItem> renderer;
    protected MenuItemAccelerator<JMenuItem> binding;

    // ******************* public creation -- *******************

    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezanneMenuItemUI();
    }

    // *******************   -- core methods  *******************

    /**
     * Installs the UI for a component. This method is invoked when this UIComponent
     * is added to a component.
     *
     * @param c the component where this UIComponent is being installed
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void installUI(JComponent c) {
        this.renderer = CezanneUtils.<JMenuItem>bind((JMenuItem) c);
        this.binding = new MenuItemAccelerator<JMenuItem>(this, BindingSettings.MENU_ITEM);

        super.installUI(c);
        binding.install();
    }

    /**
     * Uninstalls the UI for a component. This method is invoked when
     * this UIComponent is removed from a component.
     *
     * @param c the component from which this UIComponent should be removed
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        binding.uninstall();
        this.binding = null;

        this.renderer.dispose();
        this.renderer = null;
    }

    @Override
    protected void installDefaults() {
        this.renderer.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults() {
        copyScheme().release();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getComponent2().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getComponent2().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2<JMenuItem> style, boolean flag) {
        JMenuItem comp = getComponent2();
        LookAndFeel.installProperty(comp, strings[0], INSTALLED_PROPERTY.get(style));
        if (comp.getMargin() == null || comp.getMargin() instanceof UIResource) {
            comp.setMargin(MARGIN.get(style));
        }

        if (!flag) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @Override
    public JMenuItem getComponent2() {
        return renderer.getComponent();
    }

    @Override
    public ComponentStyle2<JMenuItem> copyScheme() {
        return renderer.forComponent(this);
    }

    @Override
    public int getFlags() {
        JMenuItem comp = getComponent2();
        int state = ComponentStateCache.getState(comp);
        if (state == 8) {
            if (comp.isSelected()) {
                state |= 0x200;
            }
            return state;
        }

        if (comp.isSelected()) {
            state |= 0x200;
        }
        if (comp.isArmed()) {
            state |= 2;
        }

        return state;
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    /**
     * Paints {@code this} through the current style.
     *
     * @param g The {@link Graphics} to paint to
     * @param c The {@link JComponent} being painted
     */
    @Override
    public void update(Graphics g, JComponent c) {
        copyScheme().paint(this, g, true);
    }

    /**
     * Paints {@code this} through the current style.
     *
     * @param g The {@link Graphics} to paint to
     * @param c The {@link JComponent} being painted
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        copyScheme().paint(this, g, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint2(ComponentStyle2<JMenuItem> style, Graphics graphics) {
        CezanneUtils.<JMenuItem> getMenuItemHandler(getComponent2()).paintItem(this, graphics);
    }

    /**
     * Handles property changes.
     * This method will inspect the given event for component changes, and update values that are not handled automatically.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (CezanneUtils.isRelevantChange(evt)) {
            renderer.setComponentHost(this);
            binding.attach();
        }
    }

    @Override
    public MenuItemAccelerator<JMenuItem> getMenuItemUI() {
        return binding;
    }

    /**
     * Returns the preferred size of the menu item, as computed by its menu item handler.
     */
    @Override
    protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
        return CezanneUtils.<JMenuItem> getMenuItemHandler(getComponent2()).measureItem(this);
    }

    static {
      String[] encoded = { "", "" };
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
        char[] ch = encoded[index].toCharArray();
        int pos = 0;
        // each character is XOR-ed with a five-value key
        while (pos < ch.length) {
          char arg = ch[pos];
          int key;
          switch (pos % 5) {
          case 0 -> key = 15;
          case 1 -> key = 53;
          case 2 -> key = 106;
          case 3 -> key = 66;
          default -> key = 73;
          }
          ch[pos++] = (char) (arg ^ key);
        }
        decoded[index] = new String(ch).intern();
      }
      strings = decoded;
      buffer = new StringBuffer(decoded[1]);
    }
    private static final String[] strings;
    public static final StringBuffer buffer;
}
