/*
 * Wraps a MigLayout so that its sizes, gaps, insets and positions follow a scale factor taken from
 * the container's CezanneScaling. Constraints are kept in three layers: the values as supplied
 * (strings or LC/AC/CC objects), their parsed forms, and scaled copies, which are what the
 * MigLayout receives. Each setter writes all three layers in that order. layoutContainer and the
 * size queries first call applyScaling, which rebuilds the scaled copies only when the cumulated
 * scale has changed. An instance built through createLayout wraps an existing MigLayout, and
 * getLayout hands that MigLayout back with the supplied constraints restored.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.BoundSize;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.ConstraintParser;
import net.miginfocom.layout.DimConstraint;
import net.miginfocom.layout.LC;
import net.miginfocom.layout.LayoutCallback;
import net.miginfocom.layout.UnitValue;
import net.miginfocom.swing.MigLayout;

/**
 * A scaling layout manager that delegates to a MigLayout and scales its constraints.
 */
@CodeGroup("cezanne-core")
public class ScalableMigLayout implements MigScalingLayoutFactory, Serializable, LayoutManager2 {

    private static final long serialVersionUID = 1L;

    /**
     * The delegate that performs the actual layout; this class feeds it scaled copies, except
     * after getLayout, which writes the supplied constraints back.
     */
    protected MigLayout migLayout;
    /**
     * Constraints exactly as callers supplied them, so the getters return what was set, strings
     * included.
     */
    protected ConstraintHolder<Object, Object, Object, Object> userConstraints;
    /**
     * Parsed forms of userConstraints, kept so rescaling never has to reparse strings; a supplied
     * LC, AC or CC object is stored as the same instance.
     */
    protected ConstraintHolder<LC, AC, AC, CC> resolvedConstraints;
    
    /**
     * True only for instances built around an existing MigLayout; getLayout returns null for all
     * others.
     */
    protected boolean delegating;

    /**
     * Scale that the constraints now in migLayout were built with; it is 0 until the first
     * applyScaling, and resetScale sets it back to 0 so that the next comparison differs for any
     * nonzero scale.
     */
    protected float cumulatedScale;

    /**
     * Each non-delegating constructor builds a new MigLayout from its arguments and initializes
     * with a null container, so the first scale is looked up without a container.
     */
    public ScalableMigLayout() {
        initialize(new MigLayout(),null);
    }

    public ScalableMigLayout(String layoutConstraints) {
        initialize(new MigLayout(layoutConstraints),null);
    }

    public ScalableMigLayout(String layoutConstraints, String colConstraints) {
        initialize(new MigLayout(layoutConstraints, colConstraints),null);
    }

    public ScalableMigLayout(String layoutConstraints, String colConstraints, String rowConstraints) {
        initialize(new MigLayout(layoutConstraints, colConstraints, rowConstraints),null);
    }

    public ScalableMigLayout(LC lc) {
        initialize(new MigLayout(lc),null);
    }

    public ScalableMigLayout(LC lc, AC colConstraints) {
        initialize(new MigLayout(lc, colConstraints),null);
    }

    public ScalableMigLayout(LC lc, AC colConstraints, AC rowConstraints) {
        initialize(new MigLayout(lc, colConstraints, rowConstraints),null);
    }

    /**
     * Wraps a MigLayout that is already in use; delegating is set only after initialize, so
     * initialize runs the same way for both kinds of instance.
     */
    public ScalableMigLayout(MigLayout delegated, Container container) {
        initialize(delegated,container);
        this.delegating = true;
    }

    /**
     * Accepts MigLayout and its subclasses, the only type createLayout can cast to.
     */
    @Override
    public boolean supports(LayoutManager delegatingLayout) {
        return (delegatingLayout instanceof MigLayout);
    }

    /**
     * Returns a new wrapping instance; the receiver only acts as the factory and is left
     * unchanged.
     */
    @Override
    public ScalingLayoutFactory createLayout(LayoutManager delegatingLayout, Container container) {
        return new ScalableMigLayout((MigLayout)delegatingLayout, container);
    }

    /**
     * Fills all three constraint layers from the MigLayout's current state, then scales it for the
     * given container; every field it sets is read by the other methods.
     */
    protected void initialize(MigLayout delegated, Container container) {

        this.migLayout = delegated;
        
        this.userConstraints = new ConstraintHolder<Object, Object, Object, Object>();
        this.resolvedConstraints = new ConstraintHolder<LC, AC, AC, CC>();

        this.userConstraints.setLayout(migLayout.getLayoutConstraints());
        this.userConstraints.setColumns(migLayout.getColumnConstraints());
        this.userConstraints.setRows(migLayout.getRowConstraints());

        // Component constraints already registered on the MigLayout are copied, so a wrapped
        // layout keeps its components' settings.
        for (Map.Entry<Component, Object> entry : migLayout.getConstraintMap().entrySet()) {
            userConstraints.setComponentConstraint(entry.getKey(), entry.getValue());
        }

        // Parsing happens once here; a constraint of an unsupported type makes the constructor
        // throw IllegalArgumentException.
        resolvedConstraints.setLayout(toLayoutConstraints(userConstraints.getLayout()));
        resolvedConstraints.setColumns(toColumnConstraints(userConstraints.getColumns()));
        resolvedConstraints.setRows(toRowConstraints(userConstraints.getRows()));

        for (Map.Entry<Component, Object> entry : userConstraints.getComponentConstraints2().entrySet()) {
            resolvedConstraints.setComponentConstraint(entry.getKey(), toComponentConstraints(entry.getValue()));
        }

        // With cumulatedScale still 0, a nonzero scale pushes scaled copies into migLayout,
        // replacing the constraints just read from it.
        applyScaling(container);

    }

    /**
     * Undoes the wrapping: the supplied constraints are written back into migLayout so it can be
     * used on its own, and that MigLayout is returned.
     */
    @Override
    public LayoutManager getLayout() {

        if (!this.delegating) {
            return null;
        }

        // migLayout is about to hold unscaled values again, so clearing the cache makes the next
        // applyScaling rebuild the scaled copies instead of skipping.
        resetScale();

        this.migLayout.setLayoutConstraints(this.userConstraints.getLayout());
        this.migLayout.setColumnConstraints(this.userConstraints.getColumns());
        this.migLayout.setRowConstraints(this.userConstraints.getRows());
        for (Map.Entry<Component, Object> entry : this.userConstraints.getComponentConstraints2().entrySet()) {
            this.migLayout.setComponentConstraints(entry.getKey(), entry.getValue());
        }

        return this.migLayout;

    }

    /**
     * Rebuilds every scaled constraint from the parsed layer when the container's cumulated scale
     * differs from the cached one; with an unchanged scale it costs one lookup and one comparison.
     * Example: at scale 1.5 a parsed gap of 10 reaches migLayout as 15, and a later call still at
     * 1.5 does nothing.
     */
    protected void applyScaling(Container parent) {

        CezanneScaling scaling = getScaling(parent);

        float cumulatedScale = scaling.getCumulatedScale(6);

        // Exact float comparison, so any difference, however small, triggers a full rebuild.
        if (this.cumulatedScale == cumulatedScale) {
            return;
        }

        // Stored before scaling because scaleUnitValue reads this field, not the local variable.
        this.cumulatedScale = cumulatedScale;

        LC lc = resolvedConstraints.getLayout();
        migLayout.setLayoutConstraints(scaleLayoutConstraints(lc));

        migLayout.setColumnConstraints(scaleAxisConstraints(resolvedConstraints.getColumns()));

        migLayout.setRowConstraints(scaleAxisConstraints(resolvedConstraints.getRows()));

        // Components added through addLayoutComponent are also in resolvedConstraints, so they are
        // rescaled too.
        for (Map.Entry<Component, CC> cc : resolvedConstraints.getComponentConstraints2().entrySet()) {
            migLayout.setComponentConstraints(cc.getKey(), scaleComponentConstraints(cc.getValue()));
        }

    }

    /**
     * Overridable hook for where the scale comes from; the container is null when initialize runs
     * from a non-delegating constructor.
     */
    protected CezanneScaling getScaling(Container container) {
        return CezanneScaling.getContextScaling(container);
    }

    /**
     * Forces the next applyScaling to rebuild, whatever the container's scale.
     */
    protected void resetScale() { 
        this.cumulatedScale = 0f;
    }

    // ##################################################################################################
    // ##### internal scaling conversion
    // ##################################################################################################

    private static final String[] errorMessages;

    static {
        // Messages for IllegalArgumentException, indexed by the method that throws: 0 layout, 1
        // columns, 2 unit values, 3 components, 4 rows.
        errorMessages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Applies a repeating XOR: each character is combined with one of five keys chosen by its
     * index modulo 5, and the resulting string is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Accepts null or a String, which are parsed after ConstraintParser.prepare, or an LC, which
     * is returned as the same object; any other type throws with the rejected value appended to
     * the message. The column, row and component converters below follow the same pattern.
     */
    protected LC toLayoutConstraints(Object raw) {
        if (raw == null || raw instanceof String) {
            return ConstraintParser.parseLayoutConstraint(ConstraintParser.prepare((String) raw));
        } else if (raw instanceof LC) {
            return (LC) raw;
        } else {
            throw new IllegalArgumentException(errorMessages[0] + raw);
        }
    }

    protected AC toColumnConstraints(Object raw) {
        if (raw == null || raw instanceof String) {
            return ConstraintParser.parseColumnConstraints(ConstraintParser.prepare((String) raw));
        } else if (raw instanceof AC) {
            return (AC) raw;
        } else {
            throw new IllegalArgumentException(errorMessages[1] + raw);
        }
    }

    protected AC toRowConstraints(Object raw) {
        if (raw == null || raw instanceof String) {
            return ConstraintParser.parseRowConstraints(ConstraintParser.prepare((String) raw));
        } else if (raw instanceof AC) {
            return (AC) raw;
        } else {
            throw new IllegalArgumentException(errorMessages[4] + raw);
        }
    }

    protected CC toComponentConstraints(Object raw) {
        if (raw == null || raw instanceof String) {
            return ConstraintParser.parseComponentConstraint(ConstraintParser.prepare((String) raw));
        } else if (raw instanceof CC) {
            return (CC) raw;
        } else {
            throw new IllegalArgumentException(errorMessages[3] + raw);
        }
    }

    /**
     * Builds a new LC rather than changing the parsed one, so the parsed layer keeps its unscaled
     * values and can be rescaled from the same base later. Flags, alignments and counts are copied
     * unchanged; only gaps, sizes and insets go through unit scaling.
     */
    protected LC scaleLayoutConstraints(LC lc) {

        if (lc == null) {
            return null;
        }

        LC scaled = new LC();
        scaled.setAlignX(lc.getAlignX());
        scaled.setAlignY(lc.getAlignY());
        scaled.setDebugMillis(lc.getDebugMillis());
        scaled.setFillX(lc.isFillX());
        scaled.setFillY(lc.isFillY());
        scaled.setFlowX(lc.isFlowX());
        scaled.setHideMode(lc.getHideMode());
        scaled.setLeftToRight(lc.getLeftToRight());
        scaled.setNoCache(lc.isNoCache());
        scaled.setNoGrid(lc.isNoGrid());
        scaled.setPackHeightAlign(lc.getPackHeightAlign());
        scaled.setPackWidthAlign(lc.getPackWidthAlign());
        scaled.setTopToBottom(lc.isTopToBottom());
        scaled.setVisualPadding(lc.isVisualPadding());
        scaled.setWrapAfter(lc.getWrapAfter());

        scaled.setGridGapX(scaleBoundSize(lc.getGridGapX()));
        scaled.setGridGapY(scaleBoundSize(lc.getGridGapY()));
        scaled.setHeight(scaleBoundSize(lc.getHeight()));
        scaled.setInsets(scaleUnitValues(lc.getInsets()));
        scaled.setPackHeight(scaleBoundSize(lc.getPackHeight()));
        scaled.setPackWidth(scaleBoundSize(lc.getPackWidth()));
        scaled.setWidth(scaleBoundSize(lc.getWidth()));

        return scaled;

    }

    /**
     * Each entry of the array taken from ac is replaced by a scaled copy from scaleDimConstraint,
     * and the array becomes the content of a new AC.
     */
    protected AC scaleAxisConstraints(AC ac) {
        if (ac == null) {
            return null;
        } else {
            DimConstraint[] dimConstraints = ac.getConstaints();
            for (int i = 0; i < dimConstraints.length; i++) {
                dimConstraints[i] = scaleDimConstraint(dimConstraints[i]);
            }
            AC scaled = new AC();
            scaled.setConstaints(dimConstraints);
            return scaled;
        }
    }

    /**
     * Same copy-then-scale approach as scaleLayoutConstraints: cell, span, dock, id, tag and flag
     * values are copied, while both dimension constraints, wrap and newline gaps, padding and pos
     * are scaled.
     */
    protected CC scaleComponentConstraints(CC cc) {

        if (cc == null) {
            return null;
        }

        CC scaled = new CC();
        scaled.setCellX(cc.getCellX());
        scaled.setCellY(cc.getCellY());
        scaled.setDockSide(cc.getDockSide());
        scaled.setExternal(cc.isExternal());
        scaled.setFlowX(cc.getFlowX());
        scaled.setHideMode(cc.getHideMode());
        scaled.setId(cc.getId());
        scaled.setNewline(cc.isNewline());
        scaled.setPushX(cc.getPushX());
        scaled.setPushY(cc.getPushY());
        scaled.setSkip(cc.getSkip());
        scaled.setSpanX(cc.getSpanX());
        scaled.setSpanY(cc.getSpanY());
        scaled.setSplit(cc.getSplit());
        scaled.setTag(cc.getTag());
        scaled.setWrap(cc.isWrap());

        scaled.setHorizontal(scaleDimConstraint(cc.getHorizontal()));
        scaled.setNewlineGapSize(scaleBoundSize(cc.getNewlineGapSize()));
        scaled.setPadding(scaleUnitValues(cc.getPadding()));
        scaled.setPos(scaleUnitValues(cc.getPos()));
        scaled.setVertical(scaleDimConstraint(cc.getVertical()));
        scaled.setWrapGapSize(scaleBoundSize(cc.getWrapGapSize()));

        return scaled;

    }

    /**
     * Grow and shrink weights, priorities and group names are copied; only the gap before, the gap
     * after and the size are scaled.
     */
    protected DimConstraint scaleDimConstraint(DimConstraint dc) {

        if (dc == null) {
            return null;
        }

        DimConstraint scaled = new DimConstraint();
        scaled.setAlign(dc.getAlign());
        scaled.setEndGroup(dc.getEndGroup());
        scaled.setFill(dc.isFill());
        scaled.setGrow(dc.getGrow());
        scaled.setGrowPriority(dc.getGrowPriority());
        scaled.setNoGrid(dc.isNoGrid());
        scaled.setShrink(dc.getShrink());
        scaled.setShrinkPriority(dc.getShrinkPriority());
        scaled.setSizeGroup(dc.getSizeGroup());

        scaled.setGapAfter(scaleBoundSize(dc.getGapAfter()));
        scaled.setGapBefore(scaleBoundSize(dc.getGapBefore()));
        scaled.setSize(scaleBoundSize(dc.getSize()));

        return scaled;

    }

    /**
     * Scales min, preferred and max separately and keeps the push flag. Example: min 10, preferred
     * 20 and max 30 at scale 2 become 20, 40 and 60. No creation string is passed.
     */
    protected BoundSize scaleBoundSize(BoundSize boundSize) {

        if (boundSize == null) {
            return null;
        }

        return new BoundSize(scaleUnitValue(boundSize.getMin()), scaleUnitValue(boundSize.getPreferred()), scaleUnitValue(boundSize.getMax()), boundSize.getGapPush(), null);
    }

    /**
     * Null and empty arrays are returned as given; otherwise a new array of the same length holds
     * each scaled element, and null entries stay null.
     */
    protected UnitValue[] scaleUnitValues(UnitValue[] raws) {
        if (raws == null || raws.length == 0) {
            return raws;
        } else {
            UnitValue[] scaled = new UnitValue[raws.length];
            for (int i = 0; i < raws.length; i++) {
                scaled[i] = scaleUnitValue(raws[i]);
            }
            return scaled;
        }
    }

    /**
     * Returns null for null. Values whose operation is not 100 are rejected with
     * IllegalArgumentException, so any constraint containing one fails to convert. Example: a
     * value of 8 in one of the listed units at scale 1.25 becomes 10; values in other units are
     * returned as the same object.
     */
    protected UnitValue scaleUnitValue(UnitValue raw) {

        if (raw == null) {
            return null;
        }

        if (raw.getOperation() != 100) {
            throw new IllegalArgumentException(errorMessages[2] + raw);
        }

        // only these units are multiplied by the scale; all others are kept as they are
        switch (raw.getUnit()) {

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 26: {
                // A new UnitValue is created so that the parsed value is never changed; it keeps
                // the unit code and carries no creation string.
                raw = new UnitValue(raw.getValue() * cumulatedScale, raw.getUnit(), null);
                break;
            }

            default:
                break;

        }

        return raw;
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///// DELEGATING API
    /////////////////////////////////////////////////////////////////////////////////
    @API
    public Object getLayoutConstraints() {
        // Returns the value as supplied, for example the original string, not the parsed or scaled
        // LC.
        return this.userConstraints.getLayout();
    }

    @API
    public void setLayoutConstraints(Object o) {
        // Updates the supplied, parsed and scaled layers in that order, using the cached
        // cumulatedScale rather than asking the container; if parsing throws, the supplied layer
        // already holds the new value.
        this.userConstraints.setLayout(o);
        LC lc = toLayoutConstraints(o);
        this.resolvedConstraints.setLayout(lc);;
        this.migLayout.setLayoutConstraints(scaleLayoutConstraints(lc));
    }

    @API
    public Object getColumnConstraints() {
        return userConstraints.getColumns();
    }

    @API
    public void setColumnConstraints(Object o) {
        // Same three-layer update as setLayoutConstraints, here for column constraints.
        this.userConstraints.setColumns(o);
        AC ac = this.toColumnConstraints(o);
        this.resolvedConstraints.setColumns(ac);
        this.migLayout.setColumnConstraints(scaleAxisConstraints(ac));
    }

    @API
    public Object getRowConstraints() {
        return userConstraints.getRows();
    }

    @API
    public void setRowConstraints(Object o) {
        this.userConstraints.setRows(o);
        AC ac = this.toRowConstraints(o);
        this.resolvedConstraints.setRows(ac);
        this.migLayout.setRowConstraints(scaleAxisConstraints(ac));
    }

    @API
    public Map<Component, Object> getConstraintMap() {
        // Returns a new identity-keyed map, so changes the caller makes to it do not reach the
        // stored constraints.
        return new IdentityHashMap<Component, Object>(userConstraints.getComponentConstraints2());
    }

    @API
    public void setConstraintMap(Map<Component, Object> tailoredCC) {

        // These locals shadow the fields and refer to the live holder maps, which are cleared and
        // refilled below.
        Map<Component, Object> userConstraints = this.userConstraints.getComponentConstraints2();
        Map<Component, CC> resolvedConstraints = this.resolvedConstraints.getComponentConstraints2();

        // Scaled constraints are collected first and passed to migLayout in one call. An entry
        // that fails to convert throws after the earlier entries are stored in the holders, but
        // before migLayout is updated.
        Map<Component, Object> scaledConstraints = new HashMap<Component,Object>();

        userConstraints.clear();
        resolvedConstraints.clear();
        for (Map.Entry<Component, Object> entry : tailoredCC.entrySet()) {
            Component c = entry.getKey();
            userConstraints.put(c, entry.getValue());
            CC cc = toComponentConstraints(entry.getValue());
            resolvedConstraints.put(c, cc);
            scaledConstraints.put(c, scaleComponentConstraints(cc));
        }

        this.migLayout.setConstraintMap(scaledConstraints);

    }

    @API
    public Object getComponentConstraints(Component component) {
        return this.userConstraints.getComponentConstraint(component);
    }

    @API
    public void setComponentConstraints(Component component, Object componentConstraints) {
        // Like addLayoutComponent, but it goes through migLayout.setComponentConstraints and
        // scales with the cached cumulatedScale.
        userConstraints.setComponentConstraint(component, componentConstraints);
        CC cc = toComponentConstraints(componentConstraints);
        resolvedConstraints.setComponentConstraint(component, cc);
        migLayout.setComponentConstraints(component, scaleComponentConstraints(cc));
    }

    @API
    public boolean isManagingComponent(Component component) {
        // Answered by migLayout alone; the holder maps are not consulted.
        return migLayout.isManagingComponent(component);
    }

    @API
    public void addLayoutCallback(LayoutCallback callback) {
        migLayout.addLayoutCallback(callback);
    }

    @API
    public void removeLayoutCallback(LayoutCallback callback) {
        migLayout.removeLayoutCallback(callback);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    /////// LAYOUT MANAGER
    /////////////////////////////////////////////////////////////////////////////////////
    @Override
    @API
    public void layoutContainer(Container parent) {
        // Scaling is updated before each layout pass, so a changed container scale takes effect
        // without resetting any constraints.
        applyScaling(parent);
        migLayout.layoutContainer(parent);
    }

    @Override
    @API
    public Dimension minimumLayoutSize(Container parent) {
        applyScaling(parent);
        return migLayout.minimumLayoutSize(parent);
    }

    @Override
    @API
    public Dimension preferredLayoutSize(Container parent) {
        applyScaling(parent);
        return migLayout.preferredLayoutSize(parent);
    }

    @Override
    @API
    public void addLayoutComponent(String name, Component comp) {
        // The name string is used as the component constraints and goes through the same
        // conversion as any other constraint.
        this.addLayoutComponent(comp, name);
    }

    @Override
    @API
    public void removeLayoutComponent(Component comp) {
        // Removed from both holder maps as well; otherwise the next rebuild in applyScaling would
        // push constraints for the removed component back into migLayout.
        userConstraints.getComponentConstraints2().remove(comp);
        resolvedConstraints.getComponentConstraints2().remove(comp);
        migLayout.removeLayoutComponent(comp);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    /////// LAYOUT MANAGER 2
    /////////////////////////////////////////////////////////////////////////////////////
    @Override
    @API
    public void addLayoutComponent(Component comp, Object constraints) {
        // The component is recorded in all three layers; its scaled CC uses the cached scale, and
        // the next applyScaling rebuilds it if the container's scale has changed.
        userConstraints.setComponentConstraint(comp, constraints);
        CC cc = toComponentConstraints(constraints);
        resolvedConstraints.setComponentConstraint(comp, cc);
        migLayout.addLayoutComponent(comp, scaleComponentConstraints(cc));
    }

    @Override
    @API
    public Dimension maximumLayoutSize(Container target) {
        applyScaling(target);
        return migLayout.maximumLayoutSize(target);
    }

    /**
     * Alignment queries and invalidation do not involve scaling and pass straight to migLayout.
     */
    @Override
    @API
    public float getLayoutAlignmentX(Container target) {
        return migLayout.getLayoutAlignmentX(target);
    }

    @Override
    @API
    public float getLayoutAlignmentY(Container target) {
        return migLayout.getLayoutAlignmentY(target);
    }

    @Override
    @API
    public void invalidateLayout(Container target) {
        migLayout.invalidateLayout(target);
    }
    
    /**
     * Holds one set of layout, column, row and per-component constraints; the two instances above
     * differ only in their type parameters.
     */
    protected static class ConstraintHolder<LAYOUT, COLUMN, ROW, COMPONENT> implements Serializable {
        
        private static final long serialVersionUID = 1;
        
        protected LAYOUT layout;
        protected COLUMN columns;
        protected ROW rows;
        protected Map<Component, COMPONENT> componentConstraints;
        
        /**
         * Identity keys keep components apart even if they override equals or hashCode.
         */
        public ConstraintHolder() {
            this.componentConstraints = new IdentityHashMap<Component, COMPONENT>();
        }
        
        public LAYOUT getLayout() {
            return this.layout;
        }
        
        public void setLayout(LAYOUT layout) {
            this.layout = layout;
        }
        
        public COLUMN getColumns() {
            return this.columns;
        }
        
        public void setColumns(COLUMN columns) {
            this.columns = columns;
        }
        
        public ROW getRows() {
            return this.rows;
        }
        
        public void setRows(ROW rows) {
            this.rows = rows;
        }
        
        public COMPONENT getComponentConstraint(Component component) {
            return this.componentConstraints.get(component);
        }
        
        public void setComponentConstraint(Component component, COMPONENT componentConstraint) {
            this.componentConstraints.put(component, componentConstraint);
        }
        
        /**
         * Returns the live map; callers such as removeLayoutComponent and setConstraintMap change
         * it directly.
         */
        public Map<Component, COMPONENT> getComponentConstraints2() {
            return this.componentConstraints;
        }
        
    }
    
}
