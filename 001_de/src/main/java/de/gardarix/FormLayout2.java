/*
 * Works like a card layout driven by a ValueModel. addLayoutComponent records each child's
 * constraint; layoutContainer shows only the children whose constraint equals the current value,
 * stretched over the inner area, and hides the rest. A change of the value reaches propertyChange,
 * which lays out the remembered parent again. That parent is learned from a child that already has
 * one when it is added, or from the first layoutContainer call; changes before that are ignored.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Lays out only the child whose constraint equals the value of a value model,
 * filling the container with it; the other children are hidden. When the
 * value changes, the container is laid out again.
 */
public class FormLayout2 implements LayoutManager2, PropertyChangeListener {

    protected final ValueModel selection;

    /**
     * Keyed by identity, so children that compare equal keep separate constraints.
     */
    protected final Map<Component, Object> constraints = new IdentityHashMap<Component, Object>();

    protected Container parent;

    public FormLayout2(ValueModel selection) {
        this.selection = selection;
        // The layout listens to the selection from construction on.
        selection.addValueChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (parent != null) {
            // invalidate and validate rerun layoutContainer at once; repaint then shows the newly
            // selected child.
            parent.invalidate();
            parent.validate();
            parent.repaint();
        }
    }

    protected boolean isSelected(Component comp) {
        Object key = constraints.get(comp);
        Object value = selection.getValue();
        // A missing or null constraint matches only a null value. For example, with children "a"
        // and "b" and value "b", only "b" is shown. Several children with equal constraints are
        // all shown, stacked on the same bounds.
        return key == null ? value == null : key.equals(value);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        constraints.put(comp, constraint);
        if (comp.getParent() != null) {
            parent = comp.getParent();
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The cast picks the Object overload, so this call does not recurse into itself.
        addLayoutComponent(comp, (Object) name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // A removed child's key becomes null, so it then shows only while the value is null.
        constraints.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        Dimension result = new Dimension();
        // All children count, hidden ones included, so the container keeps its size when the
        // selection switches.
        for (Component comp : target.getComponents()) {
            Dimension size = comp.getPreferredSize();
            result.width = Math.max(result.width, size.width);
            result.height = Math.max(result.height, size.height);
        }
        return addInsets(target, result);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension result = new Dimension();
        for (Component comp : target.getComponents()) {
            Dimension size = comp.getMinimumSize();
            result.width = Math.max(result.width, size.width);
            result.height = Math.max(result.height, size.height);
        }
        return addInsets(target, result);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        // No upper limit; the selected child simply fills whatever space it is given.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    protected Dimension addInsets(Container target, Dimension size) {
        Insets insets = target.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    @Override
    public void layoutContainer(Container target) {
        parent = target;
        Insets insets = target.getInsets();
        int width = target.getWidth() - insets.left - insets.right;
        int height = target.getHeight() - insets.top - insets.bottom;
        // Example: a 200x100 container with insets of 5 on each side gives the selected child the
        // bounds (5, 5, 190, 90).
        for (Component comp : target.getComponents()) {
            boolean selected = isSelected(comp);
            comp.setVisible(selected);
            if (selected) {
                comp.setBounds(insets.left, insets.top, width, height);
            }
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Empty because sizes are computed fresh on every call and nothing is cached.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}
