/*
 * Launcher for the standalone FBK client. After login, a background thread runs createDeploy and
 * then finalizeLaunch. createDeploy builds "java -cp FBK.jar starter" with the contact and push
 * URL as arguments. It also ensures folder_home/FBK exists and queues FBK.jar for download from
 * the app/FBK path on each launch, with no version check.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.info.InfoDownloadJar;
import directa.common.io.FileManager;
import directa.common.log.Log;

public class LauncherFBKStandalone extends LauncherAbstract {


    public LauncherFBKStandalone() {
    }

    @Override
    void initialize() {
        deploy = new Deploy();
        pathImg = "img/flashbook.png";
        textInfo1 = Translate.msg("persaperne");
        textInfo2 = "";
        urlInfo1 = "http://www.directa.it/pub2/it/piatold/400/1.html";
        hasInfoLoginPage = true;
    }

    @Override
    void setType() {
        launcherType = "FBKS";
    }

    /**
     * Order matters: finalizeLaunch reads the command and download list that createDeploy fills.
     */
    private Runnable taskDeploy = () -> {
        createDeploy();
        finalizeLaunch();
    };

    @Override
    void loginOK() {
        Log.logmsg(0, "LOGIN - OK!");
        setWaitingPage(Translate.msg("waitFBK"));
        new Thread(taskDeploy).start();
    }

    @Override
    void loginKO() {
        Log.logmsg(0, "ERROR - Login Error!");
        callJs("showError(\"Login Error!\");");
    }


    private void createDeploy() {

        deploy.commandline.add("java");
        deploy.commandline.add("-cp");

        // Quotes the classpath only on Windows.
        if (!Workstation.isWin) {
            deploy.commandline.add(folder_home + "/FBK/FBK.jar");
        } else {
            deploy.commandline.add("\"" + folder_home + "/FBK/FBK.jar" + "\"");
        }
        deploy.commandline.add("starter");


        deploy.jars_necessari.add("FBK");

        // The folder must exist before the jar can be saved there.
        if (!FileManager.checkPath(folder_home + "/FBK")) FileManager.makeFolder(folder_home + "/FBK");

        String origin = "https://directa2.directatrading.com/app/FBK";

        //TODO testare per tutti gli OS
        deploy.jars_necessari.forEach(nomejar -> {
            InfoDownloadJar jar = new InfoDownloadJar(nomejar + ".jar");
            jar.set_percorsi(origin, folder_home + "/FBK");
            deploy.jars_da_scaricare.add(jar);
        });


        // Arguments after the main class are the contact and then the push URL, in that order.
        deploy.commandline.add(this.utente.contatto);
        deploy.commandline.add(Utilities.getUrlPush());

    }

    public static void main(String[] args) {
        launch(args);
    }
}
