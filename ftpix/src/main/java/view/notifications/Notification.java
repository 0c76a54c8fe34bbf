/*
 * Shows a short message in a small undecorated window centred on a component, then starts a
 * background thread that calls InterfaceTools.fadeOut, waits one second, calls
 * InterfaceTools.fadeIn and disposes the window. The window is sized from its label's preferred
 * size plus a margin and is made fully transparent before it is shown. notificationShow is a
 * separate sequence that steps the opacity itself.
 */
package view.notifications;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import view.tools.InterfaceTools;

public class Notification extends JWindow {

    String message;
    JComponent parent;

    public Notification(JComponent parent, String message) {
        this.message = message;
        this.parent = parent;

        this.setLayout(new BorderLayout());

        JLabel labelMessage = HudWidgetFactory.createHudLabel(this.message);
        labelMessage.setHorizontalAlignment(SwingConstants.CENTER);
        
        labelMessage.setBorder( new LineBorder( new java.awt.Color( 180, 180, 180 ) ) );
        
        Dimension dim = labelMessage.getPreferredSize();

        // Ten pixels wider and five taller than the label: a 120×16 label gives a 130×21 window.
        this.setSize( new Dimension( dim.width + 10 , dim.height + 5 ) );
        this.setLocationRelativeTo( parent );

        this.add( labelMessage , BorderLayout.CENTER );

        this.setBackground( new Color( 40 , 40 , 40 ) );
        this.getContentPane().setBackground( new Color( 40 , 40 , 40 ) );

        // Opacity is set to 0 before setVisible, so the window is shown fully transparent and only
        // later opacity changes make it visible.
        AWTUtilities.setWindowOpacity( this , 0f );
        this.setVisible( true );
        
        final Notification self = this;
        // A separate thread lets the constructor, called from an event listener, return without
        // waiting through the one-second sleep.
        new Thread( new Runnable(){
            public void run()
            {
                self.fadeOutIn();
            }
        }).start();
    }

    public void fadeOutIn()
    {
        try
        {
            InterfaceTools.fadeOut( this );
            Thread.sleep( 1000 );
            InterfaceTools.fadeIn( this );
            this.dispose();
        } catch ( InterruptedException ex ) {
            Logger.getLogger( Notification.class.getName() ).log( Level.SEVERE , null , ex );
        }
    }

    public void notificationShow() {
        try {
            // Opacity rises in 0.1 steps every 25 ms, about a quarter second, stays fully opaque
            // for one second, falls the same way, and then the window is disposed.
            for ( float i = 0f ; i <= 1f ; i += 0.1 )
            {
                AWTUtilities.setWindowOpacity( this , i );
                Thread.sleep( 25 );
            }
            
            Thread.sleep( 1000 );

            for ( float i = 1f ; i >= 0f ; i -= 0.1 )
            {
                AWTUtilities.setWindowOpacity( this , i );
                Thread.sleep( 25 );
            }
            this.dispose();
        } catch ( InterruptedException ex )
        {
            Logger.getLogger( Notification.class.getName() ).log( Level.SEVERE , null , ex );
        }
    }

}
