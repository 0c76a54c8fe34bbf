/*
 * Starts the program: shows the splash screen, builds the model, its view and a controller over
 * both, then shows the main window and hides the splash.
 */
package prinevex;

import controller.Controller;

import model.Model;

import view.View;
import view.splashscreen.SplashScreen;

public class Main {

    public static SplashScreen splash;

    public static void main(String[] args) {

        splash = new SplashScreen();
        
        Model model = new Model();
        View view = new View(model);

        new Controller(view, model);

        view.setVisible(true);


        splash.setVisible(false);
        splash = null;
    }
}
