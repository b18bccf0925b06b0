package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneContent;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.plaf.DefaultTabbedContainerUI;

/**
 * UI for NetBeans tabbed containers.
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansTabbedContainerUI extends DefaultTabbedContainerUI implements PropertyChangeListener {
  /**
   * UI handling the attached feature for the tabbed component.
   */
  protected AttachedRegionUI<TabbedContainer> attachedContainerUi;

  private static final String[] attachedKeys = {
      decode("", new int[] { 33, 124, 90, 22, 21 }),
      decode("", new int[] { 33, 124, 90, 22, 21 })
  };

  /** XOR-decodes a string constant with the given key. */
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

  /* Constructor. */
  @ReflectionTarget
  public CezanneNetBeansTabbedContainerUI(final JComponent c) {
    super((TabbedContainer) c);
  }

  /** Sets a default client properties tag for containers of type 0 that have none. */
  @Override
  protected void installContentDisplayer() {
    if (container.getType() == 0) {
      final String tag = CezanneUtil.getClientPropertiesTag(container);
      if (tag == null) {
        CezanneUtil.setClientPropertiesTag(container, attachedKeys[0]);
      }
    }
    super.installContentDisplayer();
  }

  /**
   * Installs the attached UI for the container.
   */
  @Override
  protected void install() {
    super.install();
    attachedContainerUi =
    new AttachedRegionUI<TabbedContainer>(container, CezanneSwingRegions.TABBED_PANE);
    attachedContainerUi.setStyleName(attachedKeys[1]);
    attachedContainerUi.setRegionDirection(CezanneDirection.NORTH);
    attachedContainerUi.installUI(container);
  }

  /**
   * Uninstalls the attached UI from the container.
   */
  @Override
  protected void uninstall() {
    if (attachedContainerUi != null) {
      attachedContainerUi.uninstallUI(container);
      attachedContainerUi = null;
    }
    super.uninstall();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    container.addPropertyChangeListener(this);
    refreshClientProperties();
  }

  @Override
  protected void uninstallListeners() {
    container.removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  /**
   * Refreshes the client properties when the tag of the container changes.
   * @param pce details of the event
   */
  @Override
  public void propertyChange(final PropertyChangeEvent pce) {
    if (CezanneUtil.isClientPropertiesTagChange(pce)) {
      refreshClientProperties();
    }
  }

  protected void refreshClientProperties() {
    final String styleName = CezanneUtil.getClientPropertiesTag(container);
    CezanneUtil.setClientPropertiesTag(tabDisplayer, styleName);
    CezanneUtil.setClientPropertiesTag(contentDisplayer, styleName);
  }

  // installs no borders.
  protected void installBorders() {
  }

  /**
   * Installs a ContentPanelUI on the content displayer.
   *
   * @return contentDisplayer
   */
  @Override
  protected JPanel createContentDisplayer() {
    final JPanel result = super.createContentDisplayer();
    result.setUI(new ContentPanelUI());
    return result;
  }

  // / ////////////////////////
  // Inner class //
  // / ////////////////////////
  /**
   * UI of the content displayer panel of the tabbed container.
   */
  protected static class ContentPanelUI extends CezannePanelUI implements CezannePropertiesTabbedPaneContent {
    public void installContext(final JPanel pane) {
      attachment = CezanneUtil.createAttachment(this, pane, CezanneSwingRegions.TABBED_PANE_CONTENT);
      attachment.setAttached(false);
    }

    public CezanneDirection getRegionDirection() {
      return CezanneDirection.NORTH;
    }
  }

}
