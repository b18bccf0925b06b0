/*
 * Backs a search form with value holders for the search text, its validation result, the export
 * directory and a status, plus a formatter and an action. onInit creates these members, and the
 * constructor then calls refresh2, which needs them. refresh2 loads the export folder and the
 * stored search value, validates that value through UserSession, and updates selection and status
 * from the result.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractListenerModel;
import de.gardarix.Request;
import de.gardarix.SwingUtils;

import javax.swing.Action;
import javax.swing.text.MaskFormatter;

import unnamed.ValueHolder2;

public class FilterPanel extends AbstractListenerModel {
  private static final long serialVersionUID = 1L;
  protected IconBookApp owner;

  /** user input (string) */
  protected ValueHolder2 searchText;
  /**
   * the item from the model that responds to the current user input
   */
  protected ValueHolder2 selection;
  /**
   * converter that provides the control over valid/invalid search string
   */
  protected MaskFormatter formatter;

  /** export folder */
  protected ValueHolder2 directory;
  protected ValueModelAdapter controller;
  protected ValueHolder2 status;
  /** the useraction */
  protected Action action;

  /**
   * True only while refresh2 writes values; it is reset in a finally block even if a step throws.
   */
  protected boolean loading;

  public FilterPanel(IconBookApp owner) {
    super(owner.getController());
    this.owner = owner;
    refresh2();
  }

  @Override
  protected void onInit() {
    controller = new ValueModelAdapter(this);

    UserSession userSession = ServiceLocator.getService(UserSession.class);
    searchText = new ValueHolder2();
    selection = new ValueHolder2();
    formatter = userSession.createFormatter();

    searchText.addPropertyChangeListener(new SearchTextListener(this));

    directory = new ValueHolder2();
    status = new ValueHolder2();
    action = new FilterAction(this);
  }

  public void refresh2() {
    try {
      loading = true;
      directory.setValue(owner.getExportFolder());

      UserSession settings = ServiceLocator.getService(UserSession.class);
      String value = settings.getStoredValue();
      searchText.setValue(value);
      updateSelection(findSelection());
    } finally {
      loading = false;
    }
  }

  /**
   * Casts the search text to String, so any other value type throws ClassCastException.
   */
  protected ValidationState findSelection() {
    String request = (String) searchText.getValue();
    UserSession userSession = ServiceLocator.getService(UserSession.class);
    return userSession.validate(request);
  }

  public IconBookApp getOwner() {
    return owner;
  }

  public ValueHolder2 getSearchText() {
    return searchText;
  }

  public ValueHolder2 getSelection() {
    return selection;
  }

  public MaskFormatter getFormatter() {
    return formatter;
  }

  public ValueHolder2 getDirectory() {
    return directory;
  }

  public ValueHolder2 getStatus() {
    return status;
  }

  public Action getAction() {
    return action;
  }

  /**
   * Cancels the controller's request only in the CLEAR or CANCEL state; any other state is left
   * alone.
   */
  protected void runTask() {
    Request request = controller.getRequest();
    switch (request.getState()) {
    case CLEAR:
    case CANCEL:
      request.cancel();
      break;
    default:
      break;
    }
  }

  protected void updateSelection(ValidationState state) {
    selection.setValue(state);
    UserSession userSession = ServiceLocator.getService(UserSession.class);
    String s = userSession.getStoredValue();
    Object v = searchText.getValue();
    // Status is 1 when the stored value equals the current search text and 0 otherwise; for
    // example, stored abc with text ab gives 0.
    status.setValue(SwingUtils.equalsNullSafe(s, v) ? Integer.valueOf(1) : Integer.valueOf(0));
  }
}
