/*
 * Swing tree UI delegate that takes its indents, leg visibility, expand icons, cell insets and
 * line style from a CezanneContext, and paints through that context. installUI creates the context
 * and a TreeCellStyle before BasicTreeUI's own installation runs, because that installation calls
 * back into installDefaults and installListeners, which both use the context. Style values are
 * read in installStyle. paint(context, g) leads to paintTree. paintTree makes two passes over the
 * visible rows: the first paints cell backgrounds and renderers, and the second paints legs and
 * expand controls. Editing keeps the editor inside the cell insets and mirrors it for
 * right-to-left trees, and drop lines are drawn last.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTree;
import de.gardarix.cezanne.swing.tree.CezanneTreeCellEditor;
import de.gardarix.cezanne.swing.tree.CezanneTreeCellRenderer;
import de.gardarix.cezanne.swing.tree.CezanneTreeService;
import de.gardarix.cezanne.swing.tree.IconTreeCellEditor;
import de.gardarix.cezanne.swing.tree.TreeCellStyle;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTreeUI extends BasicTreeUI implements CezanneUI<JTree>, CezannePropertiesTree, PropertyChangeListener {

	/**
	 * Per-component factory that UIManager looks up by reflection; each tree gets its own
	 * instance, so all fields below hold state for a single tree.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneTreeUI();
	}

	/**
	 * Created in installUI and disposed and nulled in uninstallUI; getJComponent reads the tree
	 * from it, so any call outside that window fails with a NullPointerException.
	 */
	protected CezanneContext<JTree> context;
	/**
	 * Supplies the cell context that paintRow uses to paint each row's background and border.
	 */
	protected TreeCellStyle treeBinding;
	/**
	 * Read by paintHorizontalPartOfLeg; when false, horizontal legs are skipped entirely.
	 */
	protected boolean showHorizontalLegs;

	protected boolean showVerticalLegs;
	/**
	 * When true, a FocusRepaintListener is attached; installStyle swaps the listener whenever this
	 * flag changes.
	 */
	protected boolean focusRepaintEnabled;
	/**
	 * Row of the lead selection path, refreshed at the start of each paintTree and compared
	 * against in isCellFocused.
	 */
	protected int leadSelectionRow;
	/**
	 * Pixel offset that getRowX adds to every row's x position.
	 */
	protected int rowXOffset;

	/**
	 * Copied into a CezanneTreeCellRenderer when that renderer is created, so later changes do not
	 * reach an existing renderer.
	 */
	protected boolean customIcons;
	protected FocusListener focusRepainter;
	protected int horizontalLegBuffer;

	protected ResizeListener resizeListener;
	/**
	 * Styles each renderer component in paintRow; it is only assigned when installStyle runs with
	 * onlyScale false.
	 */
	protected CezanneTreeService treeService;
	/**
	 * Subtracted from row bounds before cell content is painted, and from the editor's bounds in
	 * startEditing, so renderer and editor occupy the same area.
	 */
	protected Insets cellInsets;
	/**
	 * Chooses drawAlternateLine instead of drawLine for both horizontal and vertical legs.
	 */
	protected boolean alternateLines;
	/**
	 * Eight entries filled once by the static initializer; they are used as component property
	 * names, a property-change name and line style keys.
	 */
	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		String[] table = new String[8];
		String[] target = table;
		int index = 0;
		String source = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = source.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 5;
								break;
							case 1:
								key = 31;
								break;
							case 2:
								key = 67;
								break;
							case 3:
								key = 82;
								break;
							default:
								key = 61;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int last = end;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							source = "";
							next = 1;
							continue outer;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							source = "";
							next = 2;
							continue outer;
						case 2:
							target[index] = decoded;
							target = table;
							index = 4;
							source = "";
							next = 3;
							continue outer;
						case 3:
							target[index] = decoded;
							target = table;
							index = 5;
							source = "";
							next = 4;
							continue outer;
						case 4:
							target[index] = decoded;
							target = table;
							index = 6;
							source = "";
							next = 5;
							continue outer;
						case 5:
							target[index] = decoded;
							target = table;
							index = 7;
							source = "";
							next = 6;
							continue outer;
						case 6:
							target[index] = decoded;
							STRINGS = table;
							break outer;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							source = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}

	@Override
	public void installUI(final JComponent c) {
		// The context must exist before super.installUI. BasicTreeUI.installUI calls
		// installDefaults, which calls updateStyle on the context, and installListeners, which
		// reaches the tree through getJComponent.
		this.context = CezanneUtil.createContextForComponentUI(this, (JTree) c);
		this.treeBinding = new TreeCellStyle(this);
		super.installUI(c);
		this.treeBinding.install();
	}

	@Override
	public void uninstallUI(final JComponent c) {
		// Super runs first because its uninstallDefaults, uninstallListeners and
		// completeUIUninstall still need the context; nulling it earlier would break them.
		super.uninstallUI(c);
		this.treeBinding.uninstall();
		this.treeBinding = null;
		this.context.dispose();
		this.context = null;
	}

	@Override
	protected void completeUIUninstall() {
		// createdCellEditor is set by BasicTreeUI only when it built the editor through
		// createDefaultCellEditor, so an editor supplied by the application is left untouched.
		if (this.createdCellEditor) {
			final TreeCellEditor cellEditor = this.getJComponent().getCellEditor();
			if (cellEditor instanceof CezanneTreeCellEditor) {
				((CezanneTreeCellEditor) cellEditor).clearTree();
			} else if (cellEditor instanceof IconTreeCellEditor) {
				((IconTreeCellEditor) cellEditor).clearTree();
			}
		}
		super.completeUIUninstall();
	}

	@Override
	protected void installDefaults() {
		// Super is not called; every default comes from the context through updateStyle.
		this.updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		this.getContext().reset();
		// Only a transfer handler marked UIResource came from the look and feel; a handler the
		// application set is kept.
		if (this.tree.getTransferHandler() instanceof UIResource) {
			this.tree.setTransferHandler(null);
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		this.getJComponent().addPropertyChangeListener(this);
		this.installFocusListener();
		// Repositions an active editor whenever the tree is resized, since in right-to-left trees
		// its location depends on the path's right edge.
		this.resizeListener = new ResizeListener();
		this.getJComponent().addComponentListener(this.resizeListener);
	}

	@Override
	protected void uninstallListeners() {
		// The null check makes a second uninstall harmless.
		if (this.resizeListener != null) {
			this.getJComponent().removeComponentListener(this.resizeListener);
			this.resizeListener = null;
		}
		this.uninstallFocusListener();
		this.getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(final CezanneContext<JTree> context, final boolean initial, final boolean onlyScale) {
		final JTree c = this.getJComponent();

		// These scale-dependent values are reread on every call, including calls that only
		// rescale.
		this.setLeftChildIndent(leftChildIndentProperty.get(context).intValue());
		this.setRightChildIndent(rightChildIndentProperty.get(context).intValue());
		this.horizontalLegBuffer = horizontalLegBufferProperty.get(context).intValue();
		this.rowXOffset = rowXOffsetProperty.get(context).intValue();
		this.cellInsets = cellInsetsProperty.get(context);
		this.alternateLines = alternateLinesProperty.get(context).booleanValue();
		// LookAndFeel.installProperty leaves a value the application set explicitly in place and
		// only replaces UI-installed ones.
		LookAndFeel.installProperty(c, STRINGS[2], iconProperty.get(context));

		// Icons, leg flags, listeners and renderer-related values change only on full style
		// updates, not on pure rescaling.
		if (!onlyScale) {
			this.treeService = treeServiceProperty.get(context);
			this.setExpandedIcon(expandedIconProperty.get(context));
			this.setCollapsedIcon(collapsedIconProperty.get(context));
			this.showHorizontalLegs = showHorizontalLegsProperty.get(context).booleanValue();
			this.showVerticalLegs = showVerticalLegsProperty.get(context).booleanValue();
			final boolean fre = focusRepaintEnabledProperty.get(context).booleanValue();
			// The old listener is removed before the flag changes, because installFocusListener
			// checks the new flag to decide whether to attach one.
			if (fre != this.focusRepaintEnabled) {
				this.uninstallFocusListener();
				this.focusRepaintEnabled = fre;
				this.installFocusListener();
			}
			// The large-model layout is only enabled when the tree asks for it and has a fixed
			// positive row height; a variable height of zero or less keeps the normal layout.
			this.largeModel = (c.isLargeModel() && (c.getRowHeight() > 0));
			this.customIcons = customIconsProperty.get(context).booleanValue();
			LookAndFeel.installProperty(c, STRINGS[4], selectionPaintProperty.get(context));
			LookAndFeel.installProperty(c, STRINGS[3], expandedStyleProperty.get(context));

			// On the initial call BasicTreeUI.installUI installs keyboard actions itself right
			// after installDefaults, so they are only reinstalled on later style updates.
			if (!initial) {
				this.uninstallKeyboardActions();
				this.installKeyboardActions();
			}
		}
	}

	@UnclarifiedRequirement
	@Override
	public JTree getJComponent() {
		return this.context.getComponent();
	}

	// ---------------------------------------------------------------

	@Override
	public CezanneContext<JTree> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		// Both update and paint go through the context rather than ComponentUI's default opaque
		// fill, and they differ only in the first flag passed to paintBackground.
		this.getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		this.getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(final CezanneContext<JTree> context, final Graphics g) {
		this.paintTree(context, g);
	}

	// ---------------------------------------------------------------

	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		// A non-null new value for this property invalidates the cached row sizes so the layout is
		// recomputed; a change to null leaves them as they are.
		if (CezanneStrings.equals(pce.getPropertyName(), STRINGS[7])) {
			if (pce.getNewValue() != null) {
				super.treeState.invalidateSizes();
			}
		}
		// This check is independent of the one above, so a single event may both invalidate sizes
		// and restyle.
		if (CezanneUtil.isStyleChange(pce, this.context)) {
			this.updateStyle();
		}
	}

	// ---------------------------------------------------------------

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
		// Hit testing is delegated to the context instead of the component's rectangle.
		return this.getContext().containsPoint(x, y);
	}

	// ---------------------------------------------------------------

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	// ---------------------------------------------------------------

	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}

	// ---------------------------------------------------------------

	@Override
	protected TreeCellEditor createDefaultCellEditor() {
		final TreeCellRenderer renderer = this.tree.getCellRenderer();
		// The context property picks the editor class. The renderer is passed only when it is a
		// DefaultTreeCellRenderer; otherwise the editor gets null.
		if (useCellEditorProperty.get(this.getContext()).booleanValue()) {
			if ((renderer != null) && (renderer instanceof DefaultTreeCellRenderer)) {
				return new CezanneTreeCellEditor(this.tree, (DefaultTreeCellRenderer) renderer);
			}
			return new CezanneTreeCellEditor(this.tree, null);
		}
		if ((renderer != null) && (renderer instanceof DefaultTreeCellRenderer)) {
			return new IconTreeCellEditor(this.tree, (DefaultTreeCellRenderer) renderer);
		}
		return new IconTreeCellEditor(this.tree, null);
	}

	@Override
	protected TreeCellRenderer createDefaultCellRenderer() {
		// The current customIcons value is fixed into the renderer at creation.
		if (useCellRendererProperty.get(this.getContext()).booleanValue()) {
			return new CezanneTreeCellRenderer(this.customIcons);
		}
		return new DefaultTreeCellRenderer();
	}

	/**
	 * Attaches a listener only when focus repainting is enabled; uninstallFocusListener clears the
	 * field, so the pair may be called repeatedly.
	 */
	protected void installFocusListener() {
		if (this.focusRepaintEnabled) {
			this.focusRepainter = new FocusRepaintListener();
			this.getJComponent().addFocusListener(this.focusRepainter);
		}
	}

	protected void uninstallFocusListener() {
		if (this.focusRepainter != null) {
			this.getJComponent().removeFocusListener(this.focusRepainter);
			this.focusRepainter = null;
		}
	}

	/**
	 * Moves a row rectangle from layout space into component space, treating null insets as empty.
	 * Left-to-right only shifts x by the left inset. Right-to-left mirrors the box: with a tree
	 * width of 200, box x 20 and width 50, and a right inset of 5, x becomes 200 - 70 - 5 = 125.
	 * In both cases y moves down by the top inset.
	 */
	protected void adjustForInsets(final Rectangle boxBounds, Insets insets) {
		if (boxBounds != null) {
			if (insets == null) {
				insets = CezanneUtil.EMPTY_UIRESOURCE_INSETS;
			}

			if (this.tree.getComponentOrientation().isLeftToRight()) {
				boxBounds.x += insets.left;
			} else {
				boxBounds.x = this.tree.getWidth() - (boxBounds.x + boxBounds.width) - insets.right;
			}
			boxBounds.y += insets.top;
		}
	}

	/**
	 * Keeps the editing component attached to its path's bounds after the tree changes size.
	 */
	protected class ResizeListener extends ComponentAdapter {
		@Override
		public void componentResized(final ComponentEvent event) {
			CezanneTreeUI.this.positionEditingComponent();
		}
	}

	/**
	 * Repaints the whole tree on both focus gain and loss, because isCellFocused depends on
	 * whether the tree owns focus. It holds no reference to the UI, so one class serves any tree.
	 */
	protected static class FocusRepaintListener implements FocusListener {
		@Override
		public void focusGained(final FocusEvent event) {
			final JComponent source = (JComponent) event.getSource();
			if (source != null) {
				source.repaint();
			}
		}

		@Override
		public void focusLost(final FocusEvent event) {
			final JComponent source = (JComponent) event.getSource();
			if (source != null) {
				source.repaint();
			}
		}
	}

	// ===============================================================
	// --- Painting ---
	// ===============================================================

	protected void updateLeadSelectionRow() {
		// Caches the lead row once per paint so isCellFocused does not look it up for every row.
		this.leadSelectionRow = this.getRowForPath(this.tree, this.tree.getLeadSelectionPath());
	}

	@Override
	protected int getHorizontalLegBuffer() {
		return this.horizontalLegBuffer;
	}

	protected void paintTree(final CezanneContext<JTree> context, final Graphics g) {
		context.setHovered(true);

		// Refresh the lead row so that the focus state of the cells is current.
		this.updateLeadSelectionRow();

		// Find bounds of clip.
		final Rectangle clipBounds = g.getClipBounds();
		final Insets insets = this.tree.getInsets();

		// Find the beginning row, the index of the beginning row and where
		// to stop drawing.
		final TreePath firstPath = this.getClosestPathForLocation(this.tree, 0, clipBounds.y);
		// Rows are walked starting from the path closest to the top of the clip, so rows above the
		// clip are never touched.
		Enumeration<?> paths = this.treeState.getVisiblePathsFrom(firstPath);
		final int firstRow = this.treeState.getRowForPath(firstPath);
		int row = firstRow;
		final int endY = clipBounds.y + clipBounds.height;
		final TreeModel treeModel = this.tree.getModel();
		final Rectangle rowBounds = new Rectangle();
		final CezanneContext<JTree> cellContext = this.treeBinding.getContext();
		// The cache records parents whose vertical leg has already been drawn during this paint;
		// clearing it here keeps results from an earlier paint from suppressing legs.
		this.drawingCache.clear();

		final Color hashColor = hashColorProperty.getColor(context);
		// With no hash color configured, legs use the context's foreground color.
		this.setHashColor(hashColor == null ? context.getColor(ColorUsage.FOREGROUND) : hashColor);

		if (paths != null) {
			boolean done = false;

			final Rectangle boundsBuffer = new Rectangle();
			// Full-width band for the row's background. Inside paintRow it arrives as the
			// rowBounds parameter, while the inset cell rectangle arrives as bounds.
			final Rectangle pBounds = new Rectangle(0, 0, this.tree.getWidth(), 0);
			final TreeCellRenderer renderer = this.tree.getCellRenderer();

			// First pass paints the rows.
			while (!done && paths.hasMoreElements()) {
				final TreePath path = (TreePath) paths.nextElement();

				// If the path is null, we don't go further
				if (path == null) {
					done = true;

				} else {
					final boolean isLeaf = treeModel.isLeaf(path.getLastPathComponent());
					boolean isExpanded = false;
					boolean hasBeenExpanded = false;

					if (!isLeaf) {
						isExpanded = this.treeState.getExpandedState(path);
						hasBeenExpanded = this.tree.hasBeenExpanded(path);
					}

					rowBounds.setBounds(this.treeState.getBounds(path, boundsBuffer));
					this.adjustForInsets(rowBounds, insets);

					// The band takes y and height before cellInsets are subtracted, so the
					// background covers the whole row height while the renderer gets the smaller
					// cell.
					pBounds.y = rowBounds.y;
					pBounds.height = rowBounds.height;

					// subtract cell insets
					CezanneJavaUtil.subtractInsets(rowBounds, this.cellInsets);

					this.paintRow(renderer, cellContext, g, clipBounds, insets, rowBounds, pBounds, path, row, isExpanded, hasBeenExpanded, isLeaf);

					// Painting stops at the first row whose bottom reaches the bottom of the clip.
					if (rowBounds.y + rowBounds.height >= endY) {
						done = true;
					}
				}
				row++;
			}

			// Second pass draws the rest (vertical lines & controls).
			// We do this separate from the rows to avoid
			// painting over already painted areas (such as selection).
			final boolean showRoot = this.tree.isRootVisible();

			// draw vertical legs of the ancestors of the first painted row
			TreePath parentPath = firstPath.getParentPath();
			while (parentPath != null) {
				this.paintVerticalPartOfLeg(g, clipBounds, insets, parentPath);
				this.drawingCache.put(parentPath, Boolean.TRUE);
				parentPath = parentPath.getParentPath();
			}

			// The enumeration was used up by the first pass, so it is fetched again and the row
			// counter reset.
			paths = this.treeState.getVisiblePathsFrom(firstPath);
			row = firstRow;
			done = false;

			// draw the controls
			while (!done && paths.hasMoreElements()) {
				final TreePath path = (TreePath) paths.nextElement();

				// If the path is null, we don't go further
				if (path == null) {
					done = true;

				} else {
					final boolean isLeaf = treeModel.isLeaf(path.getLastPathComponent());
					boolean isExpanded = false;
					boolean hasBeenExpanded = false;

					if (!isLeaf) {
						isExpanded = this.treeState.getExpandedState(path);
						hasBeenExpanded = this.tree.hasBeenExpanded(path);
					}

					rowBounds.setBounds(this.treeState.getBounds(path, boundsBuffer));
					this.adjustForInsets(rowBounds, insets);

					boolean paintVRow = false;

					// Paint vertical lines
					parentPath = path.getParentPath();
					if (parentPath != null) {
						paintVRow = true;
						// If we haven't painted this parent before
						if (this.drawingCache.get(parentPath) == null) {
							this.paintVerticalPartOfLeg(g, clipBounds, insets, parentPath);
							this.drawingCache.put(parentPath, Boolean.TRUE);
						}
					}

					// Draw the horizontal line
					if ((paintVRow || (showRoot && (row == 0)))) {
						this.paintHorizontalPartOfLeg(g, clipBounds, insets, rowBounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
					}

					// Paint node knobs
					if (this.shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded, isLeaf)) {
						this.paintExpandControl(g, clipBounds, insets, rowBounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
					}

					if (rowBounds.y + rowBounds.height >= endY) {
						done = true;
					}
				}
				row++;
			}
		}

		// The drop line is painted after rows and legs so nothing covers it.
		this.paintDropLine(context, g);

		// Empty out the renderer pane, allowing renderers to be gc'ed.
		this.rendererPane.removeAll();
	}

	@Override
	protected void paintHorizontalPartOfLeg(final Graphics g, final Rectangle clipBounds, final Insets insets, final Rectangle bounds, final TreePath path,
		final int row, final boolean isExpanded, final boolean hasBeenExpanded, final boolean isLeaf) {
		// BasicTreeUI computes the leg geometry and calls paintHorizontalLine; this flag only
		// decides whether that happens.
		if (this.showHorizontalLegs) {
			super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
		}
	}

	@Override
	protected void paintHorizontalLine(final Graphics g, final JComponent c, final int y, final int left, final int right) {
		if (this.alternateLines) {
			// The two branches use different style keys from STRINGS for the alternate and plain
			// lines; the vertical legs below use their own pair.
			this.context.getGraphicsUtils().drawAlternateLine(this.context, STRINGS[6], g, left, y, right, y);
		} else {
			this.context.getGraphicsUtils().drawLine(this.context, STRINGS[5], g, left, y, right, y);
		}
	}

	@Override
	protected void paintVerticalPartOfLeg(final Graphics g, final Rectangle clipBounds, final Insets insets, final TreePath path) {
		// Gated the same way as horizontal legs, through showVerticalLegs.
		if (this.showVerticalLegs) {
			super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
		}
	}

	@Override
	protected void paintVerticalLine(final Graphics g, final JComponent c, final int x, final int top, final int bottom) {
		if (this.alternateLines) {
			this.context.getGraphicsUtils().drawAlternateLine(this.context, STRINGS[0], g, x, top, x, bottom);
		} else {
			this.context.getGraphicsUtils().drawLine(this.context, STRINGS[1], g, x, top, x, bottom);
		}
	}

	@PrivateAPI
	protected void paintRow(final TreeCellRenderer renderer, final CezanneContext<JTree> cellContext, final Graphics g, final Rectangle clipBounds,
		final Insets insets, final Rectangle bounds, final Rectangle rowBounds, final TreePath path, final int row, final boolean isExpanded,
		final boolean hasBeenExpanded, final boolean isLeaf) {
		// Builds a region state bitmask from enabled, focus and selection. For example, a disabled
		// selected row gives 1 | 0x10 = 17, and adding focus gives 25.
		final boolean en = this.tree.isEnabled();
		final boolean isSelected = this.tree.isRowSelected(row);
		final boolean isFocused = this.isCellFocused(row);
		int state = 0;

		// disabled
		if (!en) {
			state |= 1;
		}
		// focused
		if (isFocused) {
			state |= 8;
		}
		// selected
		if (isSelected) {
			state |= 0x10;
		}

		cellContext.setRegionState(state);
		// Background and border are painted before the editing check, so the edited row still gets
		// its row background underneath the editor component.
		cellContext.paintBackgroundBounds(g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
		cellContext.paintLayer(PaintLayer.BACKGROUND, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
		cellContext.paintLayer(PaintLayer.BORDER, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);

		// The editor component shows this row's content, so the renderer is not painted there.
		if ((this.editingComponent != null) && (this.editingRow == row)) {
			return;
		}

		final Component component = renderer.getTreeCellRendererComponent(this.tree, path.getLastPathComponent(), isSelected, isExpanded, isLeaf, row,
			isFocused);

		// adjust styles
		this.treeService.styleRenderComponent(this, component, row);

		// The component is painted in the inset cell rectangle; the final true asks the renderer
		// pane to validate it first.
		this.rendererPane.paintComponent(g, component, this.tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
	}

	@PrivateAPI
	public boolean isCellFocused(final int row) {
		// A row counts as focused only while the tree owns focus and the row equals the lead row
		// cached at the start of the last paintTree, so calls made outside painting may see a
		// stale row.
		if (!this.getJComponent().isFocusOwner()) {
			return false;
		} else {
			return row == this.leadSelectionRow;
		}
	}

	@Override
	protected void drawCentered(final Component c, final Graphics graphics, final Icon icon, final int x, final int y) {
		// The icon is centred vertically on y using integer division, so an odd height places the
		// extra pixel below the centre.
		final int w = icon.getIconWidth();
		final int h = icon.getIconHeight();
		icon.paintIcon(this.tree, graphics, this.centerIconX(x, w), y - h / 2);
	}

	protected int centerIconX(final int x, final int width) {
		// Rounds the half-width differently per orientation. For a width of 9 at x 20,
		// left-to-right gives 20 - 5 = 15 and right-to-left gives 20 - 4 = 16.
		return this.tree.getComponentOrientation().isLeftToRight() ? x - (int) Math.ceil(width / 2.0) : x - (int) Math.floor(width / 2.0);
	}

	@Override
	protected int getRowX(final int row, final int depth) {
		// For example, a total indent of 16, depth 2, depthOffset 0 and rowXOffset 4 give 16 * 2 +
		// 4 = 36.
		return (this.totalChildIndent * (depth + this.depthOffset)) + this.rowXOffset;
	}

	// --------------------------------------------------------------------------

	@Override
	protected void completeEditing(final boolean messageStop, final boolean messageCancel, final boolean messageTree) {
		// Editor painting is switched off before BasicTreeUI tears the editing session down.
		this.updateEditorState(false);
		super.completeEditing(messageStop, messageCancel, messageTree);
	}

	@Override
	protected void completeEditing() {
		this.updateEditorState(false);
		super.completeEditing();
	}

	/**
	 * Only IconTreeCellEditor has a paint switch; other editors are left unchanged.
	 */
	protected void updateEditorState(final boolean painted) {
		if (this.tree != null) {
			final TreeCellEditor ce = this.tree.getCellEditor();
			if (ce instanceof IconTreeCellEditor) {
				((IconTreeCellEditor) ce).setPaintEnabled(painted);
			}
		}
	}

	@Override
	protected boolean startEditing(final TreePath path, final MouseEvent event) {
		// Super has to run first, since it creates editingComponent, which is adjusted below.
		final boolean result = super.startEditing(path, event);
		this.updateEditorState(true);

		// For right-to-left trees the editor is moved to align with the path's right edge. The
		// union of its old and new bounds is repainted at once, so the old position is cleared and
		// the new one drawn.
		if ((this.editingComponent != null) && !this.tree.getComponentOrientation().isLeftToRight()) {
			// Mirror the editing component
			final Rectangle bounds = this.editingComponent.getBounds();
			this.positionEditingComponent();
			final Rectangle bounds2 = this.editingComponent.getBounds();
			final Rectangle union = bounds.union(bounds2);
			this.tree.paintImmediately(union);
		}

		// The editor is shrunk by the cell insets so it matches the area the renderer painted in.
		if (this.editingComponent != null) {
			final Rectangle bounds = this.editingComponent.getBounds();
			CezanneJavaUtil.subtractInsets(bounds, this.cellInsets);
			this.editingComponent.setBounds(bounds);
		}

		return result;
	}

	protected void positionEditingComponent() {
		// Right-to-left aligns the editor's right edge with the path's right edge. With a path at
		// x 40 and width 100 and an editor 80 wide, the editor goes to x 60.
		if ((this.editingComponent != null) && (this.editingPath != null)) {
			final Rectangle pathBounds = getPathBounds(this.tree, this.editingPath);
			if (this.tree.getComponentOrientation().isLeftToRight()) {
				this.editingComponent.setLocation(pathBounds.x, pathBounds.y);
			} else {
				this.editingComponent.setLocation(pathBounds.x + pathBounds.width - this.editingComponent.getWidth(), pathBounds.y);
			}
		}
	}

	// ===============================================================
	// --- Drop Target ---
	// ===============================================================

	@Override
	protected boolean isDropLine(final JTree.DropLocation loc) {
		// A child index of -1 means a drop onto a node, which is shown by selection rather than by
		// a line.
		return (loc != null) && (loc.getPath() != null) && (loc.getChildIndex() != -1);
	}

	protected void paintDropLine(final CezanneContext<JTree> context, final Graphics g) {
		final JTree.DropLocation loc = this.tree.getDropLocation();
		if (!this.isDropLine(loc)) {
			return;
		}

		// Without a configured drop-line color, nothing is drawn.
		final Color color = dropLineColorProperty.getColor(context);
		if (color != null) {
			g.setColor(color);
			final Rectangle rect = this.getDropLineBounds(loc);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
	}

	protected Rectangle getDropLineBounds(final JTree.DropLocation loc) {
		Rectangle rect = null;

		// With rows present, the line sits between nodes. In an empty tree it spans the inner
		// width at the top inset.
		if (this.tree.getRowCount() != 0) {
			final TreeModel model = this.getModel();
			final Object root = model.getRoot();
			final int index = loc.getChildIndex();
			final TreePath path = loc.getPath();

			// Dropping past the root's last child puts the line below the last row. Its x and
			// width come from row 0 when the root is hidden, from row 0 narrowed by one indent on
			// each side when the root has no children, and otherwise from the root's last child.
			if ((index >= model.getChildCount(root)) && (path.getLastPathComponent() == root)) {
				rect = this.tree.getRowBounds(this.tree.getRowCount() - 1);
				rect.y += rect.height;

				Rectangle myRect;
				if (!this.tree.isRootVisible()) {
					myRect = this.tree.getRowBounds(0);
				} else if (model.getChildCount(root) == 0) {
					myRect = this.tree.getRowBounds(0);
					myRect.width -= this.totalChildIndent + this.totalChildIndent;
					myRect.x += this.totalChildIndent;

				} else {
					final TreePath child = path.pathByAddingChild(model.getChild(root, model.getChildCount(root) - 1));
					myRect = this.tree.getPathBounds(child);
				}
				rect.x = myRect.x;
				rect.width = myRect.width;
			} else {
				// An index past the last child uses the previous sibling and moves below it. For a
				// node with 3 children and index 3, child 2 is used and y moves down by its
				// height.
				final boolean afterLast = index >= model.getChildCount(path.getLastPathComponent());
				final TreePath child = path.pathByAddingChild(model.getChild(path.getLastPathComponent(), afterLast ? index - 1 : index));
				rect = this.tree.getPathBounds(child);
				if (afterLast) {
					rect.y += rect.height;
				}
			}
		} else {
			final Insets ins = this.tree.getInsets();
			rect = new Rectangle(ins.left, ins.top, this.tree.getWidth() - ins.left - ins.right, 0);
		}

		// Moving up one pixel centres the 2-pixel line on the row boundary, except at the very
		// top.
		if (rect.y != 0) {
			rect.y--;
		}
		// In right-to-left trees the 100-pixel line is right-aligned to the original rectangle's
		// right edge.
		if (!this.tree.getComponentOrientation().isLeftToRight()) {
			rect.x = (rect.x + rect.width) - 100;
		}
		rect.width = 100;
		rect.height = 2;
		return rect;
	}
}
