/*
 * A JButton drawn by ITunesHeaderButtonUI with border painting turned off.
 */
package view.itunes;

import javax.swing.JButton;

public class ITunesButton extends JButton
{
     public ITunesButton( String text )
     {
          super( text );
          this.setUI( new ITunesHeaderButtonUI() );

          setBorderPainted(false);
     }
}
