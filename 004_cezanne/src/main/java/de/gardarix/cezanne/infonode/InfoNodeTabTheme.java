/*
 * Builds an InfoNode titled-tab theme whose property objects are filled from the Cezanne style
 * regions of the owning InfoNodeTabbedPanelUI. The constructor creates one TabbedPanelProperties
 * and one TitledTabProperties. It then creates four nested RegionTheme objects, one each for the
 * tab area, the tabs, the control box and the content panel, and each writes into those two shared
 * property objects. Each region theme fills its properties once with apply false when it is
 * constructed, and again with apply true whenever installStyle runs. The UI adds the two property
 * objects as super objects of the panel and its tabs, so the panel and its tabs inherit the values
 * set here.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.util.integrated.CodeGroup;

import net.infonode.tabbedpanel.TabAreaComponentsProperties;
import net.infonode.tabbedpanel.TabAreaProperties;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.TabbedPanelContentPanelProperties;
import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTabBorderSizePolicy;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabStateProperties;

/**
 * Theme for infonode tabbedpanel ui.
 */
@CodeGroup("cezanne-infonode")
public class InfoNodeTabTheme extends TabbedPanelTitledTabTheme {

    /**
     * Used ui.
     */
    protected InfoNodeTabbedPanelUI ui;

    /**
     * UI used for the tab area region.
     */
    protected RegionUI<InfoNodeTabbedPanelUI, TabbedPanel> tabAreaRegion;

    /**
     * UI used for the tab region.
     */
    protected RegionUI<InfoNodeTabbedPanelUI, TabbedPanel> tabRegion;

    /**
     * UI used for the control box region.
     */
    protected RegionUI<InfoNodeTabbedPanelUI, TabbedPanel> controlBoxRegion;

    /**
     * UI used for the content panel region.
     */
    protected RegionUI<InfoNodeTabbedPanelUI, TabbedPanel> contentRegion;

    /**
     * The properties to work with.
     */
    protected TabbedPanelProperties tabbedPanelProperties;

    /**
     * The titled tab properties to work with.
     */
    protected TitledTabProperties titledTabProperties;

    /**
     * Constructor.
     *
     * @param ui InfoNodeTabbedPanelUI.
     */
    public InfoNodeTabTheme(InfoNodeTabbedPanelUI ui) {
        // The ui must be assigned first, because every RegionTheme constructor reads owner.ui for
        // its base class and for its custom-style check.
        this.ui = ui;

        // we control shadows by our own
        this.tabbedPanelProperties = new TabbedPanelProperties();
        this.tabbedPanelProperties.setShadowEnabled(false);

        this.titledTabProperties = new TitledTabProperties();
        this.titledTabProperties.setBorderSizePolicy(TitledTabBorderSizePolicy.INDIVIDUAL_SIZE);
        // Every tab that carries these properties shares the one hover listener obtained from
        // TabbedPaneSupport.
        this.titledTabProperties.setHoverListener(TabbedPaneSupport.getHoverListener());

        this.titledTabProperties.setFocusMarkerEnabled(false);

        // Both property objects must exist before this point, because each region theme's
        // constructor immediately calls applyRegionStyle(false), which writes into them.
        this.tabAreaRegion = new TabAreaTheme(this);
        this.tabRegion = new TabTheme(this);
        this.controlBoxRegion = new ControlBoxTheme(this);
        this.contentRegion = new ContentPanelTheme(this);

        // All five buttons below share one style key, chosen by the ui's custom-style flag.
        // InfoNodeTabbedPanelUI.installUI sets that flag before it creates this theme.
        String key = ui.isCustomStyle() ? strings[1] : strings[6];

        // style buttons
        ButtonStyler.styleButton(
                this.tabbedPanelProperties.getButtonProperties().getScrollLeftButtonProperties(),
                CezanneDirection.WEST,
                strings[3],
                key);
        ButtonStyler.styleButton(
                this.tabbedPanelProperties.getButtonProperties().getScrollRightButtonProperties(),
                CezanneDirection.EAST,
                strings[4],
                key);
        ButtonStyler.styleButton(
                this.tabbedPanelProperties.getButtonProperties().getScrollUpButtonProperties(),
                CezanneDirection.NORTH,
                strings[5],
                key);
        ButtonStyler.styleButton(
                this.tabbedPanelProperties.getButtonProperties().getScrollDownButtonProperties(),
                CezanneDirection.SOUTH,
                strings[0],
                key);
        ButtonStyler.styleButton(
                this.tabbedPanelProperties.getButtonProperties().getTabDropDownListButtonProperties(),
                null,
                strings[2],
                key);
    }

    /**
     * @see net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme#getName()
     */
    public String getName() {
        // The name comes from the decoded strings table, so it is the same for every instance.
        return strings[7];
    }

    /**
     * Returns the tabbed panel properties of this theme.
     */
    public TabbedPanelProperties getTabbedPanelProperties() {
        // The same instance is returned without copying. InfoNodeTabbedPanelUI.linkProperties adds
        // exactly this object as a super object of the panel's properties.
        return tabbedPanelProperties;
    }

    /**
     * Returns the titled tab properties of this theme.
     */
    public TitledTabProperties getTitledTabProperties() {
        // applyTabTheme attaches this one instance to every titled tab, so all themed tabs share
        // it.
        return titledTabProperties;
    }

    /**
     * Theme for content.
     */
    protected static class ContentPanelTheme extends RegionTheme {

        /**
         * Constructor.
         *
         * @param owner Owner for this ui.
         */
        public ContentPanelTheme(InfoNodeTabTheme owner) {
            // The suffix is null, so this region gets a style name only when the ui uses a custom
            // style.
            super(owner, CezanneSwingRegions.TABBED_PANE_CONTENT, null);
        }

        @Override
        protected void applyRegionStyle(boolean apply) {
            // Styles the content panel's component and shaped-panel properties from the region
            // context. The same call runs with apply false at construction and with apply true
            // after each style install.
            TabbedPanelContentPanelProperties contentPanelProperties =
                    owner.tabbedPanelProperties.getContentPanelProperties();
            ButtonStyler.applyStyle(
                    contentPanelProperties.getComponentProperties(),
                    contentPanelProperties.getShapedPanelProperties(),
                    apply,
                    getContext());
        }
    }

    /**
     * Theme for controlbox.
     */
    protected static class ControlBoxTheme extends RegionTheme {

        /**
         * Decoded once when the class loads, then passed to the base constructor as the control
         * box's style suffix.
         */
        private static final String controlBoxKey;

        // decodes the encoded style key
        static {
            // Each character is XORed with one of five keys chosen by its position modulo 5. For
            // example, position 7 gives 7 % 5 = 2 and uses key 61. XOR with the same key gives
            // back the original character.
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int k;
                switch (i % 5) {
                    case 0:
                        k = 122;
                        break;
                    case 1:
                        k = 127;
                        break;
                    case 2:
                        k = 61;
                        break;
                    case 3:
                        k = 55;
                        break;
                    default:
                        k = 124;
                        break;
                }
                chars[i] = (char) (chars[i] ^ k);
            }
            controlBoxKey = new String(chars).intern();
        }

        /**
         * Constructor.
         *
         * @param owner Owner for this ui.
         */
        public ControlBoxTheme(InfoNodeTabTheme owner) {
            super(owner, CezanneSwingRegions.TABBED_PANE_CONTROL_BOX, controlBoxKey);
        }

        @Override
        protected void applyRegionStyle(boolean apply) {
            TabAreaComponentsProperties tabAreaComponentsProperties =
                    owner.tabbedPanelProperties.getTabAreaComponentsProperties();
            ButtonStyler.applyStyle(
                    tabAreaComponentsProperties.getComponentProperties(),
                    tabAreaComponentsProperties.getShapedPanelProperties(),
                    apply,
                    getContext());

            // Stretching is switched on only in the construction pass. The apply-true pass leaves
            // whatever value the style produced.
            if (!apply) {
                owner.tabbedPanelProperties.getTabAreaComponentsProperties().setStretchEnabled(true);
            }
        }
    }

    /**
     * Theme for tabs.
     */
    protected static class TabTheme extends RegionTheme {

        /**
         * Constructor.
         *
         * @param owner Owner for this ui.
         */
        public TabTheme(InfoNodeTabTheme owner) {
            super(owner, CezanneSwingRegions.TABBED_PANE_TAB, null);
        }

        @Override
        protected void applyRegionStyle(boolean apply) {
            // One context is reused for all three states. The region state set before each
            // applyStyle call decides which state's values the call resolves.
            CezanneContext context = getContext();

            // normal state ==============================================================

            context.setRegionState(0);

            TitledTabStateProperties normal =
                    owner.titledTabProperties.getNormalProperties();
            ButtonStyler.applyStyle(
                    normal.getComponentProperties(),
                    normal.getShapedPanelProperties(),
                    apply,
                    context);

            // disabled state ==============================================================

            context.setRegionState(1);

            TitledTabStateProperties disabled =
                    owner.titledTabProperties.getDisabledProperties();
            ButtonStyler.applyStyle(
                    disabled.getComponentProperties(),
                    disabled.getShapedPanelProperties(),
                    apply,
                    context);

            // highlighted state ============================================================

            context.setRegionState(16);

            TitledTabStateProperties highlighted =
                    owner.titledTabProperties.getHighlightedProperties();

            ButtonStyler.applyStyle(
                    highlighted.getComponentProperties(),
                    highlighted.getShapedPanelProperties(),
                    apply,
                    context);

            // restore normal state ===============================================================

            context.setRegionState(0);

            // The state was reset to 0 just above, so the icon-text gap and the tab spacing are
            // read for the normal state and unboxed with intValue.
            if (apply) {
                owner.titledTabProperties.getNormalProperties().setIconTextGap(
                        CezannePropertiesTabbedPaneTab.ICON_TEXT_GAP.get(context).intValue());

                owner.tabbedPanelProperties.setTabSpacing(
                        CezannePropertiesTabbedPaneTab.TAB_SPACING.get(context).intValue());
            } else {
                // Before any style is installed, highlighted tabs are not raised at all.
                owner.titledTabProperties.setHighlightedRaised(0);
            }
        }
    }

    /**
     * Theme for tabarea.
     */
    protected static class TabAreaTheme extends RegionTheme {

        /**
         * Constructor.
         *
         * @param owner Owner for this ui.
         */
        public TabAreaTheme(InfoNodeTabTheme owner) {
            super(owner, CezanneSwingRegions.TABBED_PANE_TAB_AREA, null);
        }

        @Override
        protected void applyRegionStyle(boolean apply) {
            TabAreaProperties tabAreaProperties =
                    owner.tabbedPanelProperties.getTabAreaProperties();
            ButtonStyler.applyStyle(
                    tabAreaProperties.getComponentProperties(),
                    tabAreaProperties.getShapedPanelProperties(),
                    apply,
                    getContext());
        }
    }

    /**
     * Base class themes for regions.
     */
    protected static abstract class RegionTheme extends RegionUI<InfoNodeTabbedPanelUI, TabbedPanel> {

        /**
         * Owner.
         */
        protected InfoNodeTabTheme owner;

        /**
         * Suffix appended to the style suffix when the ui uses a custom style.
         */
        private static final String customStyleSuffix;

        // decodes the encoded suffix
        static {
            // Uses the same five-key XOR scheme as the other decoders, with its own keys. For
            // example, position 4 gives 4 % 5 = 4 and uses key 41.
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int k;
                switch (i % 5) {
                    case 0:
                        k = 51;
                        break;
                    case 1:
                        k = 34;
                        break;
                    case 2:
                        k = 76;
                        break;
                    case 3:
                        k = 109;
                        break;
                    default:
                        k = 41;
                        break;
                }
                chars[i] = (char) (chars[i] ^ k);
            }
            customStyleSuffix = new String(chars).intern();
        }

        /**
         * Constructor.
         *
         * @param owner        Owner for this ui.
         * @param region       Region this ui belongs to.
         * @param styleSuffix  Style suffix, may be null.
         */
        public RegionTheme(InfoNodeTabTheme owner, CezanneRegion region, String styleSuffix) {
            // The base class is bound to the owner's ui and this region. owner is stored before
            // applyRegionStyle runs, because every subclass implementation reads the owner's
            // property objects.
            super(owner.ui, region);
            this.owner = owner;

            // With a custom-style ui, the custom suffix is appended after the given suffix, and a
            // null suffix counts as none. Custom-style regions therefore always get a style name.
            // Otherwise only ControlBoxTheme, the one subclass that passes a non-null suffix, sets
            // one.
            if (owner.ui.isCustomStyle()) {
                styleSuffix = (styleSuffix == null ? "" : styleSuffix)
                        + ""
                        + customStyleSuffix;
            }

            if (styleSuffix != null) {
                setStyleName(styleSuffix);
            }

            // This runs inside the constructor, so a subclass implementation cannot rely on its
            // own instance fields being set yet.
            applyRegionStyle(false);
        }

        @Override
        public void installStyle(CezanneContext<TabbedPanel> context, boolean reapplyUserProperties, boolean updateOnly) {
            // The base installation runs first, and applyRegionStyle(true) follows on every
            // install, including update-only ones. The InfoNode properties are therefore rewritten
            // whenever the style changes.
            super.installStyle(context, reapplyUserProperties, updateOnly);
            applyRegionStyle(true);
        }

        /**
         * Prepare style for the specified region.
         *
         * @param apply true once the style has been installed, false while constructing
         */
        protected abstract void applyRegionStyle(boolean apply);
    }

    /**
     * Table of decoded constants, indexed by position in the encoded array and built once when the
     * class loads.
     */
    private static final String[] strings;

    // decodes the encoded string constants
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each entry is decoded on its own, and the character position restarts at zero for every
        // string. For example, the second character of any entry uses key 10.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes each decoded string the same instance as any equal literal
            // elsewhere.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

}
