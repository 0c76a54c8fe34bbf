/*
 * Blurs an image by convolving it with a 10 by 10 kernel of equal weights, so each pixel becomes
 * the mean of its 100 neighbours.
 */
package view.tools.filters;

import com.jhlabs.image.AbstractBufferedImageOp;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

public class BoxBlurFilter extends AbstractBufferedImageOp {

    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {

        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }

        //Nucleo de la convolución
        float[] matriz = new float[100];
        for (int i = 0; i < 100; i++) {
            // The weights sum to one, so overall brightness is kept.
            matriz[i] = 1f / 100;
        }

        Kernel kernel = new Kernel(10, 10, matriz);

        // With no edge hint ConvolveOp zero-fills the border band where the kernel does not fit.
        BufferedImageOp operador = new ConvolveOp(kernel);

        return operador.filter(src, dst);
    }

    @Override
    public String toString() {
        return "Blur/Box Blur...";
    }
}
