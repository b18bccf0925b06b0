/*
 * Stand-in for com.jidesoft.status.MemoryStatusBarItem (commercial JIDE Components, served by no registry
 * here); it has only the members the project calls: a status bar panel that fills the share of used heap
 * memory with the fill color and has a button that runs the garbage collector.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MemoryStatusBarItem extends JPanel {

	protected JButton _gcButton = new JButton();

	private Color fillColor;

	public MemoryStatusBarItem() {
		super(new BorderLayout());
		_gcButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.gc();
				repaint();
			}
		});
		add(_gcButton, BorderLayout.EAST);
	}

	public Icon getGcIcon() {
		return _gcButton.getIcon();
	}

	public void setGcIcon(Icon gcIcon) {
		_gcButton.setIcon(gcIcon);
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		repaint();
	}

	/**
	 * Refreshes only on repaint here; JIDE's item updates itself on a timer.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (fillColor != null) {
			Runtime runtime = Runtime.getRuntime();
			long total = runtime.totalMemory();
			long used = total - runtime.freeMemory();
			int width = getWidth() - _gcButton.getWidth();
			g.setColor(fillColor);
			g.fillRect(0, 0, (int) (width * used / Math.max(1L, total)), getHeight());
		}
	}
}
