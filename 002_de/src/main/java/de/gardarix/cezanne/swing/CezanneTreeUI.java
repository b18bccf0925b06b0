/*
 * Provides a Swing tree look-and-feel delegate built on BasicTreeUI that takes its icons, indents,
 * leg flags, insets and colors from a CezanneContext instead of the UIManager defaults. installUI
 * creates the context and a TreeStyleBinding, and then lets the base class install defaults and
 * listeners, which reach the context through getContext and getJComponent. installStyle copies
 * style values into fields that the paint and editing methods read later. Painting goes through
 * the context, and paintTree draws row backgrounds and renderers first, then legs and expand
 * controls, and then the drop line. The editing hooks switch a StyledTreeCellEditor on and off and
 * shift the editor by the content insets and the component orientation.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTree;
import de.gardarix.cezanne.swing.tree.CezanneTreeService;
import de.gardarix.cezanne.swing.tree.ContextTreeCellEditor;
import de.gardarix.cezanne.swing.tree.StyledTreeCellEditor;
import de.gardarix.cezanne.swing.tree.StyledTreeCellRenderer;
import de.gardarix.cezanne.swing.tree.TreeStyleBinding;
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

/**
 * <p>
 * The Cezanne tree UI. A customized and styled version of a {@link BasicTreeUI}.
 * </p>
 * <p>
 * Improvements made:
 * <ul>
 * <li>{@link StyledTreeCellRenderer} support</li>
 * <li>{@link StyledTreeCellEditor} support</li>
 * <li>{@link ContextTreeCellEditor} support</li>
 * </ul>
 * </p>
 */
@ReflectionTarget()
@CodeGroup("cezanne-core")
public class CezanneTreeUI extends BasicTreeUI implements CezanneUI<JTree>, CezannePropertiesTree,
		PropertyChangeListener {

	/**
	 * The context for this ui.
	 */
	protected CezanneContext<JTree> cezanneContext;
	/**
	 * The binding for a tree and a style.
	 */
	protected TreeStyleBinding treeBinding;
	/**
	 * Whether the horizontal and vertical legs are painted and whether focus changes cause a repaint.
	 */
	protected boolean paintHorizontalLegs, paintVerticalLegs, focusRepaint;
	/**
	 * Row index of the tree's lead selection path, recomputed by updateLeadRow at the start of
	 * every paintTree; isLeadRow compares against it while renderers are being configured.
	 */
	protected int leadRow;
	/**
	 * Pixel offset that getRowX adds to every row's x position, on top of the indent for the row's
	 * depth.
	 */
	protected int rowXOffset;
	/**
	 * Passed to the StyledTreeCellRenderer constructor, so only renderers created after
	 * installStyle has set it see the current value.
	 */
	protected boolean useAltRenderer;
	/**
	 * Non-null exactly while the focus repaint listener is registered; installFocusListener sets
	 * it and uninstallFocusListener clears it.
	 */
	protected FocusListener focusRepainter;
	/**
	 * Value returned by getHorizontalLegBuffer, loaded from the style in installStyle.
	 */
	protected int horizontalLegBuffer;
	/**
	 * Registered in installListeners and removed in uninstallListeners; uninstallListeners checks
	 * it for null so that it removes the listener at most once.
	 */
	protected ComponentResizeListener resizeListener;
	/**
	 * Styles each renderer component in paintRow; it is assigned only in installStyle, so paintRow
	 * needs the style to have been installed first.
	 */
	protected CezanneTreeService treeService;
	/**
	 * Shrinks the renderer area in paintTree and the editing component's bounds in startEditing,
	 * so the editor lines up with the painted cell.
	 */
	protected Insets contentInsets;

	/**
	 * Six strings filled by the static initializer: entries 0 and 1 key the horizontal and
	 * vertical line painting, 2 names the property that invalidates cached sizes, and 3 to 5 name
	 * the tree properties installed in installStyle.
	 */
	private static final String[] stringTable;

	/**
	 * Called reflectively by the look and feel; each component gets its own instance, so per-tree
	 * fields such as leadRow are never shared.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTreeUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The context must exist before super.installUI, because the base installation calls
		// installDefaults and installListeners, which use getContext and getJComponent. The
		// binding is created here but installed only after the base setup has finished.
		cezanneContext = CezanneUtil.createContext(this, (JTree) c);
		treeBinding = new TreeStyleBinding(this);
		super.installUI(c);
		treeBinding.install();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The base uninstall runs first while the context is still present, because
		// uninstallDefaults and uninstallListeners need it; after the context is nulled,
		// getJComponent can no longer be used.
		super.uninstallUI(c);
		treeBinding.uninstall();
		treeBinding = null;
		cezanneContext.dispose();
		cezanneContext = null;
	}

	@Override
	protected void installDefaults() {
		// Replaces the base default loading entirely: every visual value comes from the style that
		// the context resolves.
		cezanneContext.updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().clearStyle();
		// Only a handler that is a UIResource is removed, so a transfer handler the application
		// set itself stays in place.
		if (tree.getTransferHandler() instanceof UIResource) {
			tree.setTransferHandler(null);
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// The delegate itself listens for property changes, so that size-affecting and style
		// changes reach propertyChange.
		getJComponent().addPropertyChangeListener(this);
		installFocusListener();
		resizeListener = new ComponentResizeListener();
		getJComponent().addComponentListener(resizeListener);
	}

	@Override
	protected void uninstallListeners() {
		// Listeners are removed in the reverse order of installListeners, and the base listeners
		// are removed last.
		if (resizeListener != null) {
			getJComponent().removeComponentListener(resizeListener);
			resizeListener = null;
		}
		uninstallFocusListener();
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@SuppressWarnings("boxing")
	@Override
	public void installStyle(CezanneContext<JTree> ctx, boolean onlyValues) {
		// get the tree service
		treeService = TREE_SERVICE.get(ctx);
		// get the tree
		JTree cTree = getJComponent();
		// fill all the values
		setExpandedIcon(EXPANDED_ICON.get(ctx));
		setCollapsedIcon(COLLAPSED_ICON.get(ctx));
		setLeftChildIndent(LEFT_CHILD_INDENT.get(ctx));
		setRightChildIndent(RIGHT_CHILD_INDENT.get(ctx));
		paintHorizontalLegs = PAINT_HORIZONTAL_LEGS.get(ctx);
		paintVerticalLegs = PAINT_VERTICAL_LEGS.get(ctx);
		horizontalLegBuffer = HORIZONTAL_LEG_BUFFER.get(ctx);
		// The focus listener is swapped only when the flag actually changes. For example, going
		// from false to true makes the uninstall call do nothing, sets the flag, and then
		// registers a new FocusRepaintListener.
		boolean focusRepaint0 = FOCUS_REPAINT.get(ctx);
		if (focusRepaint0 != focusRepaint) {
			uninstallFocusListener();
			focusRepaint = focusRepaint0;
			installFocusListener();
		}
		rowXOffset = ROW_X_OFFSET.get(ctx);
		contentInsets = CONTENT_INSETS.get(ctx);
		// largeModel is the base class field; it is true only for a large-model tree with a fixed
		// positive row height, so a row height of 0 (variable heights) keeps it false.
		largeModel = (cTree.isLargeModel() && cTree.getRowHeight() > 0);
		useAltRenderer = USE_ALT_RENDERER.get(ctx);
		// install the look-and-feel properties of the tree
		LookAndFeel.installProperty(cTree, stringTable[3], FIRST_TREE_PROPERTY.get(ctx));
		LookAndFeel.installProperty(cTree, stringTable[5], SECOND_TREE_PROPERTY.get(ctx));
		LookAndFeel.installProperty(cTree, stringTable[4], THIRD_TREE_PROPERTY.get(ctx));
		// Keyboard actions are rebuilt by uninstalling them first, so the bindings are not
		// installed twice.
		if (!onlyValues) {
			uninstallKeyboardActions();
			installKeyboardActions();
		}
	}

	@UnclarifiedRequirement
	@Override
	public JTree getJComponent() {
		// The component is read from the context, so this fails once uninstallUI has set the
		// context to null.
		return cezanneContext.getComponent();
	}

	@Override
	public CezanneContext<JTree> getContext() {
		return cezanneContext;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// a tree has right now no direction
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// update and paint both refresh the context before painting and differ only in the first
		// flag passed to paintComponent.
		getContext().refresh().paintComponent(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintComponent(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JTree> ctx, Graphics g) {
		paintTree(ctx, g);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// A change to the property named by stringTable[2] drops the layout cache's stored node
		// sizes, so rows are measured again on the next layout.
		if (CezanneStrings.isEqual(event.getPropertyName(), stringTable[2])) {
			// the cached sizes are no longer valid
			treeState.invalidateSizes();
		}
		// The binding is notified only after the context has reloaded the style.
		if (CezanneUtil.isStyleChange(event)) {
			cezanneContext.updateStyle();
			treeBinding.styleChanged();
		}
	}

	@Override
	public boolean isRollover() {
		// not supported
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().contains(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@SuppressWarnings("boxing")
	@Override
	protected TreeCellEditor createDefaultCellEditor() {
		// USE_CONTEXT_EDITOR chooses the editor class, and the current renderer is handed over
		// only when it is a DefaultTreeCellRenderer; otherwise the editor gets null.
		TreeCellRenderer renderer = tree.getCellRenderer();
		if (USE_CONTEXT_EDITOR.get(getContext())) {
			if (renderer != null && renderer instanceof DefaultTreeCellRenderer) {
				return new ContextTreeCellEditor(tree, (DefaultTreeCellRenderer) renderer);
			} else {
				return new ContextTreeCellEditor(tree, null);
			}
		} else {
			if (renderer != null && renderer instanceof DefaultTreeCellRenderer) {
				return new StyledTreeCellEditor(tree, (DefaultTreeCellRenderer) renderer);
			} else {
				return new StyledTreeCellEditor(tree, null);
			}
		}
	}

	@SuppressWarnings("boxing")
	@Override
	protected TreeCellRenderer createDefaultCellRenderer() {
		// Read at creation time, so changing USE_STYLED_RENDERER affects only renderers created
		// afterwards.
		if (USE_STYLED_RENDERER.get(getContext())) {
			return new StyledTreeCellRenderer(useAltRenderer);
		} else {
			return new DefaultTreeCellRenderer();
		}
	}

	/**
	 * Installs the focus listener, if {@link CezannePropertiesTree#FOCUS_REPAINT} is <code>true</code>.
	 */
	protected void installFocusListener() {
		// When focusRepaint is false, nothing is registered and focusRepainter stays null.
		if (focusRepaint) {
			focusRepainter = new FocusRepaintListener();
			getJComponent().addFocusListener(focusRepainter);
		}
	}

	/**
	 * Uninstalls the focus listener.
	 */
	protected void uninstallFocusListener() {
		// Safe to call repeatedly: the null check makes a second call do nothing.
		if (focusRepainter != null) {
			getJComponent().removeFocusListener(focusRepainter);
			focusRepainter = null;
		}
	}

	/**
	 * Adjusts the <code>bounds</code> based on the <code>insets</code>.
	 * 
	 * @param bounds
	 *            the bounds.
	 * @param insets
	 *            the insets.
	 */
	protected void adjustForInsets(Rectangle bounds, Insets insets) {
		// A null bounds is ignored and null insets count as empty. For example, left to right with
		// a left inset of 2 turns x=10 into x=12. Right to left with a tree width of 200, x=10,
		// width 50 and a right inset of 3 mirrors x to 200-60-3=137.
		if (bounds != null) {
			if (insets == null) {
				insets = CezanneUtil.EMPTY_INSETS;
			}
			if (tree.getComponentOrientation().isLeftToRight()) {
				bounds.x += insets.left;
				if (CezannePanelUI.ALTERNATE_MODE) {
					bounds.x = tree.getWidth() - (bounds.x + bounds.width) - insets.right;
				}
			} else {
				bounds.x = tree.getWidth() - (bounds.x + bounds.width) - insets.right;
			}
			bounds.y += insets.top;
		}
	}

	/**
	 * Update the lead row. The lead row is required for the case where no row is selected, but a row is focussed. In
	 * this case there is no row which is selected, but the focussed one can be fetched (if there is one).
	 */
	protected void updateLeadRow() {
		// The lead path is used even when nothing is selected, so the focused row can still be
		// marked.
		leadRow = getRowForPath(tree, tree.getLeadSelectionPath());
	}

	@Override
	protected int getHorizontalLegBuffer() {
		return horizontalLegBuffer;
	}

	// PAINT METHODS

	/**
	 * Paints the tree for the specified Cezanne <code>context</code>.
	 */
	protected void paintTree(CezanneContext<JTree> context, Graphics graphics) {
		// Paints in two passes over the visible paths, starting at the path closest to the top of
		// the clip. The first pass paints row backgrounds and renderers; the second pass paints
		// legs and expand controls on top. Each pass stops after the first row whose bottom
		// reaches the bottom edge of the clip.
		boolean alternateMode = CezannePanelUI.ALTERNATE_MODE;
		context.preparePaint();
		updateLeadRow();
		Rectangle clipBounds = graphics.getClipBounds();
		Insets insets = tree.getInsets();
		// Find the paths that we need to draw.
		TreePath paintingPath = getClosestPathForLocation(tree, 0, clipBounds.y);
		Enumeration<?> paintingEnumerator = treeState.getVisiblePathsFrom(paintingPath);
		int row = treeState.getRowForPath(paintingPath);
		int firstRow = row;
		int endY = clipBounds.y + clipBounds.height;
		TreeModel model = tree.getModel();
		CezanneContext<JTree> treeContext = treeBinding.getContext();
		// drawingCache records which parents already have a vertical leg; it is cleared so that
		// the previous paint does not suppress legs in this one.
		drawingCache.clear();
		// the color of the legs
		Color foreground0 = LINE_COLOR.getColor(context);
		if (foreground0 == null) {
			foreground0 = context.getColor(ColorUsage.FOREGROUND);
		}
		setHashColor(foreground0);
		if (paintingEnumerator != null) {
			boolean done = false;
			boolean isExpanded;
			boolean hasBeenExpanded;
			boolean isLeaf;
			// Variables for getting the row bounds.
			Rectangle boundsBuffer = new Rectangle();
			// rowBounds spans the full tree width, so row backgrounds and selection fill the whole
			// row rather than only the cell.
			Rectangle rowBounds = new Rectangle(0, 0, tree.getWidth(), 0);
			TreeCellRenderer renderer = tree.getCellRenderer();
			Rectangle bounds;
			TreePath path;
			DefaultTreeCellRenderer defaultTreeCellRenderer = null;
			if (renderer instanceof DefaultTreeCellRenderer) {
				defaultTreeCellRenderer = (DefaultTreeCellRenderer) renderer;
			}
			boolean rootVisible;
			// First pass: paint the row backgrounds and renderers
			while (true) {
				if (!done) {
					boolean hasMore = paintingEnumerator.hasMoreElements();
					if (alternateMode) {
						rootVisible = hasMore;
						break;
					}
					if (hasMore) {
						path = (TreePath) paintingEnumerator.nextElement();
						if (path == null) {
							done = true;
						} else {
							isLeaf = model.isLeaf(path.getLastPathComponent());
							if (isLeaf) {
								isExpanded = hasBeenExpanded = false;
							} else {
								isExpanded = treeState.getExpandedState(path);
								hasBeenExpanded = tree.hasBeenExpanded(path);
							}
							bounds = treeState.getBounds(path, boundsBuffer);
							adjustForInsets(bounds, insets);
							// The row's vertical extent is taken after the insets adjustment but
							// before the content insets shrink bounds, so only the renderer area
							// gets the content insets.
							rowBounds.y = bounds.y;
							rowBounds.height = bounds.height;
							CezanneUtil.applyInsets(bounds, contentInsets);
							paintRow(renderer, defaultTreeCellRenderer, treeContext, graphics, clipBounds, insets, bounds,
									rowBounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
							// Once a row reaches the bottom edge of the clip, later rows are
							// invisible and are skipped.
							if ((bounds.y + bounds.height) >= endY) {
								done = true;
							}
						}
						row++;
						continue;
					}
				}
				// rootVisible is needed by the second pass to decide whether the root row gets a
				// horizontal leg.
				rootVisible = tree.isRootVisible();
				break;
			}
			// ================================================
			// Now draw the connection lines and expand controls
			TreePath parentPath = paintingPath.getParentPath();
			while (parentPath != null) {
				paintVerticalPartOfLeg(graphics, clipBounds, insets, parentPath);
				drawingCache.put(parentPath, Boolean.TRUE);
				parentPath = parentPath.getParentPath();
				if (alternateMode) {
					break;
				}
			}
			done = false;
			row = firstRow;
			// A fresh enumeration is needed because the first pass used up the previous one.
			Enumeration<?> enumer = treeState.getVisiblePathsFrom(paintingPath);
			while (!done && enumer.hasMoreElements()) {
				path = (TreePath) enumer.nextElement();
				if (path == null) {
					done = true;
				} else {
					isLeaf = model.isLeaf(path.getLastPathComponent());
					if (isLeaf) {
						isExpanded = hasBeenExpanded = false;
						if (alternateMode) {
							isExpanded = treeState.getExpandedState(path);
							hasBeenExpanded = tree.hasBeenExpanded(path);
						}
					} else {
						isExpanded = treeState.getExpandedState(path);
						hasBeenExpanded = tree.hasBeenExpanded(path);
					}
					// See if the vertical line to the parent has been drawn.
					bounds = treeState.getBounds(path, boundsBuffer);
					adjustForInsets(bounds, insets);
					TreePath parentPath2 = path.getParentPath();
					if (parentPath2 != null) {
						// Each parent's vertical leg is drawn once per paint, however many of its
						// children are visible.
						if (drawingCache.get(parentPath2) == null) {
							paintVerticalPartOfLeg(graphics, clipBounds, insets, parentPath2);
							drawingCache.put(parentPath2, Boolean.TRUE);
						}
						paintHorizontalPartOfLeg(graphics, clipBounds, insets, bounds, path, row, isExpanded,
								hasBeenExpanded, isLeaf);
					}
					// The root has no parent path, so its horizontal leg is drawn here, and only
					// when it is visible and is row 0.
					if ((parentPath2 == null || alternateMode) && rootVisible && row == 0) {
						paintHorizontalPartOfLeg(graphics, clipBounds, insets, bounds, path, row, isExpanded,
								hasBeenExpanded, isLeaf);
					}
					if (shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded, isLeaf)) {
						paintExpandControl(graphics, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded,
								isLeaf);
					}
					if ((bounds.y + bounds.height) >= endY) {
						done = true;
					}
				}
				row++;
				if (alternateMode) {
					break;
				}
			}
		}
		// The drop line is painted after all rows and legs, so it stays on top of them.
		paintDropLocation(context, graphics);
		// Empty out the renderer pane, allowing renderers to be gc'ed.
		rendererPane.removeAll();
	}

	@Override
	protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
			TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
		// The leg flag from the style gates the base drawing, so with paintHorizontalLegs set to
		// false no horizontal legs appear at all.
		if (paintHorizontalLegs) {
			super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded,
					isLeaf);
		}
	}

	@Override
	protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
		// Lines go through the context's line painter with the horizontal key instead of being
		// drawn directly on the Graphics.
		cezanneContext.getLinePainter().paintLine(cezanneContext, stringTable[0], g, left, y, right, y);
	}

	@Override
	protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
		// The same gating as for horizontal legs, controlled by paintVerticalLegs.
		if (paintVerticalLegs) {
			super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
		}
	}

	@Override
	protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) {
		cezanneContext.getLinePainter().paintLine(cezanneContext, stringTable[1], g, x, top, x, bottom);
	}

	/**
	 * Paints the background and the renderer part of a row. The receiver should NOT modify <code>clipBounds</code>,
	 * or <code>insets</code>.
	 * 
	 * @param g
	 *            The {@code Graphics} in which to paint
	 * @param clipBounds
	 *            The current bounds of the component doing the painting, typically from
	 *            {@link javax.swing.JTree#getBounds()}
	 * @param insets
	 *            The insets for the tree component
	 * @param bounds
	 *            The region reserved for the renderer
	 * @param rowBounds
	 *            The region of the whole row
	 * @param path
	 *            The path to the row being painted
	 * @param row
	 *            The row being painted
	 * @param isExpanded
	 *            True if the path being painted is expanded
	 * @param hasBeenExpanded
	 *            True if the path being painted has been expanded
	 * @param isLeaf
	 *            True if the path being painted is a a leaf
	 */
	@PrivateAPI()
	protected void paintRow(TreeCellRenderer treeRenderer, DefaultTreeCellRenderer defaultTreeCellRenderer,
			CezanneContext<JTree> context, Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
			Rectangle rowBounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
		// The context is shared by all rows, so the region state is set for every row. The
		// selected state has to be in place before prepareRegion, so that the background and
		// border layers paint as selected. Unselected rows reset the state to 0, so a selected
		// state never carries over to the next row.
		boolean selected = tree.isRowSelected(row);
		if (selected) {
			context.setRegionState(CezanneState.SELECTED);
			if (CezannePanelUI.ALTERNATE_MODE) {
				context.setRegionState(0);
			}
		} else {
			context.setRegionState(0);
		}
		context.prepareRegion(g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
		context.paintLayer(PaintLayer.BACKGROUND, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
		context.paintLayer(PaintLayer.BORDER, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
		// don't paint the renderer if editing this row.
		if (editingComponent != null && editingRow == row) {
			return;
		}
		boolean isLead = isLeadRow(row);
		Component component = treeRenderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(), selected,
				isExpanded, isLeaf, row, isLead);
		// The tree service styles the component after the renderer has configured it and before it
		// is painted.
		treeService.styleRenderComponent(this, component, row);
		rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
	}

	/**
	 * Returns true if the <code>row</code> index is the lead row, false otherwise.
	 * 
	 * @param row
	 *            the row index
	 */
	public boolean isLeadRow(int row) {
		// Without focus, no row counts as the lead, so the focus indicator appears only while the
		// tree owns the focus.
		if (!getJComponent().isFocusOwner()) {
			return false;
		} else {
			return row == leadRow;
		}
	}

	@Override
	protected void drawCentered(Component c, Graphics graphics, Icon icon, int x, int y) {
		int iw = icon.getIconWidth();
		int ih = icon.getIconHeight();
		// The icon is centered vertically on y: an icon 9 pixels high at y=20 is painted from
		// y=16.
		icon.paintIcon(tree, graphics, getCenteredX(x, iw), y - ih / 2);
	}

	protected int getCenteredX(int xIn, int width) {
		// For odd widths the two orientations round differently. For example, a width of 9 at x=50
		// gives 45 left to right (50 minus ceil 4.5) and 46 right to left (50 minus floor 4.5).
		return tree.getComponentOrientation().isLeftToRight() ? xIn - (int) Math.ceil(width / 2.0) : xIn
				- (int) Math.floor(width / 2.0);
	}

	@Override
	protected int getRowX(int row, int depth) {
		// For example, totalChildIndent 20, depth 2, depthOffset 0 and rowXOffset 4 give x=44.
		return (totalChildIndent * (depth + depthOffset)) + rowXOffset;
	}

	// editing strategy
	@Override
	protected void completeEditing(boolean messageStop, boolean messageCancel, boolean messageTree) {
		// The editor is deactivated before the base class stops or cancels the edit.
		setEditorActive(false);
		super.completeEditing(messageStop, messageCancel, messageTree);
	}

	@Override
	protected void completeEditing() {
		setEditorActive(false);
		super.completeEditing();
	}

	/**
	 * Activates or deactivates the cell editor of the tree, if it is a {@link StyledTreeCellEditor}.
	 */
	protected void setEditorActive(boolean active) {
		// The tree is null once the delegate has been uninstalled, so editor calls then do
		// nothing.
		if (tree != null) {
			TreeCellEditor cellEditor = tree.getCellEditor();
			if (cellEditor instanceof StyledTreeCellEditor) {
				((StyledTreeCellEditor) cellEditor).setActive(active);
			}
		}
	}

	@SuppressWarnings("boxing")
	@Override
	protected boolean startEditing(TreePath path, MouseEvent event) {
		boolean edit = super.startEditing(path, event);
		setEditorActive(true);
		// In right-to-left trees the editor is moved to its right-aligned location, and the union
		// of its old and new bounds is repainted at once, so no stale image is left behind.
		if (editingComponent != null && !(tree.getComponentOrientation().isLeftToRight())) {
			Rectangle b1 = editingComponent.getBounds();
			updateEditorLocation();
			Rectangle b2 = editingComponent.getBounds();
			tree.paintImmediately(b1.union(b2));
		}
		// if there is a edit-component then apply the content insets to its bounds
		if (editingComponent != null) {
			// The content insets shrink the editor the same way they shrink the renderer area in
			// paintTree.
			Rectangle bounds = editingComponent.getBounds();
			CezanneUtil.applyInsets(bounds, contentInsets);
			editingComponent.setBounds(bounds);
		}
		return edit;
	}

	/**
	 * Moves the editing component, if there is one, to the bounds of the edited path.
	 */
	protected void updateEditorLocation() {
		// Does nothing when no edit is in progress. Left to right, the editor sits at the path's
		// x. Otherwise its right edge meets the path's right edge: path x 100 and width 80 with an
		// editor 60 wide give x=120.
		if (editingComponent != null && editingPath != null) {
			Rectangle bounds = getPathBounds(tree, editingPath);
			if (tree.getComponentOrientation().isLeftToRight()) {
				editingComponent.setLocation(bounds.x, bounds.y);
				if (!CezannePanelUI.ALTERNATE_MODE) {
					return;
				}
			}
			editingComponent.setLocation(bounds.x + bounds.width - editingComponent.getWidth(), bounds.y);
		}
	}

	// DROP OPERATION

	/**
	 * Returns whether the drop location has a path and a child index.
	 */
	protected boolean isValidDropLocation(JTree.DropLocation dropLocation) {
		// A child index of -1 means the drop is on a node rather than between nodes, and no line
		// is drawn for that case.
		return dropLocation != null && dropLocation.getPath() != null && dropLocation.getChildIndex() != -1;
	}

	/**
	 * Paints the drop line during drag and drop operations.
	 * 
	 * @param g
	 *            Graphics object
	 */
	protected void paintDropLocation(CezanneContext<JTree> context, Graphics g) {
		javax.swing.JTree.DropLocation dropLocation = tree.getDropLocation();
		if (!isValidDropLocation(dropLocation)) {
			return;
		}
		Color color = DROP_LINE_COLOR.getColor(context);
		// Without a DROP_LINE_COLOR in the style, no drop line is painted.
		if (color != null) {
			g.setColor(color);
			Rectangle bounds = getDropLineBounds(dropLocation);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	protected Rectangle getDropLineBounds(JTree.DropLocation dropLocation) {
		boolean alternateMode = CezannePanelUI.ALTERNATE_MODE;
		Rectangle position = null;
		Rectangle lastRowBounds = null;
		// An empty tree gets the line at the top inset, spanning the width between the left and
		// right insets.
		if (tree.getRowCount() == 0) {
			Insets insets = tree.getInsets();
			position = new Rectangle(insets.left, insets.top, tree.getWidth() - insets.left - insets.right, 0);
		} else {
			TreeModel model = getModel();
			Object root = model.getRoot();
			int index = dropLocation.getChildIndex();
			TreePath parentPath = dropLocation.getPath();
			// An insert under a non-root node, or among the root's existing children, uses the
			// bounds of the child at the index. An index past the last child uses the previous
			// child and moves down by its height: with 3 children and index 3, child 2 is used and
			// y is increased by its height.
			if (parentPath.getLastPathComponent() != root || index < model.getChildCount(root)) {
				boolean afterLast = index >= model.getChildCount(parentPath.getLastPathComponent());
				position = tree.getPathBounds(parentPath.pathByAddingChild(model.getChild(parentPath
						.getLastPathComponent(), afterLast ? index - 1 : index)));
				if (afterLast) {
					position.y += position.height;
				}
			} else {
				// A drop after the root's last child puts the line below the last row, taking x
				// and width from the row or path chosen below.
				position = tree.getRowBounds(tree.getRowCount() - 1);
				position.y += position.height;
				if (!tree.isRootVisible() && !alternateMode) {
					lastRowBounds = tree.getRowBounds(0);
				} else if (model.getChildCount(root) == 0) {
					lastRowBounds = tree.getRowBounds(0);
					lastRowBounds.x += totalChildIndent;
					lastRowBounds.width -= totalChildIndent + totalChildIndent;
					if (alternateMode) {
						TreePath lastPath = parentPath.pathByAddingChild(model.getChild(root, model.getChildCount(root) - 1));
						lastRowBounds = tree.getPathBounds(lastPath);
					}
				} else {
					TreePath lastPath = parentPath.pathByAddingChild(model.getChild(root, model.getChildCount(root) - 1));
					lastRowBounds = tree.getPathBounds(lastPath);
				}
				position.x = lastRowBounds.x;
				position.width = lastRowBounds.width;
			}
		}
		// The line is raised one pixel so that it straddles the row boundary, except at y=0, where
		// it would leave the component.
		if (position.y != 0) {
			position.y--;
		}
		// The line is always 100 by 2 pixels; right to left, it is aligned to the right edge of
		// the computed position.
		if (!tree.getComponentOrientation().isLeftToRight()) {
			position.x = position.x + position.width - 100;
		}
		position.width = 100;
		position.height = 2;
		return position;
	}

	/**
	 * Repaints the source component when it gains or loses the focus.
	 */
	protected static class FocusRepaintListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent event) {
			JComponent component = (JComponent) event.getSource();
			if (component != null) {
				component.repaint();
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			JComponent component = (JComponent) event.getSource();
			if (component != null) {
				component.repaint();
			}
		}

	}

	/**
	 * Listens for {@code JComponent} resizes and updates the editor location when the {@code JComponent} resizes
	 */
	protected class ComponentResizeListener extends ComponentAdapter {

		/**
		 * Keeps the editing component aligned after a resize, which matters for right-aligned
		 * editors whose x depends on the tree width.
		 */
		@Override
		public void componentResized(ComponentEvent event) {
			updateEditorLocation();
		}

	}

	// STATIC INIT BLOCK
	static {
		// Fills the six stringTable entries one at a time: each pass transforms the characters of
		// the current literal, stores the interned result at index, and then moves state and index
		// to the next slot. The slots are filled in order 0 through 5.
		String[] strings = new String[6];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int state = -1;
		outer: while (true) {
			int currentState = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
			char[] buffer = chars;
			boolean checkEnd = length > 1;
			while (true) {
				if (!checkEnd) {
					char[] current = buffer;
					int at = position;
					while (at < current.length) {
						char c = current[at];
						int key;
						// Each character is XORed with a key chosen by the character's position
						// modulo 5, so the key repeats every five characters.
						switch (position % 5) {
						case 0:
							key = 58;
							break;
						case 1:
							key = 114;
							break;
						case 2:
							key = 53;
							break;
						case 3:
							key = 40;
							break;
						default:
							key = 63;
							break;
						}
						current[at] = (char) (c ^ key);
						position++;
						if (end != 0) {
							break;
						}
						current = buffer;
						at = end;
					}
					checkEnd = true;
					continue;
				}
				// Once every character has been processed, currentState decides which slot comes
				// next; the default case handles the first pass.
				if (end <= position) {
					String value = new String(buffer).intern();
					switch (currentState) {
					case 0:
						target[index] = value;
						target = strings;
						index = 2;
						encoded = "";
						state = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = strings;
						index = 3;
						encoded = "";
						state = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = strings;
						index = 4;
						encoded = "";
						state = 3;
						continue outer;
					case 3:
						target[index] = value;
						target = strings;
						index = 5;
						encoded = "";
						state = 4;
						continue outer;
					case 4:
						target[index] = value;
						// The table is published only after the last slot has been written.
						stringTable = strings;
						break outer;
					default:
						target[index] = value;
						target = strings;
						index = 1;
						encoded = "";
						state = 0;
						continue outer;
					}
				}
				checkEnd = false;
			}
		}
	}

}
