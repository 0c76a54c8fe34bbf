/*
 * Provides a full-screen crop overlay that draws a captured screenshot with a dark instruction
 * band and a bottom button bar, and lets the user drag a rectangle whose size is printed beside
 * it. Painting goes through an offscreen image created on first paint: the screenshot, the band,
 * the selection and the bar background are drawn there before child components are painted over
 * the copy. Pressing the mouse hides the band and bar and starts a new zone, dragging rebuilds the
 * zone from the press point, and releasing brings the bar back and switches the capture button
 * between full-screen and crop wording. The owning frame reads the zone, the buttons and the
 * annotate box through the getters.
 */
package view.screenshot;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import model.Model;
import model.tools.Tools;

public class ScreenCropBackGround extends JPanel{

    private BufferedImage bufferedImage;
    public static final int CENTRE = 0;
    public static final int TEXTURE = 1;
    private Rectangle zone;
    private Rectangle buttonBackGround;
    private RenderingThread renderingThread = new RenderingThread();
    private Graphics buffer;
    private Image image;
    private Point mousePressed;
    private JButton capButton;
    private JButton cancelButton;
    private JLabel text;
    private JCheckBox annotate;
    private Rectangle textBackGround;
    private Model model;
    private JPanel bottomPanel;
    /**
     * RenderingThread loops only while this flag is true, and setPainting(false) ends that loop.
     */
    boolean painting = true;

    public ScreenCropBackGround(BufferedImage image,int mode,Model model) {
        zone = new Rectangle(0, 0, 0, 0);
        capButton = new JButton(Model.messages.getString("fullScreenCap"));
        cancelButton = new JButton("");
        text = new JLabel("<html><font size=6>"+Model.messages.getString("getCap")+"</font><br><center><font size=4>"+Model.messages.getString("getCapFull")+"</font></center></html>");
        annotate = HudWidgetFactory.createHudCheckBox(Model.messages.getString("annotateScreenshot"));
        this.model = model;
        // The screenshot is converted once, so each repaint draws the same converted copy.
        bufferedImage = Tools.createCompatibleImage(image);
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        addListener();
        // The checkbox starts from the saved "annotateScreens" preference, which defaults to true.
        annotate.setSelected(Model.prefs.getBoolean("annotateScreens", true));
        this.setAlignmentX(Component.CENTER_ALIGNMENT);
        this.setLayout(new BorderLayout());
        // The band is 70 pixels high with its top at half the screenshot height minus 57, so a
        // 1080-high image puts it at 483 to 553. It starts at x -1 and is one wider than the
        // image, so both side lines of its outline fall just outside the visible area.
        this.textBackGround = new Rectangle(-1, image.getHeight(null) / 2 - 57, image.getWidth(null) + 1, 70);
        text.setBackground(new Color(40, 40, 40, 128));
        text.setForeground(Color.WHITE);
        Font font = text.getFont();
        text.setHorizontalAlignment(JLabel.CENTER);
        text.setFont(new Font(font.getFontName(), Font.BOLD, 15));
        this.add(text, BorderLayout.CENTER);
        capButton.setForeground(Color.WHITE);
        cancelButton.setForeground(Color.WHITE);
        buttonBackGround = new Rectangle();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image icon = toolkit.getImage(getClass().getResource("/images/captureSelected.png"));
        capButton.setText(Model.messages.getString("fullScreenCap"));
        ImageIcon icon2 = new ImageIcon(icon);
        capButton.setIcon(icon2);
        icon = toolkit.getImage(getClass().getResource("/images/cancel.png"));
        icon2 = new ImageIcon(icon);
        cancelButton.setIcon(icon2);
        capButton.setOpaque(false);
        capButton.setContentAreaFilled(false);
        capButton.setBorder(null);
        cancelButton.setOpaque(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.setBorder(null);
        cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
        bottomPanel = new JPanel(new BorderLayout(0,0));
        bottomPanel.add(cancelButton, BorderLayout.EAST);
        bottomPanel.add(capButton, BorderLayout.CENTER);
        bottomPanel.add(annotate, BorderLayout.WEST);
        bottomPanel.setBorder(null);
        if (!Tools.isMac()) {
            bottomPanel.setOpaque(true);
            bottomPanel.setBackground(new Color(40, 40, 40));
        }else{
            bottomPanel.setOpaque(false);
        }
        this.add(bottomPanel, BorderLayout.SOUTH);
        // The bar rectangle uses the bottom panel's preferred height because the panel is not yet
        // laid out; after each mouse release it is rebuilt from the actual height.
        this.buttonBackGround = new Rectangle(-1, image.getHeight(null) - this.bottomPanel.getPreferredSize().height, image.getWidth(null) + 1, this.bottomPanel.getPreferredSize().height);
    }

    @Override
    public void paintComponent(Graphics g) {
        g = g.create();
        // The offscreen image is made once, at the panel's size on first paint, and reused; it
        // keeps that size afterwards.
        if (buffer == null) {   
            image = createImage(this.getWidth(), this.getHeight());
            buffer = image.getGraphics();
        }
        buffer.setColor(getBackground());
        // The screenshot is centred with an offset of (panel size - image size) / 2, which is 0
        // when both match.
        buffer.drawImage(bufferedImage, (getWidth() - bufferedImage.getWidth()) / 2, (getHeight() - bufferedImage.getHeight()) / 2, null);
        if(zone.width > 0 && zone.height >0){
            buffer.setColor(new Color(40, 40, 40, 128));
            // The size label box is 9 pixels per character of "width*height" and sits just below
            // the zone. A 120 by 45 zone gives "120*45", a 54 by 20 box, with the text 5 pixels in
            // from the zone's left edge and its baseline 15 below the zone's bottom.
            buffer.fillRect(zone.x + 1, zone.height + zone.y, (zone.width + "*" + zone.height).length() * 9, 20);
            buffer.setColor(Color.WHITE);
            buffer.drawString(zone.width + "*" + zone.height, zone.x + 5, zone.height + zone.y + 15);
        }
        // Drawing order matters because later shapes cover earlier ones: screenshot, size label,
        // band, zone shade, outlines, then the bar background; the band and bar use alpha 220 and
        // the zone shade alpha 128.
        buffer.setColor(new Color(40, 40, 40, 220));
        buffer.fillRect(textBackGround.x, textBackGround.y, textBackGround.width, textBackGround.height);
        buffer.setColor(new Color(40, 40, 40, 128));
        buffer.fillRect(zone.x, zone.y, zone.width, zone.height);
        buffer.setColor(Color.WHITE);
        buffer.drawRect(textBackGround.x, textBackGround.y, textBackGround.width, textBackGround.height);
        buffer.drawRect(zone.x, zone.y, zone.width, zone.height);
        buffer.setColor(new Color(40, 40, 40, 220));
        buffer.fillRect(buttonBackGround.x, buttonBackGround.y, buttonBackGround.width, buttonBackGround.height);
        buffer.setColor(Color.WHITE);
        buffer.drawRect(buttonBackGround.x, buttonBackGround.y, buttonBackGround.width, buttonBackGround.height);
        // The buffer is copied to the screen first, then the child label and button bar are
        // painted on top through paintComponents, and the graphics copy is disposed.
        g.drawImage(image, 0, 0, this);
        super.paintComponents(g);
        g.dispose();
    }

    private BufferedImage toBufferedImage(Image image) {
        // Loading through ImageIcon makes the width and height known before the destination image
        // is sized.
        image = new ImageIcon(image).getImage();
        BufferedImage destBuffered = new BufferedImage(
                image.getWidth(null),
                image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = destBuffered.createGraphics();
        g.setColor(Color.white);
        // The white fill comes first, so transparent pixels come out white in the RGB result.
        g.fillRect(0, 0, image.getWidth(null),
                image.getHeight(null));
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return destBuffered;
    }

    public JPanel getItself() {
        return this;
    }

    public void addListener() {
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // A press empties the band and bar rectangles and hides the label and bar, so only
                // the screenshot and the new zone show while dragging; the zone starts at 0 by 0
                // at the press point.
                mousePressed = e.getPoint();
                textBackGround = new Rectangle(0, 0, 0, 0);
                zone = new Rectangle(0, 0, 0, 0);
                zone.setLocation(e.getPoint());
                text.setVisible(false);
                buttonBackGround = new Rectangle(0, 0, 0, 0);
                bottomPanel.setVisible(false);
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Here image is the offscreen buffer from paintComponent, so at least one paint
                // must have happened; the bar rectangle now takes the laid-out panel height.
                buttonBackGround = new Rectangle(-1, image.getHeight(null) - bottomPanel.getHeight(), image.getWidth(null) + 1, bottomPanel.getHeight());
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Image icon = null;
                // A zone of at most one pixel in both directions counts as a click, so the button
                // offers full-screen capture; a larger zone offers the crop.
                if (zone.width <= 1 && zone.height <= 1) {
                    icon = toolkit.getImage(getClass().getResource("/images/captureSelected.png"));
                    capButton.setText(Model.messages.getString("fullScreenCap"));
                } else {
                    icon = toolkit.getImage(getClass().getResource("/images/cropSelected.png"));
                    capButton.setText(Model.messages.getString("captureNow"));
                }
                ImageIcon icon2 = new ImageIcon(icon);
                capButton.setIcon(icon2);
                capButton.setOpaque(false);
                capButton.setContentAreaFilled(false);
                capButton.setBorder(null);
                cancelButton.setOpaque(false);
                cancelButton.setContentAreaFilled(false);
                cancelButton.setBorder(null);
                bottomPanel.setVisible(true);
                repaint();
            }
        });
        this.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                int x2 = e.getPoint().x;
                int y2 = e.getPoint().y;
                int x =0;
                int y =0;
                int width = 0;
                int height= 0;
                // The zone is normalised so its width and height are never negative: a press at
                // (100,80) dragged to (40,120) gives x 40, width 60, y 80, height 40.
                if (mousePressed.x < x2) {
                    x = mousePressed.x;
                    width = x2- mousePressed.x;
                }else{
                    x = x2;
                    width = mousePressed.x -x2;
                }
                if (mousePressed.y < y2) {
                    y = mousePressed.y;
                    height = y2 - mousePressed.y;
                } else {
                    y = y2;
                    height = mousePressed.y - y2;
                }
                setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                zone = new Rectangle(x, y, width, height);
                repaint();
            }
        });

    }

    @Override
    public void update(Graphics g){
        // update paints without clearing the background first, since every paint copies the whole
        // offscreen image.
        paint(g);
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getCapButton() {
        return capButton;
    }

    public Rectangle getZone() {
        return zone;
    }

    public boolean isPainting() {
        return painting;
    }

    public void setPainting(boolean painting) {
        this.painting = painting;
    }

    public JCheckBox getAnnotate() {
        return annotate;
    }

    class RenderingThread extends Thread{

        @Override
        public void run() {
            // Repaints about every 10 ms until painting turns false; interruptions and any other
            // exceptions are ignored and the loop goes on.
            while(painting){
                try{
                    repaint();
                    sleep(10);
                }catch(Exception e){

                }
            }
        }
    }
}
