/*
 * Paints the keyboard shortcut of the button that owns a tool tip, at the tool tip's trailing
 * edge. getAcceleratorText derives the text on every call from the button's Action or its input
 * map. getTextWidth, getPreferredWidth and paintAccelerator all go through it, so sizing and
 * painting agree while the bindings stay unchanged. installStyle must run before sizing or
 * painting, because separator and gap are set only there.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolTipAccelerator;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * <code>ToolTipAccelerator</code> paints the accelerator text 
 * of a <code>JToolTip</code>.
 */
@CodeGroup("cezanne-core")
public class ToolTipAccelerator 
		extends RegionUI<CezanneToolTipUI,JToolTip>
		implements CezannePropertiesToolTipAccelerator {	
	protected String separator;
	protected int gap;

	public ToolTipAccelerator( CezanneToolTipUI source) {
		super( source, CezanneSwingRegions.TOOL_TIP_ACCELERATOR);
		boolean neg = inverted;
		regionUi.setAcceleratorEnabled( true);
		if ( CezanneProperty.toggled) {
			inverted = !neg; 
		}
	}
	
	@Override
	public void installStyle( CezanneContext<JToolTip> context, boolean forceUpdate) {
		boolean neg = inverted;
		// Both values are cached here and returned by getSeparator and getGap until the next
		// installStyle.
		separator = SEPARATOR.get(context);
		gap = GAP.get( context).intValue();
		if ( neg) {
			CezanneProperty.toggled = !CezanneProperty.toggled;
		}
	}
	
	/**
	 * @return separator
	 */
	public String getSeparator() {
		return separator;
	}
	
	/**
	 * @return gap
	 */
	public int getGap() {
		return gap;
	}
	
	/**
	 * Paints the accelerator text.
	 * 
	 * @param g the <code>Graphics</code>.
	 * @param size the size of the tool tip.
	 * @param insets the insets of the tool tip.
	 * @param paintTextR the bounds of the tool tip text.
	 * @param ascent the ascent of the tool tip text.
	 */
	public void paintAccelerator(
			Graphics g, Dimension size, Insets insets, Rectangle paintTextR, int ascent) 
	{
		// paint the accelerator text
		String accelerator = getAcceleratorText();
		// Empty text means no shortcut was found, so nothing is painted, not even the background.
		if ( accelerator.equals("")) {
			return;
		}
		CezanneContext<JToolTip> context = getContext();
		g.setFont( context.getFont());
		g.setColor( context.getColor( ColorUsage.FOREGROUND));
		FontMetrics ft = context.getFontMetrics(); 
		// at right
		Insets border = context.getInsets( new Insets(0,0,0,0));
		int wk = getTextWidth(); 
		// Right-aligned: a width of 200, right inset 3, text width 40 and right border 2 give x =
		// 200 - 1 - 3 - 40 - 2 = 154.
		int x = size.width - 1 - insets.right - wk - border.right;
		// Moves the top so that this text's baseline matches the tool tip text's baseline, given
		// the two ascents.
		int y = paintTextR.y + ascent - ft.getAscent();
		// In right-to-left layout the text moves to the left edge, inside the inset and border.
		if ( !CezanneUtil.isLeftToRight( context.getComponent())) {
			x = insets.left + border.left;
		}
		// painting the background if any
		int xk = x - border.left; 
		int yk = y - border.top; 
		wk = wk + border.left + border.right;
		int hk = ft.getHeight() + border.top + border.bottom;
		context.paintLayer( PaintLayer.BACKGROUND, g, xk, yk, wk, hk);
		// painting
		context.getTextRenderer().paintText( context, g, accelerator, x, y, -1);		
	}
	
	/**
	 * Same as {@link #paintAccelerator(Graphics, Dimension, Insets, Rectangle, int)}.
	 */
	public void paint(Graphics g, Dimension size, Insets insets, Rectangle paintTextR, int ascent) {
		paintAccelerator(g, size, insets, paintTextR, ascent);
	}

	/**
	 * Gets the accelerator text.
	 */
	protected String getAcceleratorText() {
		String accelerator = "";
		JToolTip tt = getJComponent();
		if ( tt == null) {
			return accelerator;
		}
		// A true Boolean under this UIManager key suppresses the accelerator for every tool tip
		// painted by this class.
		Boolean b = (Boolean)UIManager.get( keys[1]);
		if ((b != null) && b.booleanValue()) {
			return accelerator;
		}
		JComponent comp = tt.getComponent();
		// Only a button is consulted. Any other owner, or none, yields empty text.
		if ( !(comp instanceof AbstractButton)) {
			return accelerator;
		}
		KeyStroke key = null;
		Action action = ((AbstractButton)comp).getAction();
		// A KeyStroke stored in the Action takes precedence. A value of any other type is ignored.
		if ( action != null) {
			Object value = action.getValue(keys[0]);
			if ( value instanceof KeyStroke) {
				key = (KeyStroke)value;
			}
		}
		if ( key == null) {
			// Falls back to the first binding returned by the window-wide input map. Inside this
			// block, the local array shadows the keys field.
			KeyStroke keys[] = comp.getInputMap(
					JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
			if ( keys != null && keys.length > 0) {
				key = keys[0];
			}
		}
		if ( key != null) {
			// Names come from KeyEvent's text for modifiers and keys. For example, Ctrl with S
			// gives the modifier text, then the separator, then S. Without modifiers, only the key
			// name is shown.
			String modifiers = KeyEvent.getKeyModifiersText( key. getModifiers());
			String keyCode = KeyEvent.getKeyText(key.getKeyCode());
			if ( modifiers.isEmpty()) {
				accelerator = keyCode;
			} else {
				accelerator = modifiers + getSeparator() + keyCode;
			}
		}
		return accelerator;
	}
	
	/**
	 * Gets the content's preferred width.
	 */
	public int getPreferredWidth() {
		int width = getTextWidth();
		// An empty accelerator returns 0 without padding, so no gap or insets are added.
		if ( width == 0) { // having no accelerator
			return width;
		}
		Insets insets = getContext().getInsets( new Insets( 0, 0, 0, 0));
		// For example, gap 10, insets 2 and 2, and text width 40 give 54.
		return width = getGap() + insets.left + width + insets.right;				
	}
	
	/**
	 * Gets the accelerator text's width.
	 */
	protected int getTextWidth() {
		// Recomputed on every call, so the width follows the current bindings.
		String text = getAcceleratorText();
		if ( text.isEmpty()) {
			return 0;
		}
		CezanneContext<JToolTip> context = getContext();
		return context.getTextRenderer()
				.stringWidth( 
						context.getComponent(), context.getFontMetrics(), text); 		
	}

	public static boolean inverted;
	/**
	 * keys[0] is the Action value key and keys[1] the UIManager key. Both are built once at class
	 * initialization.
	 */
	private final static String[] keys;
	static {
		String[] values = new String[2];
		values[0] = decode( "");
		values[1] = decode( "");
		keys = values;
	}

	/**
	 * Decodes a protected string constant.
	 */
	private static String decode( String value) {
		// Each character is XORed with the mask for its position modulo 5; for example, index 8
		// uses case 3. The result is interned.
		char[] ca = value.toCharArray();
		for( int i = 0; i < ca.length; i++) {
			int mask;
			switch( i % 5) {
				case 0: mask = 0x70; break;
				case 1: mask = 0x47; break;
				case 2: mask = 0x20; break;
				case 3: mask = 0x1f; break;
				default: mask = 0x73; break;
			}
			ca[i] = (char)( ca[i] ^ mask);
		}
		return new String( ca).intern();
	}
}
