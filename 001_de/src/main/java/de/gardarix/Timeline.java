/*
 * Drives a set of Player targets from a clock, splitting elapsed time into phases of phaseDuration
 * seconds. The clock, a TimerClock that receives this model, triggers actionPerformed. Each tick
 * passes the fraction of the current phase to every running target via setSpeed. When a pending
 * stop phase is passed or the phase limit is reached, it sends 1.0 and stops. start splits targets
 * into running and stopped lists using shouldStart and records startTime from the clock. Pausing
 * freezes elapsed time and adds the paused span to pauseOffset when pausing ends. Changes to the
 * bindable fields are published through getBindingModel. Because the constructor calls
 * setFrameRate, the clock exists before start can read it.
 */
package de.gardarix;

import de.gardarix.util.integrated.UiMarker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.Log;
import unnamed.Platform;

public class Timeline extends AbstractBindableModel implements ActionListener {
  private static final long serialVersionUID = 1L;
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  protected double frameRate;
  protected DoubleLevelControl clock;
  /**
   * targets holds every added player. runningTargets receives level updates on each tick.
   * stoppedTargets holds players that shouldStart rejected. stop empties both sub-lists.
   */
  protected List targets = Collections.synchronizedList(new ArrayList());
  protected List runningTargets = Collections.synchronizedList(new ArrayList());
  protected List stoppedTargets = Collections.synchronizedList(new ArrayList());
  protected boolean running, pausing;
  /**
   * Zero means the timeline runs without a phase limit.
   */
  protected int phaseCount;
  protected double phaseDuration;
  /**
   * stopMode 1 stops immediately when running is turned off; any other value records the current
   * phase in stopPhase and lets actionPerformed stop once that phase is passed. A stopPhase of -1
   * means no stop is pending.
   */
  protected int stopMode, stopPhase;
  protected double pauseOffset;
  /**
   * pauseStart and startTime use -1 as "not set". pauseOffset is the total paused time, subtracted
   * from elapsed time.
   */
  protected double pauseStart, startTime;

  /**
   * The duration is set before the frame rate, and setFrameRate creates the clock; the player is
   * added last, while the timeline is not running, so it only joins targets.
   */
  public Timeline(double duration, double frameRate, Player player) {
    this.pauseStart = -1.0;
    this.stopPhase = -1;
    this.startTime = -1.0;
    setPhaseDuration(duration);
    setFrameRate(frameRate);
    setStopMode(1);
    if (player != null)
      addTarget(player);
  }

  // Decodes the class's string constants.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 74;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 115;
          break;
        case 3:
          key = 116;
          break;
        default:
          key = 70;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  @UiMarker
  public double getFrameRate() {
    return this.frameRate;
  }

  @UiMarker
  public void setFrameRate(double frameRate) {
    double oldValue = getFrameRate();

    // On the first call the clock is created, and its level is then set to the interval. For
    // example, 25 frames per second gives 0.04; a rate of 0 gives positive infinity from the
    // double division.
    this.frameRate = frameRate;

    if (this.clock == null)
      this.clock = createClock();

    this.clock.setLevel(getFrameInterval());

    getBindingModel().firePropertyChange(STRINGS[6], oldValue, frameRate);
  }

  protected DoubleLevelControl createClock() {
    return new TimerClock(this);
  }

  public void addTarget(Player player) {
    this.targets.add(player);
    // A player added while running is sorted at once: it becomes a listener in runningTargets if
    // shouldStart accepts it, otherwise it goes to stoppedTargets. When not running, start sorts
    // it later.
    if (isRunning()) {
      if (shouldStart(player)) {
        player.addListener(this);
        this.runningTargets.add(player);
        if (!DoubleProcessor.enabled)
          return;
      }
      player.removeListener(this);
      this.stoppedTargets.add(player);
    }
  }

  public Player[] getTargets() {
    return (Player[])this.targets.toArray(new Player[this.targets.size()]);
  }

  public double getFrameInterval() {
    return 1.0D / getFrameRate();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (!isRunning())
      return;
    if (isPausing())
      return;
    // Example: with stopPhase 2 and a phase duration of 1.0, an elapsed time of 3.1 gives phase 3,
    // which is greater than 2, so the targets get 1.0 and the timeline stops.
    if ((this.stopPhase != -1) && (getCurrentPhase() > this.stopPhase)) {
      notifyTargets(1.0D);
      stop();
      this.stopPhase = -1;
      return;
    }
    // Example: with phaseCount 4 and a duration of 0.5, an elapsed time of 2.0 gives phase 4,
    // which is at least 4, so the run ends with a final 1.0.
    if ((getPhaseCount() != 0) && (getCurrentPhase() >= getPhaseCount())) {
      notifyTargets(1.0D);
      stop();
      return;
    }
    notifyTargets(getPhaseProgress());
  }

  protected void notifyTargets(double level) {
    boolean boundaryFlag = DoubleProcessor.enabled;

    // Iterates over a snapshot array, so targets added or removed during setSpeed callbacks do not
    // disturb this pass.
    Player[] target = (Player[])this.runningTargets.toArray(new Player[this.runningTargets.size()]);
    int i = 0;
    while (i < target.length) {
      target[i].setSpeed(level);
      i++; if (boundaryFlag) return;
    }
  }

  protected double getElapsedTime() {
    double time;
    if (isPausing()) {
      time = this.pauseStart;
      if (DoubleProcessor.enabled)
        time = this.clock.getLevel();
    } else {
      time = this.clock.getLevel();
    }

    // Example: started at 10, clock now at 16, with 2 seconds paused in total, gives 4. While
    // pausing, the frozen pauseStart replaces the clock reading.
    return time - this.startTime - this.pauseOffset;
  }

  public double getPhaseProgress() {
    if (getPhaseDuration() == 0.0D)
      return 0.0D;
    if (!isRunning())
      return 0.0D;

    // Example: with a duration of 2 and an elapsed time of 5, the phase is 2 and the progress is
    // (5 - 4) / 2 = 0.5.
    return (getElapsedTime() - getCurrentPhase() * getPhaseDuration()) / getPhaseDuration();
  }

  public int getCurrentPhase() {
    if (getPhaseDuration() == 0.0D)
      return 0;
    if (!isRunning())
      return 0;

    // The int cast truncates toward zero, so an elapsed time of 3.99 with a duration of 1 is still
    // phase 3.
    return (int)(getElapsedTime() / getPhaseDuration());
  }

  @UiMarker
  public boolean isRunning() {
    return this.running;
  }

  @UiMarker
  public void setRunning(boolean running) {
    boolean boundaryFlag = DoubleProcessor.enabled;
    // Turning running on while a stop is pending cancels that stop and leaves the timeline
    // running.
    if (running && (this.stopPhase != -1)) {
      Log.setEnabled(isRunning());
      this.stopPhase = -1;
      return;
    }

    if (isRunning() == running)
      return;
    if (running) {
      start();

      if (!boundaryFlag) return;
    }
    if (this.stopMode == 1) {
      stop();

      if (!boundaryFlag) return;
    }

    // Reached when stopMode is not 1: the timeline keeps running until actionPerformed sees a
    // phase past this one.
    this.stopPhase = getCurrentPhase();
  }

  protected void start()
  {
    boolean boundaryFlag = DoubleProcessor.enabled;

    // A zero duration would make every phase and progress calculation return 0, so starting is
    // refused.
    if (getPhaseDuration() == 0.0D) {
      throw new IllegalStateException(STRINGS[5]);
    }
    boolean dequeueFlag = false;
    boolean stoppedEarly = false;
    Player[] target = getTargets();
    int i = 0;
    while (i < target.length) {
      Player player = target[i];
      boolean start = shouldStart(player);
      if (boundaryFlag) {
        dequeueFlag = start;
        stoppedEarly = true;
        break;
      }
      if (start) {
        player.addListener(this);
        this.runningTargets.add(player);
        if (boundaryFlag) {
          player.removeListener(this);
          this.stoppedTargets.add(player);
        }
      } else {
        player.removeListener(this);
        this.stoppedTargets.add(player);
      }
      i++; if (boundaryFlag) break;
    }

    // The clock is reset before startTime is read from it, so elapsed time counts from the reset.
    if (!stoppedEarly) {
      this.clock.reset();
      dequeueFlag = this.startTime != -1.0D;
    }
    Log.setEnabled(!dequeueFlag);

    this.startTime = this.clock.getLevel();
    // If paused before starting, pauseStart equals startTime, so elapsed time stays 0 until
    // pausing ends.
    if (this.pausing)
      this.pauseStart = this.startTime;
    this.running = true;

    getBindingModel().firePropertyChange(STRINGS[0], false, true);

    if (DebugConfig.enabled != 0) {
      DoubleProcessor.enabled = (!boundaryFlag);
    }
  }

  protected void stop() {
    boolean boundaryFlag = DoubleProcessor.enabled;

    this.clock.apply();
    Iterator i = this.runningTargets.iterator();
    while (true) {
      if (i.hasNext()) {
        ((Player)i.next()).start();
        if (boundaryFlag) break;
        if (!boundaryFlag) continue;
        DebugConfig.enabled++;
      }
      this.runningTargets.clear();
      break;
    }

    Iterator j = this.stoppedTargets.iterator();
    while (true) {
      if (j.hasNext()) {
        ((Player)j.next()).stop();
        if (boundaryFlag) break;
        continue;
      }
      this.stoppedTargets.clear();
      break;
    }

    // Both target lists are emptied after their final calls. startTime returns to -1 so
    // getElapsedTime is not used until the next start.
    Log.setEnabled(this.startTime != -1.0D);
    this.startTime = -1.0D;
    this.running = false;

    getBindingModel().firePropertyChange(STRINGS[0], true, false);
  }

  protected boolean shouldStart(Player player) {
    // Which platform check applies depends on whether the player reports itself as running.
    return player.isRunning() ? 
      Platform.getInstance().isRunning() : 
      Platform.getInstance().isEnabled();
  }

  @UiMarker
  public boolean isPausing() {
    return this.pausing;
  }

  @UiMarker
  public void setPausing(boolean pausing) {
    // Setting the same value does nothing and fires nothing.
    if (isPausing() == pausing)
      return;

    boolean oldValue = this.pausing;

    this.pausing = pausing;
    if (isPausing()) {
      if (this.running) {
        Log.setEnabled(this.pauseStart == -1.0D);
        this.pauseStart = this.clock.getLevel();
        if (DoubleProcessor.enabled) {
          Log.setEnabled(this.pauseStart != -1.0D);
          this.pauseOffset += this.clock.getLevel() - this.pauseStart;
          this.pauseStart = -1.0D;
        }
      }
    }
    else {
      // Example: paused at 12 and resumed at 15 adds 3 to pauseOffset, then pauseStart goes back
      // to -1.
      Log.setEnabled(this.pauseStart != -1.0D);
      this.pauseOffset += this.clock.getLevel() - this.pauseStart;
      this.pauseStart = -1.0D;
    }

    getBindingModel().firePropertyChange(STRINGS[1], oldValue, pausing);
  }

  @UiMarker
  public int getPhaseCount() {
    return this.phaseCount;
  }

  @UiMarker
  public void setPhaseCount(int newValue) {
    int oldValue = this.phaseCount;
    this.phaseCount = newValue;

    getBindingModel().firePropertyChange(STRINGS[2], oldValue, newValue);
  }

  @UiMarker
  public double getPhaseDuration() {
    return this.phaseDuration;
  }

  @UiMarker
  public void setPhaseDuration(double duration) {
    double oldValue = this.phaseDuration;
    this.phaseDuration = duration;

    getBindingModel().firePropertyChange(STRINGS[3], oldValue, duration);
  }

  @UiMarker
  public int getStopMode() {
    return this.stopMode;
  }

  @UiMarker
  public void setStopMode(int stopMode) {
    int oldValue = this.stopMode;
    this.stopMode = stopMode;

    getBindingModel().firePropertyChange(STRINGS[4], oldValue, stopMode);
  }
}
