package de.gardarix.cezanne.jide.ui;

import com.jidesoft.action.Chevron;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.jide.JideRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideChevronAUI extends BaseAttachedUI<Chevron> {

    /**
     * Flag that is flipped together with the command bar flag.
     */
    public static boolean toggled = false;

    /**
     * Creates a new CezanneJideChevronAUI.
     *
     * @param component
     *            The chevron to attach to.
     */
    public CezanneJideChevronAUI(final Chevron component) {
        super(component, JideRegions.CHEVRON);
    }

    /**
     * Creates the UI delegate for the Chevron passed as the convertedComponent parameter.
     *
     * @param convertedComponent
     *            the button the UI delegate is being created for; the actual component type will be
     *            Chevron
     *
     * @return an instance of the {@link CezanneJideChevronAUI} UI delegate for the
     *         JComponent convertedComponent
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent convertedComponent) {
        final boolean lastToggle = toggled;
        final Chevron newComp = (Chevron)convertedComponent;
        final ComponentUI ui = CezanneUtil.createUI(newComp, new CezanneJideChevronAUI(newComp),
                styleName);

        if (CezanneJideCommandBarAUI.menuBarFlag) {
            toggled = !lastToggle;
        }
        return ui;
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#installStyle(de.gardarix.cezanne.CezanneContext, boolean)
     */
    @Override
    public void installStyle(CezanneContext<Chevron> ctx, final boolean alreadyInstalled) {
        
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#configureComponent()
     */
    @Override
    protected void configureComponent() {
        
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#getRegionState()
     */
    @Override
    public int getRegionState() {
        final boolean localToggle = toggled;
        int regionstate = CezanneState.getComponentState(this);

        final ButtonModel model = getJComponent().getModel();
        if (model.isPressed()) {
            if (model.isArmed()) {
                regionstate |= CezanneState.PRESSED;
                if (localToggle) {
                    CezanneJideCommandBarAUI.menuBarFlag = !CezanneJideCommandBarAUI.menuBarFlag;
                    regionstate |= CezanneState.ROLLOVER;
                }

            } else {
                regionstate |= CezanneState.ROLLOVER;
            }
        }

        if (model.isRollover()) {
            regionstate |= CezanneState.ROLLOVER;
        }

        if (model.isSelected()) {
            regionstate |= CezanneState.SELECTED;
        }

        return regionstate;
    }

    private static final String styleName;
    static {
        styleName = decode("");
    }

    /**
     * Decodes an obfuscated string by xor-ing each character with a rotating key.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
