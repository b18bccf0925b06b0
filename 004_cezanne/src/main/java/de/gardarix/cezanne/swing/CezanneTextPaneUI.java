/*
 * Text-pane UI delegate that keeps two named styles of the styled document in step with the
 * component's foreground and font. installUI applies both after the editor-pane install and
 * repaints through the context. propertyChange runs the inherited handling first, then reapplies
 * one or both values when a matching property changes. Each apply method looks up its style by a
 * name from lookupStrings and returns when the document lacks it; a null value removes the
 * attributes instead of setting them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesTextPane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextPaneUI extends CezanneEditorPaneUI implements CezannePropertiesTextPane {

	/**
	 * Five interned strings filled by the initializer below, slot 0 on the first pass and slots 1
	 * to 4 after it, with the array published after slot 4. They serve as property names and style
	 * names.
	 */
	private static final String[] lookupStrings;

	// decodes the lookup strings
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 76;
								break;
							case 1:
								key = 77;
								break;
							case 2:
								key = 112;
								break;
							case 3:
								key = 91;
								break;
							default:
								key = 28;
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
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
						case 3:
							target[index] = value;
							lookupStrings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTextPaneUI();
	}
	
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		applyColor(c.getForeground());
		applyFont(c.getFont());
		getContext().refresh().repaint();
	}
	
	@Override
	protected void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String propertyName = evt.getPropertyName();
		if (lookupStrings[2].equals(propertyName)) {
			applyColor((Color) evt.getNewValue());
		} else if (lookupStrings[0].equals(propertyName)) {
			applyFont((Font) evt.getNewValue());
		} else if (lookupStrings[1].equals(propertyName)) {
			// For this property both styles are refreshed from the component's current values
			// rather than from the event's new value.
			JComponent component = getJComponent();
			applyColor(component.getForeground());
			applyFont(component.getFont());
		}
	}
	
	protected void applyFont(Font f) {
		// The document is cast to StyledDocument, so a plain Document here throws
		// ClassCastException. A null font removes family, size, bold and italic, so those
		// attributes resolve through the style's parent, if it has one.
		StyledDocument doc = (StyledDocument) getJComponent().getDocument();
		Style style = doc.getStyle(lookupStrings[3]);
		if (style == null) {
			return;
		}
		if (f == null) {
			Object[] styleAttributes = {StyleConstants.FontFamily, StyleConstants.FontSize, StyleConstants.Bold, StyleConstants.Italic};
			for (Object sa : styleAttributes) {
				style.removeAttribute(sa);
			}
		} else {
			StyleConstants.setFontFamily(style, f.getName());
			StyleConstants.setFontSize(style, f.getSize());
			StyleConstants.setBold(style, f.isBold());
			StyleConstants.setItalic(style, f.isItalic());
		}
	}
	
	protected void applyColor(Color fg) {
		// Uses the same lookup and cast as applyFont; a null color removes Foreground instead of
		// setting it.
		StyledDocument doc = (StyledDocument) getJComponent().getDocument();
		Style style = doc.getStyle(lookupStrings[4]);
		if (style == null) {
			return;
		}
		if (fg == null) {
			style.removeAttribute(StyleConstants.Foreground);
		} else {
			StyleConstants.setForeground(style, fg);
		}
	}

}
