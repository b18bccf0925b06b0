/*
 * A base Swing action that times repeated work on the focused window and reports the result.
 * Triggering it moves execution onto the event thread if needed, then measure collects rounds ×
 * samplesPerRound timings from the subclass's measureOnce. computeStatistics reduces those timings
 * to a trimmed mean, seconds and frames per second. report then prints the result, adds it to the
 * window title and shows an overlay, each step controlled by its flag. Subclasses must supply
 * getLabel and measureOnce, and may refine the target window, the guard, the result type and the
 * after-measurement hook.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.cezanne.util.SwingSupport;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.LogFormat;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public abstract class AbstractWindowMeasuringAction<R extends AbstractWindowMeasuringAction.MeasuringResults> extends AbstractAction {

    /**
     * Set only at the end of the static decoding loop, once all eight messages are in place.
     */
    protected static final CezanneLogger log;
    
    private static final String[] messages;

    private static final long serialVersionUID = 1L;
    
    /**
     * The number of timings per round. It must be at least 2 so that the trimmed range in
     * computeStatistics keeps at least one sample.
     */
    protected int samplesPerRound;
    /**
     * The number of rounds. It must be at least 1, because computeStatistics divides by the number
     * of round results.
     */
    protected int rounds;
    /**
     * These three flags switch the parts of report on or off independently, and all three default
     * to true.
     */
    protected boolean updateWindowTitle = true;
    protected boolean showOverlay = true;
    protected boolean printResults = true;

    static {
        // Decodes the message strings.
        String[] decoded = new String[8];
        // The loop fills slots 0 to 7 in order: the default branch handles the first string, then
        // cases 0 to 5 each store one string and move on, and case 6 stores the last string,
        // publishes the array and creates the logger.
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        decoding: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (index < work.length) {
                        char c = work[index];
                        int key;
                        // The five keys cycle by character position, so position 12 uses the key
                        // for case 2.
                        switch (pos % 5) {
                            case 0:
                                key = 50;
                                break;
                            case 1:
                                key = 29;
                                break;
                            case 2:
                                key = 112;
                                break;
                            case 3:
                                key = 82;
                                break;
                            default:
                                key = 10;
                                break;
                        }
                        work[index] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decoding;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue decoding;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue decoding;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue decoding;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue decoding;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue decoding;
                        case 6:
                            target[slot] = value;
                            messages = decoded;
                            log = CezanneLogger.getLogger(AbstractWindowMeasuringAction.class);
                            break decoding;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
    }
    
    
    public AbstractWindowMeasuringAction() {
        // With these defaults, a run takes 30 timings in a single round.
        this.setSamplesPerRound(30);
        this.setRounds(1);
    }
    
    
    public void setSamplesPerRound(int samplesPerRound) {
        this.samplesPerRound = samplesPerRound;
    }
    
    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    
    protected abstract String getLabel();
    
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // When SwingSupport says the call must be deferred, the action posts itself to the event
        // queue with a null event, which is harmless because the event is never read.
        if (!SwingSupport.shouldInvokeLater()) {
            Window window = findTargetWindow();
            // The focused-window lookup can return null, for example when no window of this
            // program has focus, and then nothing is measured.
            if (window == null) {
                return;
            }
            if (!this.shouldMeasure(window)) {
                return;
            }
            this.measureAndReport(window);
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    actionPerformed(null);
                }
                
            });
        }
    }


    protected Window findTargetWindow() {
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        return keyboardFocusManager.getFocusedWindow();
    }

    
    protected boolean shouldMeasure(Window window) {
        return true;
    }
    
    
    /**
     * The order is fixed: measure, then report, then the onMeasured hook, so the hook runs only
     * after the results have been shown.
     */
    protected void measureAndReport(Window window) {
        R result = this.measure(window);
        
        this.report(result);

        this.onMeasured(window);
    }
    

    @PrivateAPI
    public R measure(Window window) {
        R results = this.createResults(window);
        
        // Each round's list is added to the results before it is filled. With rounds 2 and
        // samplesPerRound 30, this gives two lists of 30 measureOnce values each.
        for (int round = 0; round < this.rounds; ++round) {
            List<Long> roundSamples = new ArrayList<Long>();
            results.getSamples().add(roundSamples);
            for (int sample = 0; sample < this.samplesPerRound; ++sample) {
                roundSamples.add(this.measureOnce(window));
            }
        }

        this.computeStatistics(results);
        
        return results;
    }


    /**
     * The cast is unchecked, so a subclass whose R is a subclass of MeasuringResults must override
     * this to create that type.
     */
    protected R createResults(Window window) {
        return (R) new MeasuringResults(window);
    }


    protected abstract long measureOnce(Window window);
    

    protected void computeStatistics(R results) {
        List<Long> roundResults = new ArrayList<Long>();
        for (List<Long> roundSamples : results.getSamples()) {
            List<Long> sortedRoundSamples = new ArrayList<Long>(roundSamples);
            Collections.sort(sortedRoundSamples);
            // Trimming keeps the middle 60% of the sorted samples. For 30 samples, rr1 is 6 and
            // rr2 is 24, so indices 6 to 23 (18 values) are averaged and the 6 lowest and 6
            // highest are dropped.
            int rr1 = sortedRoundSamples.size() * 2 / 10;
            int rr2 = sortedRoundSamples.size() * 8 / 10;
            long roundSum = 0;
            long roundSamplesUsed = 0;
            for (int index = rr1; index < rr2; ++index) {
                roundSum += sortedRoundSamples.get(index);
                roundSamplesUsed++;
            }
            // Integer division truncates, so round means and the overall mean are whole
            // nanoseconds.
            roundResults.add(roundSum / roundSamplesUsed);
        }
        
        long sum = 0;
        for (Long roundResult : roundResults) {
            sum += roundResult;
        }
        
        // The overall value is the plain mean of the round means. For example, 16,000,000 ns
        // becomes 0.016 s and 62.5 fps, which Math.round shows as 63.
        results.setNanoResult(sum / roundResults.size());
        results.setResult(results.getNanoResult() / 1000000000.0);
        // If the mean is 0 ns, result is 0.0 and fps becomes infinite, which the check below uses
        // to leave out the rate text.
        results.setFps(1.0 / results.getResult());
        
        StringBuilder out = new StringBuilder();
        // Individual round durations are listed only when there is more than one round, separated
        // by messages[1] and followed by messages[2], before the overall duration.
        if (roundResults.size() > 1) {
            out.append("");
            boolean first = true;
            for (Long roundResult : roundResults) {
                if (!first) {
                    out.append(messages[1]);
                }
                out.append(LogFormat.formatDuration(roundResult));
                first = false;
            }
            out.append(messages[2]);
        }
        out.append(LogFormat.formatDuration(results.getNanoResult()));
        if (!Double.isInfinite(results.getFps())) {
            out.append(messages[0] + Math.round(results.getFps()) + messages[3]);
        }
        
        results.setMessage(out.toString());
    }

    
    protected void report(R results) {
        if (this.printResults) {
            System.out.println(results.getMessage());
        }
        
        // Titles are changed only on Frame or Dialog, the two window types that have one.
        if (this.updateWindowTitle && this.isFrameOrDialog(results.getWindow())) {
            String oldTitle = this.getWindowTitle(results.getWindow());
            if (oldTitle == null) {
                oldTitle = "";
            }
            String newTitle = oldTitle;
            // Everything from the first occurrence of messages[6] onward is cut from the title
            // before messages[7] and the new message are appended.
            int pos = oldTitle.indexOf(messages[6]);
            if (pos != -1) {
                newTitle = oldTitle.substring(0, pos);
            }
            newTitle = newTitle + messages[7] + results.getMessage();
            // The window is updated only when the computed title differs from the current one.
            if (!newTitle.equals(oldTitle)) {
                this.setWindowTitle(results.getWindow(), newTitle); 
            }
        }
        if (this.showOverlay) {
            Notifier.show(new FontTransform(null, messages[4] + this.getLabel() + messages[5] + results.getMessage(), 3000));
        }
    }
    
    
    /**
     * Only these two types are handled by getWindowTitle and setWindowTitle. Other windows give a
     * null title and ignore setWindowTitle.
     */
    protected boolean isFrameOrDialog(Window window) {
        return (window instanceof Frame) || (window instanceof Dialog);
    }
    

    protected String getWindowTitle(Window window) {
        if (window instanceof Frame) {
            return ((Frame) window).getTitle();
        } else if (window instanceof Dialog) {
            return ((Dialog) window).getTitle();
        } else {
            return null;
        }
    }
    
    
    protected void setWindowTitle(Window window, String title) {
        if (window instanceof Frame) {
            ((Frame) window).setTitle(title);
        } else if (window instanceof Dialog) {
            ((Dialog) window).setTitle(title);
        }
    }

    
    /**
     * This hook does nothing by default. Subclasses can override it to act after the results have
     * been reported.
     */
    protected void onMeasured(Window window) {
    }

    
    
    /**
     * Holds one run's raw data and derived values. samples has one list per round, in nanoseconds.
     * nanoResult is the mean in nanoseconds, result is the same value in seconds, and message is
     * the text shown to the user.
     */
    @PrivateAPI
    public static class MeasuringResults {
        protected Window window;
        protected List<List<Long>> samples;
        protected String message;
        protected long nanoResult;
        protected double result;
        protected double fps;
        
        
        public MeasuringResults(Window window) {
            this.window = window;
            this.samples = new ArrayList<List<Long>>();
            // fps starts as infinite, so results that were never computed look like "no rate" to
            // the infinity check in computeStatistics.
            this.fps = Double.POSITIVE_INFINITY;
        }

        
        @PrivateAPI
        public Window getWindow() {
            return window;
        }
        
        
        public List<List<Long>> getSamples() {
            return samples;
        }
        
        
        @PrivateAPI
        public String getMessage() {
            return message;
        }
        
        
        public void setMessage(String message) {
            this.message = message;
        }
        
        
        @PrivateAPI
        public long getNanoResult() {
            return nanoResult;
        }
        
        
        public void setNanoResult(long nanoResult) {
            this.nanoResult = nanoResult;
        }

        
        @PrivateAPI
        public double getResult() {
            return result;
        }

        
        public void setResult(double result) {
            this.result = result;
        }

        
        @PrivateAPI
        public double getFps() {
            return fps;
        }
        
        
        public void setFps(double fps) {
            this.fps = fps;
        }
    }
    
}
