package unnamed;

import java.awt.Component;

import javax.swing.JComponent;

public interface EditableCellInfo {

    public JComponent getComponent();

    /**
     * Return the value of the cell
     *
     * @return the value of the cell
     */
    public Object getValue();

    public void setValue(Object aValue);

    public boolean isSelected();

    public boolean isEditable();

    public Component getRenderedComponent();
}
