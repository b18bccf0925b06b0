package unnamed;

import de.gardarix.BeanValueModel;

import java.awt.Component;

public abstract class AbstractTitledPanel extends BeanValueModel implements CellRenderer {

	protected Component component;
	protected String title;

	protected boolean selected;
	protected boolean enabled4;

	protected BooleanValueModel model;

	public static int counter2;

	/**
	 * Performs additional initializations for a new instance.
	 * 
	 * @see BeanValueModel#onInit()
	 */
	@Override
	protected void onInit() {

		super.onInit();

		// initialize rendering model
		model = new BooleanValueModel();

		selected = false;

		enabled4 = true;

	}

	/**
	 * Returns the panel's component.
	 */
	@Override
	public Component getRenderedComponent() {
		return component;
	}

	/**
	 * @param component the component to set
	 */
	public void setComponent(Component component) {
		this.component = component;
	}

	/**
	 * @return the panel's title
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the enabled4
	 */
	@Override
	public boolean isEditable() {
		return enabled4;
	}

	/**
	 * @return the selected
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public BooleanValueModel getDefaultRenderer() {
		return model;
	}

}
