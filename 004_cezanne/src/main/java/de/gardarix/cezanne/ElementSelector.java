package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Selects the elements a style applies to: a {@link StyleQualifier} whose
 * eight dimensions are the element names, each with one or more options.
 */
@CodeGroup("cezanne-core")
public class ElementSelector extends StyleQualifier {
	private static final long serialVersionUID = 1;

	/**
	 * As in ContextQuery, StyleQualifier is passed one string per dimension.
	 */
	public ElementSelector(String[] values) {
		super(values);
	}

	/**
	 * @param element the dimension
	 * @param option the option within the dimension
	 * @return the element name
	 */
	public String getElementName(int element, int option) {
		return getValue(element, option);
	}

	/**
	 * @param element the dimension
	 * @return the number of options of the dimension
	 */
	public int getOptionCount(int element) {
		return getValueCount(element);
	}
}
