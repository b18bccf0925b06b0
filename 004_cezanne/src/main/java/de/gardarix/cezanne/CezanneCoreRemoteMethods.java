package de.gardarix.cezanne;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.ui.CezanneTabbedPaneUI;
import de.gardarix.cezanne.swing.CezanneTitlePaneMarker;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.TabbedPaneUI;

/**
 * This class contains the 'server-side' implementations for remote
 * method calls.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCoreRemoteMethods {

  /** The look and feel to which this instance belongs. */
  protected CezanneLookAndFeel lookAndFeel;

  /** Encoded attribute names and message texts, decoded when the class is loaded. */
  private static final String[] TEXTS;

  static {
    String[] encoded = { "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      while (pos < chars.length) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 74;
            break;
          case 1:
            key = 47;
            break;
          case 2:
            key = 9;
            break;
          case 3:
            key = 58;
            break;
          default:
            key = 115;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      }
      decoded[index] = new String(chars).intern();
    }
    TEXTS = decoded;
  }



  /**
   * C'tor.
   * @param laf   The L&F instance for which to create this helper.
   */
  public CezanneCoreRemoteMethods(CezanneLookAndFeel laf) {
    this.lookAndFeel = laf;
  }


  /**
   * Asks for a refresh of the context associated with the given component.
   * @param comp    The component for which to refresh the context.
   */
  @ReflectionTarget
  public <T extends JComponent> void refreshContext(T comp) {
    CezanneUtil.refreshContext(comp);
  }

  /**
   * Delegates to {@link CezanneUtil#updateStyle}.
   * @param comp    The component for which to update the style.
   */
  @ReflectionTarget
  public <T extends JComponent> void updateStyle(T comp) {
    CezanneUtil.updateStyle(comp);
  }


  /**
   * Loads and installs a 'theme design' into the defaults of the look and feel; delegates
   * to {@link CezanneUtil#loadThemeDesign}.
   * @param url         The URL pointing to the theme design.
   * @throws IOException If an I/O error occurs.
   */
  @ReflectionTarget
  public void loadThemeDesign(URL url) throws IOException {
    CezanneUtil.loadThemeDesign(lookAndFeel.getDefaults(), url);
  }

  /**
   * Removes the 'theme design' from the defaults of the look and feel.
   */
  @ReflectionTarget
  public void removeThemeDesign() {
    CezanneUtil.removeThemeDesign(lookAndFeel.getDefaults());
  }


  /**
   * Delegates to {@link CezanneScaling#getCumulatedContextScale(JComponent, int)}.
   */
  @ReflectionTarget
  public float getCumulatedScale(JComponent comp, int axisSelector) {
    return CezanneScaling.getCumulatedContextScale(comp, axisSelector);
  }

  /**
   * Delegates to {@link CezanneScaling#getLocalScale(JComponent, int, boolean)}.
   */
  @ReflectionTarget
  public float getLocalScale(JComponent comp, int axisSelector, boolean inheriting) {
    return CezanneScaling.getLocalScale(comp, axisSelector, inheriting);
  }

  /**
   * Delegates to {@link CezanneScaling#setLocalScale(JComponent, float, int, boolean)}.
   */
  @ReflectionTarget
  public void setLocalScale(JComponent comp, float scl, int axisSelector, boolean inheriting) {
    CezanneScaling.setLocalScale(comp, scl, axisSelector, inheriting);
  }

  /**
   * Delegates to {@link CezanneScaling#setGlobalScale(CezanneLookAndFeel, float, int)}.
   */
  @ReflectionTarget
  public void setGlobalScale(float scl, int axisSelector) {
    CezanneScaling.setGlobalScale(lookAndFeel, scl, axisSelector);
  }


  /**
   * Finds and returns the 'leading' title pane customization container of the title pane UI for the given root pane.
   * @param rpane   The root pane.
   * @return        The 'leading' container, or {@code null} if the root pane doesn't have an associated
   *                title pane UI supporting the detection.
   */
  @ReflectionTarget
  public JComponent getLeadingTitlePaneCustomizationContainer(JRootPane rpane) {
    JComponent returnValue = null;

    CezanneTitlePaneMarker cand = findTitlePaneCustomizer(rpane);
    if (cand != null) {
      returnValue = cand.getLeadingCustomizationContainer();
    }

    return returnValue;
  }

  /**
   * Finds and returns the 'trailing' title pane customization container of the title pane UI for the given root pane.
   * @param rpane   The root pane.
   * @return        The 'trailing' container, or {@code null} if the root pane doesn't have an associated
   *                title pane UI supporting the detection.
   */
  @ReflectionTarget
  public JComponent getTrailingTitlePaneCustomizationContainer(JRootPane rpane) {
    JComponent returnValue = null;

    CezanneTitlePaneMarker cand = findTitlePaneCustomizer(rpane);
    if (cand != null) {
      returnValue = cand.getTrailingCustomizationContainer();
    }

    return returnValue;
  }

  /**
   * Returns the title pane customizer for the given root pane; supports title panes of
   * {@link CezanneWindowTitlePane windows} and
   * {@link CezanneInternalFrameTitlePane internal frames}.
   * @param comp    The root pane.
   * @return        The customization interface; {@code null} if the title pane isn't supported.
   */
  protected CezanneTitlePaneMarker findTitlePaneCustomizer(JRootPane comp) {
    CezanneTitlePaneMarker returnValue = null;

    if (comp != null) {
      RootPaneUI rpaneUI = comp.getUI();
      if (rpaneUI instanceof CezanneRootPaneUI) {
        CezanneRootPaneUI ui = (CezanneRootPaneUI)rpaneUI;

        JComponent titlePane = ui.getTitlePane();
        if (titlePane instanceof CezanneWindowTitlePane) {
          returnValue = ((CezanneWindowTitlePane)titlePane).getTitlePaneUI();
        }
        else if (titlePane instanceof CezanneInternalFrameTitlePane) {
          returnValue = (CezanneInternalFrameTitlePane)titlePane;
        }
      }
    }

    return returnValue;
  }


  /**
   * Overrides the given attribute of the component. Creates the override state instance required by
   * {@link CezanneUtil} to keep track, if necessary.
   * @param comp                The component for which to override the attribute.
   * @param attributeName       The name of the attribute to override.
   * @param value               The value to set.
   * @throws IllegalArgumentException If the attribute isn't supported.
   */
  @ReflectionTarget
  public void overrideComponentAttribute(JComponent comp, String attributeName, Object value) {
    ComponentAttributeOverride state = CezanneUtil.getAttributeOverride(comp);

    if (state == null) {
      //  Create, install and use;
      state = new ComponentAttributeOverride();
      CezanneUtil.setAttributeOverride(comp, state);
    }

    if (CezanneStrings.equals(attributeName, TEXTS[2])) {
      state.setValue((Integer)value);
    }
    else {
      throw new IllegalArgumentException(TEXTS[1] + attributeName + TEXTS[0]);
    }

    //  Force a context refresh;
    CezanneContext context = CezanneUtil.getContext(comp);
    if (context != null) {
      context.setRefreshRequired(true);
    }
  }

  /**
   * Reverts the overriding of the given attribute of the component. Only reverts the overriding, not the
   * actual attribute.
   * @param comp                The component for which to revert the attribute overriding.
   * @param attributeName       The name of the attribute to revert the overriding for.
   * @throws IllegalArgumentException If the attribute isn't supported.
   */
  @ReflectionTarget
  public void revertOverriddenComponentAttribute(JComponent comp, String attributeName) {
    ComponentAttributeOverride state = CezanneUtil.getAttributeOverride(comp);

    if (state != null) {
      if (CezanneStrings.equals(attributeName, TEXTS[3])) {
        state.setValue(null);

        if (state.isEmpty()) {
          //  No further overrides and, thus, the state instance is no further necessary;
          CezanneUtil.removeAttributeOverride(comp);
        }
      }
      else {
        throw new IllegalArgumentException(TEXTS[4] + attributeName + TEXTS[5]);
      }

      //  Force a context refresh;
      CezanneContext context = CezanneUtil.getContext(comp);
      if (context != null) {
        context.setRefreshRequired(true);
      }
    }
  }


  /**
   * Calls {@link CezanneUtil#setValidationState(JComponent, CezanneValidationState)}.
   * @param comp            The component for which to set the validation state.
   * @param s               The validation state to set; this is just the ordinal value of
   *                        {@link CezanneValidationState}; {@code null} stands for the first one.
   */
  @ReflectionTarget
  public void setValidationState(JComponent comp, Integer s) {
    CezanneValidationState state = CezanneValidationState.values()[s == null ? 0 : s];
    CezanneUtil.setValidationState(comp, state);
  }


  /**
   * Overrides the default style of the given component type with the given style.
   * @param componentTypeName                        The name of the component type.
   * @param overridingStyleName                      The name of the overriding style.
   */
  @ReflectionTarget
  public void overrideDefaultStyle(String componentTypeName, String overridingStyleName) {
    CezanneUtil.overrideDefaultStyle(componentTypeName, overridingStyleName);
  }


  /**
   * Returns the global scale's value for the axis selector 0, or 1.0, if there isn't a Cezanne
   * look and feel.
   * @return      The global scale's value.
   */
  @ReflectionTarget
  public Float getGlobalScale() {
    final int axisSelector = 0;
    return getGlobalScale(axisSelector);
  }

  /**
   * Returns the global scale's value for the requested axis, or 1.0, if there isn't a Cezanne
   * look and feel.
   * @param axisSelector    The axis selector.
   * @return                The global scale's value.
   */
  @ReflectionTarget
  public Float getGlobalScale(int axisSelector) {
    float returnValue = 1.0f;

    CezanneLookAndFeel cezanneLaf = CezanneUtil.getCezanneLookAndFeel(null);
    if (cezanneLaf != null) {
      returnValue = CezanneScaling.getGlobalScale(cezanneLaf, axisSelector);
    }

    return returnValue;
  }


  /**
   * Attempts to find the leading tabbed pane customization container in the given tabbed pane.
   * @param tabbedPane          The tabbed pane.
   * @return                    The container, or {@code null} if it isn't present.
   */
  @ReflectionTarget
  public JComponent getLeadingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
    return getTabbedPaneCustomizationContainer(tabbedPane, true);
  }

  /**
   * Attempts to find the trailing tabbed pane customization container in the given tabbed pane.
   * @param tabbedPane          The tabbed pane.
   * @return                    The container, or {@code null} if it isn't present.
   */
  @ReflectionTarget
  public JComponent getTrailingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
    return getTabbedPaneCustomizationContainer(tabbedPane, false);
  }

  /**
   * Helper function to get the 'requested' customization container.
   * @param tabbedPane          The tabbed pane.
   * @param searchForLeading    {@code true} for detection of a 'leading' container, {@code false} for
   *                            a 'trailing' container.
   * @return                    The container, or {@code null} if it isn't present.
   */
  public JComponent getTabbedPaneCustomizationContainer(JTabbedPane tabbedPane, boolean searchForLeading) {
    JComponent returnValue = null;

    if (tabbedPane != null) {
      TabbedPaneUI ui = tabbedPane.getUI();
      if (ui instanceof CezanneTabbedPaneUI) {
        CezanneTabbedPaneUI cezanneUi = (CezanneTabbedPaneUI)ui;
        returnValue = searchForLeading ? cezanneUi.getLeadingCustomizationContainer()
                                       : cezanneUi.getTrailingCustomizationContainer();
      }
    }

    return returnValue;
  }


  /**
   * Just delegates to {@link CezanneUtil#styleTableCellRenderComponent(Component, JTable, Object, boolean, boolean, int, int)}.
   */
  @ReflectionTarget
  public void styleTableCellRenderComponent(final Component rendererOfCellBeingRendered,
                                            final JTable table, final Object value,
                                            final Boolean isSelected, final Boolean hasFocus,
                                            final Integer row, final Integer column) {
    CezanneUtil.styleTableCellRenderComponent(rendererOfCellBeingRendered, table, value,
                         isSelected, hasFocus,
                         row, column);
  }


  /**
   * Binds the given action to the given component action type, or unbinds it.
   * @param comp            The component to which to bind the action.
   * @param type            An object which identifies the type.
   * @param supported       {@code true} to bind the action; otherwise, an existing binding of the
   *                        type is removed.
   * @param action          The action to bind.
   */
  @ReflectionTarget
  public void setComponentActionButton(JComponent comp, Object type, Boolean supported, Action action) {
    if (comp == null) {
      return;
    }


    //  Get the bindings object;
    ComponentActionBindings bindings = null;
    Object bindingsProp = comp.getClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BINDINGS);
    if (bindingsProp instanceof ComponentActionBindings) {
      bindings = (ComponentActionBindings)bindingsProp;
    }
    boolean supported0 = Boolean.TRUE.equals(supported);
    if (bindings == null && ! supported0) {
      return;
    }


    if (supported0) {
      //  Bind.
      if (bindings == null) {
        bindings = new ComponentActionBindings(comp);
      }
      bindings.bind(type, action);
      comp.putClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BINDINGS, null);
      comp.putClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BINDINGS, bindings);
    }
    else {
      //  Unsupported, unbind.
      if (bindings == null) {
        //  Has there been a binding?
        return;
      }
      bindings.unbind(type);
      comp.putClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BINDINGS, null);
      comp.putClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BINDINGS, bindings);
    }
  }


  /**
   * Returns the action bound to the given component for the given type.
   * @param comp            The component for which to get the action.
   * @param type            An object which identifies the type.
   * @return                The action; {@code null} if there isn't any.
   */
  @ReflectionTarget
  public Action getComponentActionButtonAction(JComponent comp, Object type) {
    if (comp == null) {
      return null;
    }


    Action returnValue = null;

    Object bindingsProp = comp.getClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BINDINGS);
    if (bindingsProp instanceof ComponentActionBindings) {
      ComponentActionBindings bindings = (ComponentActionBindings)bindingsProp;

      ComponentActionBindings.ActionBinding binding = bindings.getBinding(type);
      if (binding != null) {
        returnValue = binding.getAction();
      }
    }

    return returnValue;
  }


  /**
   * Sets or un-sets the given hint text for the given text field. Simply stores the hint text object as
   * a client property of the component, using the property name
   * {@link CezanneClientPropertyKeys#TEXT_FIELD_HINT}, and repaints the text field.
   * @param textField           The text field.
   * @param text                The text.
   */
  @ReflectionTarget
  public void setTextFieldHint(JTextField textField, String text) {
    if (textField == null) {
      return;
    }

    textField.putClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT, text);
    textField.repaint();
  }

  /**
   * Retrieves the hint text, if any, for the given text field.
   * @param textField           The text field.
   * @return                    The text; {@code null} if no text is associated with the text field.
   */
  @ReflectionTarget
  public String getTextFieldHint(JTextField textField) {
    if (textField == null) {
      return null;
    }

    String returnValue = null;

    Object clientProperty = textField.getClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT);

    if (clientProperty instanceof String) {
      returnValue = (String)clientProperty;
    }

    return returnValue;
  }


  /**
   * Sets or un-sets the 'extended' font style.
   * @param comp              The component.
   * @param overrideUnderline {@code null} to leave the setting unchanged;
   *                          {@code true} to set the underline property, {@code false} to remove it.
   */
  @ReflectionTarget
  public void setExtendedFontStyle(JComponent comp, Boolean overrideUnderline) {
    if (comp == null) {
      return;
    }
    if (overrideUnderline == null) {
      return;
    }

    comp.putClientProperty(CezanneClientPropertyKeys.EXTENDED_FONT_STYLE, overrideUnderline ? Boolean.TRUE : null);
  }


  /**
   * Adds a 'UI installed' event listener for the given component type.
   * @param componentType     The type (=class) of the target component.
   * @param listenerInstance  The listener instance on which the listener method should be called.
   * @param listenerMethod    The method which should get called.
   */
  @ReflectionTarget
  public void addUiInstalledListener(Class<? extends JComponent> componentType,
      Object listenerInstance, Method listenerMethod) {
    lookAndFeel.addPrimaryListener(componentType, new UiListenerRegistry.UiListener(listenerInstance, listenerMethod));
  }

  
  /**
   * Adds a 'UI uninstalled' event listener for the given component type.
   * @param componentType       The type (=class) of the target component.
   * @param listenerInstance    The listener instance on which the listener method should be called.
   * @param listenerMethod      The method which should get called.
   */
  @ReflectionTarget
  public void addUiUninstalledListener(Class<? extends JComponent> componentType,
                                       Object listenerInstance, Method listenerMethod) {
    lookAndFeel.addSecondaryListener(componentType, new UiListenerRegistry.UiListener(listenerInstance, listenerMethod));
  }

}
