/*
 * Paints a JToolTip through a style context and a ToolTipHelper, and adds the trigger button's key
 * binding text on the trailing side of the tip. installUI binds the style context and creates the
 * helper before the super call, then registers with EnvironmentManager; uninstallUI undoes these
 * steps after the super call. paintTip and getPreferredSize both use getKeyBindingText and
 * getTextWidthWithInsets, so the width reserved for the binding matches the width that is painted.
 * Property changes register the host again, and changes to selected properties rebuild the HTML
 * renderer.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.EnvironmentManager;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.Codecs;
import de.gardarix.cezanne.property.region.CezannePropertiesToolTip;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.text.View;

/**
 * CezanneToolTipUI implementation.
 * 
 */
@UiMarker
public class CezanneToolTipUI extends BasicToolTipUI implements ComponentView<JToolTip>, CezannePropertiesToolTip, PropertyChangeListener {

	protected ComponentStyle2<JToolTip> styleContext;
	/**
	 * Supplies the style, gap and modifier separator for the key binding text. It is created in
	 * installUI and set to null in uninstallUI.
	 */
	protected ToolTipHelper tipHelper;
	
	
	public @UiMarker static ComponentUI createUI(JComponent c) {
		return new CezanneToolTipUI();
	}

	/*----------------------------------------------------------------------------------------------------
	 * UI methods
	 *----------------------------------------------------------------------------------------------------*/
	@Override
	public void installUI(JComponent c) {
		// Both fields must exist before super.installUI, which calls installDefaults and
		// installListeners, and these use styleContext.
		styleContext = CezanneUtils.<JToolTip>bind((JToolTip) c);
		tipHelper = new ToolTipHelper(this);
		
		super.installUI(c);
		
		tipHelper.install();
		
		EnvironmentManager.getInstance().register(this);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// super.uninstallUI runs first because uninstallDefaults and uninstallListeners still need
		// styleContext; only then are the helper, the registration and the style context released.
		super.uninstallUI(c);
		tipHelper.uninstall();
		tipHelper = null;
		EnvironmentManager.getInstance().unregister(this);
		styleContext.dispose();
		styleContext = null;
	}

	/**
	 * Install defaults for this ui.
	 */
	@Override
	protected void installDefaults(JComponent c) {
		styleContext.setComponentHost(this);
	}

	@Override
	protected void uninstallDefaults(JComponent c) {
		copyScheme().release();
	}

	/**
	 * Install all property change listeners.
	 */
	@Override
	protected void installListeners(JComponent c) {
		// No super call, so BasicToolTipUI's own listeners are not added and this UI handles every
		// property change itself.
		getComponent2().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners(JComponent c) {
		getComponent2().removePropertyChangeListener(this);
	}

	@Override
	public void setActive(ComponentStyle2<JToolTip> style, boolean force) {
	}
	
	/*----------------------------------------------------------------------------------------------------
	 * Style helper methods
	 *----------------------------------------------------------------------------------------------------*/
	
	@Override
	public JToolTip getComponent2() {
		return styleContext.getComponent();
	}
	
	@Override
	public ComponentStyle2<JToolTip> copyScheme() {
		return styleContext.forComponent(this);
	}
	
	@Override
	public int getFlags() {
		// The trigger's enabled state overrides the tip's cached state, so a tip over a disabled
		// button is styled as disabled.
		JComponent component = getComponent2().getComponent();
		if (component != null && ! component.isEnabled()) {
			// state flags for a disabled trigger component
			return 8;
		}
		return ComponentStateCache.getState(getComponent2());
	}
	
	@Override
	public Orientation getBorder2() {
		return null;
	}
	
	/*----------------------------------------------------------------------------------------------------
	 * View methods
	 *----------------------------------------------------------------------------------------------------*/

	@Override
	public void update(Graphics g, JComponent c) {
		copyScheme().paint(this, g, true);
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		copyScheme().paint(this, g, false);
	}
	
	@Override
	public void paint2(ComponentStyle2<JToolTip> style, Graphics g) {
		paintTip(style, g);
	}

	/*----------------------------------------------------------------------------------------------------
	 * Event dispatching
	 *----------------------------------------------------------------------------------------------------*/

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// For a relevant change, the host is registered again and the helper is attached again.
		// Separately, any change to one of the first three lookup keys rebuilds the HTML view from
		// the current tip text.
		boolean relevant = CezanneUtils.isRelevantChange(evt);
		if (relevant) {
			styleContext.setComponentHost(this);
			tipHelper.attach();
		}
		String name = evt.getPropertyName();
		if (lookupKeys[0].equals(name)
			|| lookupKeys[1].equals(name)
			|| lookupKeys[2].equals(name)) {
			BasicHTML.updateRenderer(getComponent2(),
							 getComponent2().getTipText());
		}	
	}
	
	/*----------------------------------------------------------------------------------------------------
	 * Decision for bounds and flags
	 *----------------------------------------------------------------------------------------------------*/

	/**
	 * Paints the tip text and, if present, the key binding text.
	 *
	 * @param style style to paint with.
	 * @param g Graphics to paint with.
	 */
	protected void paintTip(ComponentStyle2<JToolTip> style, Graphics g) {
		JToolTip tip = getComponent2();
		
		ComponentStyle2 tipStyle = tipHelper.getAcceleratorStyle();
		
		String keyBindingText = getKeyBindingText(tip);
		// The key binding width is taken off the text area. For example, a width of 200, left and
		// right insets of 4 and a binding width of 60 give a text width of 132 at x = 4; in
		// right-to-left, x = 200 - 132 - 4 = 64, which leaves the leading 60 pixels for the
		// binding.
		int accelBindingWidth = getTextWidthWithInsets(tipStyle, keyBindingText);
		Dimension size = tip.getSize();
		Insets insets = tip.getInsets();
	
		Rectangle paintTextR = new Rectangle(
				insets.left,
				insets.top,
				size.width - (insets.left + insets.right) - accelBindingWidth,
				size.height - (insets.top + insets.bottom));
		if (! CezanneUtils.isLeftToRight2(tip)) {
			paintTextR.x = tip.getWidth() - paintTextR.width - insets.right;
		}
		
		// An HTML view stored as a client property is painted in place of plain text. In either
		// case textY records the baseline, which paintTipText uses to line up the key binding with
		// the tip text.
		View v = (View) tip.getClientProperty(lookupKeys[3]);
		int textY = 0;
		
		if (v != null) {
			v.paint(g, paintTextR);
			textY = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
		}
		else {
			g.setColor(style.getStateColor(ColorRole.FOREGROUND));
			g.setFont(style.getFont());
			style.getSizes().paintTextShadowed(style, g, tip.getTipText(), paintTextR.x, paintTextR.y, -1);
			textY = style.getFontMetrics().getAscent();
		}
	
		// The key binding is painted only when getKeyBindingText found one.
		if (! keyBindingText.equals("")) {
	
			paintTipText(g, tipStyle, keyBindingText, accelBindingWidth, size, insets, paintTextR, textY);
			
		}
	}
	
	protected void paintTipText(Graphics g, ComponentStyle2<JToolTip> tipStyle, String keyBindingText, int accelBindingWidth, Dimension size, Insets insets, Rectangle paintTextR, int textY) {
		/* install the styles for the accelerator text */
		g.setFont(tipStyle.getFont());
		g.setColor(tipStyle.getStateColor(ColorRole.FOREGROUND));
		FontMetrics metrics = tipStyle.getFontMetrics();
		Insets tipStyleInsets = tipStyle.adjustInsets(new Insets(0,0,0,0)); 
	
		// For example, a width of 200, a right inset of 4, a binding width of 60 and a style right
		// inset of 2 give accelX = 200 - 1 - 4 - 60 - 2 = 133. accelY puts the top of the binding
		// text where the tip text's baseline minus the ascent falls.
		int accelX = size.width - 1 - insets.right - accelBindingWidth - tipStyleInsets.right;
		int accelY = paintTextR.y + textY - metrics.getAscent();
		if (! CezanneUtils.isLeftToRight2(tipStyle.getComponent())) {
			accelX = insets.left + tipStyleInsets.left;
		}
		// The background is grown by the accelerator style's insets on every side, so it frames
		// the text drawn at accelX and accelY.
		tipStyle.paintPart(Codecs.BACKGROUND, g, accelX - tipStyleInsets.left, accelY - tipStyleInsets.top, accelBindingWidth + tipStyleInsets.left + tipStyleInsets.right, metrics.getHeight() + tipStyleInsets.top + tipStyleInsets.bottom);
		tipStyle.getSizes().paintTextShadowed(tipStyle, g, keyBindingText, accelX, accelY, -1);
	}

	/**
	 * Returns the preferred size for a tool tip based on the font, the tip's
	 * insets, and the insets on the styles that decorate this tool tip.
	 *
	 * @param c JComponent to base sizing calculations off of.
	 * @return Dimension specifying the preferred size for the
	 *         passed in JComponent.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		ComponentStyle2 style = copyScheme();

		ComponentStyle2 tipStyle = tipHelper.getAcceleratorStyle();
		
		Insets insets = c.getInsets();
		// Starts from the tip's insets and adds the HTML view's preferred spans, or the plain text
		// width and font height when there is no view.
		Dimension prefSize = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		String text = ((JToolTip)c).getTipText();
		if (text != null) {
			View v = (c == null) ? null : (View) c.getClientProperty(lookupKeys[3]);
			if (v != null) {
				prefSize.width += (int) v.getPreferredSpan(View.X_AXIS);
				prefSize.height += (int) v.getPreferredSpan(View.Y_AXIS);
			}
			else {
				FontMetrics metrics = style.getFontMetrics();
				prefSize.width += style.getSizes().stringWidth(metrics, text);
				prefSize.height += metrics.getHeight();
			}
		}
		
		/* + key binding: */
		String keyBindingText = getKeyBindingText((JToolTip) c);
		// The key binding adds only width; the height still comes from the tip text.
		prefSize.width += getTextWidthWithInsets(tipStyle, keyBindingText);
		
		return prefSize;
	}

	/**
	 * Returns the text of the key binding for the specified tip.
	 * This will be an empty <code>String</code> if there is no
	 * key binding or if accelerators are switched off in the
	 * defaults table.
	 * 
	 * @param tip JToolTip
	 */
	protected String getKeyBindingText(JToolTip tip) {
		if (tip == null) {
			return "";
		}
		
		// A true value under this UIManager key turns off key binding text for every tip.
		Boolean noAccelerators = (Boolean)UIManager.get(lookupKeys[5]);
		if (noAccelerators != null && noAccelerators) {
			return "";
		}
		
		JComponent trigger = tip.getComponent();
	
		if (!(trigger instanceof AbstractButton)) {
			return "";
		}
	
		KeyStroke[] keys;
		KeyStroke accelerator = null;
		
		// An accelerator set on the button's Action wins. Otherwise the first entry returned by
		// the WHEN_IN_FOCUSED_WINDOW input map's keys() is used, and with no entries there is no
		// binding text.
		Action action = ((AbstractButton)trigger).getAction();
		if(action != null) {
			Object accelerator2 = action.getValue(lookupKeys[4]);
			if (accelerator2 instanceof KeyStroke) {
				accelerator = (KeyStroke)accelerator2;
			}
		}
		if(accelerator == null) {
			keys = trigger.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
			if(keys != null && keys.length > 0) {
				accelerator = keys[0];
			}
		}
		
		if (accelerator != null) {
			int modifiers = accelerator.getModifiers();
			String modifText = KeyEvent.getKeyModifiersText(modifiers);
			String keyText = KeyEvent.getKeyText(accelerator.getKeyCode());
			// A key without modifiers yields only its key text, for example "F5". With modifiers,
			// the helper's separator joins the modifier text to the key text.
			if(modifText.isEmpty()) {
				return keyText;
			}
			return modifText + tipHelper.getModifierSeparator() + keyText;
		}
		return "";
	}

	protected int getTextWidthWithInsets(ComponentStyle2<JToolTip> style, String keyBindingText) {
		// An empty binding takes no room at all, with no gap or insets. Otherwise, for example, a
		// gap of 8, insets of 2 and 2 and a text width of 40 give 8 + 2 + 40 + 2 = 52.
		int textW = measureText(style, keyBindingText);
		if (textW == 0) {
			return 0;
		}
		Insets insets = style.adjustInsets(new Insets(0,0,0,0)); 
		return tipHelper.getAcceleratorGap() + insets.left + textW + insets.right;
	}
	
	protected int measureText(ComponentStyle2<JToolTip> style, String s) {
		if (s.isEmpty()) {
			return 0;
		}
		return style.getSizes().stringWidth(style.getFontMetrics(), s);
	}
	
	/**
	 * Usage fixes the roles: indexes 0 to 2 are property names that cause the HTML renderer to be
	 * rebuilt, 3 is the client property holding the HTML view, 4 is the Action key for the
	 * accelerator, and 5 is the UIManager flag that turns accelerator text off.
	 */
	private final static String[] lookupKeys = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/* Decodes a string constant: each char is xor'ed with a key depending on its position. */
	private static String decode(String encoded) {
		// The key repeats with a period of five: index 6 gives 6 % 5 = 1 and takes the case 1 key.
		// The keys differ from those in the tool bar decoder, so the two decoders cannot be
		// swapped.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 31;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
