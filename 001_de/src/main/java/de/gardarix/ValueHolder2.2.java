package de.gardarix;

public class ValueHolder2
{
	protected Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	protected boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected ValueSource owner;
	protected Object boundValue;
	protected boolean selected;
	protected float opacity;

	public Object fetchValue(ValueSource owner) {
		attachOwner(owner);
		return NullObject.unwrapNull(boundValue);
	}

	public void bindValue(ValueSource owner, Object value) {
		attachOwner(owner);
		this.owner = owner;
		boundValue = NullObject.wrapNull(value);
	}

	public ValueSource getOwner() {
		return owner;
	}

	private static final String[] strings;
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0: chars[i] ^= 102; break;
				case 1: chars[i] ^= 5; break;
				case 2: chars[i] ^= 77; break;
				case 3: chars[i] ^= 81; break;
				default: chars[i] ^= 29; break;
				}
			}
			decoded[index] = (new String(chars)).intern();
		}
		strings = decoded;
	}

	protected void attachOwner(ValueSource owner) {
		SwingUtils.requireNonNull(strings[1], owner);
		if ((this.owner == null) || (this.owner == owner)) {
			// The new owner is ok.
		} else {
			throw new IllegalArgumentException(owner + strings[0] + this.owner);
		}
	}

	public boolean hasBoundValue() {
		return boundValue != null;
	}

	public void clearBoundValue() {
		boundValue = null;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setOpacity(this.selected ? 1 : 0);
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
}
