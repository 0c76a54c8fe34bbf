/*
 * Shows the upload queue in a dialog as a scrolling column of 38-pixel rows, one per queued send
 * or synchronise task, with a count of those rows in a dark footer. The constructor registers a
 * queue-size listener and a resize listener, builds the scroll pane and footer, then calls
 * displayQueue once for the initial contents. Every queue size change rebuilds all rows through
 * displayQueue. A window resize only re-widths the existing rows and the content panel, so row
 * order and count change only when the queue does.
 */
package view.queueframe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import model.Model;
import model.listeners.QueueSizeListener;
import model.queue.Queue;
import model.queue.QueueTask;

import view.tools.InterfaceTools;
import view.tools.jpanels.JPanelAlternateBackground;

public class QueueFrame extends JDialog {

    private Queue queue;
    private JScrollPane scrollPanel;
    private JPanel tasks;
    private JPanel bottom;
    private JLabel nbItems;
    private Model model;

    public QueueFrame(Queue queue, Model model) {
        this.queue = queue;
        this.model = model;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));
        this.setIconImage(image);

        addQueueListener();
        addSizeListener();
        this.getContentPane().setLayout(new BorderLayout());
        this.setTitle(Model.messages.getString("uploads"));

        bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bottom.setBackground(new Color(40, 40, 40));

        tasks = new JPanelAlternateBackground(38, Color.WHITE, new Color(237, 243, 254), Color.WHITE);
        // With a null layout each row is placed by explicit setBounds, and the scrollable height
        // comes only from the preferred size set in displayQueue and in the resize listener.
        tasks.setLayout(null);
        scrollPanel = new JScrollPane(tasks);
        scrollPanel.setBorder(null);
        // With the bar always present, the scrollbar width subtracted from row widths below is
        // real space whether or not the rows overflow.
        scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPanel.getVerticalScrollBar().setUnitIncrement(15);
        
        nbItems = new JLabel(" ");
        nbItems.setForeground(Color.WHITE);
        bottom.add(nbItems);


        this.getContentPane().add(scrollPanel, BorderLayout.CENTER);
        this.getContentPane().add(bottom, BorderLayout.SOUTH);
        this.setBackground(new Color(238, 238, 238));
        Dimension dim = new Dimension(300, 300);
        this.setSize(dim);
        this.setMinimumSize(dim);
        this.displayQueue();
    }

    public void displayQueue() {
        // The rebuild is posted to the event dispatch thread because displayQueue is also called
        // from the queue listener, which runs on whatever thread changes the queue; all row
        // removal, creation and sizing happen there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tasks.removeAll();
                Integer i = 0;
                // Iterating over a clone lets the queue change while rows are built without
                // disturbing this loop; the cast requires getQueue to return an ArrayList.
                ArrayList<QueueTask> list = (ArrayList<QueueTask>) queue.getQueue().clone();
                for (QueueTask t : list) {
                    // Only send, synchronise and synchroniseGals tasks, compared
                    // case-insensitively, get a row, and i counts only those. The first matching
                    // task is therefore the current one even if other actions come before it:
                    // [delete, send, send] gives two rows, the first send current at y 0 and the
                    // second at y 38.
                    if (t.getAction().equalsIgnoreCase("send") || t.getAction().equalsIgnoreCase("synchronise") || t.getAction().equalsIgnoreCase("synchroniseGals")) {
                        QueueTaskPanel panel;
                        if (i == 0) {
                            // The current row takes the task's max as its progress maximum and
                            // follows the FTP transfer; later rows start with maximum 0 and get no
                            // progress updates.
                            panel = new QueueTaskPanel(t.getFileName(), "current", model, (int) t.getMax(),getSize().width, t.getAction());
                        } else {
                            panel = new QueueTaskPanel(t.getFileName(), "default", model, 0,getSize().width, t.getAction());
                        }
                        panel.setOpaque(false);
                        panel.setBackground(new Color(0, 0, 0, 0));
                        tasks.add(panel);
                        Insets insets = InterfaceTools.frameInsets();
                        // Rows sit at y = i * 38 with the full inner width, while setGoodSize
                        // narrows the row's preferred size and progress bar by the scrollbar
                        // width.
                        panel.setBounds(0, i * 38, getWidth() - insets.left - insets.right, 38);
                        panel.setGoodSize(getWidth() - insets.left - insets.right- scrollPanel.getVerticalScrollBar().getWidth());
                        i++;
                    }
                }
                // The content height is 38 per shown row, so 3 rows give 114 and the scroll pane
                // scrolls exactly over them; with no rows the height is 0.
                Dimension dim = new Dimension(getWidth() - scrollPanel.getVerticalScrollBar().getWidth(), (38 * i));
                tasks.setPreferredSize(dim);
                tasks.setSize(dim);
                // The footer shows the shown-row count followed by a localized word, so
                // filtered-out tasks are not counted.
                nbItems.setText(i + " " + Model.messages.getString("items"));
                tasks.updateUI();
            }
        });
    }

    public void addQueueListener() {
        queue.addQueueSizeListener(new QueueSizeListener() {

            public void queueSizeChanged(Integer oldSize, Integer newSize) {
                // Any size change, up or down, causes a full rebuild of the rows.
                displayQueue();
            }
        });
    }

    public void addSizeListener() {
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Every child of tasks is cast to QueueTaskPanel, so nothing else may be added to
                // that panel; rows keep their positions and only their widths change.
                for(Component c : tasks.getComponents()){
                    QueueTaskPanel t = (QueueTaskPanel) c;
                    Insets insets = InterfaceTools.frameInsets();
                    t.setGoodSize(getWidth() - insets.left - insets.right- scrollPanel.getVerticalScrollBar().getWidth());
                }
                // The height is recomputed from the current child count at the same 38 per row as
                // displayQueue, so it matches the rows placed there.
                Dimension dim = new Dimension(getWidth() - scrollPanel.getVerticalScrollBar().getWidth(), (38 * tasks.getComponentCount()));
                tasks.setPreferredSize(dim);
                tasks.setSize(dim);
            }
        });
    }
}
