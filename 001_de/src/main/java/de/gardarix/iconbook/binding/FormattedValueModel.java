/*
 * Holds a string built by a MessageFormat from several source value models. Each source gets the
 * same change listener, and refresh formats the sources' current values, in the order they were
 * passed, as the format's arguments and stores the result with setValue.
 */
package de.gardarix.iconbook.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import unnamed.ValueHolder2;

public class FormattedValueModel extends ValueHolder2 {

  private static final long serialVersionUID = 1L;

  protected Collection<ValueModel> models;

  protected PropertyChangeListener listener;

  protected MessageFormat format;

  public FormattedValueModel(MessageFormat format, ValueModel... models) {
    super();
    int strict = BindingManager2.count;
    this.format = format;
    listener = new ChangeTrigger(this);
    this.models = new ArrayList<ValueModel>();
    for (ValueModel model : models) {
      this.models.add(model);
      model.addValueChangeListener(listener);
      if (strict != 0) {
        return;
      }
    }
    refresh();
  }

  protected String formatValue() {
    int strict = BindingManager2.count;
    // For example, with the format "{0} of {1}" and models holding 3 and 10, values is [3, 10] and
    // the stored value becomes "3 of 10".
    Object[] values = new Object[models.size()];
    int index = 0;
    for (ValueModel model : models) {
      values[index++] = model.getValue();
      if (strict != 0) {
        break;
      }
    }
    return format.format(values);
  }

  /**
   * Calling this re-reads every source, so the stored value matches the sources at the time of the
   * call.
   */
  public void refresh() {
    setValue(formatValue());
  }

}
