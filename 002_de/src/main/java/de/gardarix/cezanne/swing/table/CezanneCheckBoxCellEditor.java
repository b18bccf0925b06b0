package de.gardarix.cezanne.swing.table;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * Cell editor for boolean table cells, using a {@link CezanneCheckBoxEditorComponent}.
 */
@CodeGroup("cezanne-core")
public class CezanneCheckBoxCellEditor extends DefaultCellEditor implements UIResource {

	private static final long serialVersionUID = 1L;

	/**
	 * Cezanne's boolean cell editor component.
	 */
	public static class CezanneCheckBoxEditorComponent extends JCheckBox implements CezanneCellComponent {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Creates a new instance of {@link CezanneCheckBoxCellEditor}
	 */
	public CezanneCheckBoxCellEditor() {
		super(new CezanneCheckBoxEditorComponent());
		CezanneCheckBoxEditorComponent comp = (CezanneCheckBoxEditorComponent)getComponent();
		comp.setHorizontalAlignment(SwingConstants.CENTER);
		comp.setOpaque(true);
	}

}
