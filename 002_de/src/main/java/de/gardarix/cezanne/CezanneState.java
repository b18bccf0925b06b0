package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * This class holds state-information
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneState
{
	@PrivateAPI
	public static final int	ALONE		= 1 << 5;

	@PrivateAPI
	public static final int	COUNT		= 8;
	@PrivateAPI
	public static final int	DEFAULT		= 1 << 5;
	@PrivateAPI
	public static final int	DISABLED	= 1;
	@PrivateAPI
	public static final int	EMPHASIZED	= 1 << 6;
	@PrivateAPI
	public static final int	ENABLED		= 0;
	@PrivateAPI
	public static final int	EXT1		= 32;
	@PrivateAPI
	public static final int	EXT2		= 64;
	@PrivateAPI
	public static final int	EXT3		= 128;
	@PrivateAPI
	public static final int	FOCUSED		= 8;
	@PrivateAPI
	public static final int	PRESSED		= 4;
	@PrivateAPI
	public static final int	READONLY	= 1 << 6;
	@PrivateAPI
	public static final int	ROLLOVER	= 2;
	@PrivateAPI
	public static final int	SELECTED	= 16;
	@PrivateAPI
	public static final int	UNKNOWN		= 0xFFFFFF;

	protected static JComponent	stateComponent;

	protected static int		stateFlags;

	/**
	 * Clears the stored state if it belongs to the given component.
	 */
	public static void releaseComponent(JComponent c)
	{
		if (stateComponent == c)
		{
			stateComponent = null;
			stateFlags = UNKNOWN;
		}
	}

	/**
	 * Stores an explicit state for the given component, used instead of the
	 * computed one by {@link #getComponentState(CezanneUI)}.
	 */
	public static void setComponent(final JComponent c, final boolean selected, final boolean focused, final boolean enabled)
	{
		int state;
		state = enabled ? ENABLED : DISABLED;
		if (selected)
		{
			state |= SELECTED;
		}
		if (focused)
		{
			state |= FOCUSED;
		}
		stateComponent = c;
		stateFlags = state;
	}

	/**
	 * Same as {@link #setComponent(JComponent, boolean, boolean, boolean)}: renderers call it to have their
	 * selection state used while they paint.
	 */
	public static void applySelectionState(final JComponent c, final boolean selected, final boolean focused,
			final boolean enabled)
	{
		setComponent(c, selected, focused, enabled);
	}

	/**
	 * Forgets an explicit state stored for the component, so its state is computed again; same as
	 * {@link #releaseComponent(JComponent)}.
	 */
	public static void resetState(final JComponent c)
	{
		releaseComponent(c);
	}

	/** Same as {@link #resetState(JComponent)}. */
	public static void updateState(final JComponent c)
	{
		releaseComponent(c);
	}

	@PrivateAPI
	public static int getComponentState(final CezanneUI<?> ui)
	{
		final JComponent c;
		int state;
		state = 0;
		c = ui.getJComponent();
		if (stateComponent == c)
		{
			return stateFlags;
		}
		if (c.isEnabled())
		{
			if (c.isFocusOwner())
			{
				state |= FOCUSED;
			}
			if (ui.isRollover())
			{
				state |= ROLLOVER;
			}
		}
		else
		{
			state |= DISABLED;
		}
		return state;
	}

	protected static CezanneUI<?>	currentUi;

	public static void setCurrentUi(final CezanneUI<?> ui)
	{
		currentUi = ui;
	}

	public static void clearCurrentUi(final CezanneUI<?> ui)
	{
		currentUi = null;
	}

	public static CezanneUI<?> getCurrentUi()
	{
		return currentUi;
	}

	/**
	 * Marks the UI as the one being painted; {@link #endPaint(CezanneUI)} clears it again.
	 */
	public static void beginPaint(final CezanneUI<?> ui)
	{
		setCurrentUi(ui);
	}

	public static void endPaint(final CezanneUI<?> ui)
	{
		clearCurrentUi(ui);
	}
}
