/*
 * Value model whose value is the bean of an internal BeanHolderModel, offering a sub-model per
 * bean property. It relays the holder's events to listeners added through addListener. A change to
 * one observed holder property becomes a generic event sourced from the current bean. It also
 * carries a single-owner bound value slot, an enabled flag, and a selected flag mirrored as
 * opacity 1 or 0.
 */
package de.gardarix;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ValueHolder2
		extends AbstractValueModel implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	protected BeanHolderModel valueHolder;

	protected ListDataSupport listenerSupport;

	public static int eventCount;

	private static final String observedProperty = decode("");

	// strings are kept masked in the class file and unmasked on class load
	private static String decode(String text) {
		// XORs each character with a five-key cycle by position, then interns the result.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0: mask = 124; break;
			case 1: mask = 100; break;
			case 2: mask = 41; break;
			case 3: mask = 78; break;
			default: mask = 114; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public ValueHolder2() {
		this(null);
	}

	public ValueHolder2(ValueModel model) {
		// The holder's events are observed both directly and through its indirect listener.
		valueHolder = new BeanHolderModel(model, true);
		registerListeners();
	}

	protected void registerListeners() {
		valueHolder.addPropertyChangeListener(this);
		valueHolder.addIndirectListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Nothing is relayed until addListener creates the support.
		if (listenerSupport == null)
			return;
		Object eventSource = event.getSource();
		String property = event.getPropertyName();
		if (eventSource == valueHolder) {
			if (!property.equals(observedProperty))
			// other properties of the holder are not forwarded
				return;
			// The source of the generic event is the current bean, else the event's new value,
			// else its old value, else this model; name and values stay null.
			Object eventOrigin = getValue();
			if (eventOrigin == null)
				eventOrigin = event.getNewValue();
			if (eventOrigin == null)
				eventOrigin = event.getOldValue();
			if (eventOrigin == null)
				eventOrigin = this;
			listenerSupport.process(new PropertyChangeEvent(eventOrigin, null, null, null));
			// With eventCount at zero, only the generic event is sent; otherwise the original
			// event follows it.
			if (eventCount == 0)
				return;
		}
		// Events from other sources, and from the holder when eventCount is non-zero, are
		// forwarded unchanged.
		listenerSupport.process(event);
	}

	protected Object value;

	@Override
	public Object getValue() {
		// The value field is read only while valueHolder is null; both constructors set the
		// holder, so the bean is returned.
		if (valueHolder == null)
			return value;
		return valueHolder.getBean();
	}

	@Override
	public void setValue(Object value) {
		// The old value is read from the holder before the change, so listeners get the previous
		// bean and the new value.
		Object oldValue = valueHolder.getBean();
		this.value = value;
		valueHolder.setBean(value);
		fireValueChange(oldValue, value);
	}

	public AbstractValueModel getSubModel(String propertyName) {
		return valueHolder.getModel(propertyName);
	}

	public void addListener(PropertyChangeListener listener) {
		if (listenerSupport == null)
			listenerSupport = new ListDataSupport(this);
		listenerSupport.addListener(listener);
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

	/**
	 * Checks the owner without claiming it. Returns null when nothing is bound.
	 */
	public Object fetchValue(ValueSource owner) {
		attachOwner(owner);
		return NullObject.unwrapNull(boundValue);
	}

	/**
	 * Claims ownership; an owner different from the recorded one throws before anything is stored.
	 */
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
		// Each string is XORed per character with a five-key cycle and interned, like decode
		// above.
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

	/**
	 * A null owner fails the non-null check. Otherwise any owner is accepted until one is
	 * recorded, and after that only the same one.
	 */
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
		// Selected maps to opacity 1, unselected to 0.
		setOpacity(this.selected ? 1 : 0);
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
}
