package de.gardarix.cezanne;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

public class StatefulButton extends JButton implements SwingConstants, UIResource {
	private static final long serialVersionUID = 1L;
	private int state;

	public StatefulButton(int direction) {
		this(direction, new ArrowButtonUI());
	}

	public StatefulButton(int direction, ButtonUI ui) {
		super();
		setRequestFocusEnabled(false);
		setState(direction);
		setDefaultCapable(false);
		setUI(ui);
	}

	@Override
	public String getUIClassID() {
		return lookupKeys[0];
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
	}

	/**
	 * Overridden to do nothing, so the UI delegate set in the constructor stays.
	 */
	@Override
	public void updateUI() {
	}
	
    public void setState(int value) {
        int oldValue = state;
        state = value;
        firePropertyChange(lookupKeys[1],oldValue,value);
    }
    
    public int getState() {
        return state;
    }
    
    @Override
    public boolean isFocusTraversable() {
        return false;
    }

	private static final String[] lookupKeys;

static {

	String[] tmp = { "", "" };
	for (int n = 0; n < tmp.length; ++n) {
		char[] chars = tmp[n].toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char) (chars[i] ^ (switch((char) (i % 5)) {case 0 -> 'H'; case 1 -> 'd'; case 2 -> 'T'; case 3 -> '^'; default -> '\u0005';}));
		}
		tmp[n] = new String(chars).intern();
	}

	lookupKeys = tmp;
}
}
