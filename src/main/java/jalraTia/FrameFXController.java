/*
 * JavaFX controller for a window with a title label, a WebView, and its own close, minimise and
 * drag handling. initialize copies the injected engine and label into static fields, so
 * getWebEngine and setTitle work without an instance but hold only the most recently loaded
 * controller and are null before loading. Dragging records the press offset, moves the window
 * while the button is held and clears the state on release.
 */
package jalraTia;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

public class FrameFXController {
    @FXML
    VBox vbox;
    @FXML
    WebView webView;
    @FXML
    Label titolo;

    private static WebEngine engine;


    /**
     * The dragging flag, not these values, decides whether moveWindow acts.
     */
    private double startMoveX = -1;
    private double startMoveY = -1;
    private Boolean dragging = false;

    @FXML
    public void close(MouseEvent evt) {
        ((Label) evt.getSource()).getScene().getWindow().hide();
    }
    @FXML
    public void minimize(MouseEvent evt) {
        ((Stage)((Label) evt.getSource()).getScene().getWindow()).setIconified(true);
    }

    @FXML
    public void startMoveWindow(MouseEvent evt) {
        // The pointer's offset inside the scene, kept so the window does not jump under the
        // cursor.
        this.startMoveX = evt.getSceneX();
        this.startMoveY = evt.getSceneY();
        this.dragging = true;
    }

    private void resetMoveOperation() {
        this.startMoveX = 0;
        this.startMoveY = 0;
        this.dragging = false;
    }

    @FXML
    public void moveWindow(MouseEvent evt) {
        if (this.dragging) {
            Window w = this.vbox.getScene().getWindow();
            // A press at scene (40,10) followed by a pointer at screen (500,300) puts the window
            // at (460,290).
            double newX = (evt.getScreenX() - this.startMoveX);
            double newY = (evt.getScreenY() - this.startMoveY);
            w.setX(newX);
            w.setY(newY);
        }
    }

    @FXML
    public void endMoveWindow(MouseEvent evt) {
        this.resetMoveOperation();
    }


    private static Label labelTitolo;

    @FXML
    private void initialize() {
        engine = webView.getEngine();
        labelTitolo = titolo;
        webView.setContextMenuEnabled(false);
    }

    public static WebEngine getWebEngine() {
        return engine;
    }

    public static void setTitle(String txt) {
        // Text without "dGO" gets the "green" style class and text with it loses the class; the
        // contains check stops the class being added twice.
        boolean greenify = !txt.contains("dGO");
        labelTitolo.setText(txt);
        if(greenify) {
            if (!labelTitolo.getStyleClass().contains("green"))
                labelTitolo.getStyleClass().add("green");
        }
        else
            labelTitolo.getStyleClass().remove("green");
    }

    @FXML
    public void clickMouse(MouseEvent mouseEvent) {
        // Only a double click with the primary button calls logout.
        if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
            if (mouseEvent.getClickCount() == 2) {
                System.out.println("DOPPIO CLICK - Provo a effettuare logout");
                LauncherAbstract.logout();
            }
        }
    }
}
