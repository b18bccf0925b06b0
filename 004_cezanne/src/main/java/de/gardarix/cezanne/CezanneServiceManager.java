/*
 * Brings up a page store at the path from the store settings, then a worker built over that store,
 * and tears both down in reverse order. start is expected to run before stop, and stop does
 * nothing unless start has assigned a store. Every failure is logged rather than thrown, so
 * callers never see an exception from either method.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class CezanneServiceManager {
	protected static final CezanneLogger logger = CezanneLogger
			.getLogger(CezanneServiceManager.class);

	protected PageStore store;

	protected PageWorker worker;

	public void start(CezanneConfig config) {
		String path = config.getStoreSettings().getPath();
		// A null path disables the service entirely: no store or worker is created, so a later
		// stop returns at once.
		if (path == null) {
			return;
		}

		logger.info(this, messages[2], path);
		try {
			store = new PageStore(path);
			store.initialize(messages[4]);
			logger.info(this, messages[5]);
		} catch (Exception ex) {
			// If the constructor succeeded but initialize failed, store stays assigned and the
			// worker is never created, so stop will still try to terminate it.
			logger.warnAndDebug(this, messages[3], ex);
			return;
		}

		try {
			worker = new PageWorker(store);
			worker.start();
			logger.info(this, messages[0]);
		} catch (Throwable ex) {
			logger.warnAndDebug(this, messages[1], ex);
		}
	}

	public void stop() {
		if (store == null) {
			return;
		}

		logger.info(this, messages[10]);

		// The worker is stopped before the store it was built over is terminated; worker is null
		// when start never reached or failed its constructor.
		if (worker != null) {
			try {
				worker.stop();
				logger.info(this, messages[8]);
			} catch (Throwable ex) {
				logger.warnAndDebug(this, messages[9], ex);
			}
		}

		try {
			store.terminate();
			logger.info(this, messages[7]);
		} catch (Exception ex) {
			logger.warnAndDebug(this, messages[6], ex);
		}
	}

	/**
	 * Log texts looked up by index from start and stop, each resolved once when the class loads.
	 */
	private static final String[] messages = {
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask("") };

	// strings are stored XOR-masked and unmasked when the class is loaded
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
