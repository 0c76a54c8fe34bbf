/*
 * Offers a login form for a community account, plus a button that opens an account-creation form.
 * Logging in hashes a constant, the login and the password with Tools.md5. It then sends the login
 * and the hash in a GET request to in.php under Model.communityBaseUrl on a background thread, and
 * passes each reply line back to parseLine on the Swing thread. A successful reply stores the
 * login, the same hash and an encrypted copy of the password in Model.prefs, which initComponents
 * reads to prefill the fields next time.
 */
package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import model.Model;
import model.tools.DesEncrypter;
import model.tools.Tools;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CommunityPanel extends JPanel {

    private javax.swing.JButton createAccount;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField login;
    private javax.swing.JButton loginButton;
    private javax.swing.JPasswordField password;
    private javax.swing.JLabel status;

    public CommunityPanel() {
        initComponents();
    }

    /* une réponse commençant par "1" signifie que la connexion a réussi */
    public void parseLine(String line) {
        if (line.startsWith("1")) {
            // Recomputes the hash with the same formula as the login thread, so the stored commMD5
            // matches what was sent as long as the fields were not edited in the meantime.
            String toEncrypt = "SALT_PLACEHOLDER" + login.getText() + password.getText();
            String pass = Tools.md5(toEncrypt);
            status.setIcon(new ImageIcon(getClass().getResource("/images/ftp/success.png")));
            status.setText(Model.messages.getString("commLoginSuccess"));
            Model.prefs.put("commLogin", login.getText());
            Model.prefs.put("commMD5", pass);
            // The password is kept encrypted with DesEncrypter, and initComponents decrypts it to
            // prefill the password field.
            Model.prefs.put("commPass", DesEncrypter.encryptPassword(password.getText()));
        } else {
            // Any line that does not start with 1, including an empty line, counts as a failure.
            status.setIcon(new ImageIcon(getClass().getResource("/images/ftp/fail.png")));
            status.setText(Model.messages.getString("commLoginFail"));

        }
    }

    private void initComponents() {
        createAccount = new JButton();
        jLabel1 = new JLabel();
        login = new JTextField();
        jLabel2 = new JLabel();
        password = new JPasswordField();
        loginButton = new JButton();
        status = new JLabel();
        createAccount.setText(Model.messages.getString("createCommunityAccount"));
        createAccount.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createAccountActionPerformed(evt);
            }
        });
        jLabel1.setText(Model.messages.getString("commLogin") + ": ");

        // The fields are prefilled from the values parseLine stored after a successful login.
        login.setText(Model.prefs.get("commLogin", ""));
        jLabel2.setText(Model.messages.getString("commPass") + ": ");

        password.setText(DesEncrypter.decryptPassword(Model.prefs.get("commPass", "")));
        loginButton.setText(Model.messages.getString("commPrefLogin"));
        loginButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                loginButtonActionPerformed(evt);
            }
        });
        // GroupLayout from the swing-layout library stacks the rows: login, password, the status
        // next to the login button, then the create-account button; each text field stretches to
        // fill the width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING
                ).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING
                ).add(2, layout.createSequentialGroup().add(status, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(loginButton)).add(layout.createSequentialGroup().add(jLabel1).add(18, 18, 18).add(login, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(jLabel2).add(18, 18, 18).add(password, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)).add(createAccount)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING
                ).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE
                ).add(jLabel1).add(login, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(layout.createParallelGroup(GroupLayout.BASELINE
                ).add(jLabel2).add(password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(layout.createParallelGroup(GroupLayout.BASELINE
                ).add(loginButton).add(status, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(createAccount).addContainerGap()));
    }

    private void createAccountActionPerformed(ActionEvent evt) {
        // A new form is built on every click.
        CreateCommunityForm form = new CreateCommunityForm(null, false);
        form.setVisible(true);
    }

    private void loginButtonActionPerformed(ActionEvent evt) {
        // The loading icon is set on the Swing thread before the network work starts, and it is
        // replaced only when parseLine handles a reply.
        status.setIcon(new ImageIcon(getClass().getResource("/images/loadFTP.gif")));
        new Thread(new Runnable() {

            public void run() {
                try {
                    String toEncrypt = "SALT_PLACEHOLDER" + login.getText() + password.getText();
                    String pass = Tools.md5(toEncrypt);
                    // Only the login is URL-encoded; the hash is appended exactly as Tools.md5
                    // returns it.
                    String urlStr = Model.communityBaseUrl + "in.php?action=login&login=" + URLEncoder.encode(login.getText(), "UTF-8") + "&password=" + pass;
                    URL url = new URL(urlStr);
                    URLConnection conn = url.openConnection();
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    while ((line = br.readLine()) != null) {
                        final String reply = line;
                        // Each line is handed to the Swing thread because parseLine changes Swing
                        // components and preferences; the copy in a final variable is needed for
                        // the inner class to capture it.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                parseLine(reply);
                            }
                        });
                    }
                    br.close();
                } catch (IOException ex) {
                    // Connection and read failures are only logged, and the status keeps the
                    // loading icon.
                    Logger.getLogger(CommunityPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }
}
