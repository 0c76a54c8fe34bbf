/*
 * Provides a frame for drawing annotations over a picture and then uploading the result. Every
 * drawing setting—tool, colour, stroke weight, fill, font and zoom—is forwarded to the
 * AnnotationPanel that holds and paints the image. The toolbar in the west strip and the settings
 * bar at the bottom are created by initTools and initMenu, and addActionListeners wires them to
 * the panel. Save-and-send writes the panel at 100% scale to a temp file, passes it to the View
 * for upload and closes the frame.
 */
package view.anotation;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.IAppWidgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import model.Model;
import model.PostedPicture;
import model.tools.Tools;

import view.View;
import view.buttons.MenuButton;
import view.tools.FontChooser;
import view.tools.InterfaceTools;
import view.tools.Separator;

public class Annotation extends JFrame {

    /**
     * Shared, mutable defaults. COLOR_DEFAULT is also the colour the colour dialog opens with,
     * whatever colour is currently in use.
     */
    public static Color COLOR_DEFAULT = new Color(255, 102, 0);
    public static float SIZE_DEFAULT = 5f;
    private MenuButton oval;
    private MenuButton rect;
    private MenuButton line;
    private MenuButton text;
    private MenuButton brush;
    private MenuButton undo;
    private JCheckBox filled;
    private JButton fontChooser;
    private JButton saveNsend;
    private JTextField size;
    private JTextField zoom;
    private JLabel colorChooser = new JLabel("");
    /**
     * Owns the image and the drawing state; the frame only relays settings to it.
     */
    private AnnotationPanel panel;
    /**
     * Used as the frame title and as the base name of the saved file.
     */
    private String name;
    private View view;

    /**
     * Builds only the scrollable drawing area: initPanel runs, but not initTools, initMenu or the
     * listeners, so the tool fields stay null here. initPanel then overrides the 700 by 400 size
     * with 700 by 401.
     */
    public Annotation(PostedPicture pict, View view) {

        super(pict.getName());

        name = pict.getName();
        panel = new AnnotationPanel(pict, this);

        this.view = view;

        Dimension dim = new Dimension(700, 400);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setSize(dim);

        initPanel();

    }

    /**
     * Builds the full editor and then sizes the frame to the image. setCorrectSize must follow
     * init because it reads the colour swatch height, which initTools sets to 20.
     */
    public Annotation(String name, BufferedImage buffer, View view) {

        super(name);

        this.name = name;
        panel = new AnnotationPanel(buffer);

        this.view = view;

        init();

        setCorrectSize(buffer.getWidth(), buffer.getHeight());

    }

    /**
     * initTools must come before initMenu and addActionListeners, which place and wire the fields
     * it creates.
     */
    public void init() {

        initPanel();
        initTools();
        initMenu();

        addActionListeners();

    }

    public void initPanel() {

        Toolkit toolkit = Toolkit.getDefaultToolkit();

        Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));

        setIconImage(image);

        setLayout(new BorderLayout());

        Dimension dim = new Dimension(700, 401);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setSize(dim);

        // Adding the scroll pane without a constraint puts it in the BorderLayout centre, and lets
        // a zoomed image scroll 15 pixels per step.
        JScrollPane scrollPane = new JScrollPane(panel);

        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);

        scrollPane.setBorder(null);

        add(scrollPane);

        // Gives the panel the same colour and weight that the swatch and the weight field show at
        // start.
        panel.setColor(COLOR_DEFAULT);
        panel.setWeight(SIZE_DEFAULT);

        if (Tools.isMac()) {
            IAppWidgetFactory.makeIAppScrollPane(scrollPane);
        }
    }

    /**
     * The action command strings are what toolSelection hands to the panel. Undo has its own
     * listener, so its command is not used that way.
     */
    public void initTools() {

        oval = new MenuButton("oval", Model.messages.getString("oval"));
        oval.setActionCommand("oval");
        rect = new MenuButton("rectangle", Model.messages.getString("rect"));
        rect.setActionCommand("rect");
        line = new MenuButton("line", Model.messages.getString("line"));
        line.setActionCommand("line");
        brush = new MenuButton("brush", Model.messages.getString("brush"));
        brush.setActionCommand("brush");
        text = new MenuButton("a", Model.messages.getString("text"));
        text.setActionCommand("text");
        undo = new MenuButton("undo", Model.messages.getString("undo"));
        undo.setActionCommand("undo");

        filled = HudWidgetFactory.createHudCheckBox(Model.messages.getString("filled"));

        fontChooser = HudWidgetFactory.createHudButton(Model.messages.getString("selectFont"));

        saveNsend = HudWidgetFactory.createHudButton(Model.messages.getString("saveNsend"));

        // Text fields start with the default weight and a zoom of 100 percent.
        size = HudWidgetFactory.createHudTextField(String.valueOf(SIZE_DEFAULT));

        zoom = HudWidgetFactory.createHudTextField(String.valueOf(100));

        Dimension dim = new Dimension(30, 20);

        size.setMinimumSize(dim);
        size.setSize(dim);
        size.setPreferredSize(dim);

        zoom.setMinimumSize(dim);
        zoom.setSize(dim);
        zoom.setPreferredSize(dim);

        colorChooser.setSize(dim);
        colorChooser.setMinimumSize(dim);
        colorChooser.setPreferredSize(dim);
        colorChooser.setBackground(COLOR_DEFAULT);
        colorChooser.setForeground(COLOR_DEFAULT);
        // The swatch is a label with no text, made opaque so its background colour shows the
        // current drawing colour.
        colorChooser.setOpaque(true);
        colorChooser.setBorder(new LineBorder(Color.LIGHT_GRAY));
    }

    public void initMenu() {

        JPanel menu;

        JPanel bottom = new JPanel(new BorderLayout());
        menu = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        menu.add(brush);
        menu.add(line);
        menu.add(rect);
        menu.add(oval);
        menu.add(text);
        menu.add(new Separator(49, 49));
        menu.add(undo);

        menu.setBackground(new Color(40, 40, 40));

        // A 49-pixel-wide strip makes the FlowLayout wrap the tool buttons into a single column.
        Dimension dim = new Dimension(49, 49);
        menu.setMinimumSize(dim);
        menu.setMaximumSize(dim);
        menu.setSize(dim);
        menu.setPreferredSize(dim);

        add(menu, BorderLayout.WEST);

        menu = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        menu.setBackground(new Color(40, 40, 40));
        menu.add(new Separator(49, 20));

        menu.add(HudWidgetFactory.createHudLabel(Model.messages.getString("weight")));

        menu.add(size);

        menu.add(HudWidgetFactory.createHudLabel(Model.messages.getString("px")));

        menu.add(new Separator(30, 20));

        menu.add(HudWidgetFactory.createHudLabel(Model.messages.getString("color")));

        menu.add(colorChooser);

        menu.add(filled);

        menu.add(new Separator(30, 20));

        menu.add(fontChooser);

        menu.add(new Separator(30, 20));

        menu.add(HudWidgetFactory.createHudLabel(Model.messages.getString("zoom")));

        menu.add(zoom);

        menu.add(HudWidgetFactory.createHudLabel("%"));

        bottom.add(menu);

        menu = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 2));
        menu.setBackground(new Color(40, 40, 40));
        menu.add(saveNsend);

        bottom.add(menu, BorderLayout.EAST);

        // Only marks the brush button as selected; it does not call toolSelection, so no action is
        // sent to the panel here.
        brush.setSelected(true);

        add(bottom, BorderLayout.SOUTH);

    }

    /**
     * Frame size is the image plus the 49-pixel tool strip and the frame insets across, and the
     * image plus the swatch height, 4 pixels of bar padding and the insets down. An 800 by 600
     * image with zero insets gives 849 by 624, which fits on a 1920 by 1080 screen.
     */
    public void setCorrectSize(int x, int y) {

        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

        Insets insets = InterfaceTools.frameInsets();

        getContentPane();

        int width = x + 49 + insets.left + insets.right;
        int height = y + colorChooser.getHeight() + 4 + insets.top + insets.bottom;

        // Used only when both dimensions are strictly smaller than the screen. Otherwise each one
        // is clamped to the screen size on its own.
        if (screen.width > width && screen.height > height) {

            Dimension dim = new Dimension(width, height);
            setSize(dim);
            setPreferredSize(dim);

        } else {

            int fittedWidth;
            int fittedHeight;

            if (width > screen.width) {
                fittedWidth = screen.width;
            } else {
                fittedWidth = width;
            }

            if (height > screen.height) {
                fittedHeight = screen.height;
            } else {
                fittedHeight = height;
            }

            Dimension dim = new Dimension(fittedWidth, fittedHeight);
            setSize(dim);
            setPreferredSize(dim);

        }

    }

    /**
     * Clears all five drawing tools, sends the clicked button's command to the panel and then
     * selects that button, so exactly one tool shows as selected. Undo is left untouched.
     */
    public void toolSelection(MenuButton button) {

        oval.setSelected(false);
        rect.setSelected(false);
        line.setSelected(false);
        text.setSelected(false);
        brush.setSelected(false);

        panel.setAction(button.getActionCommand());

        button.setSelected(true);

    }

    /**
     * One instance per drawing tool. The cast requires every source to be a MenuButton.
     */
    public class ToolListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            toolSelection((MenuButton) e.getSource());
        }
    }

    public void chooseColor() {

        Color choosen = JColorChooser.showDialog(this, Model.messages.getString("color"), COLOR_DEFAULT);

        // A cancelled dialog returns null, which keeps the current colour.
        if (choosen != null) {
            panel.setColor(choosen);
            colorChooser.setBackground(choosen);
        }

    }

    public void setFont() {

        // Opens the chooser on the panel's current text font and reads the selection after show
        // returns.
        FontChooser chooser = new FontChooser(this, panel.getTextFont());

        chooser.setLocationRelativeTo(this);

        chooser.show();

        Font font = chooser.getSelectedFont();

        panel.setTextFont(font);

    }

    /**
     * The field holds a percentage: "150" gives a scale of 1.5. Text that does not parse, and any
     * value of zero or less, falls back to 0.01.
     */
    public void changeZoom() {

        Float newScale = 0.01f;

        try {
            newScale = Float.valueOf(zoom.getText()) / 100f;
        } catch (NumberFormatException e) {
            newScale = 0.01f;
        }

        if (newScale.isNaN()) {

            newScale = 100f;

        }

        if (newScale <= 0) {
            newScale = 0.01f;
        }

        panel.setScale(newScale);

        int scale = (int) (newScale * 100);

        // Repaints and lays the frame out again after the panel's scale changes.
        repaint();
        validate();


    }

    public void saveNsend() {

        // Temp file is named after the picture, with the screen format preference as its
        // extension, "png" by default.
        File f = new File(Model.tmpDir + "/" + name + "." + Model.prefs.get("screenFormat", "png"));

        File[] files = {f};

        f.deleteOnExit();

        // Scale is set back to 1 before toFile runs, so the file is written at 100% and not at the
        // current zoom.
        panel.setScale(1f);

        panel.toFile(f, Model.prefs.get("screenFormat", "png"));

        view.uploadFiles(files);

        // Stops painting before dispose, as the window-closing listener does.
        panel.setPainting(false);

        dispose();

    }

    public void addActionListeners() {

        oval.addActionListener(new ToolListener());
        rect.addActionListener(new ToolListener());
        line.addActionListener(new ToolListener());
        text.addActionListener(new ToolListener());
        brush.addActionListener(new ToolListener());

        saveNsend.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                saveNsend();

            }
        });

        filled.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                JCheckBox source = (JCheckBox) e.getSource();

                // Fill mode follows the check box on every click.
                panel.setFilled(source.isSelected());

            }
        });

        size.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {

                try {
                    // Weight updates on each key release, so the panel follows partial input such
                    // as "1" before "12".
                    panel.setWeight(Float.valueOf(size.getText()));
                } catch (NumberFormatException ex) {
                    // keep the last valid weight
                }

            }
        });

        colorChooser.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {

                chooseColor();

            }
        });

        fontChooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                setFont();

            }
        });

        zoom.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {

                // Zoom also reapplies on every key release in the field.
                changeZoom();

            }
        });

        undo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                panel.undo();

            }
        });

        zoom.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {

                // Each wheel notch moves the zoom by one percent from the panel's current scale:
                // at 1.0 a rotation of +1 writes 101 into the field, and changeZoom turns that
                // into 1.01.
                int newValue = Math.round(panel.getScale() * 100) + e.getWheelRotation();
                
                zoom.setText(String.valueOf(newValue));

                changeZoom();
                
            }
        });

        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {

                // Painting stops before the frame closes.
                panel.setPainting(false);

            }
        });

    }
}
