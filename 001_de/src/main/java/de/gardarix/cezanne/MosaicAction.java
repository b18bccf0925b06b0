/*
 * Toggles a timing heat map over the focused window. If the root pane's glass pane is already a
 * HeatMapGlassPane, it is restored. Otherwise the root pane is cut into 32-pixel cells, and each
 * cell is timed with RootPaneKeyFunction.computeKey on a RootPaneTimer. Every cell is first timed
 * once without recording, then 20 more times, and the mean of the five lowest results is added to
 * the map as a MosaicCell. The map is repainted after each row, so results appear while measuring
 * goes on.
 */
package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JRootPane;

import de.gardarix.cezanne.util.log.AbstractLogger;

public class MosaicAction extends AbstractAction {

	private static final long serialVersionUID= 1L;

	protected static final AbstractLogger log= AbstractLogger.getLogger(MosaicAction.class);


	/** {@inheritDoc} */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Window window= KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		if (window == null) {
			return;
		}

		JRootPane rootPane= null;
		Component glassPane= null;
		// Only the window's direct children are searched, and the last JRootPane found is used; a
		// window without one is left alone.
		for (final Component c : window.getComponents()) {
			if (c instanceof JRootPane) {
				rootPane= (JRootPane) c;
			}
		}
		if (rootPane == null) {
			return;
		}
		glassPane= rootPane.getGlassPane();

		// A heat map is already shown: remove it again.
		if ((glassPane instanceof HeatMapGlassPane)) {
			((HeatMapGlassPane) glassPane).restoreGlassPane();
			return;
		}

		final HeatMapGlassPane map= new HeatMapGlassPane(rootPane);

		final int units= 32;
		final int repeats= 20;
		final int removes= 15;

		final int max_x= rootPane.getWidth();
		final int max_y= rootPane.getHeight();

		final RootPaneKeyFunction function= new RootPaneTimer();

		try {
			// First pass over all cells without recording the results.
			for (int y= 0; y < max_y; y+= units) {
				for (int x= 0; x < max_x; x+= units) {
					function.computeKey(rootPane, x, y, units, units);
				}
			}

			final List<Long> timeList= new ArrayList<Long>();

			// Measures every cell repeatedly and adds the trimmed average to the heat map.
			for (int y= 0; y < max_y; y+= units) {
				for (int x= 0; x < max_x; x+= units) {
					timeList.clear();

					for (int i= 0; i < repeats; i++) {
						final long t= function.computeKey(rootPane, x, y, units, units);

						timeList.add(t);
					}

					// With 20 samples and 15 removals, the five smallest times remain; for
					// example, samples 1 to 20 leave 1 to 5, whose mean is 3.
					final double d= trimmedAverage(timeList, removes);

					map.addCell(new MosaicCell(x, y, d));
				}

				map.paintImmediately(0, 0, map.getWidth(), map.getHeight());
			}

		}
		catch (final Exception t) {
			// Any exception ends the measurement, and cells added before it stay in the map.
			t.printStackTrace();
		}
	}


	/**
	 * Removes the largest values from the list in place, then returns the mean of the rest using
	 * long division, which truncates: 7 and 8 give 7.
	 */
	protected long trimmedAverage(final List<Long> timeList, final int removes) {
		for (int i= 0; i < removes; i++) {
			removeMax(timeList);
		}

		long total= 0;
		for (final Long l : timeList) {
			total+= l;
		}
		return total / timeList.size();
	}


	protected void removeMax(final List<Long> timeList) {
		long max= Long.MIN_VALUE;
		int maxIndex= -1;

		for (int i= 0; i < timeList.size(); i++) {
			// The strict comparison keeps the first of several equal maxima, so each call removes
			// one copy; an empty list leaves maxIndex at -1 and nothing is removed.
			if (timeList.get(i) > max) {
				max= timeList.get(i);
				maxIndex= i;
			}
		}

		if (maxIndex != -1) {
			timeList.remove(maxIndex);
		}
	}

}
