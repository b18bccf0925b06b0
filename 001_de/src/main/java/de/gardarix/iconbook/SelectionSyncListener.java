package de.gardarix.iconbook;

import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.IconElement;
import de.gardarix.iconbook.model.IconPairInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.Log;

/**
 * Update the icon information if the selection changes.
 */
final class SelectionSyncListener implements PropertyChangeListener {

	/**
	 * Construct.
	 * @param owner the model whose selections are synchronized
	 */
	private SelectionSyncListener(IconSelectionPanel owner) {
		this.owner = owner;
	}

	/**
	 * Access constructor used by the owner.
	 */
	SelectionSyncListener(IconSelectionPanel owner, SmallIconListener ignored) {
		this(owner);
	}

	final IconSelectionPanel owner;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		IconSelectionPanel model = owner;
		if (!(model.getObservable().getValue() instanceof Icon2)
				|| !(model.getValueHolder().getValue() instanceof Icon2))
		{
			model.getSelection().setValue(null);
			return;
		}

		Icon2 ic2 = (Icon2) model.getValueHolder().getValue();
		Icon2 ic1 = (Icon2) model.getObservable().getValue();
		Log.debug(this, strings[0] + ic1);
		Log.debug(this, strings[2] + ic2);

		Icon2 ident2 = ic2.getContainer().findScaledIcon(ic1);
		IconElement result = null;
		if (ident2 != null)
		{
			result = CompositeIcon.find(model.getProductModel(), new IconPairInfo(ic1
					.getName(), ic1.getSize(), ident2.getName(), ident2
					.getSize()));
		}
		if (result instanceof CompositeIcon)
		{
			model.getSelection().setValue(result);
			Log.debug(this, strings[1] + result);
			if (!IconBookApp.debugMode) {
				return;
			}
		}
		model.getSelection().setValue(null);
	}

	private final static String[] strings;

	static {
		String[] table = new String[3];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		strings = table;
	}

	/**
	 * Xors every character with a rotating key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			chars[i] ^= "t9\n\u0004\u0011".charAt(i % 5);
			i++;
		}
		return new String(chars).intern();
	}
}
