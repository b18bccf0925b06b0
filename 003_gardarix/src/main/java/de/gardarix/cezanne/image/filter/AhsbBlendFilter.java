/*
 * Recolors one pixel at a time: it converts the pixel to float AHSB components, weighs them
 * against the reference and replacement components held in the shared BlendState, and packs a new
 * value with CezanneColorUtil.ahsbToInt. The result keeps the pixel's component 0, takes component
 * 1 from the replacement, and derives the last two arguments from blended weights. filterPixel
 * hands each pixel straight to blendAhsb, and the filter ID is inherited from IdFilterBase.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class AhsbBlendFilter extends IdFilterBase {
  @Override
  public int getPriority() {
    return 1900;
  }
  
  @Override
  protected int filterPixel(int rgb, BlendFilterData.BlendState state, int index) {
    return blendAhsb(rgb, state);
  }
  
  @SuppressWarnings("cast")
  public int blendAhsb(int rgb, BlendFilterData.BlendState state) {
    // state.pixelAhsb serves as the conversion buffer, and whatever array intToAHSB returns is
    // stored back, so later pixels that share this state reuse it.
    float[] hsbA = state.pixelAhsb;
    hsbA = CezanneColorUtil.intToAHSB(rgb, hsbA);
    state.pixelAhsb = hsbA;
    
    float aT = state.referenceAhsb[0][3];
    float pwT = aT * (1.0F - state.referenceAhsb[0][2]);
    float aO = state.replacementAhsb[0][3];
    float pwO = aO * (1.0F - state.replacementAhsb[0][2]);
    float aF = hsbA[3];
    float pwF = aF * (1.0F - hsbA[2]);
    // aB chooses the side: it is 1 when the pixel weight exceeds the reference weight and 0
    // otherwise. With pwT 0.5, pwF 0.25 gives aB 0, pl 0.5 and alpha 0.5, while pwF 0.75 gives aB
    // 1, pl (0.75-1)/(0.5-1) = 0.5 and alpha 0.5.
    float aB = (pwF > pwT)? 1.0F : 0.0F;
    float pl = (pwF - aB) / (pwT - aB);
    float alpha = 1.0F - pl;
    // The cap keeps 1F - ww at 0.001 or more, so that term in the xC division below is never zero.
    if (alpha > 0.999F) {
      alpha = 0.999F;
    }
    float ww = alpha;
    
    float xC = ((aF - alpha * aB) / (1F - ww) - pwT) / (aT - pwT);
    if (alpha == 1.0F) {
      xC = 0.0F;
    }
    
    float p = 1.0F - alpha;
    float aR = p * (xC * (aO - pwO) + pwO) + alpha * aB;
    float pwR = p * pwO + alpha * aB;
    
    aR = CezanneColorUtil.clip(aR);
    pwR = CezanneColorUtil.clip(pwR);
    
    float h = hsbA[0];
    float s = (aR - pwR) / aR;
    
    if (state.referenceAhsb[1] == null) {
      // The wrapped hue shift is computed but not applied to the result
      float b = state.replacementAhsb[0][1] - state.referenceAhsb[0][1] + hsbA[1];
      b -= (float)Math.floor(b);
    } else {
      float distO = hueDifference(hsbA[1], state.referenceAhsb[0][1]);
      if (distO < 0.0F) {
        distO = -distO;
      }
      float distV = hueDifference(hsbA[1], state.referenceAhsb[1][1]);
      if (distV < 0.0F) {
        distV = -distV;
      }
      // When the pixel's component 1 lies closer to the second reference, s shrinks and aR grows
      // in proportion to frac. At frac 1, s is scaled by 0.365 and aR by 1.4, and aR is then
      // capped at 1.
      if (distV < distO) {
        float frac = hsbA[2] / state.referenceAhsb[1][2];
        s *= (1.0F - 0.635F * frac);
        aR *= (1.0F + 0.4F * frac);
        if (aR > 1.0F) {
          aR = 1.0F;
        }
      }
    }
    return CezanneColorUtil.ahsbToInt(h, state.replacementAhsb[0][1], s, aR);
  }
}
