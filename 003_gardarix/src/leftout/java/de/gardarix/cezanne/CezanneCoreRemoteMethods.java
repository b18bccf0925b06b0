package de.gardarix.cezanne;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.cezanne.swing.MenuBarHost;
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
 * This class implements private API methods used for cross dependency calls.
 * 
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneCoreRemoteMethods {

	/**
	 * Decoded attribute names and exception message parts
	 */
	private static final String[] STRINGS = new String[6];

	static {
		String[] encoded = { "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * Decodes a string of the encoded string table by XOR-ing each character with a repeating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 13;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Initializes a new instance of this class with the specified look and feel.
	 * 
	 * @param laf Cezanne look and feel to initialize this instance for
	 */
	public CezanneCoreRemoteMethods(CezanneLookAndFeel laf) {
		this.laf = laf;
	}

	/**
	 * Cezanne look and feel this instance is bound to
	 */
	protected CezanneLookAndFeel laf;

	/**
	 * See {@link CezanneUtil#refreshContext(JComponent)}
	 */
	@ReflectionTarget
	public <T extends JComponent> void refreshContext(T component) {
		CezanneUtil.refreshContext(component);
	}

	/**
	 * See {@link CezanneUtil#updateStyle(JComponent)}
	 */
	@ReflectionTarget
	public <T extends JComponent> void updateStyle(T component) {
		CezanneUtil.updateStyle(component);
	}

	/**
	 * See {@link CezanneUtil#loadThemeDesign(CezanneDefaults, URL)}
	 * 
	 * @param themeDesignURL see {@link CezanneUtil#loadThemeDesign(CezanneDefaults, URL)}
	 * 
	 * @throws IOException if the theme design can not be loaded
	 */
	@ReflectionTarget
	public void loadThemeDesign(URL themeDesignURL) throws IOException {
		CezanneUtil.loadThemeDesign(laf.getDefaults(), themeDesignURL);
	}

	/**
	 * See {@link CezanneUtil#removeThemeDesign(CezanneDefaults)}
	 */
	@ReflectionTarget
	public void removeThemeDesign() {
		CezanneUtil.removeThemeDesign(laf.getDefaults());
	}

	/**
	 * See {@link CezanneScaling#getCumulatedContextScale(JComponent, int)}
	 */
	@ReflectionTarget
	public float getCumulatedScale(JComponent component, int type) {
		return CezanneScaling.getCumulatedContextScale(component, type);
	}

	/**
	 * See {@link CezanneScaling#getLocalScale(JComponent, int, boolean)}
	 */
	@ReflectionTarget
	public float getLocalScale(JComponent component, int type, boolean inheriting) {
		return CezanneScaling.getLocalScale(component, type, inheriting);
	}

	/**
	 * See {@link CezanneScaling#setLocalScale(JComponent, float, int, boolean)}
	 */
	@ReflectionTarget
	public void setLocalScale(JComponent component, float scale, int type, boolean inheriting) {
		CezanneScaling.setLocalScale(component, scale, type, inheriting);
	}

	/**
	 * See {@link CezanneScaling#setGlobalScale(CezanneLookAndFeel, float, int)}
	 */
	@ReflectionTarget
	public void setGlobalScale(float scale, int type) {
		CezanneScaling.setGlobalScale(laf, scale, type);
	}

	/**
	 * See {@link MenuBarHost#getContentComponent()}
	 */
	@ReflectionTarget
	public JComponent getLeadingTitlePaneCustomizationContainer(JRootPane rootPane) {
		JComponent customContentInTitleBar = null;
		MenuBarHost tpc = getTitlePaneCustomizer(rootPane);
		if (tpc != null) {
			customContentInTitleBar = tpc.getContentComponent();
		}
		return customContentInTitleBar;
	}

	/**
	 * See {@link MenuBarHost#getHeaderComponent()}
	 */
	@ReflectionTarget
	public JComponent getTrailingTitlePaneCustomizationContainer(JRootPane rootPane) {
		JComponent customContentInTitleBar = null;
		MenuBarHost tpc = getTitlePaneCustomizer(rootPane);
		if (tpc != null) {
			customContentInTitleBar = tpc.getHeaderComponent();
		}
		return customContentInTitleBar;
	}

	/**
	 * Returns a {@link MenuBarHost} instance associated with the specified root pane, or null if
	 * there is no such association.
	 * 
	 * @param rootPane root pane to retrieve the title pane customizer for
	 * 
	 * @return a {@link MenuBarHost} instance associated with the specified root pane, or null if
	 *         there is no such association
	 */
	protected MenuBarHost getTitlePaneCustomizer(JRootPane rootPane) {
		if (rootPane == null) {
			return null;
		}
		RootPaneUI rootPaneUI = rootPane.getUI();
		if (!(rootPaneUI instanceof CezanneRootPaneUI)) {
			return null;
		}
		JComponent titlePane = ((CezanneRootPaneUI) rootPaneUI).getTitlePane();
		if (titlePane instanceof CezanneWindowTitlePane) {
			return ((CezanneWindowTitlePane) titlePane).getMenuBarHost();
		}
		if (titlePane instanceof CezanneInternalFrameTitlePane) {
			return (MenuBarHost) titlePane;
		}
		return null;
	}

	/**
	 * Overrides the supported attribute of the specified component with the specified value.
	 */
	@ReflectionTarget
	public void overrideComponentAttribute(JComponent component, String attributeName, Object value) {
		AttributeOverride override;
		override = CezanneUtil.getAttributeOverride(component);
		if (override == null) {
			override = new AttributeOverride();
			CezanneUtil.setAttributeOverride(component, override);
		}
		if (CezanneStrings.equals(attributeName, STRINGS[5])) {
			override.setValue((Integer) value);
		} else {
			throw new IllegalArgumentException(STRINGS[3] + attributeName + STRINGS[4]);
		}
		CezanneContext cezc = CezanneUtil.getContext(component);
		if (cezc != null) {
			cezc.setBusy(true);
		}
	}

	/**
	 * Reverts an attribute override made by
	 * {@link #overrideComponentAttribute(JComponent, String, Object)}.
	 */
	@ReflectionTarget
	public void revertOverriddenComponentAttribute(JComponent component, String attributeName) {
		AttributeOverride override = CezanneUtil.getAttributeOverride(component);
		if (override == null) {
			return;
		}
		if (CezanneStrings.equals(attributeName, STRINGS[0])) {
			override.setValue((Integer) null);
			if (override.isEmpty()) {
				CezanneUtil.removeAttributeOverride(component);
			}
		} else {
			throw new IllegalArgumentException(STRINGS[1] + attributeName + STRINGS[2]);
		}
		CezanneContext cezc = CezanneUtil.getContext(component);
		if (cezc != null) {
			cezc.setBusy(true);
		}
	}

	/**
	 * See {@link CezanneUtil#setValidationState(JComponent, CezanneValidationState)}
	 */
	@ReflectionTarget
	public void setValidationState(JComponent component, Integer intState) {
		CezanneValidationState[] values = CezanneValidationState.values();
		final int index = (intState == null) ? 0 : intState;
		CezanneUtil.setValidationState(component, values[index]);
	}

	/**
	 * See {@link CezanneUtil#overrideDefaultStyle(String, String)}
	 */
	@ReflectionTarget
	public void overrideDefaultStyle(String componentTypeName, String overridingStyleName) {
		CezanneUtil.overrideDefaultStyle(componentTypeName, overridingStyleName);
	}

	/**
	 * Calls {@link #getGlobalScale(int)} with the scaling type 0.
	 * 
	 * @return the global scaling factor
	 * 
	 * @see #getGlobalScale(int)
	 */
	@ReflectionTarget
	public Float getGlobalScale() {
		return getGlobalScale(0);
	}

	/**
	 * Returns the global scaling factor for the specified scaling type. This method returns 1 if
	 * this is not a Cezanne look and feel.
	 * 
	 * @param type scaling type
	 * 
	 * @return the global scaling factor
	 */
	@ReflectionTarget
	public Float getGlobalScale(int type) {
		float globalScale = 1.0f;

		CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
		if (laf != null) {
			globalScale = CezanneScaling.getGlobalScale(laf, type);
		}

		return globalScale;
	}

	/**
	 * See {@link #getTabbedPaneCustomizationContainer(JTabbedPane, boolean)}
	 */
	@ReflectionTarget
	public JComponent getLeadingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
		return getTabbedPaneCustomizationContainer(tabbedPane, true);
	}

	/**
	 * See {@link #getTabbedPaneCustomizationContainer(JTabbedPane, boolean)}
	 */
	@ReflectionTarget
	public JComponent getTrailingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
		return getTabbedPaneCustomizationContainer(tabbedPane, false);
	}

	/*
	 * See {@link CezanneTabbedPaneUI#getLeadingCustomizationContainer()} and {@link
	 * CezanneTabbedPaneUI#getTrailingCustomizationContainer()}.
	 */
	public JComponent getTabbedPaneCustomizationContainer(JTabbedPane tabbedPane, boolean leading) {
		if (tabbedPane == null) {
			return null;
		}
		TabbedPaneUI tabbedPaneUI = tabbedPane.getUI();
		if (!(tabbedPaneUI instanceof CezanneTabbedPaneUI)) {
			return null;
		}
		CezanneTabbedPaneUI cezanneTabbedPaneUI = (CezanneTabbedPaneUI) tabbedPaneUI;
		if (leading) {
			return cezanneTabbedPaneUI.getLeadingCustomizationContainer();
		} else {
			return cezanneTabbedPaneUI.getTrailingCustomizationContainer();
		}
	}

	/**
	 * See
	 * {@link CezanneUtil#styleTableCellRenderComponent(Component, JTable, Object, boolean, boolean, int, int)}
	 */
	@ReflectionTarget
	public void styleTableCellRenderComponent(Component renderComponent, JTable table, Object value, Boolean selected,
		Boolean focused, Integer rowIndex, Integer columnIndex) {
		CezanneUtil.styleTableCellRenderComponent(renderComponent, table, value, selected, focused, rowIndex,
			columnIndex);
	}

	@ReflectionTarget
	public void setComponentActionButton(JComponent component, Object type, Boolean supportedObject,
		Action customAction) {
		if (component == null) {
			return;
		}
		ActionButtonHolder actionButtonHolder = null;
		Object clientProperty = component.getClientProperty(CezanneClientPropertyKeys.ACTION_BUTTON_HOLDER);
		if (clientProperty instanceof ActionButtonHolder) {
			actionButtonHolder = (ActionButtonHolder) clientProperty;
		}
		boolean create = Boolean.TRUE.equals(supportedObject);
		// nothing to remove if there is no holder yet
		if (actionButtonHolder == null && create == false) {
			return;
		}
		if (create) {
			if (actionButtonHolder == null) {
				actionButtonHolder = new ActionButtonHolder(component);
			}
			actionButtonHolder.addEntry(type, customAction);
		} else {
			if (actionButtonHolder != null) {
				actionButtonHolder.removeEntry(type);
			} else {
				return;
			}
		}
		// reset first so that putting the same holder again triggers a property change
		component.putClientProperty(CezanneClientPropertyKeys.ACTION_BUTTON_HOLDER, null);
		component.putClientProperty(CezanneClientPropertyKeys.ACTION_BUTTON_HOLDER, actionButtonHolder);
	}

	@ReflectionTarget
	public Action getComponentActionButtonAction(JComponent component, Object type) {
		if (component == null) {
			return null;
		}
		Object clientProperty = component.getClientProperty(CezanneClientPropertyKeys.ACTION_BUTTON_HOLDER);
		if (clientProperty instanceof ActionButtonHolder == false) {
			return null;
		}
		ActionButtonHolder.ActionButtonEntry entry = ((ActionButtonHolder) clientProperty).getEntry(type);
		if (entry == null) {
			return null;
		}
		return entry.getAction();
	}

	@ReflectionTarget
	public void setTextFieldHint(JTextField textField, String hint) {
		if (textField == null) {
			return;
		}
		textField.putClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT, hint);
		textField.repaint();
	}

	@ReflectionTarget
	public String getTextFieldHint(JTextField textField) {
		if (textField == null) {
			return null;
		}
		Object hint = textField.getClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT);
		if (hint instanceof String) {
			return (String) hint;
		} else {
			return null;
		}
	}

	@ReflectionTarget
	public void setExtendedFontStyle(JComponent component, Boolean underline) {
		if (component == null || underline == null) {
			return;
		}
		// false is stored as null, which removes the client property
		underline = (underline == false) ? null : Boolean.TRUE;
		component.putClientProperty(CezanneClientPropertyKeys.EXTENDED_FONT_STYLE, underline);
	}

	@ReflectionTarget
	public void addUiInstalledListener(Class<? extends JComponent> componentType, Object listener,
		Method listenerMethod) {
		laf.addPrimaryListener(componentType, new UiListenerSupport.ListenerBinding(listener, listenerMethod));
	}

	@ReflectionTarget
	public void addUiUninstalledListener(Class<? extends JComponent> componentType, Object listener,
		Method listenerMethod) {
		laf.addSecondaryListener(componentType, new UiListenerSupport.ListenerBinding(listener, listenerMethod));
	}
}
