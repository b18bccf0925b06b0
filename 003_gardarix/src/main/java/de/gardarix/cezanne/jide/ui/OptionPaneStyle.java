/*
 * Styles a JIDE option pane by attaching to it. installUI finds the pane's first direct PaintPanel
 * and ButtonPanel children. It gives the paint panel a padding border from the UI defaults and a
 * region-aware panel UI, and gives the button panel a border and an alignment from the style
 * context. The pane's own border is replaced by a ContextBorder. When the property named by
 * STRINGS[3] changes, labels one level inside the paint panel's NullPanel children are renamed
 * before the event is passed on.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.NullPanel;
import com.jidesoft.swing.PaintPanel;

import de.gardarix.cezanne.BaseRegionUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.swing.CezanneOptionPaneUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * UI for {@link JideOptionPane}.
 *
 */
@CodeGroup("cezanne-jide-common")
public class OptionPaneStyle extends AttachedComponentUI<JideOptionPane> implements CezannePropertiesOptionPane {
	
	protected CezannePanelUI panelUI;

	/**
	 * Decoded once at class initialization; the methods below use entry 0 as the style binding
	 * value, 1 as a UI defaults key, 2 as a component name and 3 as a property name.
	 */
	private static final String[] STRINGS = {
		decode( "" ), decode( "" ), decode( "" ), decode( "" )
	};

	// strings are stored XOR-encoded
	private static String decode( String encoded ) {
		// Each character is XORed with a key that repeats every five positions; XOR with the same
		// key undoes itself, so the routine both encodes and decodes.
		char[] chars = encoded.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String( chars ).intern();
	}
 
	/**
	 * Panel UI installed on the option pane's PaintPanel so that the panel is styled as a region
	 * of its own, with its own bounds and client-property tag.
	 */
	protected static class PaintPanelUI extends CezannePanelUI implements BaseRegionUI<JPanel> {

		private static final String REGION_NAME = decode( "" );

		// strings are stored XOR-encoded
		private static String decode( String encoded ) {
			char[] chars = encoded.toCharArray();
			for( int i = 0; i < chars.length; i++ ) {
				int key;
				switch( i % 5 ) {
					case 0:
						key = 7;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 73;
						break;
					default:
						key = 79;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String( chars ).intern();
		}

		@Override
		public Rectangle getRegionBounds() {
			// The bounds start at 0,0 in the panel's own coordinates and cover its current width
			// and height.
			return new Rectangle( getJComponent().getWidth(), getJComponent().getHeight() );
		}

		@Override
		public String getClientPropertiesTag( ) {
			return CezanneUtil.getClientPropertiesTag( getJComponent() );
		}

		@Override
		public String getRegionName() {
			return REGION_NAME;
		}

		@Override
		public Color getColor(ColorUsage usage) {
			// Returns null until a context has been assigned to this UI.
			return context == null ? null : context.getColor( usage, false );
		}
	}

	/**
	 * The border draws no outline: it ignores the given component and rectangle and has the UI's
	 * refreshed context paint its background into the graphics. AbstractBorder's default insets
	 * are zero, so it takes up no space.
	 */
	public static class ContextBorder extends AbstractBorder implements UIResource {

		private static final long serialVersionUID = 1L;
		protected CezanneUI<?> ui;

		public ContextBorder(CezanneUI<?> ui) {
			this.ui = ui;
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			ui.getContext().refresh().paintBackground(g, true, true);
		}
	}

	public OptionPaneStyle(JideOptionPane component) {
		super(component);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[0];
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		
		PaintPanel p = getPaintPanel();
		if( p != null) {
			// The border is cleared first, so the panel ends up with no border when the defaults
			// hold none under STRINGS[1].
			p.setBorder( null );
			Border padding = UIManager.getDefaults().getBorder( STRINGS[1] );
			if( padding != null ) {
				p.setBorder( padding );
			}

			panelUI = new PaintPanelUI();
			p.setUI( panelUI );
		}
		
		ButtonPanel b = getButtonPanel();
		if( b != null) {
			Border border = CezanneOptionPaneUI.createButtonAreaBorder( this );
			if( border != null ) {
				b.setBorder( border );
			}
			// The alignment is the BUTTON_ALIGNMENT property resolved against this UI's context.
			b.setAlignment( BUTTON_ALIGNMENT.get( getContext() ));
		}
	}

	@Override
	protected void applyBorder(CezanneContext<JideOptionPane> context, boolean structureChange) {
		// Each call creates a new ContextBorder, which replaces whatever border the pane had.
		context.getComponent().setBorder( new ContextBorder( this ));
	}

	protected PaintPanel getPaintPanel() {
		JComponent c = getJComponent();
		// Only direct children are searched, and the first match wins; the result is null when
		// there is no such child, which every caller checks.
		Component children[] = c.getComponents();
		for( Component child : children) {
			if( child instanceof PaintPanel)
				return (PaintPanel) child;
		}
		return null;
	}

	protected ButtonPanel getButtonPanel() {
		JComponent c = getJComponent();
		Component children[] = c.getComponents();
		for( Component child : children) {
			if( child instanceof ButtonPanel)
				return (ButtonPanel) child;
		}
		return null;
	}

	@Override
	public void uninstallUI(JComponent c) {
		panelUI = null;
		super.uninstallUI(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if( STRINGS[3].equals( event.getPropertyName() )) {
			PaintPanel p = getPaintPanel();
			if( p != null) {
				Component children[] = p.getComponents();
				for( Component child : children ) {
					// name the labels inside the null panels so that they can be styled
					if( child instanceof NullPanel )
					{
						Component children2[] = ((NullPanel)child).getComponents();
						for( Component child2 : children2) {
							if( child2 instanceof JLabel) {
								child2.setName( STRINGS[2] );
							}
						}
					}
				}
			}
		}
		// The event is always forwarded, whether or not its name matched.
		super.propertyChange(event);
	}
}
