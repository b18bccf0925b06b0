/*
 * Checks two support classes: a LevelLogger set to the INFO threshold passes fatal, error and info
 * calls on to write but drops debug, and a DelegatingList refuses add and keeps its size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import org.junit.Test;

public class SupportRulesTest {

	@Test
	public void loggerAtTheInfoThresholdWritesErrorsButNoDebugMessages() {
		List<Integer> written = new ArrayList<>();
		// Both hooks are overridden so nothing is printed; write only records the level of each
		// message that passed the threshold.
		LevelLogger logger = new LevelLogger() {
			@Override
			protected String[] formatMessage(Object context, Object message, Throwable cause) {
				return new String[] { String.valueOf(message) };
			}

			@Override
			protected void write(int level, String[] parts) {
				written.add(level);
			}
		};
		logger.setLevel(LevelLogger.INFO);
		logger.fatal(this, "f");
		logger.error(this, "e");
		logger.info(this, "i");
		logger.debug(this, "d");
		// The levels come in call order, and DEBUG is not among them.
		assertEquals(List.of(LevelLogger.FATAL, LevelLogger.ERROR, LevelLogger.INFO), written);
	}

	@Test
	public void listOverAReadOnlyModelAnswersAsWithoutAMutableModel() {
		DefaultListModel<String> readOnly = new DefaultListModel<>();
		readOnly.addElement("a");
		DelegatingList list = new DelegatingList(readOnly);
		// add returns false, and the size stays at one, the element put into the model beforehand.
		assertFalse(list.add("b"));
		assertEquals(1, list.getSize());
	}
}
