/*
 * Six lifecycle operations, each allowed to throw any exception; ErrorReportingTask calls open and
 * then close.
 */
package de.gardarix.iconbook;

public interface Lifecycle {

	void open() throws Exception;

	void close() throws Exception;

	void reset() throws Exception;

	void flush() throws Exception;

	void pause() throws Exception;

	void resume() throws Exception;

}
