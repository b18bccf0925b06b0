/*
 * Presentation state for a searchable selection list. It listens to a SelectionBindingModel and
 * picks a state handler from the source's mode, rebuilding it when one named property changes.
 * onInit creates the actions, value holders and key maps; onLoad, which relies on them, gives them
 * starting values and binds Ctrl+F. runAndReport runs select-all when idle with search text
 * present, then the current handler's action, and logs the elapsed time.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import unnamed.Log;

public class ModelContext extends BeanValueModel 
implements PropertyChangeListener {
  
  private static final long serialVersionUID = 1L;
  protected SelectionBindingModel source;
  protected ModelBase stateHandler;
  protected ValueHolder searchText;
  protected ValueHolder busy;
  protected ValueHolder enabled2;
  protected ValueHolder hidden;
  protected ValueHolder running;
  protected ValueHolder selectionMode;
  protected TrueValueAction selectAllAction;
  protected ConfirmAction clearAction;
  private ClearTextAction cancelAction;
  private InputMap inputMap;
  private ActionMap actionMap;

  public boolean initialized;

  private static final String strings[] = {
    decode(""), decode(""), decode(""), decode("")
  };

  // strings are kept masked in the class file and unmasked on class load
  private static String decode(String text) {
    // XORs each character with a five-key cycle by position, then interns the result.
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
      case 0: mask = 92; break;
      case 1: mask = 29; break;
      case 2: mask = 54; break;
      case 3: mask = 88; break;
      default: mask = 15; break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  public ModelContext(SelectionBindingModel source) {
    super();
    this.source = source;
    // Listening starts before the first refreshState, so the handler is chosen before the
    // constructor returns.
    source.addPropertyChangeListener(this);
    
    refreshState();
  }

  @Override
  protected void onInit() {
    super.onInit();
    selectAllAction = new TrueValueAction(this);
    clearAction = new ConfirmAction(this);
    
    cancelAction = new ClearTextAction(this);
    searchText = new ValueHolder();
    busy = new ValueHolder();
    enabled2 = new ValueHolder();
    hidden = new ValueHolder();
    running = new ValueHolder();
    selectionMode = new ValueHolder();
    inputMap = new InputMap();
    actionMap = new ActionMap();
  }

  @Override
  protected void onLoad() {
    searchText.setValue("");
    // The search text gets its empty starting value before the validator is attached, so that
    // initial set does not reach the validator.
    searchText.addPropertyChangeListener(new DelayedValidator(this));    
    busy.setValue(false);
    enabled2.setValue(true);
    cancelAction.setPossible(false);
    hidden.setValue(false);
    running.setValue(false);
    selectionMode.setValue(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    initialized = true;

    // Ctrl+F maps to a key name, and the action map ties that same name to the select-all action;
    // both lookups must use the same string.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 
        InputEvent.CTRL_MASK), strings[1]);

    actionMap.put(strings[1], selectAllAction);
  }

  public ValueHolder getEnabled() {
    return enabled2;
  }
  public ListModel getListModel() {
    return source.getListModel();
  }
  public ValueHolder getSearchText() {
    return searchText;
  }
  public ValueHolder getBusy() {
    return busy;
  }
  public ValueHolder getHidden() {
    return hidden;
  }
  public ValueHolder getSelectionMode() {
    return selectionMode;
  }

  public TrueValueAction getSelectAllAction() {
    return selectAllAction;
  }
  public ConfirmAction getClearAction() {
    return clearAction;
  }
  public SelectionBindingModel getSource() {  
    return source;
  }
  public ModelBase getStateHandler() {
    return stateHandler;
  }
  /**
   * Needs a state handler, and only modes 1 to 3 set one in refreshState.
   */
  public PresentationModel getCurrentAction() {
    return stateHandler.getCached();
  }
  public ClearTextAction getCancelAction() {
    return cancelAction;
  }
  public ValueHolder getRunning() {
    return running;
  }

  protected void runAndReport() {
    // Elapsed nanoseconds divided by 1000000 give whole milliseconds; for example, 2500000 ns logs
    // 2.
    long startNanos = System.nanoTime();
    // Select-all runs only when not busy and the search text is non-empty. The cast requires the
    // search text to hold a String, which onLoad sets up.
    if (!Boolean.TRUE.equals(getBusy().getValue()) && !((String) getSearchText().getValue()).equals("")) {
      getSelectAllAction().actionPerformed(null);
    }
    getCurrentAction().actionPerformed(null);
    // Setting true then false pulses the running holder, so listeners see a start change and an
    // end change.
    running.setValue(Boolean.TRUE);
    running.setValue(Boolean.FALSE);
    // reports the elapsed time in milliseconds
    Log.debug(this, strings[2] + (System.nanoTime() - startNanos) / 1000000L + 
      strings[3]);
  }

  // picks the state handler matching the source's mode
  protected void refreshState() {
    // Mode 1 gives ListSearchSelector, mode 2 TextCommitHolder and mode 3 FormModel. When
    // FieldToolBar.flag is set, modes 1 and 3 also end on TextCommitHolder. Any other mode keeps
    // the previous handler.
    boolean flag = FieldToolBar.flag;
    switch(source.getMode()) {
    case 1: 
      stateHandler = new ListSearchSelector(this);
      if (flag) {
        stateHandler = new FormModel(this);
        stateHandler = new TextCommitHolder(this);
      }
      break;
    case 2: 
      stateHandler = new TextCommitHolder(this);
      break;
    case 3:
      stateHandler = new FormModel(this);
      if (flag) {
        stateHandler = new TextCommitHolder(this);
      }
      break;
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only the source's property named by strings[0] triggers a refresh; other events are ignored.
    if((evt.getSource() == source) && strings[0].equals(evt.getPropertyName())) {
      refreshState();
    }
  }
	  
  /**
   * Static accessor for the private cancel action, usable from within this package.
   */
  static ClearTextAction cancelActionOf(ModelContext source) {
    return source.cancelAction;
  }
}
