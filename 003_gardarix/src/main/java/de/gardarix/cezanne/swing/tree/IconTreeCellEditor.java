/*
 * Tree cell editor whose container places the editing component after the icon offset and, when
 * painting is enabled, draws the editing icon and selection border itself. The protected accessors
 * expose base-class fields to the inner IconEditorContainer and to subclasses. paint clears the
 * base editing icon and border colour for the duration of super.paint, so the base container does
 * not draw them again, then restores both.
 */
package de.gardarix.cezanne.swing.tree;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

@CodeGroup("cezanne-core")
public class IconTreeCellEditor extends DefaultTreeCellEditor {
    /**
     * Defaults to false, so the container paints nothing until setPaintEnabled(true) is called.
     */
    protected boolean paintEnabled;

    public IconTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    public void clearTree() {
        setTree(null);
    }

    @Override
    protected Container createContainer() {
        return new IconEditorContainer();
    }

    protected int getOffset() {
        return offset;
    }

    protected Component getEditingComponent() {
        return editingComponent;
    }

    protected JTree getTree() {
        return tree;
    }

    protected Icon getEditingIcon() {
        return editingIcon;
    }

    protected void setEditingIcon(Icon editingIcon) {
        this.editingIcon = editingIcon;
    }

    public boolean isPaintEnabled() {
        return paintEnabled;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
    }

    /**
     * Returns the renderer's leading inset: left in left-to-right trees, right otherwise, or zero
     * when there is no renderer.
     */
    protected int getIconInset() {
        if (renderer == null) {
            return 0;
        }

        Insets insets = renderer.getInsets();
        return CezanneJavaUtil.isLeftToRight(tree) ? insets.left : insets.right;
    }

    protected class IconEditorContainer extends DefaultTreeCellEditor.EditorContainer {
        private static final long serialVersionUID = 1L;

        @Override
        public void doLayout() {
            Component component = getEditingComponent();

            if (component != null) {
                Dimension size = getSize();
                // offset is computed by the base editor; the component gets the remaining width.
                // Example: width 120 and offset 20 give x 20, width 100 left-to-right, and x 0,
                // width 100 right-to-left.
                int editorX = getOffset();

                if (getTree().getComponentOrientation().isLeftToRight()) {
                    component.setBounds(editorX, 0, size.width - editorX, size.height);
                } else {
                    component.setBounds(0, 0, size.width - editorX, size.height);
                }
            }
        }

        @Override
        public void paint(Graphics graphics) {
            if (!isPaintEnabled()) {
                return;
            }

            Dimension size = getSize();
            int iconInset = getIconInset();

            Icon icon = getEditingIcon();
            if (icon != null) {
                // The icon sits at the leading inset, or against the trailing edge in
                // right-to-left trees. It is centred vertically and clamped at 0 when taller than
                // the container. Example: height 20 and icon height 16 give y 2.
                icon.paintIcon(this, graphics, getTree().getComponentOrientation().isLeftToRight() ? iconInset
                        : size.width - icon.getIconWidth() - iconInset, Math.max(0, (size.height - icon.getIconHeight()) / 2));
            }

            Color borderColor = getBorderSelectionColor();
            if (borderColor != null) {
                graphics.setColor(borderColor);
                graphics.drawRect(iconInset, 0, size.width - 1 - iconInset, size.height - 1);
            }

            // Both fields are cleared because super.paint draws the editing icon and border from
            // them and would draw them a second time.
            setEditingIcon(null);
            Color color = getBorderSelectionColor();
            setBorderSelectionColor(null);
            super.paint(graphics);

            // Restored afterwards because later layout and paint calls read the same fields.
            if (icon != null) {
                setEditingIcon(icon);
            }

            if (color != null) {
                setBorderSelectionColor(color);
            }
        }
    }
}
