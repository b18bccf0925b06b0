package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicSliderUI;

@CodeGroup("cezanne-demo")
public class CezanneSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    public CezanneSlider() {
    }

    public CezanneSlider(int orientation, int min, int max) {
        super(orientation, min, max);
    }

    public static class SliderUI extends BasicSliderUI {

        private static final String propertyKey;
        static {
            // the property key is stored XOR-encoded
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            propertyKey = new String(chars).intern();
        }

        /**
         * Create a new UI for a slider.
         * 
         * @param c a JSlider
         */
        public static SliderUI createUI(JComponent c) {
            return new SliderUI((JSlider)c);
        }

        /**
         * Create a new UI for a slider.
         * 
         * @param slider a JSlider
         */
        public SliderUI(JSlider slider) {
            super(slider);

        }

        protected void installDefaults(JSlider slider) {
            super.installDefaults(slider);

            CezanneUiTheme.applyDefaults(slider, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor, CezanneUiTheme.defaultFont);
            LookAndFeel.installProperty(
                                        slider,
                                        propertyKey,
                                        Boolean.FALSE);
        }

        /**
         * Answers the preferred size of a horizontal slider
         * 
         * @return the preferred <code>Dimension </code>
         */
        public Dimension getPreferredHorizontalSize() {
            return new Dimension(50, 20);
        }

        /**
         * Answers the preferred size of a vertical slider
         * 
         * @return the preferred <code>Dimension </code>
         */
        public Dimension getPreferredVerticalSize() {
            return new Dimension(20, 50);
        }
    }

    public void updateUI() {
        setUI(SliderUI.createUI(this));
    }
}
