/*
 * Records Swing repaint and revalidation requests for components outside the host's main frame and
 * forwards every request unchanged to the delegating base manager. Each recorded request or
 * paint/validate pass becomes a PaintSample handed to host.submit. A sample carries the time since
 * host.epoch, a sequence number shared by all samples raised while one AWT event is current, the
 * component's size, the dirty rectangle and the caller's stack. The pending flags link the add*
 * calls to the later paintDirtyRegions and validateInvalidComponents passes, so start and end
 * samples appear only for passes that follow tracked requests.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.DelegatingRepaintManager;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.InvocationEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Repaint manager that records the redraw requests like caused by invalidate, repaint, ... and
 * especially the execution of the resulting paintDirtyRegions and validateInvalidComponents methods.
 */
@CodeGroup("cezanne-explorer")
public class RepaintTracker extends DelegatingRepaintManager
{
    /**
     * Reads the Runnable held by an InvocationEvent through the field named by strings[7];
     * labelFor uses it to tell apart the invocation events it labels.
     */
    protected static final SafeField<Runnable> runnableSource;
    /**
     * Invocation events whose Runnable is an instance of paintGuard or layoutGuard get no label
     * from labelFor.
     */
    protected static final SafeType paintGuard;
    protected static final SafeType layoutGuard;
    /**
     * Static, so every tracker instance shares one counter; emit advances eventSequence each time
     * the current AWT event differs from the one seen on the previous sample.
     */
    protected static int lastEventHash;
    protected static int eventSequence;
    private static final String[] strings;
    
    static
    {
        // The decoded strings are used by fixed index below and in labelFor and emit, so their
        // order must be kept.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) strings[index] = decode(encoded[index]);

        runnableSource = new SafeField<Runnable>(InvocationEvent.class, strings[7]);
        paintGuard = new SafeType(strings[8], true);
        layoutGuard = new SafeType(strings[6], true);
        lastEventHash = 0;
        eventSequence = 0;
    }    
    
    /** Reverses the XOR obfuscation of the string literals. */
    private static String decode(String encoded)
    {
        // The key repeats every five characters, so the first and sixth characters use the same
        // key.
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
            case 0: key = 40; break;
            case 1: key = 125; break;
            case 2: key = 3; break;
            case 3: key = 118; break;
            default: key = 4; break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    protected ExplorerHost host;
    /**
     * Set by a tracked request and read-and-cleared at the start of the next pass, so start and
     * end samples are emitted only for passes that had tracked work.
     */
    protected boolean dirtyPending;
    protected boolean validatePending;
    /**
     * True only while the base pass runs; used to label requests raised from inside a paint or
     * validate pass.
     */
    protected boolean validating;
    protected boolean painting;
    
    public RepaintTracker(ExplorerHost host)
    {
        this.host = host;
    }
    
    @Override
    public void addDirtyRegion(JComponent component, int x, int y, int width, int height)
    {
        // Only tracked components are logged, but the request always reaches the base manager, so
        // repainting behaves the same either way.
        if(isTracked(component))
        {
            logDirtyRegion(component, x, y, width, height);
            dirtyPending = true;
        }
        super.addDirtyRegion(component, x, y, width, height);
    }

    @Override
    public void addDirtyRegion(Window window, int x, int y, int width, int height)
    {
        if(isTracked(window))
        {
            logDirtyRegion(window, x, y, width, height);
            dirtyPending = true;
        }
        super.addDirtyRegion(window, x, y, width, height);
    }

    @Override
    public void addDirtyRegion(Applet applet, int x, int y, int width, int height)
    {
        if(isTracked(applet))
        {
            logDirtyRegion(applet, x, y, width, height);
            dirtyPending = true;
        }
        super.addDirtyRegion(applet, x, y, width, height);
    }

    @Override
    public void markCompletelyDirty(JComponent component)
    {
        if(isTracked(component))
        {
            // A whole-component request is logged as the rectangle from 0,0 with the component's
            // current width and height.
            logDirtyRegion(component, 0, 0, component.getWidth(), component.getHeight());
            dirtyPending = true;
        }
        super.markCompletelyDirty(component);
    }    
    
    protected void logDirtyRegion(Component component, int x, int y, int width, int height)
    {
        // Requests raised while painting get the strings[1] label; otherwise the label comes from
        // the event being dispatched.
        String label = labelFor(painting ? strings[1] : null);
        logDirtyEvent(EventKind.ADD_DIRTY, label, component, x, y, width, height);
    }
    
    @Override
    public void markCompletelyClean(JComponent component)
    {
        if(isTracked(component)) logComponentEvent(EventKind.MARK_CLEAN, null, component);
        super.markCompletelyClean(component);
    }
    
    @Override
    public void addInvalidComponent(JComponent component)
    {
        if(isTracked(component))
        {
            // Both operands are plain booleans, so the non-short-circuit | gives the same result
            // as ||.
            String label = labelFor(painting | validating ? strings[0] : null);
            logComponentEvent(EventKind.ADD_INVALID, label, component);
            validatePending = true;
        }
        super.addInvalidComponent(component);
    }
    
    @Override
    public void removeInvalidComponent(JComponent component)
    {
        if(isTracked(component)) logComponentEvent(EventKind.REMOVE_INVALID, null, component);
        super.removeInvalidComponent(component);
    }
    
    protected String labelFor(String label)
    {
        // An explicit label always wins over one derived from the current event.
        if(label != null) return label;
        
        AWTEvent event = EventQueue.getCurrentEvent();
        // no current event outside the event dispatch thread
        if(event == null) return null;
        if(event instanceof InvocationEvent)
        {
            InvocationEvent invocationEvent = (InvocationEvent) event;
            Runnable runnable = runnableSource.get(invocationEvent);
            // A null Runnable is passed to both instance checks and, unless they match it, falls
            // through to the strings[4] label.
            if(paintGuard.isInstance(runnable)) return null;
            if(layoutGuard.isInstance(runnable)) return null;
            
            return strings[4];
        }
        else
        {
            // Exact class comparison, so subclasses such as MouseEvent, which extends
            // ComponentEvent, get no label here.
            if(event.getClass() == ComponentEvent.class) return strings[3];
            if(event.getClass() == ContainerEvent.class) return strings[2];
        }
        return null;
    }
    
    protected boolean isTracked(Component component)
    {
        // Components with no window ancestor and components in the host application's frmMain
        // window are not tracked.
        Window window = null;
        if(component instanceof Window) window = (Window) component;
        else window = SwingUtilities.getWindowAncestor(component);
        if(window == null) return false;
        if(window == host.application.getWindows().frmMain) return false;
        return true;
    }
    
    @Override
    public void paintDirtyRegions()
    {
        // The flag is cleared before the base pass, so requests added during painting set it again
        // and trigger logging on the next pass.
        boolean pending = dirtyPending;
        dirtyPending = false;
        double time = pending ? ExplorerHost.currentTime() : 0;
        if(pending) logEvent(EventKind.PAINT_START, null);
        painting = true;
        try
        {
            super.paintDirtyRegions();
        }
        finally
        {
            // Runs in finally so an exception from the base pass still resets the flag and still
            // emits the end sample with its duration.
            painting = false;
            if(pending) logTimedEvent(EventKind.PAINT_END, null, time);
        }
    }

    @Override
    public void validateInvalidComponents()
    {
        boolean pending = validatePending;
        validatePending = false;

        double time = pending ? ExplorerHost.currentTime() : 0;
        if(pending) logEvent(EventKind.VALIDATE_START, null);
        validating = true;
        try
        {
            super.validateInvalidComponents();
        }
        finally
        {
            validating = false;
            if(pending) logTimedEvent(EventKind.VALIDATE_END, null, time);
        }
    }

    protected void logDirtyEvent(EventKind event, String label, Component component, int x, int y, int width, int height)
    {
        emit(event, label, -1, component, new Rectangle(x, y, width, height));
    }
    
    protected void logComponentEvent(EventKind event, String label, Component component)
    {
        emit(event, label, -1, component, null);
    }
    
    protected void logEvent(EventKind event, String label)
    {
        emit(event, label, -1, null, null);
    }
    
    protected void logTimedEvent(EventKind event, String label, double start)
    {
        emit(event, label, start, null, null);
    }

    protected void emit(EventKind event, String label, double start, Component component, Rectangle dirtyRegion)
    {
        // The size is read when the sample is created, so it may differ from the size at painting
        // time.
        Dimension size = component==null ? null : component.getSize();

        double time = ExplorerHost.currentTime();
        double duration = -1;
        // Only timed events pass a start; others use -1 and keep duration -1. A timed event
        // lasting more than 0.3 in ExplorerHost.currentTime units and lacking a label gets
        // strings[5].
        if(start != -1)
        {
            duration = time - start;
            if(label == null && duration > 0.3)
            {
                label = strings[5];
            }
        }
        
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        // Outside event dispatch there is no current event, so all such samples share hash 0.
        // Three samples raised during one event all get, for example, sequence 5, and the first
        // sample of the next event gets 6.
        int eventHash = currentEvent == null ? 0 : System.identityHashCode(currentEvent);
        if(eventHash != lastEventHash)
        {
            lastEventHash = eventHash;
            eventSequence ++;
        }

        PaintSample sample = new PaintSample(time - host.epoch,
                                             eventSequence,
                                             event, 
                                             duration,
                                             component,
                                             size,
                                             dirtyRegion,
                                             captureStack(),
                                             label);
        host.submit(sample);
    }
    
    protected StackTraceElement[] captureStack()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Starts past the getStackTrace and captureStack frames and skips further RepaintTracker
        // frames, so the kept stack begins at the first caller outside this class; the copy takes
        // the tail from that offset to the end.
        int offset = 2;
        while(stack[offset].getClassName().equals(RepaintTracker.class.getName())) offset++;
        StackTraceElement[] realStack = new StackTraceElement[stack.length - offset];
        System.arraycopy(stack, stack.length - realStack.length, realStack, 0, realStack.length);
        return realStack;
    }
}
