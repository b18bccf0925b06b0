/*
 * Describes a renderer that also provides a model and a value, and exposes its rendered component,
 * title, selection and edit flags, sub-actions, action and a boolean value model.
 */
package unnamed;

import de.gardarix.CommandAction;
import de.gardarix.ModelSource;

import java.awt.Component;

import javax.swing.Action;

public interface CellRenderer extends ModelSource, de.gardarix.ValueSource
{
    public Component getRenderedComponent();

    public String getTitle();

    public boolean isSelected();

    public boolean isEditable();

    public CommandAction[] getSubComponents();

    public CommandAction getPrimarySubComponent();

    public Action getAction();

    public BooleanValueModel getDefaultRenderer();

}
