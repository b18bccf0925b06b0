/*
 * Presents the elements of a wrapped ListModel through an index array, where view position i shows
 * the underlying element at indices[i]. Mode 0 keeps the identity order. Other modes hand the
 * array to an IntFolder indexer, which calls back into apply to compare two underlying positions.
 * apply uses a comparator that the HandlerRegistry picks from the type of the first non-null
 * element. The comparator is cached and is cleared whenever the sorter changes or an enabled
 * change event arrives. Switching between modes 1 and 2 only reverses the array; other changes
 * rebuild it through refresh, which fires a size change. Mode changes are also published as bound
 * property changes.
 */
package de.gardarix;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;
import com.jgoodies.binding.beans.Observable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Comparator;

import javax.swing.ListModel;

public class SortedListModel
  extends ValueListModel implements IntBinaryOperator, Observable {
  private static final long serialVersionUID = 1L;
  private static final String STRING = decode("");
  protected PropertyChangeSupport changeSupport;
  protected HandlerRegistry sorter;
  /**
   * Maps view positions to underlying positions. When it is null, getSize reports the underlying
   * model's size.
   */
  protected int[] indices;
  /**
   * Filled lazily by getComparator; setting it to null forces a new lookup on the next comparison.
   */
  protected Comparator comparator;
  protected IntFolder indexer;
  /**
   * Mode 0 means identity order; setMode treats modes 1 and 2 as reverses of each other.
   */
  protected int mode;

  public SortedListModel() {
    this(new HandlerRegistry());
  }

  /**
   * setSorter ends with refresh, so the index array is built as soon as the model is constructed.
   */
  public SortedListModel(HandlerRegistry sorter) {
    initSorter(sorter);
  }

  public SortedListModel(ListModel model) {
    this(model, new HandlerRegistry());
  }

  public SortedListModel(ListModel model, HandlerRegistry sorter) {
    super(model);

    initSorter(sorter);
  }

  // Decodes the class's string constant.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 96;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  protected void initSorter(HandlerRegistry sorter) {
    setSorter(sorter);
  }

  public void setSorter(HandlerRegistry sorter) {
    this.sorter = sorter;
    this.comparator = null;

    refresh();
  }

  public IntFolder getIndexer() {
    if (this.indexer == null)
      setIndexer(createIndexer());
    return this.indexer;
  }

  /**
   * Registers this model as the indexer's operator, so every comparison the indexer makes goes
   * through apply.
   */
  public void setIndexer(IntFolder indexer) {
    this.indexer = indexer;
    this.indexer.setOperator(this);
  }

  protected IntFolder createIndexer() {
    return new DefaultIndexProvider();
  }

  @Override
  public int getSize() {
    return this.indices == null ? super.getSize() : 
      this.indices.length;
  }

  @Override
  public Object getElementAt(int index) {
    return getListModel().getElementAt(this.indices[index]);
  }

  @Override
  public void onEvent(ModelChangeEvent event) {
    // Only events whose source is delegate2 are handled. An untracked event of type 2 drops the
    // index array before any rebuild.
    if (event.getSource() != this.delegate2)
      return;
    if (!EventFilters.isTrackedEvent(event))
      if (event.getType() == 2) {
        this.indices = null;
      }

    if (event.isEnabled()) {
      this.comparator = null;
      refresh();
    }
  }

  protected void refresh() {
    // The event support's delegate is captured before firing and put back afterwards, so it is the
    // same after refresh as it was before.
    ValueHolder3 range = getEventSupport().getDelegate();

    int oldSize = getSize();
    updateIndices();
    int newSize = getSize();

    getEventSupport().fireSizeChanged(oldSize, newSize);
    getEventSupport().setDelegate(range);
  }

  /**
   * Reverses the order without rebuilding it, and reports the whole range as changed rather than
   * as a size change. An empty model is skipped because the range would be 0 to -1.
   */
  protected void reverse() {
    if (getSize() == 0)
      return;

    reverseIndices();

    getEventSupport().fireContentsChanged(0, getSize() - 1);
  }

  public int getMode() {
    return this.mode;
  }

  /**
   * Only a 1→2 or 2→1 transition reverses the current array. Any other transition, including
   * setting the same mode again, rebuilds the array through refresh before the property change is
   * fired.
   */
  public void setMode(int mode) {
    boolean boundaryFlag = AbstractDelegatingModel.sharedFlag;
    int oldMode = this.mode;
    boolean changed = false;
    check: {
      if (oldMode == 1 && mode == 2) {
        changed = true;
        if (!boundaryFlag) break check;
      }
      if (oldMode == 2 && mode == 1) changed = true;
    }

    this.mode = mode;

    if (changed) {
      reverse();
      if (boundaryFlag) {
        refresh();
      }
    } else {
      refresh();
    }

    getChangeSupport().firePropertyChange(STRING, oldMode, mode);
  }

  protected void reverseIndices()
  {
    boolean boundaryFlag = AbstractDelegatingModel.sharedFlag;
    // Swaps ends toward the middle: with length 5, halfSize is 2, so 0↔4 and 1↔3 are swapped and
    // index 2 stays in place.
    int halfSize = this.indices.length / 2;
    int upper = this.indices.length - 1;
    int i = 0;
    while (i < halfSize) {
      int temp = this.indices[i];
      this.indices[i] = this.indices[upper];
      this.indices[upper] = temp;
      upper--; i++; if (boundaryFlag) break;
    }
  }

  protected Comparator getComparator() {
    if (this.comparator == null)
      this.comparator = createComparator();
    return this.comparator;
  }

  /**
   * Returns null when no model is wrapped. Otherwise it scans from position 0 for the first
   * non-null element; if the model is empty or all elements are null, the type stays Object and
   * the sample passed to the registry is null.
   */
  protected Comparator createComparator() {
    boolean boundaryFlag = AbstractDelegatingModel.sharedFlag;
    if (getListModel() == null)
      return null;

    int size = super.getSize();
    Class type = Object.class;
    Object sample = null;
    int i = 0;
    while (i < size && sample == null) {
      if (boundaryFlag) break;
      sample = getListModel().getElementAt(i);
      i++;
    }
    if (sample != null)
      type = sample.getClass();

    return this.sorter.findHandler(type, sample);
  }

  protected void updateIndices()
  {
    if (getMode() == 0) {
      resetIndices();
      return;
    }

    // The previous array and the underlying size go to the indexer, and its result becomes the new
    // mapping.
    this.indices = getIndexer().fold(this.indices, super.getSize());
  }

  protected void resetIndices() {
    boolean boundaryFlag = AbstractDelegatingModel.sharedFlag;
    int size = super.getSize();

    // The existing array is reused when its length already matches the underlying size.
    if ((this.indices == null) || (this.indices.length != size)) {
      this.indices = new int[size];
    }

    for (int i = 0; i < size; i++) {
      this.indices[i] = i;
      if (boundaryFlag) break;
    }
  }

  /**
   * Both arguments are underlying positions, read through super.getElementAt and not through the
   * view. With no comparator every pair compares equal (0).
   */
  @Override
  public int apply(int o1, int o2) {
    Comparator comp = getComparator();
    if (comp != null) {
      return comp.compare(super.getElementAt(o1), super.getElementAt(o2));
    }
    return 0;
  }

  protected PropertyChangeSupport getChangeSupport() {
    // Created on first use with this model as the event source, so listeners can be added before
    // any change is fired.
    if (this.changeSupport == null) {
      this.changeSupport = new ExtendedPropertyChangeSupport(this);
    }
    return this.changeSupport;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    getChangeSupport().addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    getChangeSupport().removePropertyChangeListener(listener);
  }
}
