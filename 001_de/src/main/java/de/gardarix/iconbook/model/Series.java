package de.gardarix.iconbook.model;

/**
 * Metadata of an icon series as read from the catalogue: id, name, version
 * and description. The id is the key under which translations are stored.
 */
public class Series {

	protected String id;
	protected String name;
	protected String version;
	protected String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * getKey and getLabel alias id and name for code that asks for keys and labels.
	 */
	public String getKey() {
		return id;
	}

	public String getLabel() {
		return name;
	}

	/**
	 * Shows the id, not the name, and is null before setId.
	 */
	@Override
	public String toString() {
		return id;
	}
}
