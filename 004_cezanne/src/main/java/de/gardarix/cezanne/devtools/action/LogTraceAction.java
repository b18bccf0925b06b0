/*
 * Action that logs the stack trace of the thread running it, formatted by
 * LogTraceThreadsAction.appendTrace. For Swing actions this is the event dispatch thread.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Logs the stack trace of the thread that performs the action.
 */
@CodeGroup("cezanne-devtools")
public class LogTraceAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(LogTraceAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder dump = new StringBuilder();
		// The trace starts with the Thread.getStackTrace frame and this method's own frames.
		LogTraceThreadsAction.appendTrace(dump, Thread.currentThread(), Thread.currentThread().getStackTrace());
		logger.info(this, "{0}", dump.toString());
	}
}
