package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JSplitPane;
import javax.swing.plaf.UIResource;

/**
 * {@link LayoutManager2} for {@link CezanneSplitPaneUI} that wraps the split pane's original layout manager.<br>
 * The left component, the right component and the divider are passed to {@link #delegate} as
 * {@link SplitPaneChild} constraint components, which add the region insets of the UI and mirror the
 * bounds in right-to-left orientation.<br>
 * When the scale changed since the last layout, the divider location is rescaled, regarding the
 * split pane's <code>resizeWeight</code>.
 */
@CodeGroup("cezanne-core")
public class CezanneSplitPaneLayout implements LayoutManager2, UIResource, ScalingLayout {

	protected LayoutManager2 delegate;

    protected CezanneSplitPaneUI splitPaneUI;
    protected SplitPaneChild[] children;
    protected Component[] components;

    /**
     * Encoded string table, decoded once when the class is loaded.
     */
    private static final String[] strings;

    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a <code>CezanneSplitPaneLayout</code> wrapping <code>delegate</code> for the
     * specified <code>UI</code>.
     * 
     * @param splitPaneUI the split pane UI whose split pane is laid out.
     * @param delegate the {@link LayoutManager2} that does the actual layout placement.
     */
    public CezanneSplitPaneLayout(final CezanneSplitPaneUI splitPaneUI, final LayoutManager2 delegate) {
        super();

        this.splitPaneUI = splitPaneUI;
        this.delegate = delegate;
        this.components = new Component[3];
        this.children = new SplitPaneChild[] {new SplitPaneChild(0), new SplitPaneChild(1), new SplitPaneChild(2)};

        final JSplitPane splitPane = splitPaneUI.getJComponent();
        final Component[] splitPaneComponents = splitPane.getComponents();
        for (Component component : splitPaneComponents) {
            try {
                if (component == splitPane.getLeftComponent()) {
                    this.components[0] = component;
                    this.delegate.removeLayoutComponent(component);
                    this.delegate.addLayoutComponent(strings[10], this.children[0]);
                    continue;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
            try {
                if (component == splitPane.getRightComponent()) {
                    this.components[1] = component;
                    this.delegate.removeLayoutComponent(component);
                    this.delegate.addLayoutComponent(strings[8], this.children[1]);
                    continue;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
            try {
                if (component == splitPaneUI.getDivider()) {
                    this.components[2] = component;
                    this.delegate.removeLayoutComponent(component);
                    this.delegate.addLayoutComponent(strings[9], this.children[2]);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }
        this.updateDividerLocation();
    }

    /**
     * Sets the divider location to the split pane's left inset in horizontal orientation, to its top
     * inset otherwise.
     */
    protected void updateDividerLocation() {
		final JSplitPane splitPane = this.splitPaneUI.getJComponent();
		if (splitPane != null) {
			int location = 0;
			final Insets insets = splitPane.getInsets();
			if (insets != null) {
				try {
					if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
						location = insets.left;
					} else {
						location = insets.top;
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
			}
			this.splitPaneUI.setDividerLocation(splitPane, location);
		}
	}

    @Override
    public void addLayoutComponent(final Component component, final Object constraints) {
        try {
			try {
				if ((constraints == null) || (constraints instanceof String)) {
					this.addLayoutComponent((String) constraints, component);
					return;
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
        throw new IllegalArgumentException(strings[7] + constraints);
    }

    @Override
    public void addLayoutComponent(final String name, Component component) {

        if (CezanneStrings.equals(strings[3], name)) {
            this.components[2] = component;
            component = this.children[2];
        } else {
            try {
				if (CezanneStrings.equals(strings[2], name) || CezanneStrings.equals(strings[0], name)) {
					this.components[0] = component;
				    component = children[0];
				} else {
					try {
						if (CezanneStrings.equals(strings[1], name) || CezanneStrings.equals(strings[5], name)) {
							this.components[1] = component;
							component = children[1];
						} else {
							try {
								if (!CezanneStrings.equals(CezanneSplitPaneUI.getKeyName(), name))
									throw new IllegalArgumentException(strings[4] + name + strings[6]);
							} catch (IllegalArgumentException e) {
								throw e;
							}
						}
					} catch (IllegalArgumentException e) {
						throw e;
					}
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
        }
        this.delegate.addLayoutComponent(name, component);
    }

    @Override
    public void removeLayoutComponent(final Component component) {
        for (int i = 0; i < 3; i++) {
            try {
				if (this.components[i] == component) {
					this.components[i] = null;
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
        }
        this.delegate.removeLayoutComponent(component);
    }

    @Override
    public void layoutContainer(final Container container) {

    	final JSplitPane pane = (JSplitPane) container;

        final float cumulatedScale = this.splitPaneUI.getContext().getScaling().getCumulatedScale(0);

        /*
         * While the divider is collapsed to one side, the last divider location is rescaled instead of the
         * current one.
         */
        final boolean leftCollapsed = this.splitPaneUI.isLeftCollapsed();
		final boolean rightCollapsed = this.splitPaneUI.isRightCollapsed();

		final int width = pane.getWidth();
		final int height = pane.getHeight();

		float lastScale = 0;
		Dimension lastSize = null;

		lastScale = this.splitPaneUI.getScaleFactor();
		lastSize = this.splitPaneUI.getRegionSize();

		if (lastScale > 0 && lastSize != null && lastScale != cumulatedScale) {
			boolean collapsed = leftCollapsed | rightCollapsed;
			int location = collapsed ? pane.getLastDividerLocation() : pane.getDividerLocation();
			if (location >= 0) {
				boolean horizontal = this.splitPaneUI.isHorizontalSplit();
				final int size = horizontal ? width : height;
				final int oldSize = horizontal ? lastSize.width : lastSize.height;
				final double resizeWeight = pane.getResizeWeight();

				location = (int) Math.round(cumulatedScale / lastScale * location
						+ resizeWeight * (size - cumulatedScale / lastScale * oldSize));
				if (collapsed) {
					pane.setLastDividerLocation(Math.max(0, location));
				} else {
					pane.setDividerLocation(Math.max(0, location));
				}
			}
		}

		splitPaneUI.setScaleFactor(cumulatedScale);
		if (lastSize == null) {
			lastSize = new Dimension(width, height);
		} else {
			lastSize.setSize(width, height);
		}
		splitPaneUI.setRegionSize(lastSize);

		delegate.layoutContainer(container);
    }

    @Override
    public Dimension maximumLayoutSize(final Container container) {
        return this.delegate.maximumLayoutSize(container);
    }

    @Override
    public Dimension minimumLayoutSize(final Container container) {
        return this.delegate.minimumLayoutSize(container);
    }

    @Override
    public Dimension preferredLayoutSize(final Container container) {
        return this.delegate.preferredLayoutSize(container);
    }

    @Override
    public float getLayoutAlignmentX(final Container container) {
        return this.delegate.getLayoutAlignmentX(container);
    }

    @Override
    public float getLayoutAlignmentY(final Container container) {
        return this.delegate.getLayoutAlignmentY(container);
    }

    @Override
    public void invalidateLayout(final Container container) {
        this.delegate.invalidateLayout(container);
    }

    /**
     * Constraint component that stands for the left component (index 0), the right component (index 1)
     * or the divider (index 2) of the split pane in the delegate layout.<br>
     * Its visibility and sizes are those of the regarded child, including the region insets.
     */
    protected class SplitPaneChild extends Component {

    	private static final long serialVersionUID = 1L;

        protected int index;

        public SplitPaneChild(final int index) {
            this.index = index;
        }

        @Override
        public boolean isVisible() {
            final Component component = this.getChildComponent();
            if (component != null && component.isVisible()) return true;
            return false;
        }

        /**
         * Returns the minimum size of the regarded layout component, including the region insets.
         * 
         * @return the minimum size regarded for split pane layout
         */
        @Override
        public Dimension getMinimumSize() {
            final Component component = this.getChildComponent();
            if (component == null) return new Dimension();

            final Dimension size = component.getMinimumSize();
            CezanneJavaUtil.addInsets(size, this.getRegionInsets());
            return size;
        }

        /**
         * Returns the preferred size of the regarded layout component, including the region insets.
         * 
         * @return the preferred size regarded for split pane layout
         */
        @Override
        public Dimension getPreferredSize() {
            final Component component = this.getChildComponent();
            if (component == null) return new Dimension();

            final Dimension size = component.getPreferredSize();
            CezanneJavaUtil.addInsets(size, this.getRegionInsets());
            return size;
        }

        /**
         * Returns the maximum size of the regarded layout component, including the region insets.
         * 
         * @return the maximum size regarded for split pane layout
         */
        @Override
        public Dimension getMaximumSize() {
            final Component component = this.getChildComponent();
            if (component == null) return new Dimension();

            final Dimension size = component.getMaximumSize();
            CezanneJavaUtil.addInsets(size, this.getRegionInsets());
            return size;
        }

        /**
         * Updates the region bounds of the left or right component in the split pane UI and the bounds of
         * the regarded child.<br>
         * In right-to-left orientation, the bounds are mirrored first. The child bounds are the given
         * bounds minus the region insets.
         */
        @Override
        public void setBounds(int l, int t, int w, int h) {
            final Component component = this.getChildComponent();
            if (component == null) return;

            final CezanneSplitPaneUI ui = CezanneSplitPaneLayout.this.splitPaneUI;
            if (ui.isRightToLeft()) {
                final JSplitPane splitPane = ui.getJComponent(); // for width in RTL
                int paneWidth = splitPane.getWidth();
                Insets paneInsets = splitPane.getInsets();

                switch (this.index) {
                    case 0: {
                        // left in LTR, right in RTL
                        w += paneInsets.left - paneInsets.right;
                        l = paneWidth - paneInsets.right - w;
                        break;
                    }
                    case 1: {
                        // right in LTR, left in RTL
                        w += paneInsets.right - paneInsets.left;
                        l = paneInsets.left;
                        break;
                    }
                    case 2: {
                        // divider: mirror x
                        l = paneWidth - l - w;
                        break;
                    }
                }
            }

            // set region bounds to split pane UI

            switch (this.index) {
                case 0: {
                    ui.setLeftRegionBounds(l, t, w, h);
                	break;
                }
                case 1: {
                    ui.setRightRegionBounds(l, t, w, h);
                    break;
                }
                case 2: {
                    break;
                }
            }

            super.setBounds(l, t, w, h);

            // shrink the child bounds by the region insets

            Insets regionInsets = this.getRegionInsets();
            if (regionInsets != null) {
                l += regionInsets.left;
                t += regionInsets.top;
                w = Math.max(0, w - regionInsets.left - regionInsets.right);
                h = Math.max(0, h - regionInsets.top - regionInsets.bottom);
            }

            ui.setChildBounds(component, l, t, w, h);

        }

        /**
         * Convenience method, returns the entry of {@link CezanneSplitPaneLayout#components} that this
         * constraint component stands for.
         * 
         * @return the component which takes part in the split pane layout
         */
        protected Component getChildComponent() {
            return CezanneSplitPaneLayout.this.components[this.index];
        }

        /**
         * Convenience method, returns the region insets of the left or right component.
         * 
         * @return the insets to apply on the split pane child bounds, <code>null</code> for the divider
         */
        protected Insets getRegionInsets() {
            final CezanneSplitPaneUI ui = CezanneSplitPaneLayout.this.splitPaneUI;
            switch (this.index) {
                case 0:
                    return ui.getLeftInsets();
                case 1:
                    return ui.getRightInsets();
            }
            return null;
        }
    }

}
