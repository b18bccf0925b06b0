/*
 * Moves a split pane's divider in animated steps to one of three targets: the start for LOW, a
 * remembered location for MIDDLE, or the far end for HIGH. setPosition stores the target and fires
 * a change of the position property. It wraps the side component being collapsed or restored in a
 * ComponentHolder, hides the divider outside MIDDLE and starts a timer. Each tick runs
 * actionPerformed, which moves the divider closer. On arrival, actionPerformed stops the timer,
 * unwraps any holder and sets which side is visible.
 */
package de.gardarix.iconbook.view;

import de.gardarix.PropertyConnector2;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;
import javax.swing.Timer;

/**
 * Split pane that animates its divider between a low, a middle and a high position.
 */
public class AnimatedSplitPane extends JSplitPane implements ActionListener {
	private static final long serialVersionUID = 1L;

	protected SplitPosition position;
	/**
	 * Fires every 25 ms into actionPerformed; setPosition starts it and actionPerformed stops it
	 * once the divider reaches its target.
	 */
	protected Timer animationTimer = new Timer(25, this);
	protected int savedDividerLocation;
	protected int savedDividerSize;
	
	public AnimatedSplitPane(final int orientation) {
		super(orientation);
		position = SplitPosition.MIDDLE;
	}
	
	/**
	 * Binds the given model property to this pane's position property through a
	 * PropertyConnector2, passing a PositionAnimator built from paneContents and both positions.
	 */
	public PropertyConnector2 createPane(final Object model, final String property, final Object paneContents, final SplitPosition lowOrHigh, final SplitPosition middle) {
		return new PropertyConnector2(model, property, this, propertyName, new PositionAnimator(this, paneContents, lowOrHigh, middle));
	}

	@UiMarker
	public SplitPosition getPosition() {
		return position;
	}

	@UiMarker
	public void setPosition(final SplitPosition position) {
		if (this.position == position) {
			return;
		}
		// Only a settled MIDDLE location is remembered; during an animation the divider sits
		// between positions and must not overwrite it.
		if (this.position == SplitPosition.MIDDLE && !animationTimer.isRunning()) {
			savedDividerLocation = getDividerLocation();
		}
		SplitPosition oldPosition = this.position;
		this.position = position;
		this.firePropertyChange(propertyName, oldPosition, this.position);
		// True when the left side is collapsing (target LOW) or coming back (MIDDLE reached from
		// LOW); otherwise the right side is the one affected.
		boolean low = this.position == SplitPosition.LOW || this.position == SplitPosition.MIDDLE && oldPosition == SplitPosition.LOW;
		Component componentToShow = getSideComponent(low);
		Component otherComponent = getSideComponent(!low);
		if (isShowing()) {
			// moving component back in main view
			if (otherComponent instanceof ComponentHolder) {
				setSideComponent(((ComponentHolder)otherComponent).takeComponent(), !low);
			}
			// moving component out of the way
			if (!(componentToShow instanceof ComponentHolder)) {
				int dividerLocationToKeep = getDividerLocation();
				if (this.position == SplitPosition.MIDDLE) {
					componentToShow.setVisible(true);
					setDividerSize(savedDividerSize);
					// restore the remembered divider location, clamped to the allowed range
					int location = savedDividerLocation;
					int minLocation = getMinimumDividerLocation();
					int maxLocation = getMaximumDividerLocation();
					location = Math.max(location, minLocation);
					location = Math.min(location, maxLocation);
					setDividerLocation(location);
					validate();
					savedDividerLocation = getDividerLocation();
				}
				if (componentToShow.getWidth()*componentToShow.getHeight() > 0) // don't swap an empty component out
					setSideComponent(new ComponentHolder(componentToShow), low);
				// Swapping a side component can move the divider, so the location from before the
				// swap is put back for the animation to start from.
				setDividerLocation(dividerLocationToKeep); 
			}
			if (!animationTimer.isRunning()) {
				animationTimer.start();
				if (AbstractIconBookPanel.debugMode)
					componentToShow.setVisible(this.position == SplitPosition.MIDDLE);
			}
		} else {
			componentToShow.setVisible(this.position == SplitPosition.MIDDLE);
		}
		if (this.position == SplitPosition.MIDDLE) {
			setDividerSize(savedDividerSize);
			if (!AbstractIconBookPanel.debugMode)
				return;
		}
		// Outside MIDDLE the divider is hidden by giving it size 0, keeping the current size so a
		// later return to MIDDLE can restore it.
		savedDividerSize = getDividerSize();
		setDividerSize(0);
	}
	
	private static final String propertyName = decode("");
	
	// Decodes the string constants of this class.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 16;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected void setSideComponent(final Component component, final boolean side) {
		if (side) {
			setLeftComponent(component);
			if (!AbstractIconBookPanel.debugMode)
				return;
		}
		setRightComponent(component);
	}
	
	protected Component getSideComponent(final boolean side) {
		if (side)
			return getLeftComponent();
		else
			return getRightComponent();
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		int size = 0;
		int divider = getDividerLocation();
		switch (position) {
		case LOW:
			size = 0;
			if (!AbstractIconBookPanel.debugMode)
				break;
			// fall through
		case MIDDLE:
			size = savedDividerLocation;
			if (!AbstractIconBookPanel.debugMode)
				break;
			// fall through
		case HIGH:
			if (orientation == HORIZONTAL_SPLIT)
				size = this.getWidth();
			else
				size = this.getHeight();
			break;
		}
		// Each tick moves a fifth of the remaining distance plus 2 pixels: from 100 toward 300,
		// next is 100 + 40 + 2 = 142; from 300 toward 0, next is 300 - 60 - 2 = 238.
		int delta = (size - divider); 
		int offset = delta < 0 ? -1 : 1;
		int next = divider + (delta/5 + 2*offset);
		// Within 3 pixels the divider snaps to the target and the animation ends; at 298 toward
		// 300 the step lands exactly on 300.
		if (Math.abs(size - next) < 3) {
			setDividerLocation(size);
			animationTimer.stop();
			Component lc = getLeftComponent();
			if (lc instanceof ComponentHolder)
				setLeftComponent(((ComponentHolder)lc).takeComponent());
			lc = getRightComponent();
			if (lc instanceof ComponentHolder)
				setRightComponent(((ComponentHolder)lc).takeComponent());
			getLeftComponent().setVisible(position != SplitPosition.LOW);
			getRightComponent().setVisible(position != SplitPosition.HIGH);
			return;
		}
		setDividerLocation(next);
	}
}
