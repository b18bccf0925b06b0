package unnamed;

import com.jgoodies.binding.value.Trigger;

/**
 * The trigger shared by the buffered models that commit their values when
 * an editor loses the focus.
 */
public final class CommitTrigger {

    /**
     * A single instance is created eagerly, so all buffered models share one trigger.
     */
    private static final CommitTrigger instance = new CommitTrigger();

    protected final Trigger trigger = new Trigger();

    private CommitTrigger() {
    }

    public static CommitTrigger getInstance() {
        return instance;
    }

    /**
     * @return the trigger to hand to buffered models
     */
    public Trigger getTrigger() {
        return trigger;
    }

    public void triggerCommit() {
        // This commits every buffered model that uses this trigger at once.
        trigger.triggerCommit();
    }
}
