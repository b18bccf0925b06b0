package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.DelegatingRepaintManager;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.InvocationEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@CodeGroup("cezanne-explorer")
public class ExplorerRepaintManager extends DelegatingRepaintManager {

	/**
	 * The obfuscated string constants of this class.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), };

	/**
	 * The reflective field used to access the target runnable of an invocation event.
	 */
	protected static final ReflectiveField<Runnable> runnableExtractor =
		new ReflectiveField<Runnable>(InvocationEvent.class, STRINGS[8]);

	/** The main window of the explorer, a field the explorer does not publish. */
	protected static final ReflectiveField<Window> explorerFrame =
		new ReflectiveField<Window>(org.swingexplorer.internal.Application.class, "frmMain");

	/**
	 * A runnable type whose invocations are not reported as a cause.
	 */
	protected static final SafeType firstIgnoredType = new SafeType(STRINGS[6], true);

	/**
	 * Another runnable type whose invocations are not reported as a cause.
	 */
	protected static final SafeType secondIgnoredType = new SafeType(STRINGS[7], true);

	/**
	 * The identity hash code of the latest event.
	 */
	protected static int lastEventHash = 0;

	/**
	 * The sequence number used to identify events.
	 */
	protected static int eventSequence = 0;

	/**
	 * The context that receives the recorded samples.
	 */
	protected ExplorerContext2 context;

	/**
	 * True if any dirty region was added since the last paint.
	 */
	protected boolean dirtyPending;

	/**
	 * True if any component was invalidated since the last validation.
	 */
	protected boolean validatePending;

	/**
	 * True if the repaint manager is validating at the moment.
	 */
	protected boolean validating;

	/**
	 * True if the repaint manager is painting at the moment.
	 */
	protected boolean painting;

	/**
	 * Constructor.
	 *
	 * @param context the context that receives the recorded samples
	 */
	public ExplorerRepaintManager(ExplorerContext2 context) {
		this.context = context;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 97;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		if (isTrackable(c)) {
			recordDirtyRegion(c, x, y, w, h);
			dirtyPending = true;
		}
		super.addDirtyRegion(c, x, y, w, h);
	}

	@Override
	public void addDirtyRegion(Window window, int x, int y, int w, int h) {
		if (isTrackable(window)) {
			recordDirtyRegion(window, x, y, w, h);
			dirtyPending = true;
		}
		super.addDirtyRegion(window, x, y, w, h);
	}

	@Override
	public void addDirtyRegion(Applet applet, int x, int y, int w, int h) {
		if (isTrackable(applet)) {
			recordDirtyRegion(applet, x, y, w, h);
			dirtyPending = true;
		}
		super.addDirtyRegion(applet, x, y, w, h);
	}

	@Override
	public void markCompletelyDirty(JComponent c) {
		if (isTrackable(c)) {
			recordDirtyRegion(c, 0, 0, c.getWidth(), c.getHeight());
			dirtyPending = true;
		}
		super.markCompletelyDirty(c);
	}

	/**
	 * Record a dirty region in the associated context.
	 *
	 * @param c the component
	 * @param x the x position of the dirty area
	 * @param y the y position of the dirty area
	 * @param w the width of the dirty area
	 * @param h the height of the dirty area
	 */
	protected void recordDirtyRegion(Component c, int x, int y, int w, int h) {
		String cause = resolveCause(painting ? STRINGS[5] : null);
		recordDirtyEvent(Profile.ADD_DIRTY, cause, c, x, y, w, h);
	}

	@Override
	public void markCompletelyClean(JComponent c) {
		if (isTrackable(c)) {
			recordComponentEvent(Profile.MARK_CLEAN, null, c);
		}
		super.markCompletelyClean(c);
	}

	@Override
	public void addInvalidComponent(JComponent c) {
		if (isTrackable(c)) {
			String cause = resolveCause(painting | validating ? STRINGS[0] : null);
			recordComponentEvent(Profile.ADD_INVALID, cause, c);
			validatePending = true;
		}
		super.addInvalidComponent(c);
	}

	@Override
	public void removeInvalidComponent(JComponent c) {
		if (isTrackable(c)) {
			recordComponentEvent(Profile.REMOVE_INVALID, null, c);
		}
		super.removeInvalidComponent(c);
	}

	protected String resolveCause(String cause) {
		if (cause != null) return cause;

		AWTEvent event = EventQueue.getCurrentEvent();
		if (event == null) return null;
		if (event instanceof InvocationEvent) {
			InvocationEvent ie = (InvocationEvent) event;
			Runnable runnable = runnableExtractor.get(ie);
			if (firstIgnoredType.isInstance(runnable)) return null;
			if (secondIgnoredType.isInstance(runnable)) return null;
			cause = STRINGS[2];
		} else if (event.getClass() == ComponentEvent.class) {
			cause = STRINGS[3];
		} else if (event.getClass() == ContainerEvent.class) {
			cause = STRINGS[4];
		}
		return cause;
	}

	/**
	 * Test whether the given component can be tracked by the repaint manager. Returns true if the component is contained by any other
	 * window than the explorer's main frame.
	 *
	 * @param c the component
	 *
	 * @return true if the component is tracked
	 */
	protected boolean isTrackable(Component c) {
		Window window = null;
		if (c instanceof Window) {
			window = (Window) c;
		} else {
			window = SwingUtilities.getWindowAncestor(c);
		}
		if (window == null) return false;
		return window != explorerFrame.get(context.explorerContext.getLauncher());
	}

	@Override
	public void paintDirtyRegions() {
		boolean dirty = dirtyPending;
		dirtyPending = false;
		double time = (dirty ? ExplorerContext2.currentTime() : 0);
		if (dirty) recordEvent(Profile.PAINT_START, null);
		painting = true;
		try {
			super.paintDirtyRegions();
		} finally {
			painting = false;
			if (dirty) recordTimedEvent(Profile.PAINT_END, null, time);
		}
	}

	@Override
	public void validateInvalidComponents() {
		boolean pending = validatePending;
		validatePending = false;
		double time = (pending ? ExplorerContext2.currentTime() : 0);
		if (pending) recordEvent(Profile.VALIDATE_START, null);
		validating = true;
		try {
			super.validateInvalidComponents();
		} finally {
			validating = false;
			if (pending) recordTimedEvent(Profile.VALIDATE_END, null, time);
		}
	}

	protected void recordDirtyEvent(Profile profile, String cause, Component c, int x, int y, int w, int h) {
		logEvent(profile, cause, -1, c, new Rectangle(x, y, w, h));
	}

	protected void recordComponentEvent(Profile profile, String cause, Component c) {
		logEvent(profile, cause, -1, c, null);
	}

	protected void recordEvent(Profile profile, String cause) {
		logEvent(profile, cause, -1, null, null);
	}

	protected void recordTimedEvent(Profile profile, String cause, double startTime) {
		logEvent(profile, cause, startTime, null, null);
	}

	protected void logEvent(Profile profile, String cause, double startTime, Component c, Rectangle area) {
		Dimension size = c == null ? null : c.getSize();
		double time = ExplorerContext2.currentTime();
		double duration = -1;
		if (startTime != -1) {
			duration = time - startTime;
			if (cause == null && duration > 0.3) cause = STRINGS[1];
		}
		AWTEvent event = EventQueue.getCurrentEvent();

		int eventHash = (event == null ? 0 : System.identityHashCode(event));
		if (eventHash != lastEventHash) {
			lastEventHash = eventHash;
			eventSequence++;
		}

		context.addSample(new TimingSample(
			time - context.startTime,
			eventSequence,
			profile,
			duration,
			c,
			size,
			area,
			captureCallerStack(),
			cause));
	}

	protected StackTraceElement[] captureCallerStack() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		int startIndex = 2;
		while (stack[startIndex].getClassName().equals(ExplorerRepaintManager.class.getName())) {
			startIndex++;
		}
		StackTraceElement[] holder = new StackTraceElement[stack.length - startIndex];
		System.arraycopy(stack, stack.length - holder.length, holder, 0, holder.length);
		return holder;
	}

}
