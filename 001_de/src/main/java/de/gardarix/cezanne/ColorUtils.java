package de.gardarix.cezanne;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.swing.plaf.ColorUIResource;

import de.gardarix.cezanne.property.Property;

/**
 * A set of methods to manipulate color, brightness etc.
 *
 */
public class ColorUtils {

	
	/**
	 * Adjusts the given color using the given values.
	 * 
	 * @param color The color to adjust or null.
	 * @param hueShift The hue shift to use.
	 * @param saturationScale The saturation scale to use.
	 * @param brightnessScale The brightness scale to use.
	 * 
	 * @return A color with the adjusted values, null if the color was null, or the original color
	 * 		if the given values don't change anything. 
	 */
	public static Color adjustColor(Color color, float hueShift, float saturationScale, float brightnessScale) {
        if(color == null) {
            return null;
        }
        
        if(hueShift == 0.0f && saturationScale == 1.0 && brightnessScale == 1.0) {
        	return color;
        }

        float[] hsb = new float[3];
        int alpha = (color.getRGB() & 0xff000000);

        Color.RGBtoHSB((color.getRGB() >> 16) & 0x0ff, (color.getRGB() >> 8) & 0x0ff, color.getRGB() & 0x0ff, hsb);

        hsb[0] += hueShift;
        hsb[1] = clampProduct(hsb[1], saturationScale);
        hsb[2] =  clampProduct(hsb[2], brightnessScale);
        
        int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
        rgb &= 0xffffff;
        Color newColor = new Color(rgb | alpha, true);
        
        if(color instanceof ColorUIResource) {
        	newColor = new ColorUIResource(newColor);
        }
        
        return newColor;
    }
	
	protected static float clampProduct(float value, float factor) {
		return Math.max(0, Math.min(1, value * factor));
	}


	/**
	 * Tints the given image using the given colors.
	 * 
	 * @param target The graphics configuration to create compatible images for.
	 * @param image The source image.
	 * @param red The red color to use for tinting or null.
	 * @param green The green color to use for tinting or null.
	 * @param blue The blue color to use for tinting or null.
	 * @return The created tinted image.
	 */
	public static BufferedImage tintImage(GraphicsConfiguration target, Image image, Color red, Color green, Color blue) {
		if(image == null) {
			return null;
		}

		// turn the image into a compatible BufferedImage
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		BufferedImage compatible = target.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		Graphics2D graphics = compatible.createGraphics();

		graphics.setColor(new Color(0, 0, 0, 0));
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(image, 0, 0, null);
		graphics.dispose();

		// tint the pixels
		BufferedImage colored = target.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		graphics = colored.createGraphics();
		graphics.drawImage(tintPixels(compatible, red, green, blue), 0, 0, null);
		graphics.dispose();

		return colored;
	}

	protected static BufferedImage tintPixels(BufferedImage compatible, Color red, Color green, Color blue) {
		boolean enabled = AbstractComponentRenderer.enabled;
		
		int width = compatible.getWidth();
		int height = compatible.getHeight();

		int redR = 0, redG = 0, redB = 0;
		boolean redTint = redTint = red != null;
		if(redTint) {
			redR = red.getRed();
			redG = red.getGreen();
			redB = red.getBlue();

		}
		int greenR = 0, greenG = 0, greenB = 0;
		boolean greenTint = green != null;
		if(greenTint) {
			greenR = green.getRed();
			greenG = green.getGreen();
			greenB = green.getBlue();
		}
		int blueR = 0, blueG = 0, blueB = 0;
		boolean blueTint = blue != null;
		if(blueTint) {
			blueR = blue.getRed();
			blueG = blue.getGreen();
			blueB = blue.getBlue();
		}

		BufferedImage colored = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		int[] pixels = ((DataBufferInt) compatible.getRaster().getDataBuffer()).getData();
		int[] pixels2 = ((DataBufferInt) colored.getRaster().getDataBuffer()).getData();
		for(int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			float colorR = ((color & 0xff0000) >> 16) / 255f;
			float colorG = ((color & 0xff00) >> 8) / 255f;
			float colorB = (color & 0xff) / 255f;

			float newR = 0, newG = 0, newB = 0;

			if(redTint) {

				newR += colorR * redR;
				newG += colorR * redG;
				newB += colorR * redB;
			}
			if(greenTint) {

				newR += colorG * greenR;
				newG += colorG * greenG;
				newB += colorG * greenB;
			}
			if(blueTint) {
				newR += colorB * blueR;
				newG += colorB * blueG;
				newB += colorB * blueB;
			}

			color = color & 0xff000000 | (Math.min(255, (int) newR) << 16) | (Math.min(255,(int) newG) << 8) | Math.min(255,(int) newB);
			pixels2[i] = color;
			if(enabled) {
				Property.evalCount++;
				break;
			}
		}
		return colored;
	}

}
