package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * Performance measurement action for Cezanne.
 * Measures the time the <code>paint()</code> method of the focused window's root pane takes
 * for each cell of a grid and renders the results as a semi-transparent heatmap overlay.
 * Triggering it again while the overlay is shown removes the overlay.
 */
@CodeGroup("cezanne-devtools")
public class RepaintHeatmapAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	/** maximum duration of the sampling, in milliseconds */
	protected int timeoutMillis = 20000;
	/** the number of samples collected for every cell */
	protected int samples = 50;
	
	/** width of the cells rendered, in pixels */
	protected int cellWidth = 32;
	/** height of the cells rendered, in pixels */
	protected int cellHeight = 32;
	
	/** draw cell borders and labels showing the paint time relative to the average, in percent */
	protected boolean showLabels = true;
	/** scale colors separately below and above the average */
	protected boolean invertScale = false;
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Window window = focusMgr.getFocusedWindow();
		
		if (window == null) {
			return;
		}
		
		JRootPane rootPane = null;
		Component[] components = window.getComponents();
		for (int index = 0; index < components.length; index++) {
			if (components[index] instanceof JRootPane) {
				rootPane = (JRootPane)components[index];
			}
		}
		
		if (rootPane == null) {
			return;
		}
		
		Component glassPane = rootPane.getGlassPane();
		if (glassPane instanceof HeatmapOverlay) {
			((HeatmapOverlay)glassPane).restoreGlassPane();
			return;
		}
		
		int width = rootPane.getWidth();
		int height = rootPane.getHeight();

		VolatileImage buffer = rootPane.getGraphicsConfiguration().createCompatibleVolatileImage(width, height);
		Graphics2D g = buffer.createGraphics();
		
		HeatmapOverlay overlay = new HeatmapOverlay(this, rootPane);
		
		try {
			List<Cell> cells = new ArrayList<Cell>();
			
			// create heatmap glass pane
			for (int y = 0; y < height; y += cellHeight) {
				for (int x = 0; x < width; x += cellWidth) {
					Cell cell = new Cell(x, y, samples);
					cells.add(cell);
					overlay.addCell(cell);
				}
			}
			
			// baseline: measure without painting to obtain the measurement overhead
			double baseline = 0;
			int baseSamples = 0;
			for (int j = 3; j >= 0; j--) {
				for (int y = 0; y < height; y += cellHeight) {
					for (int x = 0; x < width; x += cellWidth) {
						long t = measureRepaint(rootPane, g, x, y, cellWidth, cellHeight, true);
						if (j == 0) {
							baseline += t;
							baseSamples++;
						}
					}
				}
			}
			baseline /= baseSamples;
			
			// repaint sampling
			long repeatUntil = System.currentTimeMillis();
			for (int s = 0; s < samples; s++) {
				// shuffle cell repaint order so CPU and memory caches do not influence timing measurements
				Collections.shuffle(cells);
				
				for (Cell cell : cells) {
					long t = measureRepaint(rootPane, g, cell.x, cell.y, cellWidth, cellHeight, false);
					cell.timings[s] = t;
				}
				
				// recalculate mean for each cell.
				// we discard the top and bottom 25% of the values
				// in order to get rid of outliers and other artifacts, such as
				// GC interrupting time measurements.
				long[] sorted = new long[s + 1];
				for (Cell cell : cells) {
					System.arraycopy(cell.timings, 0, sorted, 0, sorted.length);
					Arrays.sort(sorted);
					int discard = sorted.length / 4;
					double accum = 0;
					double wsamples = 0;
					for (int i = discard; i < sorted.length - discard; i++) {
						accum += sorted[i];
						wsamples += 1;
					}
					cell.average = Math.max(0, (accum / wsamples) - baseline);
				}
				try {
					overlay.paintImmediately(0, 0, overlay.getWidth(), overlay.getHeight());
					long now = System.currentTimeMillis();
					if (now - repeatUntil > timeoutMillis) {
						return;
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
		} catch (Exception ex) { // NOSONAR NOPMD
			ex.printStackTrace();
		} finally {
			g.dispose();
			buffer.flush();
		}
	}
	
	/**
	 * Executes a single instance of a repaint operation.
	 * 
	 * @param rootPane the JRootPane to render.
	 * @param g the target graphics.
	 * @param x clip rect x
	 * @param y clip rect y
	 * @param w clip rect width
	 * @param h clip rect height
	 * @param baseline if true, this measurement is considered as a baseline measurement and nothing is painted.
	 * @return the measured time in nanoseconds
	 * 
	 * @throws Exception
	 */
	protected long measureRepaint(JRootPane rootPane, Graphics g, int x, int y, int w, int h, boolean baseline) throws Exception {
		g.setClip(x, y, w, h);
		long start = System.nanoTime();
		
		try {
			if (!baseline) {
				rootPane.paint(g);
			}
		} catch (Exception e) {
			throw e;
		}
		
		Toolkit.getDefaultToolkit().sync();
		long end = System.nanoTime();
		return end - start;
	}
	
	/**
	 * A cell holding several samples of repaint performance.
	 */
	protected static class Cell {
		
		/** the cell's timings, in nanoseconds */
		public long[] timings;
		/** cell x */
		public int x;
		/** cell y */
		public int y;

		/** the cell's average timing */
		public double average;
		
		/**
		 * Constructor.
		 * 
		 * @param x cell x
		 * @param y cell y
		 * @param samples
		 *            the amount of samples to measure
		 */
		public Cell(int x, int y, int samples) {
			timings = new long[samples];
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Overlay rendering measured repaint heatmaps.
	 */
	protected static class HeatmapOverlay extends JPanel {
		
		private static final long serialVersionUID = 1L;
		
		/** color for cell borders */
		protected static final Color MIN_COLOR = new Color(0x000000);
		/** color for labels */
		protected static final Color MAX_COLOR = new Color(0xFFFFFF);
		
		/** font for label rendering */
		protected static final Font LABEL_FONT;

		/** owning action instance */
		protected RepaintHeatmapAction owner;

		/** the glass pane we saved to replace it with the heatmap again */
		protected Component previousGlassPane;
		
		/** the cells of this heatmap */
		protected List<Cell> cells;
		
		/** the overlay's size */
		protected Dimension size;
		
		/**
		 * Constructor.
		 * 
		 * @param owner
		 *            the action owning this overlay.
		 * @param rootPane
		 *            the root pane to render.
		 */
		public HeatmapOverlay(RepaintHeatmapAction owner, JRootPane rootPane) {
			this.owner = owner;
			
			previousGlassPane = rootPane.getGlassPane();
			cells = new ArrayList<Cell>();
			setOpaque(false);
			
			rootPane.setGlassPane(this);
			setVisible(true);
			rootPane.invalidate();
			rootPane.validate();
			
			size = getSize();
		}
		
		/**
		 * Re-installs the saved glass pane.
		 */
		public void restoreGlassPane() {
			boolean visible = previousGlassPane.isVisible();
			getRootPane().setGlassPane(previousGlassPane);
			previousGlassPane.setVisible(visible);
		}
		
		/**
		 * Adds a cell to this overlay.
		 * 
		 * @param cell
		 *            the cell to add.
		 */
		public void addCell(Cell cell) {
			cells.add(cell);
		}
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		protected void paintComponent(Graphics g) {
			
			if (g instanceof Graphics2D) {
				((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			}
			
			double minAverage = Double.MAX_VALUE;
			double maxAverage = 0;
			double baseline = 0;
			double samples = 0;
			
			for (Cell cell : cells) {
				double average = cell.average;
				minAverage = Math.min(minAverage, average);
				maxAverage = Math.max(maxAverage, average);

				baseline += average;
				samples++;
			}
			baseline /= samples;
			
			g.setFont(LABEL_FONT);
			
			Rectangle clip = g.getClipBounds();
			
			for (Cell cell : cells) {
				int x = cell.x;
				int y = cell.y;

				if (!clip.intersects(x, y, owner.cellWidth, owner.cellHeight)) {
					continue;
				}
				
				// compute the cell's paint time relative to the average of all cells
				double avg = cell.average;
				double relative;
				if (owner.invertScale) {
					if (avg > baseline) {
						relative = 1D + Math.pow((avg - baseline) / (maxAverage - baseline), 0.5);
					} else {
						relative = (avg - minAverage) / (baseline - minAverage);
					}
				} else {
					relative = avg / baseline;
				}
				
				// compute heat to color transformation
				int color;
				if (relative < 1) {
					int tr;
					tr = (int)Math.round(255D * Math.max(0D, relative));
					color = (255 - tr) << 8 | tr;
				} else {
					int tg;
					tg = (int)Math.round(255D * (Math.min(2D, relative) - 1D));
					color = tg << 16 | (255 - tg);
				}
				
				// draw colored cell
				g.setColor(Color.WHITE);
				g.fillRect(x, y, owner.cellWidth, owner.cellHeight);
				
				g.setColor(new Color(color));
				g.fillRect(x, y, owner.cellWidth, owner.cellHeight);

				if (owner.showLabels) {
					g.setColor(MIN_COLOR);
					g.drawRect(x, y, owner.cellWidth - 1, owner.cellHeight - 1);
					
					g.setColor(MAX_COLOR);
					g.drawString(String.valueOf(Math.round(100D * avg / baseline)), x + 3, y + 12);
				}
			}
		}

		private static final String FONT_NAME;

		// decodes the XOR-encoded font name
		static {
			char[] chars = "".toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 17;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			FONT_NAME = new String(chars).intern();
			LABEL_FONT = new Font(FONT_NAME, Font.PLAIN, 10);
		}
	}
}
