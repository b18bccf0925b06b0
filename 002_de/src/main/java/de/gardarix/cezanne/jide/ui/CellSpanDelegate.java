package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The Cezanne delegate of a JIDE cell span table, as created by
 * {@link CezanneJideTableCellSpanUI#createCellSpanDelegate()}; subclasses add the behaviour of special tables.
 */
@CodeGroup("cezanne-jide-grids")
public class CellSpanDelegate extends CezanneJideTableCellSpanUI.CellSpanUIImpl {
}
