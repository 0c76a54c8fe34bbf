/*
 * Tints an image sepia pixel by pixel: each pixel is reduced to the mean of its three channels,
 * then red is raised by twice depth and green by depth, while blue stays at the grey level. The
 * filter method does all the work itself through getRGB and setRGB, without calling
 * transformInverse.
 */
package view.tools.filters;

import com.jhlabs.image.TransformFilter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * <p>A filter which produces sepia versions of images.</p>
 */
public class SepiaFilter extends TransformFilter {
	
    private int depth;
    
    public SepiaFilter(int depth){
        
        this.depth = depth;
    }
    
	@Override
    public BufferedImage filter( BufferedImage src, BufferedImage dst ) {
		int width = src.getWidth();
		int height = src.getHeight();
		
		if ( dst == null ) {
			ColorModel dstCM = src.getColorModel();
			// A missing destination gets the source's colour model and size.
			dst = new BufferedImage(dstCM, dstCM.createCompatibleWritableRaster(width, height), dstCM.isAlphaPremultiplied(), null);
		}

                                
                for (int i=0; i<src.getHeight(); i++) {
        for (int j=0; j<src.getWidth(); j++) {
           int rgb = src.getRGB(j, i);
           int red =     ((rgb >> 16) & 0xff);
           int green =   ((rgb >> 8) & 0xff);
           int blue =    (rgb & 0xff);
           
           

           int gray = (red + blue + green) / 3;
			
		// Each channel is capped at 255; with depth 20, grey 100 gives red 140, green 120, blue
		// 100, while grey 240 gives red and green 255.
		if(gray + (2 * depth) < 256){
                    red = gray + (2 * depth);
                }else{
                    red = 255;
                }

                if(gray + (depth) < 256){
                    green = gray + depth;
                }else{
                    green = 255;
                }

                blue = gray;
                
		

 // Source alpha bits are kept as they are.
 int grayRGB = (rgb & 0xff000000) | (red << 16) | (green << 8) | blue;
        dst.setRGB(j, i, grayRGB);
                
        }
    }

        return dst;
    }
    
    
	
        public String toString() {
		return "BLACKANDWHITE...";
	}

        @Override
        protected void transformInverse(int x, int y, float[] out) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
}
