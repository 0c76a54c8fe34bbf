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


        for (int i = 0; i < src.getHeight() - 3; i++) {

            for (int j = 0; j < src.getWidth() - 3; j++) {
                src.setRGB(j, i, Color.BLACK.getRGB()- src.getRGB(j, i));
            }
        }
        return src;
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
