/*
 * Styles a JIDE option pane by handing work to two of its direct children. On install, the first
 * PaintPanel child gets a border from UIManager and its own panel UI, and the first ButtonPanel
 * child gets a button-area border and an alignment read from the context. The pane's own border is
 * replaced by one that repaints the whole styling context. On one specific property change,
 * JLabels inside NullPanels of the paint panel are renamed before the superclass handles the
 * event. All string keys come from a table built once at class load.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.NullPanel;
import com.jidesoft.swing.PaintPanel;

import de.gardarix.cezanne.ComponentDescriptor;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.swing.CezanneOptionPaneUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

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
 * A LaF for the JideOptionPane.
 */
@CodeGroup ("cezanne-jide-common")
public class JideOptionPaneUI extends AttachedRegionUI<JideOptionPane> implements CezannePropertiesOptionPane {
	
	/**
	 * Creates a new UI.
	 * 
	 * @param optionPane
	 *            to handle
	 */
	public JideOptionPaneUI(JideOptionPane optionPane) {
		super(optionPane);
	}
	
	// Set in installUI only when a PaintPanel child exists, and cleared in uninstallUI.
	protected CezannePanelUI panelUI;
	
	@Override
	public String getCustomStyleBindingValue() {
		// The style binding value is the fourth table entry.
		return lookupStrings[3];
	}
	
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		
		// Only direct children are searched. With no PaintPanel, the panel border and panel UI are
		// left untouched.
		PaintPanel paintPanel = findPaintPanel();
		if (paintPanel != null) {
			// The border is cleared first, so a missing UIManager entry leaves the panel with no
			// border instead of the one it had before.
			paintPanel.setBorder(null);
			Border border = UIManager.getDefaults().getBorder(lookupStrings[2]);
			if (border != null) {
				paintPanel.setBorder(border);
			}
			
			// A fresh panel UI is created on every install, so none survives an uninstall and
			// reinstall.
			panelUI = new JideOptionPanePanelUI();
			paintPanel.setUI(panelUI);
		}
		
		ButtonPanel buttonPanel = findButtonPanel();
		if (buttonPanel != null) {
			// When no button-area border is produced, the button panel keeps its current border.
			Border border = CezanneOptionPaneUI.createButtonAreaBorder(this);
			if (border != null) {
				buttonPanel.setBorder(border);
			}
			
			buttonPanel.setAlignment(BUTTON_ALIGNMENT.get(getContext()).intValue());
		}
	}
	
	@Override
	protected void installBorder(CezanneContext<JideOptionPane> context, boolean force) {
		// The force flag is not consulted here: every call replaces the pane's border with a new
		// RefreshBorder.
		context.getComponent().setBorder(new RefreshBorder(this));
	}
	
	protected PaintPanel findPaintPanel() {
		// Returns the first PaintPanel in child order, ignoring nested ones, or null when there is
		// none.
		for (Component paintPanel : getJComponent().getComponents()) {
			if (paintPanel instanceof PaintPanel) {
				return (PaintPanel) paintPanel;
			}
		}
		
		return null;
	}
	
	protected ButtonPanel findButtonPanel() {
		// Same search as findPaintPanel, but for the first ButtonPanel child.
		for (Component buttonPanel : getJComponent().getComponents()) {
			if (buttonPanel instanceof ButtonPanel) {
				return (ButtonPanel) buttonPanel;
			}
		}
		
		return null;
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		// The reference is dropped so that a later installUI creates a new panel UI.
		panelUI = null;
		super.uninstallUI(c);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only to the property named by the first table entry. It walks paint panel, then
		// NullPanel children, then their JLabel children, and gives each such label the name held
		// in the second table entry.
		if (lookupStrings[0].equals(evt.getPropertyName())) {
			PaintPanel paintPanel = findPaintPanel();
			if (paintPanel != null) {
				for (Component component : paintPanel.getComponents()) {
					if (component instanceof NullPanel) {
						for (Component child : ((NullPanel) component).getComponents()) {
							if (child instanceof JLabel) {
								child.setName(lookupStrings[1]);
							}
						}
					}
				}
			}
		}
		
		// Runs for every event, whether or not the labels were renamed.
		super.propertyChange(evt);
	}
	
	/**
	 * Border that paints the component through the context of the given UI.
	 */
	public static class RefreshBorder extends AbstractBorder implements
			javax.swing.plaf.UIResource {
		private static final long serialVersionUID = 1L;
		
		/**
		 * The UI whose context is refreshed and painted; the painted component and bounds passed
		 * to paintBorder are not used.
		 */
		protected CezanneUI<?> ui;
		
		public RefreshBorder(CezanneUI<?> ui) {
			this.ui = ui;
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			ui.getContext().refresh().paint(g, true, true);
		}
	}
	
	/**
	 * PanelUI for the paint panel of the option pane.
	 */
	protected static class JideOptionPanePanelUI extends CezannePanelUI implements ComponentDescriptor<JPanel> {
		
		/**
		 * Computed once in the static block below and returned unchanged by getTagName.
		 */
		private static final String tagName;
		static {
			// decodes the obfuscated tag name
			char[] chars = "".toCharArray();
			int length = chars.length;
			int index = 0;
			boolean decoded = length > 1;
			// Each character is XORed in place with one of five keys, chosen by its position
			// modulo 5, and the resulting string is interned.
			for (;;) {
				if (!decoded) {
					char[] target = chars;
					int position = index;
					for (;;) {
						char c = target[position];
						int key;
						switch (index % 5) {
						case 0:
							key = 119;
							break;
						case 1:
							key = 54;
							break;
						case 2:
							key = 13;
							break;
						case 3:
							key = 26;
							break;
						default:
							key = 34;
							break;
						}
						target[position] = (char) (c ^ key);
						position = ++index;
						if (length != 0)
							break;
						target = chars;
						position = length;
					}
					decoded = true;
				}
				if (length <= index)
					break;
				decoded = false;
			}
			tagName = new String(chars).intern();
		}
		
		/** {@inheritDoc} */
		@Override
		public String getTagName() {
			return tagName;
		}
		
		/** {@inheritDoc} */
		@Override
		public Rectangle getSize() {
			// The rectangle sits at origin 0,0 and takes the component's current width and height.
			return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
		}
		
		/** {@inheritDoc} */
		@Override
		public String getClientPropertiesTag() {
			return CezanneUtil.getClientPropertiesTag(getJComponent());
		}
	}
	
	// Entries by use: 0 is the watched property name, 1 the label name, 2 the UIManager border
	// key, 3 the style binding value.
	private static final String[] lookupStrings;
	static {
		// decodes the obfuscated string table
		String[] strings = new String[4];
		String encoded = "";
		int i = -1;
		decode: for (;;) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			boolean decoded = length > 1;
			for (;;) {
				if (!decoded) {
					char[] target = chars;
					int position = index;
					for (;;) {
						char c = target[position];
						int key;
						switch (index % 5) {
						case 0:
							key = 75;
							break;
						case 1:
							key = 81;
							break;
						case 2:
							key = 20;
							break;
						case 3:
							key = 36;
							break;
						default:
							key = 48;
							break;
						}
						target[position] = (char) (c ^ key);
						position = ++index;
						if (length != 0)
							break;
						target = chars;
						position = length;
					}
					decoded = true;
				}
				if (length <= index)
					break;
				decoded = false;
			}
			String decodedString = new String(chars);
			decodedString = decodedString.intern();
			// The counter i starts at -1 and picks the slot for each pass: -1 fills slot 0, then 0
			// fills slot 1 and 1 fills slot 2. Finally 2 fills slot 3 and leaves the loop.
			switch (i) {
			case 0:
				strings[1] = decodedString;
				i = 1;
				encoded = "";
				continue;
			case 1:
				strings[2] = decodedString;
				i = 2;
				encoded = "";
				continue;
			case 2:
				strings[3] = decodedString;
				break decode;
			default:
				strings[0] = decodedString;
				i = 0;
				encoded = "";
			}
		}
		lookupStrings = strings;
	}
}
