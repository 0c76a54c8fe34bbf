/*
 * Builds one queue row: the file name in 9-point text, an action icon at the left and a progress
 * bar under the name, all placed with absolute bounds in a 38-pixel-high panel. A row created as
 * "current" subscribes to the shared FTP client's copy-stream events and moves its bar as bytes
 * are transferred; other rows keep their initial maximum and no progress.
 */
package view.queueframe;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.Model;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import view.tools.progressbar.SmoothProgressbar;

public class QueueTaskPanel extends JPanel {

    private JLabel file = new JLabel("");
    private JLabel icon = new JLabel("");
    private SmoothProgressbar progress = new SmoothProgressbar();
    private Integer max;
    private Integer done;

    public QueueTaskPanel(String file, String type, final Model model, Integer max, int width,String action) {
        this.file.setText(file);
        this.icon.setSize(20, 20);
        this.setLayout(null);
        Font font = this.file.getFont();
        this.file.setFont(new Font(font.getFontName(), font.getStyle(), 9));
        this.add(this.file);
        // setGoodSize runs before the progress bar is added, but it already sets the bar's bounds,
        // so the bar has its size when it is added.
        this.setGoodSize(width);
        this.add(icon);
        this.add(progress);
        this.file.setBounds(30, 5, this.file.getPreferredSize().width, this.file.getPreferredSize().height);
        this.icon.setBounds(7, 9, 20, 20);
        if(type.equalsIgnoreCase("current")){
            setMax(max);
            // Each event sets the value and the maximum from the transferred count and the stream
            // size, both narrowed to int; 512000 of 2048000 bytes fills a quarter of the bar.
            Model.ftp.addCopyStreamListener(new CopyStreamListener(){
                public void bytesTransferred(CopyStreamEvent event) {
                    setDone((int)event.getTotalBytesTransferred());
                    setMax((int) event.getStreamSize());
                }
                // This counts-based overload is left empty, so only the event callback above moves
                // the bar.
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {}
            });
        }
        // The icon is found by action name, so "send" loads /images/queue/send.png, and each shown
        // action needs a matching resource.
        icon.setIcon(new ImageIcon(getClass().getResource("/images/queue/"+action+".png")));
    }

    public void setGoodSize(int width) {
        Dimension dim = new Dimension(width, 38);
        this.setPreferredSize(dim);
        this.setSize(dim);
        // The height is fixed at 38; the bar starts at x 30 and is 35 narrower than the row, so a
        // width of 265 gives a 230-pixel bar.
        progress.setBounds(30, 20, this.getPreferredSize().width - 35, 10);
    }

    public void setDone(Integer done) {
        this.done = done;
        progress.setValue(this.done);
    }

    public void setMax(Integer max) {
        this.max = max;
        progress.setMaximum(this.max);
    }

    public Integer getMax() {
        return max;
    }
}
