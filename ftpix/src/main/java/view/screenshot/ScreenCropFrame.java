/*
 * Opens an undecorated frame, sized to a given rectangle, that hosts the crop overlay for one
 * screenshot and acts on its two buttons. Capture runs on a new thread: it stops overlay painting,
 * closes the screen frames and shows the main windows again, then crops to the selected zone or
 * keeps the whole screenshot. The result either opens in an annotation window or is written to a
 * file in the preferred format, uploaded through the model and deleted. Cancel only stops
 * painting, closes and clears the screen frames and shows the windows again.
 */
package view.screenshot;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import model.Model;
import model.tools.Tools;

import view.View;
import view.anotation.Annotation;

public class ScreenCropFrame extends JFrame {

    private Rectangle screen;
    private View view;
    private ScreenCropBackGround panel;
    private BufferedImage image;

    public ScreenCropFrame(View view, BufferedImage image,Rectangle size) {
        this.view = view;
        this.image = image;
        // The whole screenshot goes to the overlay with the CENTRE mode, and the overlay takes its
        // text from the view's model.
        this.panel = new ScreenCropBackGround(this.image, ScreenCropBackGround.CENTRE, this.view.getModel());
        this.setContentPane(panel);
        this.setSize(size.width,size.height);
        this.setPreferredSize(new Dimension(size.width,size.height));
        //to remove the border
        this.setUndecorated(true);
        this.buttonActionLiseners();


    }

    public void buttonActionLiseners() {
        panel.getCapButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The work runs on a separate thread so the button handler returns at once while
                // encoding and upload go on.
                new Thread(new Runnable() {

                    public void run() {
                        // The frames are closed and the main windows shown before the image is
                        // processed, so the overlay is gone whatever happens next.
                        panel.setPainting(false);
                        ScreenCropFrame.this.dispose();
                        view.disposeScreenFrames();
                        view.showWindows(true);
                        Date maDate = new Date();
                        DateFormat dateFormat = new SimpleDateFormat("mmss");
                        dateFormat.format(maDate);
                        File[] files = new File[1];
                        Rectangle r = panel.getZone();
                        // The image is cropped only when the zone is wider and taller than one
                        // pixel; otherwise the full screenshot is used.
                        if (r.width > 1 && r.height > 1) {
                            // Un rectangle < crop
                            String name = "Screen" + r.width;
                            Image tmp = image.getScaledInstance(image.getWidth(), image.getHeight(), Image.SCALE_SMOOTH);
                            // The zone's coordinates are used directly as pixel coordinates in the
                            // screenshot, and the filtered image is turned into a BufferedImage
                            // through Tools before it is annotated or written.
                            tmp = createImage(new FilteredImageSource(image.getSource(), new CropImageFilter(r.x, r.y, r.width, r.height)));
                            if (panel.getAnnotate().isSelected()) {
                                Annotation annotate = new Annotation(name, Tools.toBufferedImage(tmp),view);
                                annotate.setLocationRelativeTo(null);
                                annotate.setVisible(true);
                            } else {
                                try {
                                    // This relative path resolves against the working directory,
                                    // and the extension and ImageIO format both come from the
                                    // "screenFormat" preference, so a 300-wide crop with the
                                    // default setting becomes Screen300.png.
                                    File f2 = new File(name + "." + Model.prefs.get("screenFormat","png"));
                                    ImageIO.write(Tools.toBufferedImage(tmp), Model.prefs.get("screenFormat","png"), f2);
                                    files[0] = f2;
                                    // The file is deleted as soon as uploadFiles returns, so it
                                    // can only be read during that call.
                                    view.getModel().uploadFiles(files);
                                    files[0].delete();
                                } catch (IOException ex) {
                                    Logger.getLogger(ScreenCropFrame.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }

                        } else {
                            // Toutle bureau
                            String name = "Screen";
                            if (panel.getAnnotate().isSelected()) {
                                Annotation annotate = new Annotation(name, image,view);
                                annotate.setLocationRelativeTo(null);
                                annotate.setVisible(true);
                            } else {
                                try {
                                    // A full-screen capture is written into Model.tmpDir as Screen
                                    // with the preferred extension.
                                    files[0] = new File(Model.tmpDir + "/Screen." + Model.prefs.get("screenFormat","png"));
                                    ImageIO.write(image, Model.prefs.get("screenFormat","png"), files[0]);
                                    view.getModel().uploadFiles(files);
                                    System.out.println(files[0].getAbsolutePath());
                                    files[0].delete();
                                } catch (IOException ex) {
                                    Logger.getLogger(ScreenCropFrame.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                        // Both branches end here, including after an annotation window has been
                        // opened, since the code does not wait for that window.
                        view.clearScreenFrames();
                    }
                }).start();
            }
        });

        panel.getCancelButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancel does its work directly on the event thread, because no image needs to be
                // processed.
                panel.setPainting(false);
                view.disposeScreenFrames();
                view.clearScreenFrames();
                view.showWindows(true);
            }
        });
    }

}
