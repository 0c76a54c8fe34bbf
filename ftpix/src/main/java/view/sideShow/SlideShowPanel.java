/*
 * Shows the parent's pictures as a stack of framed images that zoom and fade between positions.
 * The constructor starts a repaint loop and a background pass. That pass keeps only pictures whose
 * thumbnails load as images and shows a progress bar while it runs. It then fills the image slots
 * and builds the animation runnables. goNext and goPrevious shift four image slots, each paired
 * with an index into the kept list, and start runnables on new threads. Those runnables change the
 * transparency and scale fields that drawSlideShow reads on every repaint, and flags block a new
 * move while one is running.
 */
package view.sideShow;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import model.PostedPicture;
import model.tools.Tools;

public class SlideShowPanel extends JPanel {

    private Graphics2D buffer = null;
    /**
     * Top slot: drawn last, largest and with alpha trans; it holds the picture that has just left
     * the front, and starts as a 1x1 placeholder.
     */
    private BufferedImage pict1 = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
    private BufferedImage pict2;
    private BufferedImage pict3;
    private BufferedImage pict4;
    private RenderingThread renderingThread = new RenderingThread();
    private SlideShow parent;
    private int x1 = 0;
    /**
     * last, third, second and first are indexes into displayable for pict4, pict3, pict2 and
     * pict1; allFirst marks the position before picture 0, and is -1 once initBufferedImage runs.
     */
    private int last;
    private int second;
    private int third;
    private int first;
    private int allFirst;
    private ArrayList<PostedPicture> displayable = new ArrayList<>();
    /**
     * At rest trans = 0, scale = 3 and scale2 = 2, so pict2 is drawn at 0.5 * 2 = 1x and pict1 at
     * 0.5 * 2 * 3 = 3x, fully transparent.
     */
    private float trans = 0;
    private double scale = 3;
    private double scale2 = 2;
    /**
     * Stays true until the scan in sortPictures finishes; paintComponent shows the progress bar
     * meanwhile.
     */
    private boolean loading = true;
    /**
     * Each Play flag is true while its runnable runs, and goNext and goPrevious refuse to start a
     * move while the matching flags are set.
     */
    private boolean zoomNextPlay = false;
    private boolean zoomPrevPlay = false;
    private boolean fadePrevPlay = false;
    private boolean fadeNextPlay = false;
    /**
     * Keeps RenderingThread looping; clearSlideShow clears it.
     */
    private boolean painting = true;
    /**
     * Fraction from 0 to 1 of the list already scanned by sortPictures.
     */
    private double percent;
    private Runnable zoomNext;
    private Runnable zoomPrev;
    private Runnable fadeNext;
    private Runnable fadePrev;
    private Float test;

    public SlideShowPanel(SlideShow parent) {
        // The repaint loop starts before the scan, so the loading bar animates while sortPictures
        // works on its own thread.
        renderingThread.start();
        this.parent = parent;
        this.sortPictures(parent.getPictures());
        addListeners();
    }

    public void paintComponent(Graphics g) {
        // Works on a copy of g, so the scales and composite set in drawSlideShow don't leak into
        // the Graphics Swing keeps using; the copy is disposed at the end.
        buffer = (Graphics2D) g.create();
        buffer.fillRect(0, 0, this.getWidth(), this.getHeight());
        GradientPaint gp = new GradientPaint(this.getWidth() / 2, this.getHeight() / 2, Color.BLACK,
                this.getWidth() / 2, this.getHeight() + 1, Color.GRAY, false);
        buffer.setPaint(gp);
        // The lower half gets a gradient from black at mid-height to gray at the bottom, a floor
        // under the stack.
        buffer.fillRect(0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2 + 1);
        if (loading) {
            drawLoading();
        } else {
            drawSlideShow();
        }
        buffer.dispose();
    }

    public void drawLoading() {
        buffer.setColor(Color.GRAY);
        int x = (this.getWidth() / 2) - 150;
        int y = (this.getHeight() / 2) - 5;
        // The outline is 300 x 10 and the fill starts 2 px inside it, so a full bar is 296 px; at
        // percent 0.5 the fill is 148 px wide.
        double maxLoading = 296;
        double loadingPercent = (maxLoading * percent);
        buffer.drawRect(x, y, 300, 10);
        buffer.setColor(Color.DARK_GRAY);
        buffer.fillRect(x + 2, y + 2, (int) loadingPercent, 7);
    }

    public void drawSlideShow() {

        buffer.setColor(Color.WHITE);
        // Transforms are cumulative: pict4 and then pict3 are drawn at 0.5 at the same size, so
        // pict3 covers pict4; scale2 is then applied for pict2, and scale on top of that for
        // pict1.
        buffer.scale(0.5, 0.5);

        BufferedImage toDraw = Tools.createCompatibleImage(fitToWindow(pict4));
        int x = (this.getWidth() / 2) - (toDraw.getWidth() / 2);
        int y = (this.getHeight() / 2) - (toDraw.getHeight() / 2);

        drawPolaroid(buffer, toDraw);
        buffer.drawImage(toDraw, x, y, null);

        toDraw = Tools.createCompatibleImage(fitToWindow(pict3));
        x = (this.getWidth() / 2) - (toDraw.getWidth() / 2);
        y = (this.getHeight() / 2) - (toDraw.getHeight() / 2);

        drawPolaroid(buffer, toDraw);
        buffer.drawImage(toDraw, x, y, null);

        buffer.scale(scale2, scale2);

        toDraw = Tools.createCompatibleImage(fitToWindow(pict2));
        x = (this.getWidth() / 2) - (toDraw.getWidth() / 2);
        y = (this.getHeight() / 2) - (toDraw.getHeight() / 2);

        drawPolaroid(buffer, toDraw);
        buffer.drawImage(toDraw, x, y, null);

        toDraw = Tools.createCompatibleImage(fitToWindow(pict1));
        // The composite is set only here, so pict4, pict3 and pict2 stay opaque and only pict1
        // fades.
        buffer.setComposite(makeComposite(trans));
        buffer.scale(scale, scale);

        x = (this.getWidth() / 2) - (toDraw.getWidth() / 2);
        y = (this.getHeight() / 2) - (toDraw.getHeight() / 2);

        drawPolaroid(buffer, toDraw);
        buffer.drawImage(toDraw, x, y, null);
    }

    private BufferedImage fitToWindow(BufferedImage pict) {

        // Shrinks recursively until the width fits in width - 40 and the height in height - 100.
        // In an 840 x 700 panel, a 1600 x 600 image has ratio 1600 / 800 = 2 and becomes 800 x
        // 300, which fits both limits. A null slot gives a 1x1 placeholder so it can still be
        // drawn.
        if (pict != null) {
            double pictW = pict.getWidth();
            double maxPictW = this.getWidth() - 40;
            double pictH = pict.getHeight();
            double maxPictH = this.getHeight() - 100;
            double ratio = pictW / maxPictW;
            BufferedImage tmp;
            if (ratio > 1) {
                tmp = Tools.scale(pict, 1. / ratio);
                return fitToWindow(tmp);
            }
            ratio = pictH / maxPictH;
            if (ratio > 1) {
                tmp = Tools.scale(pict, 1. / ratio);
                return fitToWindow(tmp);
            }
            return pict;
        }
        return new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
    }

    private AlphaComposite makeComposite(float alpha) {
        // alpha must lie between 0 and 1; AlphaComposite.getInstance throws
        // IllegalArgumentException otherwise.
        int type = AlphaComposite.SRC_OVER;
        return (AlphaComposite.getInstance(type, alpha));
    }

    private void paintBorderShadow(Graphics2D g2, int shadowWidth, Shape shape) {

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int sw = shadowWidth * 2;
        for (int i = sw; i >= 2; i -= 2) {
            float pct = (float) (sw - i) / (sw - 1);
            g2.setColor(new Color(0.0f, 0.0f, 0.0f, 1.0f - pct));
            g2.setStroke(new BasicStroke(i));
            g2.draw(shape);
        }
    }

    public void drawPolaroid(Graphics2D buffer, BufferedImage pict) {
        // The white frame is 4 px larger than pict on every side and is centred the same way as
        // the image, so the image sits inside it.
        buffer.setColor(Color.WHITE);
        Rectangle polaroid = polaroid(pict);
        buffer.fill(polaroid);
        buffer.setColor(Color.BLACK);
        buffer.draw(polaroid);
    }

    public Rectangle polaroid(BufferedImage pict) {
        int x = (this.getWidth() / 2) - (pict.getWidth() / 2);
        int y = (this.getHeight() / 2) - (pict.getHeight() / 2);
        return new Rectangle(x - 4, y - 4, pict.getWidth() + 8, pict.getHeight() + 8);
    }

    public void initBufferedImage() {
        // Picture 0 starts in the front slot pict2, with pictures 1 and 2 behind it; first equals
        // allFirst, so goPrevious is refused until goNext has run.
        allFirst = -1;
        first = -1;
        second = 0;
        third = 1;
        last = 2;

        pict2 = getBufferedImage(0);
        pict3 = getBufferedImage(1);
        pict4 = getBufferedImage(2);

    }

    public void initThreads() {

        // The four runnables share trans, scale and scale2 with the paint code, and each runs on
        // its own thread while RenderingThread repaints every 25 ms.
        fadeNext = new Runnable() {
            @Override
            public void run() {
                fadeNextPlay = true;
                // pict1 starts fully opaque and its alpha drops by 0.005 about every millisecond,
                // roughly 199 steps, so the picture leaving the front fades while zoomNext
                // enlarges it.
                trans = 1;
                while (trans > 0.005f) {
                    try {
                        trans -= 0.005f;
                        Thread.sleep(1);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(SlideShowPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                fadeNextPlay = false;
            }
        };

        zoomNext = new Runnable() {
            @Override
            public void run() {
                zoomNextPlay = true;
                // pict1 starts at 0.5 * 1 * 2 = 1x, where it stood as pict2, and grows to about
                // 3x; pict2 grows from 0.5x, where it stood as pict3, to about 1x.
                scale = 2;
                scale2 = 1;
                while (scale <= 3) {
                    try {
                        scale += 0.01;
                        scale2 += 0.01;
                        Thread.sleep(3);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(SlideShowPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                zoomNextPlay = false;
            }

        };

        fadePrev = new Runnable() {
            @Override
            public void run() {
                fadePrevPlay = true;
                // Brings pict1 back to near full opacity while zoomPrev shrinks it.
                while (trans < 0.995f) {
                    try {
                        trans += 0.005f;
                        Thread.sleep(1);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(SlideShowPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                fadePrevPlay = false;
            }
        };

        zoomPrev = new Runnable() {
            @Override
            public void run() {
                zoomPrevPlay = true;
                // Reverses zoomNext. Only after the shrink ends are the slots shifted back, a
                // previous picture loaded into pict1 and the rest values restored. By then the
                // drawn sizes already match the new slots, so the swap doesn't jump.
                while (scale > 2) {
                    try {
                        scale2 -= 0.01;
                        scale -= 0.01;
                        Thread.sleep(3);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(SlideShowPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                pict4 = pict3;
                last = third;
                pict3 = pict2;
                third = second;
                pict2 = pict1;
                second = first;
                pict1 = getPreviousImage();
                trans = 0;
                scale = 3;
                scale2 = 2;
                zoomPrevPlay = false;
            }

        };
    }

    public void goNext() {
        // The slots shift at once and the animation makes the shift look continuous. With 3
        // pictures, last goes 2 → 3 → 4; after two moves picture 2 is at the front, and a third
        // move fails because 4 < 4 is false.
        if (last < displayable.size() + 1 && !zoomNextPlay && !fadeNextPlay) {
            pict1 = pict2;
            first = second;
            pict2 = pict3;
            second = third;
            pict3 = pict4;
            third = last;
            pict4 = getNextImage();

            new Thread(fadeNext).start();
            new Thread(zoomNext).start();
        }
    }

    public void goPrevious() {
        if (first > allFirst && !zoomPrevPlay && !fadePrevPlay) {
            // The flag is set before the threads start, so a second call that arrives before
            // zoomPrev runs is also refused.
            zoomPrevPlay = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new Thread(zoomPrev).start();
                    new Thread(fadePrev).start();
                }
            }).start();
        }
    }

    public BufferedImage getNextImage() {
        // last moves past the end so the bound in goNext counts the extra moves; any index past
        // the end gives a placeholder.
        last++;
        if (last > displayable.size() - 1) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        }
        return getBufferedImage(last);
    }

    public BufferedImage getPreviousImage() {
        first--;
        // Going back to allFirst gives a placeholder because nothing comes before picture 0.
        if (first == allFirst) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        }
        return getBufferedImage(first);
    }

    public BufferedImage getBufferedImage(int i) {
        // An index past the end gives a placeholder; a read failure is logged and returns null,
        // which fitToWindow turns into a placeholder.
        if (i > displayable.size() - 1) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        }
        try {
            return ImageIO.read(new File(displayable.get(i).downloadThumb600()));
        } catch (IOException ex) {
            Logger.getLogger(SlideShowPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public void addListeners() {
    }

    public void sortPictures(final ArrayList<PostedPicture> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Buttons stay hidden during the scan because the runnables don't exist until
                // initThreads; they are shown again on the event thread afterwards.
                parent.showButtons(false);
                loading = true;
                BufferedImage image = null;
                double i = 0;
                percent = 0;
                for (PostedPicture pict : list) {
                    i++;
                    // percent is updated before each picture is checked, so it reaches 1 on the
                    // last one.
                    percent = i / list.size();
                    if (!pict.isDeleted()) {
                        try {
                            image = ImageIO.read(new File(pict.downloadThumb600()));
                            // ImageIO.read gives null for an unknown format; such images, empty
                            // ones and TYPE_CUSTOM ones are skipped, and deleted pictures are
                            // never read.
                            if (image != null && image.getWidth() > 0 && image.getHeight() > 0 && image.getType() != BufferedImage.TYPE_CUSTOM) {
                                displayable.add(pict);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(SlideShowPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                image = null;
                // loading clears before the slots are filled; a paint in between draws the null
                // slots as placeholders through fitToWindow.
                loading = false;
                initBufferedImage();
                initThreads();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        parent.showButtons(true);
                    }
                });
            }
        }).start();

    }

    public RenderingThread getRenderingThread() {
        return renderingThread;
    }

    public void setPainting(boolean painting) {
        this.painting = painting;
    }

    class RenderingThread extends Thread {

        public void run() {
            // Repaints every 25 ms, about 40 frames a second, to pick up changes from the
            // animation threads; exceptions are ignored so the loop keeps going.
            while (painting) {
                try {
                    repaint();
                    sleep(25);
                } catch (Exception e) {
                }
            }
        }
    }

    public void clearSlideShow() {
        pict1 = null;
        pict2 = null;
        pict3 = null;
        pict4 = null;
        // The RenderingThread loop ends at its next check after the current sleep.
        painting = false;
        renderingThread = null;
        displayable = null;
    }
}
