package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Map;

/**
 * Installs the Swing UI class defaults of this look and feel: for each Swing UI class id the name of the Cezanne
 * delegate class whose static <code>createUI</code> creates the UI. Where this package has no delegate for a class id,
 * the delegate of the package <code>de.gardarix.cezanne.ui</code> is used.
 */
@CodeGroup("cezanne-core")
public class SwingDefaults {

	/**
	 * Derived from this class's package, so "ButtonUI" becomes
	 * "de.gardarix.cezanne.swing.CezanneButtonUI". Moving this class renames every delegate of the
	 * first list.
	 */
	private static final String SWING = SwingDefaults.class.getPackage().getName() + ".Cezanne";
	private static final String UI = "de.gardarix.cezanne.ui.Cezanne";

	/** UI class ids whose delegates stand in this package; the delegate is named Cezanne + class id. */
	private static final String[] SWING_DELEGATES = {
			"ButtonUI", "CheckBoxMenuItemUI", "CheckBoxUI", "ColorChooserUI", "DesktopPaneUI", "EditorPaneUI",
			"FileChooserUI", "FormattedTextFieldUI", "InternalFrameUI", "LabelUI", "ListUI", "MenuBarUI",
			"MenuItemUI", "MenuUI", "OptionPaneUI", "PasswordFieldUI", "PopupMenuSeparatorUI", "PopupMenuUI",
			"ProgressBarUI", "RadioButtonMenuItemUI", "RadioButtonUI", "RootPaneUI", "ScrollBarUI", "SpinnerUI",
			"SplitPaneUI", "TextAreaUI", "TextFieldUI", "TextPaneUI", "ToggleButtonUI", "ToolBarSeparatorUI",
			"ToolBarUI", "ToolTipUI", "TreeUI" };

	/** UI class ids whose delegates stand only in de.gardarix.cezanne.ui. */
	private static final String[] UI_DELEGATES = {
			"ComboBoxUI", "DesktopIconUI", "PanelUI", "ScrollPaneUI", "SeparatorUI", "SliderUI", "TabbedPaneUI",
			"TableHeaderUI", "TableUI", "ViewportUI" };

	/**
	 * Puts the UI class defaults into the given value map.
	 */
	public void install(Map<Object, Object> values) {
		// Existing entries for these ids are replaced.
		for (String classId : SWING_DELEGATES) {
			values.put(classId, SWING + classId);
		}
		// This loop runs second, so an id in both lists ends up with the de.gardarix.cezanne.ui
		// delegate.
		for (String classId : UI_DELEGATES) {
			values.put(classId, UI + classId);
		}
	}

}
