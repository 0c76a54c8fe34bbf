/*
 * A dialog that collects a login, two passwords and two mail addresses and submits them to the
 * community server's subscribe action. Clicking the button starts a background thread that builds
 * a query URL from the URL-encoded fields, reads the reply line by line and hands each line to
 * parseLine. parseLine either confirms and closes the dialog or gathers the reply's error keys
 * into one localized message box. The button shows a loading icon while the request is running,
 * and main opens the dialog on its own for standalone use.
 */
package view.preferences.panels;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import model.Model;

import org.jdesktop.layout.GroupLayout;

public class CreateCommunityForm extends JDialog {

    /**
     * The application icon is loaded from the classpath before initComponents builds the widgets,
     * so it is set for the dialog's whole lifetime.
     */
    public CreateCommunityForm(Frame parent, boolean modal) {
        super(parent, modal);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));
        this.setIconImage(image);
        initComponents();
    }

    /**
     * A line beginning with "1" counts as success; any other line is read as a "-"-separated list
     * of message keys. For example, "0-x-y" splits into "0", "x" and "y"; the "0" part is skipped,
     * and the texts for x and y are shown on separate lines under the failure title.
     */
    public void parseLine(String line) {
        if (line.startsWith("1")) {
            JOptionPane.showMessageDialog(this, Model.messages.getString("commSubSuccess"));
            // Disposing closes the dialog after the user confirms the success box, because
            // showMessageDialog blocks until then.
            dispose();
        } else {
            String[] errors = line.split("-");
            String errorText = "";
            for (String errorString : errors) {
                // Parts beginning with "0" are status markers, not message keys, so they are not
                // looked up.
                if (!errorString.startsWith("0")) {
                    errorText += Model.messages.getString(errorString) + "\n";
                }
            }
            JOptionPane.showMessageDialog(this, errorText, Model.messages.getString("commSubFail"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates every widget, takes all label and button texts from Model.messages, wires the button
     * to registerActionPerformed and lays out five label/field rows with the button below them.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        login = new JTextField();
        password = new JPasswordField();
        password2 = new JPasswordField();
        mail = new JTextField();
        mail2 = new JTextField();
        register = new JButton();

        // Closing the window disposes the dialog instead of only hiding it, so the same teardown
        // happens as after a successful submission.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Model.messages.getString("createCommunityAccount"));
        setBackground(new Color(238, 238, 238));

        jLabel1.setText(Model.messages.getString("commLogin") + ": ");

        jLabel2.setText(Model.messages.getString("commPass") + ": ");

        jLabel3.setText(Model.messages.getString("commPass2") + ": ");

        jLabel4.setText(Model.messages.getString("commMail") + ": ");

        jLabel5.setText(Model.messages.getString("commMail2") + ": ");

        register.setText(Model.messages.getString("createCommunityAccount"));
        register.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                registerActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, each row is a label, an 18-pixel gap and a field that starts at 315 pixels
        // and can stretch. The register button is aligned to the trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(jLabel1).add(18, 18, 18).add(login, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(jLabel2).add(18, 18, 18).add(password, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(jLabel3).add(18, 18, 18).add(password2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(jLabel4).add(18, 18, 18).add(mail, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(jLabel5).add(18, 18, 18).add(mail2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.TRAILING, register)).addContainerGap()));
        // Vertically, there is a 28-pixel top margin, each row is aligned on its baseline, rows
        // are 18 pixels apart, and a gap of at least 47 pixels that can grow sits before the
        // button.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(28, 28, 28).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel1).add(login, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(password, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(password2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(mail, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(mail2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 47, Short.MAX_VALUE).add(register).addContainerGap()));
        // pack sizes the dialog to the layout's preferred size, so it must come after both layout
        // groups are set.
        pack();
    }

    /**
     * The HTTP request runs on a new thread so the event thread, and with it the dialog, is not
     * blocked while the server answers.
     */
    private void registerActionPerformed(ActionEvent evt) {
        new Thread(new Runnable() {

            public void run() {
                try {
                    Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/loadFTP.gif"));
                    ImageIcon icon = new ImageIcon(image);
                    register.setIcon(icon);
                    // Each value is URL-encoded as UTF-8 so that characters such as spaces or "&"
                    // cannot break the query. For example, "a b&c" is sent as "a+b%26c".
                    String urlStr = Model.communityBaseUrl + "in.php?action=subscribe&login=" + URLEncoder.encode(login.getText(), "UTF-8") + "&password=" + URLEncoder.encode(password.getText(), "UTF-8") + "&password2=" + URLEncoder.encode(password2.getText(), "UTF-8") + "&mail=" + URLEncoder.encode(mail.getText(), "UTF-8") + "&mail2=" + URLEncoder.encode(mail2.getText(), "UTF-8");
                    URL url = new URL(urlStr);
                    URLConnection conn = url.openConnection();
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Every line of the reply is echoed to standard output and then parsed, so a
                    // reply with several lines can produce several message boxes.
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                        parseLine(line);
                    }
                    br.close();
                    // The loading icon is cleared only after the reply has been read in full. If
                    // an IOException occurs, it is logged and the icon is left as it is.
                    register.setIcon(null);
                } catch (IOException ex) {
                    Logger.getLogger(CreateCommunityForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    /**
     * Opens the dialog with a new, never-shown JFrame as its parent, on the event thread. Closing
     * the window ends the whole JVM.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                CreateCommunityForm dialog = new CreateCommunityForm(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JTextField login;
    private javax.swing.JTextField mail;
    private javax.swing.JTextField mail2;
    private javax.swing.JPasswordField password;
    private javax.swing.JPasswordField password2;
    private javax.swing.JButton register;
}
