/*
 * Action that logs the stack traces of the threads whose names start with TimerQueue or Timer-,
 * formatted by LogTraceThreadsAction.appendTrace, as one message.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Logs the stack traces of the timer threads, which run the timed actions of the application.
 */
@CodeGroup("cezanne-devtools")
public class TimedActionRegistryAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(TimedActionRegistryAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder dump = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			String name = entry.getKey().getName();
			// Threads are chosen by name prefix only. Swing's TimerQueue thread and
			// java.util.Timer threads are named this way, and any other thread with such a name is
			// included too.
			if (name.startsWith("TimerQueue") || name.startsWith("Timer-")) {
				LogTraceThreadsAction.appendTrace(dump, entry.getKey(), entry.getValue());
			}
		}
		logger.info(this, "{0}", dump.toString());
	}
}
