/*
 * Shows a small undecorated, always-on-top 50x50 dialog holding a drop-target image. Files dropped
 * onto its content pane are handled by a MyFileTransferHandler built with the shared Model.
 * Dragging the dialog moves it under the pointer and records its position in the model's
 * preferences.
 */
package view.dropbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;

import model.Model;

import view.tools.MyFileTransferHandler;

public class DropBox extends JDialog {

    private Model model;

    public DropBox(Model model){

       this.setLayout(null);

       JLabel icone = new JLabel(new ImageIcon(getClass().getResource("/images/dropBox.png")));

       this.model = model;

       this.setSize(new Dimension(50,50));
       // This replaces the null layout set at the start of the constructor, before any component
       // is added.
       this.setLayout(new BorderLayout());
       this.add(icone, BorderLayout.CENTER);

       this.setUndecorated(true);

        this.addMouseMotionListener(new MouseMotionListener(){

            public void mouseDragged(MouseEvent e) {
                
                // The pointer's screen position is used rather than the event's dialog-relative
                // coordinates, so the dialog's top-left corner follows the pointer.
                PointerInfo pointer = MouseInfo.getPointerInfo();
                Point location = pointer.getLocation();
                setLocation(location);

                // The position is written on every drag event, so dropX and dropY always hold the
                // last place the dialog was dragged to.
                getModel().getPrefs().putInt("dropX", location.x);
                getModel().getPrefs().putInt("dropY", location.y);
            }

            public void mouseMoved(MouseEvent e) {}
        });

        this.setAlwaysOnTop(true);

        // The cast is needed because getContentPane returns a Container, while setTransferHandler
        // is defined on JComponent.
        JComponent cp = (JComponent)getContentPane();
        cp.setTransferHandler(new MyFileTransferHandler(model));

        this.setBackground(new Color(40,40,40));

    }

    public Model getModel() {
        return model;
    }





}
