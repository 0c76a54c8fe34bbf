/*
 * Receives Apple application events for opening a file, quitting, reopening and opening
 * preferences, and hands each one unchanged to the matching method of its DockDrop; the other
 * ApplicationAdapter callbacks keep their inherited behaviour.
 */
package view.os.mac;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

class DockBarAdapter extends ApplicationAdapter
{
     /**
      * Set once in the constructor; a null handler would make every overridden callback throw.
      */
     private DockDrop handler;
     
     public DockBarAdapter(DockDrop handler)
     {
          this.handler = handler;
     }
     
     @Override
     public void handleOpenFile( ApplicationEvent paramApplicationEvent )
     {
          handler.handleOpenFileEvent( paramApplicationEvent );
     }

     @Override
     public void handleQuit( ApplicationEvent paramApplicationEvent )
     {
          handler.handleQuit( paramApplicationEvent );
     }

     @Override
     public void handleReOpenApplication( ApplicationEvent paramApplicationEvent )
     {
          handler.handleReOpenApplication( paramApplicationEvent );
     }

     @Override
     public void handlePreferences( ApplicationEvent paramApplicationEvent )
     {
          handler.handlePreferences( paramApplicationEvent );
     }
}
