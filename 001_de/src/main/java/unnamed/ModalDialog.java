/*
 * Builds a Swing dialog from the CellRenderer settings held in the bound value model. It chooses
 * an owner window from the rendered component, places a row of command buttons in a header above
 * padded content, packs the dialog, centres it on the owner and binds Escape to the settings'
 * action. It also listens to the settings' default renderer and hides the dialog when that model
 * fires a property change. The static toggle, when nonzero, cuts button creation short after the
 * first button and increments DebugConfig.counter for each dialog built.
 */
package unnamed;

import de.gardarix.AbstractBoundComponent;
import de.gardarix.ButtonBinding;
import de.gardarix.CommandAction;
import de.gardarix.ComponentProvider;
import de.gardarix.DebugConfig;
import de.gardarix.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ModalDialog extends AbstractBoundComponent implements ToolBarConstants, PropertyChangeListener {
    /**
     * Supplies the dialog body; it must be set before createComponent runs, because that method
     * dereferences getContent() without a null check.
     */
    protected ComponentProvider content;
    
    public ModalDialog( CellRenderer settings) {
        super( settings);
        // Registering in the constructor means every later property change of that model reaches
        // propertyChange, even before the dialog exists.
        getSettings().getDefaultRenderer().addPropertyChangeListener( this);
    }
    
    /**
     * A value model holding anything other than a CellRenderer throws ClassCastException here.
     */
    protected CellRenderer getSettings() {
        return ( CellRenderer)getValueModel().getValue();
    }
    
    public ComponentProvider getContent() {
        return content;
    }

    public void setContent( ComponentProvider content) {
        this.content = content;
    }

    @Override
    public void propertyChange( PropertyChangeEvent event) {
        BooleanValueModel support = getSettings().getDefaultRenderer();
        // The source is compared by identity with the model fetched now, so events from other
        // sources leave the dialog visible.
        if (event.getSource() == support) {
            getComponent().setVisible( false);
        }
    }

    @Override
    protected Component createComponent() {
        // toggle is read once, so the whole build uses one value even if the static field changes
        // meanwhile.
        int toggleState = toggle;
        CellRenderer settings = getSettings();
        Window owner = SwingUtils.getWindowOf( settings.getRenderedComponent());
        DecoratedDialog dialog = null;
        // The owner's type picks the DecoratedDialog constructor; any other case, including no
        // enclosing window at all, falls back to an ownerless dialog and logs a warning naming the
        // settings.
        if (owner instanceof Frame) {
            dialog = new DecoratedDialog( ( Frame)owner);
        } else if (owner instanceof Dialog) {
            dialog = new DecoratedDialog( ( Dialog)owner);
        } else {
            dialog = new DecoratedDialog(( Frame)null);
            Log.warn( this, stringTable[ 2] + settings);
        }
        dialog.getRootPane().setWindowDecorationStyle( JRootPane.NONE);
        dialog.setTitle( settings.getTitle());
        // isSelected decides resizability and isEditable decides modality.
        dialog.setResizable( settings.isSelected());
        dialog.setModal( settings.isEditable());
        dialog.addAction( settings.getAction());
        JPanel dialogFrame = new JPanel( new BorderLayout());
        dialog.setContentPane( dialogFrame);
        JPanel header = new JPanel( new BorderLayout());
        // The header and the content wrapper share one BorderLayout panel under different
        // constraints; the content reuses the wrapper's constraint inside it.
        dialogFrame.add( header, stringTable[ 0]);
        // The content pane is installed before the buttons are added, which lets addButtons find
        // the root pane when it sets the default button.
        addButtons( header);
        JPanel contentWrapper = new JPanel( new BorderLayout());
        dialogFrame.add( contentWrapper, stringTable[ 1]);
        contentWrapper.setBorder( BorderFactory.createEmptyBorder( 18, 18, 18, 18));
        contentWrapper.add( getContent().getComponent(), stringTable[ 1]);
        // Packing happens before setLocationRelativeTo so that centring uses the final size.
        packWindow( dialog);
        dialog.setLocationRelativeTo( owner);
        JRootPane rootPane = dialog.getRootPane();
        // Escape anywhere in the focused window maps to a key that the action map binds to the
        // same action added above, so pressing Escape fires it.
        rootPane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0), stringTable[ 3]);
        rootPane.getActionMap().put( stringTable[ 3], settings.getAction());
        if (toggleState != 0) {
            DebugConfig.counter++;
        }
        return dialog;
    }
    
    protected void packWindow( DecoratedDialog dialogFrame) {
        dialogFrame.pack();
        // renders the content once off-screen between the two pack calls
        try {
            Component component = dialogFrame.getContentPane();
            int width = component.getWidth();
            int height = component.getHeight();
            Image image = component.createImage( width, height);
            Graphics g = image.getGraphics();
            component.paint( g);
            g.dispose();
        } catch (Throwable t) {
        }
        dialogFrame.pack();
    }

    protected void addButtons( JComponent dialog) {
        int toggleState = toggle;
        CellRenderer settings = getSettings();
        CommandAction[] buttonActions = settings.getSubComponents();
        // With no actions the header stays empty and no separator is added.
        if (buttonActions == null || buttonActions.length == 0) {
            return;
        }
        JPanel buttonArea = new JPanel( new BorderLayout());
        dialog.add( buttonArea);
        buttonArea.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10));
        buttonArea.add( new MarginSeparator( 0, 1, 0), stringTable[ 5]);
        JComponent primaryRow = createPrimaryRow();
        buttonArea.add( primaryRow, stringTable[ 1]);
        primaryRow.setBorder( BorderFactory.createEmptyBorder( 10, 16, 0, 0));
        JComponent firstRow = createSecondaryRow();
        buttonArea.add( firstRow, stringTable[ 4]);
        firstRow.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0));
        // Actions are walked from last to first; for actions A, B and C, C is added first. Hidden
        // actions go to the right-aligned primary row, all others to the left-aligned secondary
        // row.
        for (int i = buttonActions.length - 1; i >= 0; i--) {
            ComponentProvider button = createButton( buttonActions[ i]);
            Component actualButton = button.getComponent();
            if( buttonActions[ i].isHidden()) {
                primaryRow.add( actualButton);
                if( toggleState != 0) firstRow.add( actualButton);
            } else {
                firstRow.add( actualButton);
            }
            // The action identical to the primary one becomes the root pane's default button, so
            // Enter triggers it. addNotify makes it displayable before it asks for focus.
            if (settings.getPrimarySubComponent() == buttonActions[ i]) {
                if (actualButton instanceof JButton) {
                    JButton actualJButton = ( JButton)actualButton;
                    JRootPane rootPane = ( JRootPane)SwingUtilities.getAncestorOfClass( JRootPane.class, actualJButton);
                    if (rootPane != null) {
                        rootPane.setDefaultButton( actualJButton);
                    }
                }
                actualButton.addNotify();
                actualButton.requestFocusInWindow();
            }
            // With toggle nonzero only the last action is handled.
            if( toggleState != 0) break;
        }
    }
    
    protected JComponent createPrimaryRow() {
        // Both rows use the same FixedCellLayout arguments and differ only in alignment.
        JComponent primaryRow = new JPanel( new FixedCellLayout( 70, 30, 8, SwingConstants.RIGHT));
        return primaryRow;
    }
    
    protected JComponent createSecondaryRow() {
        JComponent firstRow = new JPanel( new FixedCellLayout( 70, 30, 8, SwingConstants.LEFT));
        return firstRow;
    }
    
    /**
     * Each action is wrapped in a ButtonBinding; subclasses can override this to produce other
     * button kinds.
     */
    protected ComponentProvider createButton( CommandAction action) {
        ButtonBinding buttonAdapter = new ButtonBinding( action);
        return buttonAdapter;
    }

	/**
	 * Shared by all instances; a nonzero value changes how buttons are added and counts the
	 * dialogs built.
	 */
	public static int toggle = 0;
	/**
	 * Holds the layout constraints and action key used above, filled once when the class loads.
	 */
	private static final String[] stringTable;
	static {
		// decodes the string table
		String[] theStringTable = new String[6];
		String[] encodedStrings = { "", "", "", "", "", "" };
		for (int index = 0; index < encodedStrings.length; index++) {
			char[] encodedCharacters = encodedStrings[index].toCharArray();
			for (int i = 0; i < encodedCharacters.length; i++) {
			    // Each character is XORed with a key picked by its position modulo 5, so the key
			    // repeats every five characters.
			    encodedCharacters[i] = (char)(encodedCharacters[i] ^ (i % 5 == 0? 116: i % 5 == 1? 46: i % 5 == 2? 15: i % 5 == 3? 10: 73));
			}
			// Interning returns one shared instance per distinct decoded string.
			theStringTable[index] = new String(encodedCharacters).intern();
		}
		stringTable = theStringTable;
	}
}
