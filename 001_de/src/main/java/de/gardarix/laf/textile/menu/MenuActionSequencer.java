package de.gardarix.laf.textile.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Runs a list of timed steps one after another on a single-shot Swing timer, waiting each step's delay before the next.
 */
public class MenuActionSequencer<T,U> implements ActionListener {
    protected MenuActionHandler<T,U> action;
    protected List<TimedStep<T>>     steps;

    protected U target;

    protected Iterator<TimedStep<T>>   stepIterator;

    protected Timer timer;

    public MenuActionSequencer(MenuActionHandler<T,U> action, List<TimedStep<T>> steps) {
        this.action = action;
        this.steps = steps;
        // The 1000 ms delay is replaced by each step's delay before every restart.
        this.timer = new Timer(1000, this);
        // Single-shot: each step schedules at most one next step.
        this.timer.setRepeats(false);
    }

    /**
     * Calls while running are ignored, so the first target is kept until the sequence ends.
     */
    public void start(U target) {
        if (isRunning()) {
            return;
        }

        this.target = target;
        this.stepIterator = steps.iterator();
        // The first step runs at once on the calling thread; later steps run on the Swing event
        // thread.
        actionPerformed(null);
    }

    public boolean isRunning() {
        // The iterator is cleared when the last step is reached, so this turns false before that
        // step's action runs.
        return this.stepIterator != null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reached only if a timer fires after the list is used up, for example with an empty step
        // list.
        if (!stepIterator.hasNext()) {
            stepIterator = null;
            return;
        }

        TimedStep<T> step = stepIterator.next();

        // Determine the timer.
        if (stepIterator.hasNext() && step.getDelay() > 0) {
            timer.setInitialDelay(step.getDelay());
            // A non-zero flag ends the sequence after this step, relying on the performer's
            // fall-through to run the rest.
            if (suppressDelay != 0) {
                this.stepIterator = null;
            }
        } else {
            // The last step or a zero delay ends the sequence.
            this.stepIterator = null;
        }

        // perform action.
        action.perform(step, target);

        // restart the timer if necessary.
        if (this.stepIterator != null) {
            // restart applies the new initial delay set above.
            this.timer.restart();
        }
    }

    /**
     * Static flag; when non-zero it changes the control flow of the menu classes.
     */
    public static int suppressDelay = 0;
}
