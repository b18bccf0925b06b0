package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedPopupMenu;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Shows the current slider value through a popup near the thumb.
 */
@CodeGroup("cezanne-core")
public class SliderValuePopup implements PropertyChangeListener {

	/** The owning UI delegate. */
	protected SliderThumb host;
	
	/** The window showing the current value while manipulating **/
	protected SliderValuePopupWindow popup;
	
	/** Whether the label was requested to be visible, which might not be realized when the slider is hidden. **/
	protected boolean visibleRequested;

	/** The number format. */
	protected NumberFormat numberFormat;

	/** The maximum text of the label and therefore the minimum size. */
	protected String text;

	/** The direction of the label. */
	protected CezanneDirection direction;
	
	/** The label's offset distance. */
	protected Point offset;
	
	/** The amount of delay of the timer triggering a hide of the popup. */
	protected int delay;
	
	/**
	 * The timer hiding the label when a scheduled hide is requested.
	 * 
	 * @see #setShown(boolean, boolean)
	 */
	protected Timer hideTimer;

	/** Decoded string constants. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		decode: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] current = buffer;
					int slot = position;
					while (slot < current.length) {
						char ch = current[slot];
						int key;
						switch (position % 5) {
							case 0:
								key = 111;
								break;
							case 1:
								key = 115;
								break;
							case 2:
								key = 28;
								break;
							case 3:
								key = 26;
								break;
							default:
								key = 48;
								break;
						}
						current[slot] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						current = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (step) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextStep = 1;
							continue decode;
						case 1:
							target[index] = value;
							STRINGS = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextStep = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	/**
	 * Initializes a new instance of the {@link SliderValuePopup} class.
	 * @param host The owning {@link SliderThumb}. Cannot be {@code null}.
	 */
	public SliderValuePopup(SliderThumb host) {
		this.host = host;
		this.popup = createPopup();
		this.host.getJComponent().addPropertyChangeListener(this);
		this.hideTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onHideTimer();
			}					
		});
		this.hideTimer.setRepeats(false);
		this.hideTimer.setCoalesce(true);
		refreshStyle();
		updateFormat();
	}

	/**
	 * Creates the label popup.
	 * The popup component will be a named {@link SliderValuePopupWindow}
	 * containing a {@link JLabel}.
	 * @return The popup.
	 */
	protected SliderValuePopupWindow createPopup() {
		
		// Create the popup and its JLabel.
		SliderValuePopupWindow popup = new SliderValuePopupWindow(STRINGS[0], this.host.getJComponent());
		popup.setLayout(new BorderLayout());
		popup.setFocusable(false);
		popup.setLightWeightPopupEnabled(false);
		JLabel aLabel = new JLabel();
		aLabel.setHorizontalAlignment(JLabel.CENTER);
		aLabel.setVerticalAlignment(JLabel.CENTER);
		popup.add(aLabel);
		
		return popup;
	}

	/**
	 * Updates the styling from the UI.
	 */
	public void refreshStyle() {
		CezanneUtil.applyClientPropertiesTag(this.popup, CezanneUtil.getClientPropertiesTag(this.host.getJComponent()));
		CezanneUI ui = CezanneUtil.getCezanneUI(this.popup);
		CezanneContext context = null;
		if (ui != null) {
			ui.updateStyle();
			context = ui.getContext();
		}
		this.direction = CezannePropertiesPopupMenu.DIRECTION.get(context);
		this.offset = CezannePropertiesPopupMenu.OFFSET.get(context);
		this.delay = CezannePropertiesPopupMenu.DELAY.get(context);
	}

	/**
	 * Updates the label format when the format property changes.
	 * @param evt The event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (CezanneStrings.equals(STRINGS[2], evt.getPropertyName()))
			updateFormat();
	}
	
	/**
	 * Updates the label's {@link NumberFormat}.
	 */
	protected void updateFormat (){
		this.numberFormat = null;
		this.text = null;
		JSlider slider = this.host.getJComponent();
		Object value = slider.getClientProperty(STRINGS[1]);
		if (value instanceof Object[]) {
			Object[] array = (Object[])value;
			if (array.length == 2) {
				if (array[0] instanceof NumberFormat)
					this.numberFormat = (NumberFormat)array[0];
				if (array[1] instanceof String)
					this.text = (String)array[1];
			}
		}
		updatePosition();
	}
	
	/**
	 * Disposes resources.
	 */
	public void dispose(){
		this.host.getJComponent().removePropertyChangeListener(this);
		this.host = null;
		this.numberFormat = null;
		this.text = null;
		this.hideTimer.stop();
		this.popup.showPopup(false);
		this.popup = null;
	}
	
	/**
	 * Requests the popup to be shown or hidden.
	 * 
	 * @param shown Shows the label or hide it.
	 * @param hideDelayed Whether the label is hidden automatically after the configured delay.
	 */
	public void setShown(boolean shown, boolean hideDelayed) {
		this.visibleRequested = shown;
		scheduleHide(hideDelayed);
		updatePosition();
	}
	
	/**
	 * Handle invocations of the {@link #hideTimer}.
	 * By default, this simply hides the label.
	 * 
	 */
	protected void onHideTimer() {
		setShown(false, false);
	}
	
	/**
	 * Starts or stops the timer to hide this popup automatically.
	 * 
	 * @param hideDelayed {@code hideDelayed} from {@link #setShown(boolean, boolean)}
	 */
	protected void scheduleHide(boolean hideDelayed) {
		if (hideDelayed) {
			this.hideTimer.setDelay(this.delay);
			this.hideTimer.setInitialDelay(this.delay);
			this.hideTimer.restart();
		} else
			this.hideTimer.stop();
	}
	
	/**
	 * Updates the popup's text and position and shows or hides it as requested.
	 */
	public void updatePosition() {
		if (!this.visibleRequested) {
			this.popup.showPopup(false);
			return;
		}

		final JSlider slider = this.host.getJComponent();
		
		// We can't show a label while the slider is hidden.
		if (!slider.isShowing())
			return;
		
		final JLabel label = (JLabel)this.popup.getComponent(0);
		
		// Initialize label:
		boolean wasVisible = this.popup.isVisible();
		if (!wasVisible) {
			String text = this.text;
			label.setPreferredSize(null);
			if (text != null) {
				label.setText(text);
				label.setPreferredSize(label.getPreferredSize());
			}
		}
		
		// Paint label:
		int value = slider.getValue();
		String text = numberFormat == null ? String.valueOf(value) : numberFormat.format(value);
		label.setText(text);
		
		// Place the label:
		Dimension size = this.popup.getPreferredSize();
		int x = size.width;
		int y = size.height;
		Point componentOrigin = slider.getLocationOnScreen();
		Rectangle thumbBounds = this.host.getRegionBounds();
		x = componentOrigin.x + thumbBounds.x + thumbBounds.width / 2;
		y = componentOrigin.y + thumbBounds.y + thumbBounds.height / 2;
		CezanneDirection direction = this.direction;
		if (direction == null)
			direction = slider.getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.NORTH : CezanneDirection.WEST;
		// Move the popup away from the thumb center according to the direction index.
		switch (direction.getIndex()){
		case 1:
			x -= size.width / 2;
			y -= size.height;
			break;
		case 2:
			y -= size.height;
			break;
		case 3:
			y -= size.height / 2;
			break;
		case 5:
			x -= size.width / 2;
			break;
		case 6:
			x -= size.width;
			break;
		case 7:
			x -= size.width;
			y -= size.height / 2;
			break;
		case 8:
			x -= size.width;
			y -= size.height;
			break;
		default:
			break;
		}
		if (this.offset != null) {
			x += this.offset.x;
			y += this.offset.y;
		}
		
		if (!wasVisible) {
			this.popup.setLocation(x, y);
			this.popup.showPopup(true);
		} else {
			JWindow jWindow = CezanneJavaUtil.findAncestor(this.popup, JWindow.class, 5);
			if (jWindow != null)
				jWindow.setBounds(x, y, size.width, size.height);
		}
	}

	/**
	 * A simple extension of {@link NamedPopupMenu} whose visibility
	 * can only be changed through {@link #showPopup(boolean)}.
	 *
	 */
	protected static class SliderValuePopupWindow extends NamedPopupMenu {

		/** Serial version UID. */
		private static final long serialVersionUID = 1L;

		/** @see NamedPopupMenu#NamedPopupMenu(String, Component) */
		public SliderValuePopupWindow(String name, Component aComponent) {
			super(name, aComponent);
		}
		
		/**
		 * Overridden to ignore visibility changes.
		 * Use {@link #showPopup(boolean)} to change the popup's visibility.
		 */
		@Override
		public void setVisible(boolean b) {
		}
		
		/**
		 * Provides access to {@link #setVisible(boolean)}. 
		 * 
		 * @param visible The value passed to {@link #setVisible(boolean)}.
		 */
		public void showPopup(boolean visible) {
			super.setVisible(visible);
		}
	}
}
