/*
 * Lets a RepaintManager subclass take over as Swing's current manager and hand control back later.
 * install and uninstall run their work on the event dispatch thread, blocking the caller until it
 * completes and logging any failure instead of throwing it. doInstall drains the outgoing
 * manager's pending runnable, records that manager through setDelegate and only then switches.
 * doUninstall does the reverse, but only while this instance is still current. A reflective field
 * on RepaintManager gives access to the runnable each manager has pending.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * {@link RepaintManager} that installs itself as the current manager and restores the previously
 * installed manager when uninstalled.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public abstract class ReplacingRepaintManager extends RepaintManager {
    protected static final CezanneLogger logger;
    /**
     * Reads a RepaintManager field named by strings[3]; runPending uses it both on the replaced
     * manager and on this one.
     */
    protected static final ReflectiveField<Runnable> runnableField;
    
    protected RepaintManager previous;
    
    private static final String[] strings;
    
    static {
        logger = CezanneLogger.getLogger(ReplacingRepaintManager.class);
        strings = new String[] {decode(""), decode(""), decode(""), decode("")};
        runnableField = new ReflectiveField<Runnable>(RepaintManager.class, strings[3]);
    }
    
    // XOR-decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @PrivateAPI
    public void install() {
        try {
            // invokeAndWait throws when it is called on the event dispatch thread itself, so that
            // case runs directly.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        doInstall();
                    }
                });
            } else {
                doInstall();
            }
        } catch (Exception e) {
            // Interruption or a failure inside doInstall ends here and is only logged, so
            // isInstalled is the way to confirm the outcome.
            logger.warn(this, strings[1], e);
        }
    }
    
    public void uninstall() {
        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        doUninstall();
                    }
                });
            } else {
                doUninstall();
            }
        } catch (Exception e) {
            logger.warn(this, strings[0], e);
        }
    }
    
    public boolean isInstalled() {
        return RepaintManager.currentManager(null) == this;
    }
    
    protected void doInstall() {
        final RepaintManager existingManager = RepaintManager.currentManager(null);
        // Without this check, a second install would record this manager as its own previous, and
        // uninstall would then restore itself.
        if (existingManager == this) return;
        
        runPending(existingManager);
        
        setDelegate(existingManager);
        
        RepaintManager.setCurrentManager(this);
    }
    
    
    protected void doUninstall() {
        // If another manager has since replaced this one, nothing is changed and previous is kept.
        if (RepaintManager.currentManager(null) != this) return;
        runPending(this);
        RepaintManager.setCurrentManager(getPrevious());
        // Dropping the reference lets a later install capture whichever manager is current at that
        // time.
        setPrevious(null);
    }
    
    protected void runPending(final RepaintManager source) {
        // Runs the runnable still pending on the given manager, if any
        for (int rounds = 0; rounds < 3; rounds += 1) {
            final Runnable r = runnableField.get(source);
            if (r != null) {
                try {
                    r.run();
                } catch (Exception e) {
                    logger.warn(this, strings[2], e);
                }
            }
        }
    }
    
    protected RepaintManager getPrevious() {
        return previous;
    }
    
    protected void setPrevious(final RepaintManager r) {
        previous = r;
    }
    
    /**
     * Sets the repaint manager this one hands on to (the one it replaced).
     */
    protected void setDelegate(RepaintManager delegate) {
        // doInstall goes through here, so an override sees the replaced manager; doUninstall later
        // restores whatever getPrevious returns.
        setPrevious(delegate);
    }

}
