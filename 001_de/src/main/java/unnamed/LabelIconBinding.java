package unnamed;

import de.gardarix.BorderedIcon;
import de.gardarix.CompositeIcon;
import de.gardarix.DebugConfig;
import de.gardarix.SwingUtils;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class LabelIconBinding extends ValueResolver {

    private static final String[] labels;

	static {
		String[] values = new String[2];
		String[] out = values;
		int slot = 0;
		String encoded = "";
		int nextStep = -1;
		decode: while (true) {
			int step = nextStep;
			char[] source = encoded.toCharArray();
			int length = source.length;
			int pos = 0;
			int limit = length;
			char[] chars = source;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] target = chars;
					int at = pos;
					while (true) {
						char c = target[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 93;
								break;
							case 1:
								key = 11;
								break;
							case 2:
								key = 91;
								break;
							case 3:
								key = 40;
								break;
							default:
								key = 17;
								break;
						}
						target[at] = (char) (c ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						target = chars;
						at = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(chars).intern();
					int end = limit;
					switch (step) {
						case 0:
							out[slot] = decoded;
							labels = values;
							break decode;
						default:
							out[slot] = decoded;
							out = values;
							slot = 1;
							encoded = "";
							nextStep = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	protected boolean iconOnly;

	protected int alignment;
	
	protected BorderedIcon iconBorder;

	public LabelIconBinding() {
		setAlignment(SwingConstants.LEFT);
		setIconOnly(false);
	}

	public LabelIconBinding(Icon icon, int alignment) {
		this(icon, alignment, null);
	}

	public LabelIconBinding(Icon icon, int alignment, Insets insets) {
		setIcon(icon);
		setAlignment(alignment);
		setIconOnly(true);
		if (insets != null) {
			iconBorder = new BorderedIcon(null, new EmptyBorder(insets));
		}
	}

	/**
	 * Stores the label's text position, icon text gap and icon in the
	 * state and applies this entry's icon, either as the label's icon or
	 * combined with the label's existing icon.
	 * 
	 * @param state the state that keeps the label's original settings
	 * 
	 * @see #applyTo(Component, BindingState) 
	 */
	@Override
	protected void applyEntry(BindingState state) {
		int depth = AbstractFilter.depth;

		IconInfo info;
		Component component;

		component = getCurrent().getComponent();
		info = (IconInfo)state;

		if (component instanceof JLabel) {

			JLabel l = (JLabel)component;

			info.typeCode = l.getHorizontalTextPosition();
			info.count = l.getIconTextGap();
			info.icon = l.getIcon();

			// label has no icon yet
			if (info.icon == null) {
				int transform = getTextPosition();

				if (info.typeCode != transform) {
					l.setHorizontalTextPosition(transform);
				}
				Icon resource = getIcon();
				iconUpdate: {
					// icons changed?
					if (!SwingUtils.equalsNullSafe(resource, info.icon)) {
						l.setIcon(resource);
						if (depth == 0) {
							break iconUpdate;
						}
						++DebugConfig.enabled;
					}
					// text gap
					if (info.count != 0) {
						l.setIconTextGap(0);
					}
				}
			}
			if (info.icon != null || depth != 0) {
				// combine with the label's existing icon
				CompositeIcon composite = new CompositeIcon(info.icon);
				Icon resource = getIcon();
				if (SwingUtils.orientAlignment(getAlignment(), component) == SwingConstants.LEFT) {
					composite.insertIcon(0, resource);
					if (depth != 0) {
						composite.addIcon(resource);
					}
				}
				else {
					composite.addIcon(resource);
				}
				l.setIcon(composite);
			}

			// erase string
			if (!isIconOnly()) {
				if (l.getText() != null) {
					l.setText(null);
				}
			}

		}
		else {
			Log.warn(this, labels[0]
                    + getCurrent());
		}

		return;
	}

	/**
	 * Restores the label's settings kept in the state.
	 * 
	 * @param component the label
	 * @param state the state for text position, icon and gap
	 * 
	 * @see #applyEntry(BindingState) 
	 */
	@Override
	protected void applyTo(Component component, BindingState state) {
		JLabel l;
		IconInfo info = (IconInfo)state;

		if (component instanceof JLabel) {
			l = (JLabel)component;

			if (l.getIconTextGap() != info.count) {
				l.setIconTextGap(info.count);
			}
			if (l.getHorizontalTextPosition() != info.typeCode) {
				l.setHorizontalTextPosition(info.typeCode);
			}
			if (!SwingUtils.equalsNullSafe(l.getIcon(), info.icon)) {
				l.setIcon(info.icon);
			}

		}
		else {
			Log.warn(this, labels[1]
                    + getCurrent());
		}

		return;
	}

	@Override
	protected BindingState createEntry() {
		return new IconInfo();
	}

	protected int getTextPosition() {
		return SwingUtils.mirrorAlignment(getAlignment());
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Icon icon) {
		setDefaultValue(icon);
	}

	/**
	 * @return the icon
	 */
	public Icon getIcon() {
		Icon icon = (Icon)getValue();
		if (iconBorder != null) {
			iconBorder.setIcon(icon);
			icon = iconBorder;
		}
		return icon;
	}

	/**
	 * @return the alignment
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * @param alignment the alignment to set
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * @return the iconOnly
	 */
	public boolean isIconOnly() {
		return iconOnly;
	}

	/**
	 * When set to <code>false</code>, the label's text is erased.
	 * 
	 * @param iconOnly the iconOnly to set
	 */
	public void setIconOnly(boolean iconOnly) {
		this.iconOnly = iconOnly;
	}

}
