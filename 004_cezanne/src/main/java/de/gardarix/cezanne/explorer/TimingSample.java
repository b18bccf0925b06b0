/*
 * Carries one recorded timing: when it happened, its depth, the owning Profile, the measured
 * duration, the component with its size and bounds, a captured stack trace and a label. Values are
 * set through the constructor and read through getters. The stack is the exception: it is exposed
 * only as text, through formatStack.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

@CodeGroup("cezanne-explorer")
public class TimingSample {

	protected double time;
	protected Profile owner;
	protected double duration;
	protected Component component;
	protected Dimension size;
	protected Rectangle bounds;
	protected StackTraceElement[] stack;
	protected String label;
	protected int depth;
	private static final String LINE_PREFIX;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int remaining = length;
		char[] buffer = chars;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] work = buffer;
				int index = pos;
				while (index < work.length) {
					char ch = work[index];
					int key;
					switch (pos % 5) {
						case 0: key = 76; break;
						case 1: key = 13; break;
						case 2: key = 26; break;
						case 3: key = 23; break;
						default: key = 24; break;
					}
					work[index] = (char) (ch ^ key);
					pos++;
					if ((remaining = remaining) != 0) {
						break;
					}
					work = buffer;
					index = remaining;
				}
				state = 1;
				continue;
			}
			if ((remaining = remaining) <= pos) {
				String decoded = new String(buffer).intern();
				int last = remaining;
				LINE_PREFIX = decoded;
				break;
			}
			state = 0;
		}
	}
	
	/**
	 * The parameter order differs from the field order, since depth comes second, right after
	 * time.
	 */
	public TimingSample(double time, int depth, Profile owner, double duration, Component component, Dimension size, Rectangle bounds, StackTraceElement[] stack, String label) {
		this.time = time;
		this.owner = owner;
		this.duration = duration;
		this.component = component;
		this.size = size;
		this.bounds = bounds;
		this.stack = stack;
		this.label = label;
		this.depth = depth;
	}
	
	public double getTime() {
		return time;
	}
	
	public Profile getOwner() {
		return owner;
	}
	
	public double getDuration() {
		return duration;
	}
	
	public Component getComponent() {
		return component;
	}
	
	public Dimension getSize() {
		return size;
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Builds one line per stack element from LINE_PREFIX, the element's toString and a newline, so
	 * a stack of three elements yields three newline-terminated lines. An empty stack gives an
	 * empty string, and a null stack makes the loop throw NullPointerException.
	 */
	public String formatStack() {
		StringBuilder builder = new StringBuilder();
		for (StackTraceElement elem : stack) {
			builder.append(LINE_PREFIX).append(elem).append("\n");
		}
		return builder.toString();
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getDepth() {
		return depth;
	}
	
}
