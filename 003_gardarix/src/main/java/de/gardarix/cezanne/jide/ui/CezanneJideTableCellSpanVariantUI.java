package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Cell span table UI of JIDE hierarchical tables.
 */
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableCellSpanVariantUI extends CezanneJideTableCellSpanUI {

}
