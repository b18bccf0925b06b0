package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;

/**
 * Action for changing Cezanne's global scaling level.
 */
@CodeGroup("cezanne-devtools")
public class ZoomAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	protected static final CezanneLogger LOG;
	
	protected static final DecimalFormat PERCENT_FORMAT;
	
	/** zoom levels stepped through by this action */
	protected static final float[] ZOOM_LEVELS;
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		CezanneLookAndFeel lookAndFeel = CezanneUtil.getCezanneLookAndFeel(null);

		if (lookAndFeel == null) {
			return;
		}
		
		float old = CezanneScaling.getGlobalScale(lookAndFeel, 0);
		
		if (old == -1f) {
			old = 1f;
		}
		
		Notifier.clear();
		
		float f = nextZoomLevel(old);
		
		if (f == old) {
			return;
		}
		
		CezanneScaling.setGlobalScale(lookAndFeel, f, 0);
		
		String msg = texts[1] + PERCENT_FORMAT.format(old) + texts[0] + PERCENT_FORMAT.format(f) + "";

		LOG.debug(this, msg);
		Notifier.show(new FontTransform(null, msg, 1000));
	}

	/**
	 * Simple method to return the next higher zoom level.
	 * 
	 * @param from
	 *            the previous zoom level.
	 * @return the next higher zoom level.
	 */
	protected float nextZoomLevel(float from) {
		return stepZoom(from, 1);
	}
	
	/**
	 * Tries to find a more suitable next zoom level, using an iteration over
	 * the {@link #ZOOM_LEVELS} array.
	 * 
	 * @param from the previous zoom level.
	 * @param direction the direction to take, negative for decreasing, positive for increasing.
	 * 
	 * @return the next zoom level.
	 */
	protected float stepZoom(float from, int direction) {
		if (direction == 0) {
			return from;
		}
		float r = 0f;
		if (from < ZOOM_LEVELS[0]) {
			r = direction > 0 ? from * 1.2f : from / 1.2f;
			if (r >= ZOOM_LEVELS[0]) {
				r = ZOOM_LEVELS[0];
			}
		} else if (from > ZOOM_LEVELS[ZOOM_LEVELS.length - 1]) {
			r = direction > 0 ? from * 1.2f : from / 1.2f;
			if (r <= ZOOM_LEVELS[ZOOM_LEVELS.length - 1]) {
				r = ZOOM_LEVELS[ZOOM_LEVELS.length - 1];
			}
		} else {
			// try to find a matching level
			int index = -1;
			float least = Float.MAX_VALUE;
			for (int a = 0; a < ZOOM_LEVELS.length; a++) {
				float abs = Math.abs(ZOOM_LEVELS[a] - from);
				if (abs < least) {
					least = abs;
					index = a;
				}
			}
			index = direction > 0 ? index + 1 : index - 1;
			if (index >= 0 && index < ZOOM_LEVELS.length) {
				// step one level in the given direction
				r = ZOOM_LEVELS[index];
			} else {
				// just increase/decrease by 20 percent
				r = direction > 0 ? from * 1.2f : from / 1.2f;
			}
		}
		if (r < 0.1f) {
			r = 0.1f;
		} else if (r > 20f) {
			r = 20f;
		}
		if (Math.abs(1f - r) < 0.01) {
			r = 1f;
		}
		return r;
	}

	private static final String[] texts;

	// decodes the XOR-encoded message texts, then sets up the dependent constants
	static {
		String[] decoded = new String[] { "", "", "" };
		for (int index = 0; index < decoded.length; index++) {
			char[] chars = decoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 38;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		texts = decoded;
		LOG = CezanneLogger.getLogger(de.gardarix.cezanne.devtools.action.ZoomAction.class);
		PERCENT_FORMAT = new DecimalFormat(texts[2]);
		ZOOM_LEVELS = new float[] { 0.5f, 0.6f, 0.75f, 1f, 1.1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f, 4f, 5f, 6f, 8f, 10f };
	}
}
