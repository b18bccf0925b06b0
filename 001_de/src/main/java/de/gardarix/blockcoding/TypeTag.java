package de.gardarix.blockcoding;

/**
 * The type of the values a block holds.
 */
public class TypeTag<T> {

	protected final Class<T> valueClass;

	public TypeTag(Class<T> valueClass) {
		this.valueClass = valueClass;
	}

	public Class<T> getValueClass() {
		return valueClass;
	}

	/**
	 * Returns the value of a binding of this type.
	 *
	 * @throws IllegalArgumentException if the binding has another type
	 */
	public T getValue(Binding<?> binding) {
		// Tags match by identity, so two tags with the same value class, like SMALL_INT and INT,
		// are not interchangeable.
		if (binding.getType() != this) {
			throw new IllegalArgumentException();
		}
		return valueClass.cast(binding.getValue());
	}
}
