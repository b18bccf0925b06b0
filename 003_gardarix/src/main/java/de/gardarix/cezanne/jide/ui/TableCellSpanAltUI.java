package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Cell span table UI of JIDE tree tables.
 */
@CodeGroup("cezanne-jide-grids")
public class TableCellSpanAltUI extends CezanneJideTableCellSpanUI {

}
