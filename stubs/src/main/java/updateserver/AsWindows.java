/*
 * Starts the FTPix updater here, presenting this system as Windows: the
 * updater refuses other systems. -Dos.name=Windows... alone is not enough on
 * Linux, as Java sets its fonts and its network up from os.name (it then
 * looks for a freetype.dll, a fontconfig.properties and Windows socket
 * options), so this sets the fonts and the network up first, presents Windows, with the Metal look and feel since the Windows one is
 * missing, while the program starts, then gives the real name back.
 * Start: java -cp <classpath> updateserver.AsWindows autoupdater.Main
 */
package updateserver;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Callable;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AsWindows {

    public static void main(String[] args) throws Exception {
        Method main = Class.forName(args[0]).getMethod("main", String[].class);
        // Only args[0], the class to start, is read, and its main gets no arguments.
        create(() -> main.invoke(null, (Object) new String[0]));
    }

    /**
     * Lance un démarrage en présentant le système comme Windows
     * @param start démarrage du programme
     * @return ce que rend le démarrage
     */
    public static <T> T create(Callable<T> start) throws Exception {
        // Loads the fonts now, while os.name is still the real one, so Java sets them up from this
        // system's files.
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // The same for the network: opening one channel sets sockets up before Windows is
        // presented.
        SocketChannel.open().close();
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        System.setProperty("swing.systemlaf", MetalLookAndFeel.class.getName());
        try {
            return start.call();
        } finally {
            // The real name comes back even when the start throws.
            System.setProperty("os.name", os);
        }
    }
}
