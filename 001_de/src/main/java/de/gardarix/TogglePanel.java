/*
 * Transparent panel that shows a FieldToolBar built for a ListPresentationModel, placed with a
 * BorderLayout constraint. The view is created on first use. getController builds a controller
 * from the stored source model, running onInit and then onLoad, only while its field is null.
 */
package de.gardarix;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TogglePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    protected FieldToolBar view;
    protected ListPresentationModel controller;

    public TogglePanel(ListPresentationModel controller) {
        model = controller.getSource();
        
        setOpaque(false);

        // Assigned before getView so that createView's call to getController returns this
        // controller instead of building a new one.
        this.controller = controller;

        setLayout(new BorderLayout());
        add(getView().getComponent(), layoutConstraint);

        this.controller = controller;
    }

    protected SelectionBindingModel model;
    public ListPresentationModel getController() {
        if(controller == null) {
            controller = createController();
            controller.onInit();
            controller.onLoad();
        }

        return controller;
    }

    public FieldToolBar getView() {
        if (view == null)
            view = createView();

        return view;
    }

    protected FieldToolBar createView() {
        return new FieldToolBar(getController());
    }

    protected ListPresentationModel createController() {
            return new ListPresentationModel(model);
    }

    public void setSelected(boolean selected) {
        // Uses the field directly, so the controller must already exist when this is called.
        controller.getEnabled().setValue(selected);
    }

    private static final String layoutConstraint;

    static {
        // decode the obfuscated constant
        char[] chars = "".toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
                case 0: key = 99; break;
                case 1: key = 104; break;
                case 2: key = 84; break;
                case 3: key = 19; break;
                default: key = 12; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        layoutConstraint = new java.lang.String(chars).intern();
    }
}
