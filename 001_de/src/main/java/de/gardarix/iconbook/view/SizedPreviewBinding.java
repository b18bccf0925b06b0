/*
 * Binding that renders the current table cell's Icon2 as a HatchedProductIcon. The icon is sized
 * to the icon plus the preview panel's padding and is marked selected when the cell is.
 */
package de.gardarix.iconbook.view;

import de.gardarix.iconbook.model.Icon2;

import unnamed.LabelIconBinding;
import unnamed.TableCellValue;

public class SizedPreviewBinding extends LabelIconBinding {
	public SizedPreviewBinding(PreviewPanel view) {
		this.view = view;
	}

	@Override
	protected Object getValue() {
		TableCellValue editor = (TableCellValue) getCurrent();
		Icon2 icon = (Icon2) editor.getCellValue();
		// Example: a 32x32 icon with 4x4 padding gives 36x36; fractional sums are truncated.
		int w = (int) (icon.getSize().getWidth() + view.getIconPadding().getWidth());
		int h = (int) (icon.getSize().getHeight() + view.getIconPadding().getHeight());
		return new HatchedProductIcon(icon, w, h, null, true, true, editor.isSelected(), false);
	}

	protected PreviewPanel view;
}
