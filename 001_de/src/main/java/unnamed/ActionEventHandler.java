package unnamed;

import de.gardarix.ConfigurableAction;
import de.gardarix.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ActionEventHandler extends ConfigurableAction {

    /**
     * Hides the component that SwingUtils.getWindowOf returns for the
     * event's source, if the source is a component.
     *
     * @param actionEvent the event whose source is used
     */
    public static void hideSourceComponent(ActionEvent actionEvent) {
        if (actionEvent == null) {
            return;
        }
        Object source    = actionEvent.getSource();
        if (source == null || !(source instanceof Component)) {
            return;
        }
        Component comp      = (Component) source;
        Component fwComp        = SwingUtils.getWindowOf(comp);
        if (fwComp == null) {
            return;
        }
        fwComp.setVisible(false);
    }

}
