package view.os.mac;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;

import controller.Controller;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import model.Model;

import view.View;

public class DockDrop
{    
     View view;

     public DockDrop(View view)
     {
          this.view = view;
          // com.apple.eawt exists only on macOS Java, so this class can only be loaded there.
          Application theApplication = new Application();
          DockBarAdapter dockBarAdapter = new DockBarAdapter(this);
          
          // Enables the application menu's Preferences item, which is what reaches
          // handlePreferences.
          theApplication.setEnabledPreferencesMenu( true );
          theApplication.addApplicationListener(dockBarAdapter);
     }     

     /**
      * This method handle when an Image is dropped directly on the imageShack Dock Icon.
      * Its called when an item is dropped on a closed or opened ImageShack icon.
      * 
      * @param paramApplicationEvent
      */
     public void handleOpenFileEvent( ApplicationEvent paramApplicationEvent )
     {
          // Only the single file name carried by the event is sent, wrapped in a one-element
          // array.
          final File[] toSend = { new File( paramApplicationEvent.getFilename() ) };

          // The upload runs on its own thread so the event callback returns at once. Failures are
          // only logged.
          new Thread( new Runnable(){ public void run(){
               try {
                    view.getModel().uploadFiles( toSend );
               } catch ( UnknownHostException ex ) {
                    Logger.getLogger( DockDrop.class.getName() ).log( Level.SEVERE , null , ex );
               } catch ( IOException ex ) {
                    Logger.getLogger( DockDrop.class.getName() ).log( Level.SEVERE , null , ex );
               }
          }}).start();
     }

     /**
      * This method handle when the imageShack icon is quit by "Command + Q" and also by the dock "Quit" item.
      * @param paramApplicationEvent
      */
     public void handleQuit( ApplicationEvent paramApplicationEvent )
     {
          // With tasks still queued, quitting needs confirmation. Answering No returns and the
          // application keeps running.
          if(Model.queue.getSize() > 0)
          {
               if(JOptionPane.showConfirmDialog( view , Model.messages.getString( "queueNotZero" ) , "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
               {
                    System.exit( 0 );
               }
          }
          else
          {
               System.exit( 0 );
          }
     }

     /**
      * This method is called when the application is reopened from the dock.
      * @param paramApplicationEvent
      */
     public void handleReOpenApplication( ApplicationEvent paramApplicationEvent )
     {
          view.setVisible( true );
     }

     /**
      * This method is called when "Command + ," is pushed.
      * @param paramApplicationEvent
      */
     public void handlePreferences( ApplicationEvent paramApplicationEvent )
     {
          // The dialog is centred on the main window each time it is shown.
          Controller.preferences.setLocationRelativeTo( view );
          Controller.preferences.setVisible( true );
     }
}
