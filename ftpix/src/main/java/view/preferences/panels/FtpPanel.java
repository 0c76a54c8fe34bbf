/*
 * A preferences panel that edits the FTP settings held in Model.ftp; the constructor fills every
 * field from that object. The save button runs saveFtp on a new thread, which disables the inputs
 * and the back button, checks the required fields and normalizes the URL and folder. It then
 * passes the values to Model.setFtp and shows the outcome in the lFtpTest label with an icon. Each
 * exception is mapped to a message key through failTest, and the inputs are re-enabled afterwards.
 * The port field uses keystroke validation, with oldText as the last accepted port, and is
 * restored from Model.ftp when it is left empty.
 */
package view.preferences.panels;

import exceptions.LogInException;
import exceptions.LogOutException;
import exceptions.WrongUrlException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import model.Model;

import view.itunes.ITunesButton;

public class FtpPanel extends JPanel {

    /**
     * This is replaced in the constructor with the current port, so an invalid first keystroke
     * reverts to the stored port.
     */
    private String oldText = "";
    /**
     * A button owned by the enclosing view; it is disabled while a save is running so the user
     * cannot leave the panel during the test.
     */
    ITunesButton back;

    /**
     * initComponents has to run first because it creates the fields that are filled next. This
     * step also overwrites the placeholder password text, and the listeners are attached only
     * after the initial values are in place.
     */
    public FtpPanel(ITunesButton back) {
        initComponents();
        this.ftpServer.setText(Model.ftp.getServer());
        this.ftpLogin.setText(Model.ftp.getId());
        this.ftpPassword.setText(Model.ftp.getPassword());
        this.ftpFolder.setText(Model.ftp.getFolder());
        this.ftpPort.setText(String.valueOf(Model.ftp.getPort()));
        this.ftpUrl.setText(Model.ftp.getUrl());
        this.oldText = String.valueOf(Model.ftp.getPort());
        this.back = back;
        addActionListener();
    }

    /**
     * The save and connection test run off the event thread, so the panel keeps repainting the
     * "testing" text and the animated icon while Model.setFtp works.
     */
    public void saveFtp() {
        new Thread(new Runnable() {

            public void run() {
                toggleFields(false);
                lFtpTest.setText(Model.messages.getString("testingFtp"));
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Image image = toolkit.getImage(getClass().getResource("/images/loadFTP.gif"));
                ImageIcon icon = new ImageIcon(image);
                lFtpTest.setIcon(icon);
                try {
                    // Check if all fields are here
                    if (ftpUrl.getText().equals("") || ftpLogin.getText().equals("") || ftpPort.getText().equals("") || ftpServer.getText().equals("") || ftpPassword.getText().equals("")) {
                        lFtpTest.setIcon(new ImageIcon(getClass().getResource("/images/ftp/fail.png")));
                        lFtpTest.setText(Model.messages.getString("missingInfo"));
                    } else {
                        // Adds the http://
                        if (!ftpUrl.getText().startsWith("http://") && !ftpUrl.getText().startsWith("https://")) {
                            ftpUrl.setText("http://" + ftpUrl.getText());
                        }
                        // Remove the "/" at the beginning of the folder path
                        if (ftpFolder.getText().startsWith("/")) {
                            ftpFolder.setText(ftpFolder.getText().substring(1));
                        }
                        // Adds a "/" at the end of the folder path
                        if (!ftpFolder.getText().endsWith("/") && !ftpFolder.getText().trim().equals("")) {
                            ftpFolder.setText(ftpFolder.getText() + "/");
                        }
                        // Adds a "/" at the end of ftp url
                        if (!ftpUrl.getText().endsWith("/")) {
                            ftpUrl.setText(ftpUrl.getText() + "/");
                        }
                        // Save data & try the connection
                        boolean testResult = Model.setFtp(ftpServer.getText(), ftpLogin.getText(), ftpPassword.getText(), ftpFolder.getText(), ftpUrl.getText(), ftpPort.getText());
                        if (testResult) {
                            lFtpTest.setText(Model.messages.getString("success"));
                            lFtpTest.setIcon(new ImageIcon(getClass().getResource("/images/ftp/success.png")));
                        } else {
                            lFtpTest.setText(Model.messages.getString("error"));
                            lFtpTest.setIcon(new ImageIcon(getClass().getResource("/images/ftp/fail.png")));
                        }
                    }
                } catch (LogOutException ex) {
                    // Can't logout
                    failTest("ftpLogOut");
                } catch (LogInException ex) {
                    // Authentication failure
                    failTest("ftpLoginError");
                } catch (WrongUrlException ex) {
                    // Wrong url
                    failTest("ftpUrlError");
                } catch (UnknownHostException ex) {
                    // Connection error (unknown host)
                    failTest("ftpConnectionError");
                } catch (IOException ex) {
                    failTest("ioException");
                } catch (IllegalArgumentException ex) {
                    // Port out of range
                    failTest("ftpConnectionError");
                }
                // We have finished to work, so we are able to activate the fields
                toggleFields(true);
            }
        }).start();
    }

    /**
     * Shows the localized failure text for the given key with the fail icon and re-enables the
     * save button.
     */
    public void failTest(String ressourceStr) {
        lFtpTest.setText(Model.messages.getString(ressourceStr));
        buttonSaveFtp.setEnabled(true);
        lFtpTest.setIcon(new ImageIcon(getClass().getResource("/images/ftp/fail.png")));
    }

    /**
     * Switches every input, the save button and the back button together, so the panel is either
     * fully editable or fully locked while a test runs.
     */
    public void toggleFields(boolean enabled) {
        ftpFolder.setEnabled(enabled);
        ftpLogin.setEnabled(enabled);
        ftpPassword.setEnabled(enabled);
        ftpPort.setEnabled(enabled);
        ftpServer.setEnabled(enabled);
        ftpUrl.setEnabled(enabled);
        buttonSaveFtp.setEnabled(enabled);
        back.setEnabled(enabled);
    }

    public void addActionListener() {
        // Save and test the settings on click
        buttonSaveFtp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveFtp();
            }
        });

        // Verify edit of the port field
        ftpPort.addKeyListener(new KeyAdapter() {

            // There is no zero adjustment here, unlike the width field. For example, "08" is
            // rewritten as "8", while "8a" or a value too large for an int reverts to oldText.
            // Range checks on the port are left to Model.setFtp.
            public void keyReleased(KeyEvent e) {
                JTextField source = (JTextField) e.getSource();
                Integer value;
                try {
                    value = Integer.valueOf(source.getText());
                    source.setText(String.valueOf(value));
                    oldText = source.getText();
                } catch (NumberFormatException ex) {
                    if (!source.getText().trim().equals("")) {
                        source.setText(oldText);
                    } else {
                        oldText = "";
                    }
                }
            }
        });
        // Set the value to default on focus lost
        ftpPort.addFocusListener(new FocusAdapter() {

            // A blank port is refilled from Model.ftp, which holds the last saved port and not any
            // unsaved edits.
            public void focusLost(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();
                if (source.getText().trim().equals("")) {
                    source.setText(String.valueOf(Model.ftp.getPort()));
                }
            }
        });
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        ftpServer = new JTextField();
        jLabel2 = new JLabel();
        ftpLogin = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        ftpFolder = new JTextField();
        jLabel5 = new JLabel();
        ftpUrl = new JTextField();
        jLabel6 = new JLabel();
        ftpPort = new JTextField();
        lFtpTest = new JLabel();
        ftpPassword = new JPasswordField();
        buttonSaveFtp = new JButton();

        jLabel1.setText(Model.messages.getString("server") + ": ");

        jLabel2.setText(Model.messages.getString("login") + ": ");

        jLabel3.setText(Model.messages.getString("password") + ": ");

        jLabel4.setText(Model.messages.getString("folder") + ": ");

        jLabel5.setText(Model.messages.getString("url") + ": ");

        jLabel6.setText(Model.messages.getString("port") + ": ");

        // Three spaces give the status label a visible height before the first test result is
        // shown.
        lFtpTest.setText("   ");

        // Placeholder text only; the constructor replaces it with the stored password.
        ftpPassword.setText("jPasswordField1");

        buttonSaveFtp.setText(Model.messages.getString("save"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Server, login, password and folder share one column of labels so their fields line up,
        // and those fields start at 298 pixels and can stretch. The URL and port rows each have
        // their own label, the port field is fixed at 78 pixels, and the 116-pixel save button has
        // the status label 18 pixels to its right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel2).addComponent(jLabel1).addComponent(jLabel3).addComponent(jLabel4)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(ftpServer, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE).addComponent(ftpLogin, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE).addComponent(ftpFolder, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE).addComponent(ftpPassword, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE))).addGroup(layout.createSequentialGroup().addComponent(jLabel5).addPreferredGap(ComponentPlacement.RELATED).addComponent(ftpUrl, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(jLabel6).addPreferredGap(ComponentPlacement.RELATED).addComponent(ftpPort, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addComponent(buttonSaveFtp, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(lFtpTest))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ftpServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ftpLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(ftpPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ftpFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel4)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel5).addComponent(ftpUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel6).addComponent(ftpPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lFtpTest).addComponent(buttonSaveFtp)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    private javax.swing.JButton buttonSaveFtp;
    private javax.swing.JTextField ftpFolder;
    private javax.swing.JTextField ftpLogin;
    private javax.swing.JPasswordField ftpPassword;
    private javax.swing.JTextField ftpPort;
    private javax.swing.JTextField ftpServer;
    private javax.swing.JTextField ftpUrl;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel lFtpTest;
}
