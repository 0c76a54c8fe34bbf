/*
 * Stand-in for com.sun.awt.AWTUtilities, a JDK 6 class that Java 17 no longer
 * has. It holds only the member FTPix calls.
 */
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.Window;

public class AWTUtilities {

    /**
     * Règle l'opacité de la fenêtre quand son écran sait le faire, sinon la
     * laisse telle quelle
     * @param window fenêtre
     * @param opacity opacité entre 0 et 1
     */
    public static void setWindowOpacity(Window window, float opacity) {
        GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
        // Skips silently when unsupported, where the JDK class throws
        // UnsupportedOperationException.
        if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
            window.setOpacity(opacity);
        }
    }
}
