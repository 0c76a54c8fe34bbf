/*
 * Produces a negative by flipping the red, green and blue bits of every pixel and writing the
 * result into the destination.
 */
package view.tools.filters;

import com.jhlabs.image.TransformFilter;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * <p>A filter which produces negative versions of images.</p>
 */
public class XRayFilter extends TransformFilter {

    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {

        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }

        for (int i = 0; i < src.getHeight(); i++) {

            for (int j = 0; j < src.getWidth(); j++) {
                // Black is 0xFF000000, so the mask is 0x00FFFFFF and alpha is left alone;
                // 0xFF102030 becomes 0xFFEFDFCF.
                dst.setRGB(j, i, src.getRGB(j, i) ^ ~Color.BLACK.getRGB());
            }
        }
        return dst;
    }

    @Override
    public String toString() {
        return "XRAY...";
    }

    @Override
    protected void transformInverse(int x, int y, float[] out) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
