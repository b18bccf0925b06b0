/*
 * Action that logs the stack traces of the event dispatch threads as one message, using
 * LogTraceThreadsAction.appendTrace for each thread.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Logs the stack traces of the event dispatch threads.
 */
@CodeGroup("cezanne-devtools")
public class LogTraceEventDispatcherAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(LogTraceEventDispatcherAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder dump = new StringBuilder();
		// On the event dispatch thread only the trace of the current thread is taken, so other
		// event queue threads are not listed in that case.
		if (SwingUtilities.isEventDispatchThread()) {
			LogTraceThreadsAction.appendTrace(dump, Thread.currentThread(), Thread.currentThread().getStackTrace());
		} else {
			for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
				// Other threads are picked by the name prefix only, e.g. AWT-EventQueue-0, so a
				// dispatch thread with another name is missed.
				if (entry.getKey().getName().startsWith("AWT-EventQueue")) {
					LogTraceThreadsAction.appendTrace(dump, entry.getKey(), entry.getValue());
				}
			}
		}
		logger.info(this, "{0}", dump.toString());
	}
}
