/*
 * Builds a horizontal toolbar for a list presentation model: a search field with a cancel button,
 * an item-count label and a clear button. createComponents puts the three components into slots
 * given by the static indices, and populate lays them out in a fixed order with fillers, adds
 * extra buttons when the source's mode is 2, and binds the model's busy state to the bar. The
 * controls are wired to model properties through listener objects that hold this toolbar, so the
 * widgets follow model changes after creation.
 */
package de.gardarix;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.value.ConverterFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import unnamed.PropertyBinder;

public class FieldToolBar extends AbstractComponentProvider
{
	public static boolean flag;

	/**
	 * Each index takes the next counter value in declaration order, so field, button and label are
	 * 0, 1 and 2 and componentCount is 3; reordering these declarations changes the slots.
	 */
	private static int fieldCounter = 0;
	private static final int	fieldIndex		= fieldCounter++,
								buttonIndex		= fieldCounter++,
								labelIndex		= fieldCounter++,
								componentCount	= fieldCounter;
	
	protected ListPresentationModel model;
	
	public FieldToolBar(ListPresentationModel model)
	{
		this.model = model;
	}
	
	public ListPresentationModel getModel()
	{
		return model;
	}

	private JComponent createSeparator()
	{
		JToolBar.Separator result = new JToolBar.Separator();
		ActionRegistry.getInstance().apply(result, Styles.listItemStyle);
		return result;
	}

	private void addOptionalButtons(JToolBar bar)
	{
		// Only a source in mode 2 gets the extra buttons; any other mode leaves them out.
		if (getModel().getSource().getMode() == 2)
			addButtons(bar);
	}
	
	public static boolean	trace;
	private static final String[] strings;
	
	protected void addButtons(JToolBar bar)
	{
		boolean trace = FieldToolBar.trace;
		
		ActionRegistry registry = ActionRegistry.getInstance();
		// The state handler must be a FormModel, otherwise this cast throws ClassCastException.
		FormModel handler = (FormModel) getModel().getStateHandler();
		ConfigurableAction action = new ConfigurableAction(handler.getPrimaryHandler());
		// Both buttons share one action and differ only in text and style.
		JButton button = new JButton(action);
		button.setText(strings[4]);
		registry.apply(button, Styles.headerText);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		bar.add(button);
		button = new JButton(action);
		button.setText(strings[3]);
		registry.apply(button, Styles.labelStyle);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		bar.add(button);
		bar.add(createSeparator());

		JToggleButton toggle = new javax.swing.JToggleButton();
		// The adapter reads and writes the toggle's selected state through the handler's flag
		// holder.
		toggle.setModel(new ToggleButtonAdapter(handler.getFlagHolder()));
		registry.apply(toggle, Styles.captionStyle);
		bar.add(toggle);
		toggle = new javax.swing.JToggleButton();
		toggle.setModel(new ToggleButtonAdapter(handler.enabledHolder));
		registry.apply(toggle, Styles.menuStyle);
		bar.add(toggle);
		
		if (trace)
		{
			Counters.enabled++;
		}
	}

	protected JComponent createLeftFiller()
	{
		// The panel only serves for measuring: after the style is applied, its minimum, preferred
		// and maximum sizes are copied into an invisible Box.Filler.
		JComponent comp = new javax.swing.JPanel();
		ActionRegistry.getInstance().apply(comp, Styles.zeroSizeStyle);
		return new Box.Filler(comp.getMinimumSize(), comp.getPreferredSize(), comp.getMaximumSize());
	}
	
	protected JComponent createRightFiller()
	{
		JComponent comp = new javax.swing.JPanel();
		ActionRegistry.getInstance().apply(comp, Styles.paddedStyle);
		return new Box.Filler(comp.getMinimumSize(), comp.getPreferredSize(), comp.getMaximumSize());
	}
	
	protected Component createTextField()
	{
		ListPresentationModel model = getModel();
		// With false the field writes into the search text while typing rather than on focus loss.
		JTextField search = BasicComponentFactory.createTextField(model.getSearchText(), false);
		search.setColumns(20);
		ActionRegistry.getInstance().apply(search, Styles.fixedSizeStyle);
		
		model.getHidden().addPropertyChangeListener(new SelectAllOnChangeListener(this, search));
		
		search.addKeyListener(new EnterKeyListener(this, model));

		ButtonBinding binding = new ButtonBinding(new ConfigurableAction(model.getCancelAction()));
		AbstractButton button = (AbstractButton) binding.getComponent();
		TextFieldWithButton tf = new TextFieldWithButton(search, button);
		// refresh() is called here, and the object it returns is what gets registered on the
		// source.
		model.getSource().addPropertyChangeListener(strings[0], new ModeChangeHandler(this, model, tf).refresh());
		search.addFocusListener(new RepaintFocusListener(this,tf));
		return tf;
	}
	
	protected Component createButton()
	{
		ListPresentationModel model = getModel();
		ConfigurableAction action = new ConfigurableAction(model.getClearAction());
		JButton button = new JButton(action);
		button.setToolTipText(strings[5]);
		
		ActionRegistry.getInstance().apply(button, Styles.headerStyle);
		
		model.getEnabled().addPropertyChangeListener(new ButtonVisibilityListener(this,button,model));
		
		return button;
	}

	@Override
	protected Container createContainer()
	{
		return new JToolBar();
	}

	@Override
	protected Component[] createComponents()
	{
		// Slots are filled by index, so the creation order here is independent of the layout order
		// in populate.
		Component[] result = new JComponent[componentCount];
		result[fieldIndex] = createTextField();
		result[labelIndex] = createLabel();
		result[buttonIndex] = createButton();
		return result;
	}
	
	protected Component createLabel()
	{
		ListPresentationModel model = getModel();
		// The label shows the list size as text formatted by CountFormat.
		ListSizeModel source = new ListSizeModel(model.getListModel());
		JLabel label = BasicComponentFactory
				.createLabel(ConverterFactory.createStringConverter(source, new CountFormat()));
		model.getRunning().addPropertyChangeListener(
				new CountLabelListener(this,model,label,source).createListener());
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		// Preferred and minimum sizes of 70 by 20 pixels stop the label from shrinking when the
		// count text is short.
		label.setPreferredSize(new Dimension(70, 20));
		label.setMinimumSize(new Dimension(70, 20));
		return label;
	}
	
	protected final String modeName()
	{
		// The selection mode is unboxed, so a null value throws NullPointerException; values
		// outside 0 to 4 give null.
		switch ((Integer) getModel().getSelectionMode().getValue())
		{
			case 0:
				return Styles.titleText;
			case 1:
				return Styles.subtitleText;
			case 2:
				return Styles.plainText;
			case 3:
				return Styles.plainTextAlt;
			case 4:
				return Styles.boldHighlight;
			default:
				return null;
		}
	}
	
	@Override
	protected void populate(Container pane)
	{
		boolean trace = FieldToolBar.trace;
		
		Component[] components = getComponents();
		{
			// The cast holds because createContainer returns a JToolBar.
			JToolBar bar = (JToolBar) pane;
			ListPresentationModel model = getModel();
			model.getSelectionMode().addPropertyChangeListener(new ToolBarModeListener(this, bar).createListener());
			// BoxLayout on the X axis places components left to right in add order: search field,
			// optional buttons, left filler, count label, right filler, clear button.
			bar.setLayout(new BoxLayout(bar, BoxLayout.X_AXIS));
			bar.add(components[fieldIndex]);
			addOptionalButtons(bar);
			bar.add(createLeftFiller());
			bar.add(components[labelIndex]);
			bar.add(createRightFiller());
			bar.add(components[buttonIndex]);
			
			PropertyBinder binder = new PropertyBinder(model.getBusy(), strings[2], bar, strings[1]);
			binder.pushToTarget();
			
			if (Counters.enabled != 0)
				FieldToolBar.trace = !trace;
		}
	}
	
	// string constants are stored XOR-encoded
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}
	
	/**
	 * Same scheme as the other string tables: each character is XORed with one of five keys chosen
	 * by its index modulo 5.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 43;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
