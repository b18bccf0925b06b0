/*
 * Mutable holder for the state of one edited cell, filled in one call by initCell and read back
 * through EditableCellInfo. The interface's getValue returns the field that setValue2 sets, while
 * its setValue writes a separate extraValue field, so the two names do not refer to the same data.
 */
package unnamed;

import de.gardarix.DebugConfig;

import java.awt.Component;

import javax.swing.JComponent;

public class EditableCell implements EditableCellInfo
{
    public void initCell(JComponent aComponent, Object aValue, boolean aSelected, boolean aEditable)
    {
        // The static counter is read before any setter runs, and a nonzero value makes the call
        // raise DebugConfig.enabled by one.
        int count = EditableCell.instanceCount;
        setComponent(aComponent);
        setValue2(aValue);
        setSelected(aSelected);
        setEditable(aEditable);
        // Clears the extra value left from an earlier use; renderedComponent is not reset here, so
        // a reused cell keeps its previous rendered component until setRenderedComponent is
        // called.
        setValue((Object)null);
        if (count != 0)
        {
            DebugConfig.enabled++;
        }
    }

    @Override
    public JComponent getComponent()
    {
        return component;
    }

    public void setComponent(JComponent component)
    {
        this.component = component;
    }

    /**
     * Return the cell's value.
     *
     * @return the cell's value
     */
    @Override
    public Object getValue()
    {
        return value;
    }

    public void setValue2(Object value)
    {
        this.value = value;
    }

    @Override
    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public Object getExtraValue()
    {
        return extraValue;
    }

    @Override
    public void setValue(Object extraValue)
    {
        this.extraValue = extraValue;
    }

    @Override
    public Component getRenderedComponent()
    {
        return renderedComponent;
    }

    public void setRenderedComponent(Component component)
    {
        this.renderedComponent = component;
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    protected JComponent component;
    protected Object value;
    protected Object extraValue;
    protected boolean selected;
    protected boolean editable;
    protected Component renderedComponent;

    public static int instanceCount = 0;
}
