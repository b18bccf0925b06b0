package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.swing.CezanneArrowButton;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Action;

/**
 * Class which provides a button that is usable inside the {@link CezanneWindowTitlePane}.
 */
@CodeGroup("cezanne-core")
public class TitlePaneButton extends CezanneArrowButton {
	
	private static final long serialVersionUID = 1L;
	
	private static final String[] keys;
	
	static {
		String[] values = new String[2];
		values[0] = decode("");
		values[1] = decode("");
		keys = values;
	}
	
	/**
	 * Constructs a new CezanneArrowButton for use in the title pane.
	 * 
	 * @param d The arrow direction
	 */
	public TitlePaneButton(String d) {
		super(d, null, null);
	}
	
	/**
	 * Set the button properties from the given action.
	 * 
	 * This overrides the method of AbstractButton with the following differences in behaviour:
	 * <ul>
	 * <li>Don't try to load an icon.</li>
	 * <li>Don't try to load a text or a mnemonic</li>
	 * </ul>
	 * 
	 * @param a The associated action
	 */
	@Override
	protected void configurePropertiesFromAction(Action a) {
		if (a == null) {
			this.setEnabled(false);
			this.setActionCommand(null);
			this.setToolTipText(null);
			
		} else {
			this.setEnabled(a.isEnabled());
			this.setActionCommand((String) a.getValue(keys[1]));
			this.setToolTipText((String) a.getValue(keys[0]));
		}
		
	}
	
	/**
	 * Decode an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
