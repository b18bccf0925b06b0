package unnamed;

import de.gardarix.ConfigurableAction;

import java.awt.event.ActionEvent;

public class ActionAdapter extends ConfigurableAction {

    final SelectableButtonPanel owner;
    public ActionAdapter(SelectableButtonPanel aOwner,
                         String aText, String aTooltip)
    {
        super(null);
        owner = aOwner;
        setDescription(aText);
        setTooltip(aTooltip);
    }

    /**
     * Passes this action and the event to the owner.
     *
     * @param e the ActionEvent sent by the button
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onButtonAction(this, e);
    }

    /**
     * @see de.gardarix.ConfigurableAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Do not allow deactivation of buttons.
     *
     * @param yesNo ignored
     */
    @Override
    public void setEnabled(boolean yesNo) {
    }

    /**
     * @return always true
     */
    @Override
    public boolean isRequired() {
        return true;
    }

}
