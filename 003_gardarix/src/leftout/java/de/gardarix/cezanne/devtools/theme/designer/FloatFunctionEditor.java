/*
 * Edits the parameters of a FloatFunction held by a bean model, rebuilding its form whenever the
 * function's type changes. setBinding moves the editor onto a fresh forwarding binding and listens
 * to it, and propertyChange and setBinding both lead to refresh, which compares the bound
 * function's type with the cached one. When the type differs, buildForm places a parameter panel
 * beside a square curve preview sized to that panel. Each Float parameter gets a slider and a
 * spinner, and the type property gets a combo box of registered implementation IDs. Layout
 * constraints and texts are read from the static labels table.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanModel;
import de.gardarix.cezanne.devtools.binding.BeanPropertyModel;
import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.binding.ForwardingBinding;
import de.gardarix.cezanne.devtools.util.TooltipLabel;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.function.FloatFunctionImpl;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits the parameters of a bound {@link FloatFunction}.
 */
@CodeGroup("cezanne-devtools")
public class FloatFunctionEditor extends BoundEditor<FloatFunction> implements
		PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Cleared and refilled by refresh, and its layout is replaced by updateLayout.
	 */
	protected JPanel editorPanel;

	/**
	 * Type of the function the current form was built for; refresh rebuilds only when the bound
	 * function's type differs from it.
	 */
	protected String type;

	protected boolean compact;

	@Override
	protected void buildUi() {
		super.buildUi();

		editorPanel = new JPanel();
		add(editorPanel);
		editorPanel.setOpaque(false);

		// Must follow the creation of editorPanel, because updateLayout sets the layout on it.
		setCompact(false);
	}

	public void setCompact(final boolean compact) {
		this.compact = compact;

		updateLayout();
	}

	protected void updateLayout() {

		if (this.compact) {
			this.editorPanel.setLayout(new CellLayout(
					labels[9], labels[14], labels[10]));
		} else {
			this.editorPanel.setLayout(new CellLayout(
					labels[11], labels[12], labels[13]));
		}
	}

	@Override
	public void setBinding(final BeanModel<FloatFunction> model) {
		// Detaches the previous binding from its model before it is replaced, so it no longer
		// follows the old model.
		binding.setTarget(null);

		binding = new ForwardingBinding<FloatFunction>();
		binding.setTarget(model);

		// Resets the cached type so that refresh compares the new function's type against this
		// value rather than the previous function's type.
		type = labels[0];

		refresh();

		// Registered after the first refresh, so the initial form is built directly and does not
		// depend on an event.
		binding.addPropertyChangeListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getSource() == binding) {
			refresh();
		}
	}

	protected void refresh() {
		String newType = null;

		FloatFunction function = binding.getBean();
		// With no bound function, newType stays null, and a type change then clears the panel
		// without building a form.
		if (function != null) {
			newType = function.getType();
		}

		if (!CezanneStrings.equals(newType, type)) {

			type = newType;

			editorPanel.removeAll();

			if (type != null) {
				buildForm();
			}

			// Needed after removeAll so that Swing lays out and paints the replaced children.
			editorPanel.revalidate();
			editorPanel.repaint();
		}
	}

	protected void buildForm() {

		final JComponent parameterPnl = createParameterPanel();
		// The preview receives the same parameter panel so that its square side can follow that
		// panel's preferred height.
		final JComponent mainPnl = wrapForm(parameterPnl);

		editorPanel.add(parameterPnl);
		editorPanel.add(mainPnl);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected JComponent createParameterPanel() {
		// Called only from buildForm when type is non-null, and that type came from a non-null
		// bean, so getBean() is not null here.
		final List<PropertySpec> parameters = binding.getBean().getParameters();

		final JPanel parameterPanel = new JPanel(new CellLayout(labels[6],
				labels[8], (parameters.size() + 1) + labels[4]));
		parameterPanel.setOpaque(false);

		parameterPanel.add(new TooltipLabel(labels[5]), labels[7]);

		JComponent editor;

		for (final PropertySpec<?> parameterSpec : parameters) {
			parameterPanel.add(new TooltipLabel(parameterSpec.getDisplayName()));

			final Class<?> valueClass;
			valueClass = parameterSpec.getValueType();

			editor = null;

			// The Float check comes first, so a Float-valued spec gets a slider even if it is the
			// type property.
			if (valueClass == Float.class) {
				editor = createFloatEditor((PropertySpec<Float>) parameterSpec);
			} else if (parameterSpec == FloatFunction.typeProperty) {
				editor = createFunctionChooser((PropertySpec<String>) parameterSpec);
			}

			// An empty transparent panel fills the editor cell for unsupported value types, which
			// keeps label and editor cells paired row by row.
			if (editor == null) {
				editor = new JPanel();
				editor.setOpaque(false);
			}

			parameterPanel.add(editor);
		}

		return parameterPanel;
	}

	protected JComponent wrapForm(final JComponent form) {
		final BeanModel<FloatFunction> function = binding.getTarget();
		final SquareFormPanel formPanel = new SquareFormPanel(this, function, form);
		return formPanel;
	}

	protected JComponent createFloatEditor(final PropertySpec<Float> parameterSpec) {
		final JPanel parameterEditorPanel = new JPanel(new CellLayout(labels[15],
				labels[18], labels[17]));
		parameterEditorPanel.setOpaque(false);

		final BeanPropertyModel<Float> floatModel = Bindings.bind(binding,
				parameterSpec.getName(), Float.class);

		// Both bounds must be set on the spec, since floatValue is called on them directly.
		final float min = parameterSpec.getMinValue().floatValue();
		final float max = parameterSpec.getMaxValue().floatValue();

		// The slider and the spinner share one property model, so both stay on the same parameter
		// value.
		parameterEditorPanel.add(ThemeBinding.createSlider(floatModel, min, max, null));

		final DecimalFormat decimalFormat = new DecimalFormat(labels[16]);
		parameterEditorPanel.add(ThemeBinding.createSpinner(floatModel, min, max, decimalFormat, null));

		return parameterEditorPanel;
	}

	protected JComponent createFunctionChooser(final PropertySpec<String> parameterSpec) {
		final JPanel selectionPanel = new JPanel(new CellLayout(labels[3],
				labels[2], labels[1]));
		selectionPanel.setOpaque(false);

		final List<String> ids = new ArrayList<String>();
		// IDs appear in the combo box in the order the service locator returns the
		// implementations.
		for (final FloatFunctionImpl impl : CezanneServiceLocator.getServices(FloatFunctionImpl.class)) {
			ids.add(impl.getID());
		}

		final BeanPropertyModel<String> propModel = Bindings.bind(binding,
				parameterSpec.getName(), String.class);

		selectionPanel.add(ThemeBinding.createComboBox(propModel, ids.toArray(new String[ids.size()]), null));

		return selectionPanel;
	}

	/**
	 * Indexed by position throughout the editor, so the order of entries in the static block must
	 * not change.
	 */
	private static final String[] labels;

	static {
		// layout constraints and texts are stored encoded
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		labels = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				final int key;
				// Picks one of five keys by character position, cycling every five characters.
				switch (pos % 5) {
					case 0:
						key = 116;
						break;
					case 1:
						key = 24;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 7;
						break;
					default:
						key = 38;
						break;
				}
				// XOR with the same key, so encoding and decoding are the same operation.
				chars[pos] = (char) (chars[pos] ^ key);
			}
			labels[index] = new String(chars).intern();
		}
	}

}
