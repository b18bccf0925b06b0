package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup
( "cezanne-core")
public class CezanneService {

	// Attributes ========================

	protected final static CezanneLogger logger = CezanneLogger.getLogger( CezanneService.class);


	protected CacheConnector connector;

	protected RelayConnector manager;


	// Implementation of CezanneService ========================

	/**
	 * Connects to the cache server named in the given configuration and starts
	 * the relay connector on top of that connection.
	 */
	public void start( CezanneConfig config) {
		// connect to the cache
		String c = config.getCacheConfig().getAddress();
		if ( c == null) return;
		logger.info( this, messages[5], c);
		// open the cache
		try {
			connector = new CacheConnector( c);
			connector.open( messages[8]);
			logger.info( this, messages[6]);
		} catch ( Exception X) {
			logger.warnAndDebug( this, messages[7], X);
			return;
		}

		// start manager
		try {
			manager = new RelayConnector( connector);
			manager.start();
			logger.info( this, messages[9]);
		} catch ( Throwable X) {
			logger.warnAndDebug( this, messages[10], X);
		}
	}


	public void stop() {
		// stop CACHE
		if ( connector == null) return;
		logger.info( this, messages[3]);
		if ( manager != null) {
			try {
				manager.stop();
				logger.info( this, messages[4]);
			} catch ( Throwable X) {
				logger.warnAndDebug( this, messages[0], X);
			}
		}
		try {
			connector.close();
			logger.info( this, messages[1]);
		} catch ( Exception X) {
			logger.warnAndDebug( this, messages[2], X);
		}
	}


	// Initialization ========================

	private final static String[] messages = {
			decode( ""), decode( ""), decode( ""), decode( ""), decode( ""), decode( ""),
			decode( ""), decode( ""), decode( ""), decode( ""), decode( "")};

	/**
	 * Decodes a string by xor-ing each character with a repeating five-value key.
	 */
	private static String decode( String encoded) {
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++) {
			int key;
			switch ( i % 5) {
				case 0: key = 27; break;
				case 1: key = 65; break;
				case 2: key = 20; break;
				case 3: key = 14; break;
				default: key = 122; break;
			}
			chars[i] = ( char) ( chars[i] ^ key);
		}
		return new String( chars).intern();
	}

}
