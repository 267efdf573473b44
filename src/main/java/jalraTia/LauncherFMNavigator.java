/*
 * Launcher that starts FMNavigator after login. The account must have API rights, and Linux is
 * refused outside developer mode. The DCL download runs first; its callback brings the window
 * forward and starts FmnDirecta on a background thread. Once FMNavigator is up, closing the
 * launcher window asks for confirmation, because closing it ends price access.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.log.Log;

import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.WindowEvent;

public class LauncherFMNavigator extends LauncherAbstract {

    public LauncherFMNavigator() {

    }

    /**
     * Used only as the DCL callback's second step, so FMNavigator starts after DCL is in place.
     */
    private Runnable taskDeploy = () -> {
        createDeploy();
    };
    
    /**
     * Installed on the stage only after FmnDirecta.start succeeds, so a failed start leaves window
     * closing unconfirmed.
     */
    private EventHandler<WindowEvent> confirmCloseEventHandler = event -> showCloseConfirmation(event);


    @Override
    void initialize() {
        deploy = new Deploy();
        pathImg = "img/fmnavigator.png";
        // Registers the DCL close task under key "dcl" in onCloseTasks.
        onCloseTasks.put("dcl", Utilities.onCloseTaskDCL);
        textInfo1 = Translate.msg("maggioriinfo");
        textInfo2 = Translate.msg("visitasito");
        urlInfo1 = "http://servizi.directatrading.com/CMS/index.php/medved-trader/";
        urlInfo2 = "https://www.medvedtrader.com/www/frontend";
        hasInfoLoginPage = true;
    }

    @Override
    void setType() {
        launcherType = "FMNav";
    }


    @Override
    void loginOK() {

        Log.logmsg(0, "LOGIN - OK!");

        // In developer mode a Linux system passes this check and reaches createDeploy, which then
        // only prints a message.
        if(!developerMode && Workstation.isLinux ) {
            callJs("showError(\"FMNavigator non è compatibile con sistemi Linux.\");");
            callJs("disableLogin();");
        }
        else if (Utilities.isAbilitatoApi()) {

            setWaitingPage(Translate.msg("waitDCL"));
            // Runs after the DCL download completes; the deploy runs on yet another thread.
            Runnable taskDCL = () -> {
                toFront();
                new Thread(taskDeploy).start();
            };
            Utilities.downloadDCL(taskDCL);

        } else {
            Log.logmsg(0, "ERROR - No abilitazione API!");
            callJs("showError(\"Conto non abilitato alle API - impossibile proseguire\");");
            setUserNotLoggedIn();
        }
    }

    @Override
    void loginKO() {
        Log.logmsg(0, "ERROR - Login Error!");
        callJs("showError(\"Login Error!\");");
    }


    private void createDeploy() {

        System.out.println("start thread di deploy FM");
        if(!Workstation.isLinux){

            launchFMNavigator();

        }else{
            System.out.println("Siamo Linux e qua non ci dovremmo mai arrivare");
        }



    }


    private void launchFMNavigator() {



        try {
                // An exception here skips the close handler, the waiting page and finalizeLaunch;
                // only the error is logged and shown.
                FmnDirecta.start("<FMN_USER>", "<FMN_PASSWORD>", deploy);             //per FMNavigator abbiamo usare questo approccio
                stage.setOnCloseRequest(confirmCloseEventHandler);

            setWaitingPage(Translate.msg("openFMNav"));
            // Set before finalizeLaunch so the DCL page follows the login.
            goToDclPageAfterLogin = true;
            finalizeLaunch();
        } catch (Exception e) {
            e.printStackTrace();
            Log.logmsg(0, "ERROR - FMNavigator non avviato: " + e.getMessage());
            callJs("showError(\"Errore - FMNavigator non avviato!\");");
        }
    }



    public static void main(String[] args) {
        launch(args);
    }

    private void showCloseConfirmation(WindowEvent event) {

        Alert closeConfirmation = new Alert(
                Alert.AlertType.CONFIRMATION,
                "Prima di chiudere l'applicazione, assicurati di aver concluso il lavoro su FMNavigator.\n\nSe chiudi dGO, non avrai più accesso ai prezzi.\n\n");

        // Relabels the OK button; OK is still the only answer that lets the window close.
        Button exitButton = (Button) closeConfirmation.getDialogPane().lookupButton(ButtonType.OK);
        exitButton.setText("Chiudi");

        closeConfirmation.setTitle("Chiusura Launcher");

        closeConfirmation.setHeaderText("Conferma Chiusura");

        // Modal and owned by the stage, so the launcher stays blocked until the user answers.
        closeConfirmation.initModality(Modality.APPLICATION_MODAL);

        closeConfirmation.initOwner(stage);

        Optional<ButtonType> closeResponse = closeConfirmation.showAndWait();

        // Any answer other than OK consumes the close event, which keeps the window open.
        if (!ButtonType.OK.equals(closeResponse.get())) {
            event.consume();
        }

    }
}
