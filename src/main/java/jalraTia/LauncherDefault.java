/*
 * Starts the JavaFX application with MegaLauncher as its Application class.
 */
package jalraTia;

import javafx.application.Application;

public class LauncherDefault {
    public LauncherDefault() {
    }

    public static void main(String[] args) {
    	Application.launch(MegaLauncher.class,args);
    }
}
