/*
 * Drives a listener from a repeating Swing timer and counts elapsed time as the configured delay
 * summed once per tick in fireTick. The DoubleLevelControl methods map onto the timer: setLevel
 * sets the period in seconds, reset starts it, apply stops it, and getLevel returns the elapsed
 * seconds.
 */
package de.gardarix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Periodic clock built on a {@link javax.swing.Timer Swing timer}, which does not require an
 * independent thread.
 */
public class TimerClock
		implements
		DoubleLevelControl
{
	protected Timer					timer;
	protected ActionListener	listener;
	protected double				delay, elapsed;
	
	public TimerClock(ActionListener listener)
	{
		this.listener = listener;
		this.timer = new Timer(0, new ActionForwarder(this));
		timer.setRepeats(true);
		// An initial delay of 0 lets the first tick fire right after start.
		timer.setInitialDelay(0);
		elapsed = 0.0;
	}
	
	protected void fireTick()
	{
		// Elapsed time adds the nominal delay rather than measured time, and nothing shown here
		// sets it back to zero.
		elapsed += delay;
		ActionEvent ae = new ActionEvent(this, 0, null, System.currentTimeMillis(), 0);
		listener.actionPerformed(ae);
	}
	
	@Override
	public void setLevel(double delay)
	{
		this.delay = delay;
		// Seconds become rounded milliseconds: a level of 0.25 gives a 250 ms period.
		int ms = (int) Math.round(delay * 1000.0);
		timer.setDelay(ms);
	}
	
	@Override
	public void reset()
	{
		timer.start();
	}
	
	@Override
	public void apply()
	{
		timer.stop();
	}
	
	@Override
	public double getLevel()
	{
		return elapsed;
	}
}
