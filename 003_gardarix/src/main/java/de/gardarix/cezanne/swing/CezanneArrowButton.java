package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

/**
 * Basic button that does NOT rely on focus: it does not request focus, is not focus traversable and is not
 * default capable.<br>
 * Draws an arrow in its {@link #getDirection() direction} and keeps a custom style binding value for its UI.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneArrowButton extends JButton implements SwingConstants, UIResource {

    private static final long serialVersionUID = 1L;

	//--- INSTANCE VARIABLES -----------------------------------------------------------

	/**
	 * The direction of the button arrow graphics.
	 */
	protected CezanneDirection direction;

	/**
	 * The custom style binding value of this button.
	 */
	protected String customStyleBindingValue;

	//--- CONSTRUCTORS -----------------------------------------------------------------

	/**
	 * Constructor for an arrow button with the specified direction, using a new {@link CezanneArrowButtonUI}.
	 * @param name the component name, not set if <code>null</code>
	 * @param customStyleBindingValue the custom style binding value
	 * @param direction the arrow direction
	 */
	@PrivateAPI
	public CezanneArrowButton(final String name, final String customStyleBindingValue,
	                          final CezanneDirection direction) {
		this(name, customStyleBindingValue, direction, new CezanneArrowButtonUI());
	}

	/**
	 * Constructor for an arrow button with the specified direction, using the specified UI instance.<br>
	 * The arrow button does not request focus and is not default capable.
	 * @param name the component name, not set if <code>null</code>
	 * @param customStyleBindingValue the custom style binding value
	 * @param direction the arrow direction
	 * @param ui the ui instance
	 */
	@PrivateAPI
	public CezanneArrowButton(final String name, final String customStyleBindingValue,
	                          final CezanneDirection direction, final ButtonUI ui) {
		super();

		if (name != null) {
			this.setName(name);
		}
		this.customStyleBindingValue = customStyleBindingValue;
        this.setRequestFocusEnabled(false); 
		this.direction = direction;
		this.setDefaultCapable(false);

		this.setUI(ui);
	}

	//--- JBUTTON IMPLEMENTATION -------------------------------------------------------

	/**
	 * Returns the UIManager key for this arrow button.
	 * @return the UIManager key string of arrow buttons
	 */
	@Override
	public String getUIClassID() {
		return strings[0];
	}

	/**
	 * Does nothing, the UI is set in the constructor.
	 */
	@Override
	public void updateUI() {
	}

	//--- ARROW BUTTON API -------------------------------------------------------------

	/**
	 * Updates the direction of this arrow button and fires a property change if it differs.
	 * @param direction the new direction
	 */
	@PrivateAPI
	public void setDirection(final CezanneDirection direction) {
		final CezanneDirection oldDirection = this.direction;
		if (direction == oldDirection) {
			return;
		}
		this.direction = direction;
		this.firePropertyChange(strings[1], oldDirection, direction);

	}

	/**
	 * Returns the direction in which the arrow of this button is drawn.
	 * @return the current direction of the ArrowButton
	 */
	@PrivateAPI
	public CezanneDirection getDirection() {
		return this.direction;
	}

	//--- CUSTOM BINDING CODE ----------------------------------------------------------

	/**
	 * @return the custom style binding value given on construction.
	 */
	public String getCustomStyleBindingValue() {
		return customStyleBindingValue;
	}

	//--- FOCUS ----------------------------------------------------------------------------------------------------------------

	/**
	 * Arrow buttons are never focus traversable.
	 * @return <code>false</code>
	 */
	@Override
	public boolean isFocusTraversable() {
		return false;
	}

	//--- STRINGS --------------------------------------------------------------------------------------------------------------

	/**
	 * Encoded string table, decoded once when the class is loaded.
	 */
	private static final String[] strings;

	static {
		final String[] encoded = {"", ""};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 91;
					break;
				default:
					mask = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
