package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Logs the stack traces of the threads that are drawing shapes (vector drawing through Java2D) right now.
 */
@CodeGroup("cezanne-devtools")
public class LogTraceVectorDrawingAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(LogTraceVectorDrawingAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder dump = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			// Only threads drawing at the moment of the snapshot are found.
			if (isDrawing(entry.getValue())) {
				LogTraceThreadsAction.appendTrace(dump, entry.getKey(), entry.getValue());
			}
		}
		logger.info(this, "{0}", dump.toString());
	}

	/**
	 * Returns true if the trace passes through the shape drawing of a graphics pipeline.
	 */
	protected static boolean isDrawing(StackTraceElement[] trace) {
		// A match in any frame counts, however deep it lies below the caller.
		for (StackTraceElement element : trace) {
			String className = element.getClassName();
			// Both the package and the method prefix must match. sun.java2d.SunGraphics2D.fill
			// counts, but java.awt.Graphics2D.draw does not, since java.awt. is not java.awt.geom.
			if (className.startsWith("sun.java2d.") || className.startsWith("java.awt.geom.")) {
				String method = element.getMethodName();
				if (method.startsWith("draw") || method.startsWith("fill")) {
					return true;
				}
			}
		}
		return false;
	}
}
