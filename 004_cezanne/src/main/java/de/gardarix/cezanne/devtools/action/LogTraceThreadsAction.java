/*
 * Action that logs one stack trace for each live thread as a single message. Its appendTrace
 * formatter is shared with the other trace actions.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Logs the stack traces of all threads.
 */
@CodeGroup("cezanne-devtools")
public class LogTraceThreadsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(LogTraceThreadsAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder dump = new StringBuilder();
		// getAllStackTraces returns a snapshot map, and the order of the threads in it is
		// unspecified.
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			appendTrace(dump, entry.getKey(), entry.getValue());
		}
		logger.info(this, "{0}", dump.toString());
	}

	/**
	 * Appends the quoted thread name and its state, e.g. "main" RUNNABLE, then one tab-indented
	 * "at" line per frame. An empty trace gives only the header line.
	 */
	protected static void appendTrace(StringBuilder dump, Thread thread, StackTraceElement[] trace) {
		dump.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
		for (StackTraceElement element : trace) {
			dump.append("\tat ").append(element).append('\n');
		}
	}
}
