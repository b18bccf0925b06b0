/*
 * Holds one recorded paint measurement: the component with its scale, event kind, duration, size,
 * bounds, tree depth, label and a stack trace snapshot. The constructor sets every field once, no
 * method here changes them afterwards, and describeStack turns the stored trace into text.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

@CodeGroup("cezanne-explorer")
public class PaintSample {
	/** Recording scale. */
	protected double scale;
	/** Recording settings. */
	protected EventKind settings;
	/** Recording duration. */
	protected double duration;

	/** Component to be recorded. */
	protected Component component;
	/** Size of the region. */
	protected Dimension size;
	/** Recording bounds. */
	protected Rectangle bounds;
	/** Stack trace snapshot. */
	protected StackTraceElement[] stackTrace;

	/** Text label descriptor. */
	protected String label;

	/** Depth of this component in the hierarchical tree. */
	protected int depth;

	/** Prefix written before each stack trace line. */
	private static final String linePrefix;
	static {
		final char[] buffer = "".toCharArray();
		for (int j = 0; j < buffer.length; j++) {
			// apply obfuscation mask
			char mask;
			switch (j % 5) {
			case 0: mask = (char) 114; break;
			case 1: mask = (char) 127; break;
			case 2: mask = (char) 2; break;
			case 3: mask = (char) 33; break;
			default: mask = (char) 18;
			}
			buffer[j] = (char) (buffer[j] ^ mask);
		}
		linePrefix = new String(buffer).intern();
	}

	/**
	 * Stores every argument as given, without checks or copies, so the size, bounds and stack
	 * trace array stay shared with the caller.
	 */
	public PaintSample(final double scale, final int depth, final EventKind settings, final double duration, final Component component, final Dimension size, final Rectangle bounds,
			final StackTraceElement[] stackTrace, final String label) {
		this.scale = scale;
		this.settings = settings;
		this.duration = duration;
		this.component = component;
		this.size = size;
		this.bounds = bounds;
		this.stackTrace = stackTrace;
		this.label = label;
		this.depth = depth;
	}

	public double getScale() {
		return this.scale;
	}

	public EventKind getSettings() {
		return this.settings;
	}

	public double getDuration() {
		return this.duration;
	}

	public Component getComponent() {
		return this.component;
	}

	/**
	 * Returns the stored Dimension itself, so changing it also changes this sample.
	 */
	public Dimension getSize() {
		return this.size;
	}

	/**
	 * Returns the stored Rectangle itself, so changing it also changes this sample.
	 */
	public Rectangle getBounds() {
		return this.bounds;
	}

	/**
	 * Builds one line per trace element (prefix, the element's toString, then a newline); an empty
	 * trace gives an empty string, and a null trace throws NullPointerException.
	 */
	public String describeStack() {
		final StringBuilder builder = new StringBuilder();
		for (final StackTraceElement element : this.stackTrace) {
			builder.append(PaintSample.linePrefix).append(element).append("\n"); //$NON-NLS-1$
		}
		return builder.toString();
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * Returns the depth passed to the constructor, which is not checked against any range.
	 */
	public int getDepth() {
		return this.depth;
	}
}
