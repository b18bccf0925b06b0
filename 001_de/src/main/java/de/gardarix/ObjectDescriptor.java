package de.gardarix;

/**
 * Describes the properties of a bean type that a table or a form shows, in their order.
 */
public class ObjectDescriptor extends ColumnModel {
	/**
	 * The serial version stays fixed so serialized descriptors stay readable.
	 */
	private static final long serialVersionUID = 1L;

	public ObjectDescriptor(Class beanClass) {
		// The bean class is passed on unchanged; the column model derives the properties.
		super(beanClass);
	}
}
