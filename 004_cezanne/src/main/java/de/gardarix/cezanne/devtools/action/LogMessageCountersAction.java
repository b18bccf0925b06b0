/*
 * Action that counts, per log level, the loggers created so far that have a level set, and logs
 * the counts as one map. It reaches the shared logger table through a nested subclass of
 * CezanneLogger.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Logs how many loggers there are for each log level.
 */
@CodeGroup("cezanne-devtools")
public class LogMessageCountersAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(LogMessageCountersAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		// The EnumMap prints the levels in declaration order. A level that no logger has is left
		// out instead of being shown as zero, and loggers with a null level are not counted.
		Map<CezanneLogger.Level, Integer> counters = new EnumMap<CezanneLogger.Level, Integer>(CezanneLogger.Level.class);
		for (CezanneLogger each : Loggers.all()) {
			CezanneLogger.Level level = each.getLogLevel();
			if (level != null) {
				Integer count = counters.get(level);
				counters.put(level, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
			}
		}
		logger.info(this, "{0}", counters);
	}

	/**
	 * Access to the loggers created so far.
	 */
	protected static class Loggers extends CezanneLogger {

		private Loggers() {
			super(null);
		}

		static List<CezanneLogger> all() {
			// The copy is taken while holding the CezanneLogger class monitor, and the counting
			// loop then walks the copy, not the shared table.
			synchronized (CezanneLogger.class) {
				return new ArrayList<CezanneLogger>(loggers.values());
			}
		}
	}
}
