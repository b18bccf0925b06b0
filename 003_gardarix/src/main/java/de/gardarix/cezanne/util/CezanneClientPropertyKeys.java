package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The client property keys a host application sets on components to control how Cezanne styles them.
 */
@API
@CodeGroup("cezanne-core")
public final class CezanneClientPropertyKeys {

	private static final String PREFIX = "Cezanne.";

	/** The look and feel whose UIs the component gets, when it differs from the installed one. */
	public static final String LOOK_AND_FEEL = PREFIX + "lookAndFeel";
	/** Set to show line markers in text elements. */
	public static final String LINE_MARKERS = PREFIX + "lineMarkers";
	/** Whether a tab shows a close button. */
	public static final String SHOW_CLOSE_BUTTON = PREFIX + "showCloseButton";
	/** Set to underline the text of a component. */
	public static final String TEXT_UNDERLINE = PREFIX + "textUnderline";
	/** Extra font style flags (such as underline) of a component. */
	public static final String EXTENDED_FONT_STYLE = PREFIX + "extendedFontStyle";
	/** Key bindings of actions of the component. */
	public static final String ACTION_BINDINGS = PREFIX + "actionBindings";
	/** Key bindings of actions of the component installed by the look and feel. */
	public static final String COMPONENT_ACTION_BINDINGS = PREFIX + "componentActionBindings";
	/** The text shown in an empty text field. */
	public static final String PLACEHOLDER_TEXT = PREFIX + "placeholderText";
	/** A hint shown in a text field. */
	public static final String TEXT_FIELD_HINT = PREFIX + "textFieldHint";

	private CezanneClientPropertyKeys() {
	}

}
