/*
 * Attaches a style to a JIDE OutlookTabbedPane and to two internal parts found among its children:
 * a header panel and a content component. installStyle always applies region styles. When
 * updateStyle is false, it also registers listeners and applies border, background and foreground.
 * It then styles the content component as a horizontal split-pane divider and the header panel
 * under its own style name.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.pane.OutlookTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideOutlookTabbedPane;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

@CodeGroup("cezanne-jide-components")
public class OutlookTabbedPaneStyle extends AttachedComponentUI<OutlookTabbedPane> implements CezannePropertiesJideOutlookTabbedPane {
	
	public static void install( final JComponent target ) {
		// The cast throws ClassCastException when the target is not an OutlookTabbedPane.
		final OutlookTabbedPane pane = (OutlookTabbedPane) target;
		OutlookTabbedPaneStyle ui = new OutlookTabbedPaneStyle( pane );
		CezanneUtil.attachUI( pane , ui );
	}
	
	protected JComponent contentComponent;
	protected JPanel headerPanel;

	private static final String[] STRINGS = {
		decode( "" ), decode( "" )
	};

	// strings are stored XOR-encoded
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String( chars ).intern();
	}
	
	public OutlookTabbedPaneStyle( final OutlookTabbedPane component ) {
		super( component );
	}

	@Override
	public void installStyle( CezanneContext<OutlookTabbedPane> context, boolean updateStructure, boolean updateStyle) {
		applyRegionStyles( context, true );

		if( !updateStyle ) {
			registerListener( context, false );

			applyBorder( context, true );
			applyBackground( context , true);
			applyForeground( context , true);
			
			// The search repeats only until both parts are known; after that the cached references
			// are reused.
			if( contentComponent == null || headerPanel == null) {
				// find header and component panels inside JIDE OutlookTabbedPane
				Component[] children = context.getComponent().getComponents();
				for (Component component : children) {
					Class<? extends Component> cls = component.getClass();
					// A child counts as an internal part when its class is declared inside
					// OutlookTabbedPane or a subclass. Among those, a JPanel becomes the header
					// and anything other than an OutlookButton becomes the content, and a later
					// match overwrites an earlier one.
					Class<?> cls2 = cls.getDeclaringClass();
					if( cls2 != null && OutlookTabbedPane.class.isAssignableFrom( cls2 ) ) {
						if( JPanel.class.isAssignableFrom( cls )) {
							headerPanel = (JPanel) component;
						}
						else if( !OutlookTabbedPane.OutlookButton.class.isAssignableFrom( cls ))
						{
							contentComponent = (JComponent) component;
						}
					}
				}
			}

			// Style splitpane-divider between header and content panel
			AttachedComponentUI<JComponent> divider = new AttachedComponentUI<>( contentComponent , CezanneSwingRegions.SPLIT_PANE_DIVIDER);
			// Each call that reaches this point creates and attaches new UIs for both parts; the
			// divider UI is marked unselected and set to horizontal.
			divider.getContext().setSelected( false );
			divider.setStyleName( STRINGS[0] );
			divider.setDirection( CezanneDirection.HORIZONTAL );
			CezanneUtil.attachUI( contentComponent, divider );
			
			// Style header panel
			AttachedComponentUI<JPanel> headerUI = new AttachedComponentUI<>( headerPanel );
			headerUI.setStyleName( STRINGS[1] );
			CezanneUtil.attachUI( headerPanel , headerUI );
		}
	}
}
