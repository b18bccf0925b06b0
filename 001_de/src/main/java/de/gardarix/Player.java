package de.gardarix;

/**
 * Something a {@link Timeline} drives: it is started, stopped and fed with the current speed.
 */
public interface Player {
	/**
	 * The timeline passes its current speed here whenever it changes.
	 */
	public void setSpeed(double value);

	public void addListener(Timeline timeline);

	public void removeListener(Timeline timeline);

	public void start();

	public void stop();

	public boolean isRunning();

	/**
	 * The delegate becomes the source of the values this player reports.
	 */
	public void setSource(PropertyListener delegate);
}
