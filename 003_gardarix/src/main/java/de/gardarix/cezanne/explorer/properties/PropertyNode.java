package de.gardarix.cezanne.explorer.properties;

import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A node of the property tree of the explorer: an object with its fields as children, read by reflection when the
 * node is first expanded.
 */
@CodeGroup("cezanne-explorer")
public class PropertyNode {

	/** The root of the tree: the object selected in the explorer. */
	public static class PropertyRoot extends PropertyNode {

		protected final PropertyTableModel model;

		public PropertyRoot(PropertyTableModel model) {
			// The root has no field, parent, type or value until setSource gives it an object.
			super(null, null, null, null);
			this.model = model;
		}

		public void setSource(Object source) {
			this.value = source;
			// The type here is the runtime class, while children get the declared type of their
			// field.
			this.type = source == null ? null : source.getClass();
			reload();
		}

		@Override
		public String getName() {
			return value == null ? "" : value.getClass().getSimpleName();
		}

		@Override
		public boolean isLeaf() {
			return value == null;
		}

		@Override
		public void reload() {
			super.reload();
			model.fireNodeUpdated(this);
		}
	}

	protected final PropertyNode parent;
	protected final Field field;
	protected Class<?> type;
	protected Object value;
	protected List<PropertyNode> children;

	protected PropertyNode(PropertyNode parent, Field field, Class<?> type, Object value) {
		this.parent = parent;
		this.field = field;
		this.type = type;
		this.value = value;
	}

	public PropertyNode getParent() {
		return parent;
	}

	public String getName() {
		return field == null ? "" : field.getName();
	}

	/** @return The simple name of the declared type of the field. */
	public String getType() {
		return type == null ? null : type.getSimpleName();
	}

	public Object getValue() {
		return value;
	}

	/** @return Whether the value has no fields worth showing (null, primitive, string, number, enum). */
	public boolean isLeaf() {
		if (value == null) {
			return true;
		}
		Class<?> c = value.getClass();
		return c.isPrimitive() || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || c.isEnum() || c.isArray() || value instanceof Class;
	}

	/**
	 * @return The fields of the value, statics first, each by name.
	 */
	public synchronized List<PropertyNode> getChildren() {
		if (children == null) {
			// Children are read once and cached until reload. Leaves get an immutable empty list.
			children = isLeaf() ? Collections.<PropertyNode>emptyList() : readChildren();
		}
		return children;
	}

	public int indexOf(PropertyNode child) {
		// PropertyNode does not override equals, so the lookup is by identity.
		return getChildren().indexOf(child);
	}

	protected List<PropertyNode> readChildren() {
		List<Field> fields = new ArrayList<Field>();
		// Object's own fields are left out. A field hidden by a subclass appears once per
		// declaring class, under the same name.
		for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		Collections.sort(fields, new FieldComparator(this));
		List<PropertyNode> result = new ArrayList<PropertyNode>(fields.size());
		for (Field f : fields) {
			Object fieldValue;
			// An unreadable field shows null, just like a field that really holds null.
			try {
				f.setAccessible(true);
				// Static fields are read without an instance.
				fieldValue = f.get(Modifier.isStatic(f.getModifiers()) ? null : value);
			} catch (RuntimeException | IllegalAccessException e) {
				// fields of modules that are not open stay unread
				fieldValue = null;
			}
			result.add(new PropertyNode(this, f, f.getType(), fieldValue));
		}
		return result;
	}

	/** Forgets the children, so that they are read anew. */
	public synchronized void reload() {
		children = null;
	}

	@Override
	public String toString() {
		return getName();
	}

}
