/*
 * Drives an advisor launcher: after a successful account login it checks that the account has a
 * master name and is linked to an advisor. It then downloads that advisor's configuration,
 * operator list and spreadsheet column settings on a background thread, and steers the embedded
 * HTML pages from operator choice to client choice to opening Excel. Static fields such as
 * baseUrlPromotori, advisorName, operatori, mapClienti, operatoreSelezionato and mailOperatore are
 * written by the login steps and read later by the page commands and by the DproBridge methods
 * that the pages call. Because of this, caricaRisorseAdvisor must finish before the operator pages
 * are used, and consiglioPromotore must fill mapClienti before page 4 lists clients. Each bridge
 * action ends by starting a TaskAperturaExcel with a table of string parameters.
 */
package jalraTia;

import directa.common.io.FileManager;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.WindowEvent;

public class Launcherinho extends LauncherAbstract {
    
    /**
     * Only the file name after the last slash of each page path is used, as the urlMap key whose
     * command runs when that page loads.
     */
    private final String pagina2 = "/resources/launcherpromo_p2.html";
    private final String pagina3 = "/resources/launcherpromo_p3.html";
    private final String pagina4 = "/resources/launcherpromo_p4.html";
    private final String pagina5 = "/resources/launcherpromo_p5.html";


    /**
     * Every advisor URL in this class is built by appending a port and resource path to this base;
     * loginOK replaces it for test and demo accounts before any resource is fetched.
     */
    protected static String baseUrlPromotori = "http://axl1.trading.example";
    protected static String advisorName="";
    /**
     * Rewritten per advisor in caricaRisorseAdvisor to end with the advisor name and a slash, so
     * file names can be appended directly.
     */
    protected static String advisor_remote_root_path=":8080/axl/resource/cfg/";
    protected static String advisor_local_folder="";
    /**
     * Replaced wholesale on each load, with every key lowercased.
     */
    protected static Hashtable<String,String> advisor_config=new Hashtable<String,String>();
    protected static String advisor_master_mail="";

    
    /**
     * A TreeMap, so page 2 lists operators in sorted key order, and firstKey gives the only
     * operator when exactly one is loaded.
     */
    private final static TreeMap< String, Operatore > operatori = new TreeMap<>();
    /**
     * Semicolon-separated column lists; an empty string means "not configured yet" and triggers
     * the default-file fallback.
     */
    protected static String configCol_xls = "";
    protected static String configCol_csv = "";
    
    protected final static String file_excel = "consiglio";

    /**
     * Set either automatically when only one operator exists or by loginOperatore, and copied into
     * every parameter table handed to TaskAperturaExcel.
     */
    private static String operatoreSelezionato = "";
    private static String mailOperatore = "";

    /**
     * Keyed by client code, replaced on each consiglioPromotore call and looked up by
     * consigliaCliente.
     */
    protected static HashMap<String, Cliente> mapClienti = new HashMap<>();

    
    @Override
    void initialize() {
        // Close tasks are stored under the keys "dcl" and "dpro", so registering another task
        // under either key would replace it.
        bridge = new DproBridge();
        pathImg = "img/dpro.png";
        programIcon = "/resources/img/d_pro_icon.png";
        onCloseTasks.put("dcl", Utilities.onCloseTaskDCL);
        Runnable onCloseTaskExcel = () -> {
           Utilities.removeExcelFile();
        };
        onCloseTasks.put("dpro", onCloseTaskExcel);
        textInfo1 = Translate.msg("maggioriinfo");
        textInfo2= Translate.msg("contattaci");
        urlInfo1 = "http://www.broker.example/pub2/it/piat/dpro.html";
        urlInfo2 = "http://www.broker.example/pub2/it/pres/contatti/indice.html";
        hasInfoLoginPage = true;
    }
    
    @Override
    void setType() {
        launcherType = "dPro";
    }

   
    @Override
    boolean initUrlMap() {
        try {
            // For example, a loginUrlPage ending in "/login.html" gives the key "login.html".
            String [] tmp = loginUrlPage.split("/");
            urlMap.put(tmp[tmp.length-1], new Command () {

                @Override
                public void runCommand(String s) {
                    // A missing Excel only disables login through the page; the rest of the setup
                    // still runs so saved credentials and images appear.
                    boolean b = UtilitiesExcel.controllaExcel();
                    if (!b) {
                        Log.logmsg(0, "ERROR - Excel non installato!");
                        callJs("showError(\"Errore - Excel non installato!\");");
                        callJs("disableLogin();");
                    }
                    if (utente.autologin) {
                        // Saved credentials go through testoJs before being placed inside
                        // single-quoted JavaScript string literals.
                        callJs("setAutologin(true,'" + testoJs(utente.contoSaved) + "','" + testoJs(utente.passwordSaved) + "' );");
                    }
                    if (utente.remember) {
                        callJs("setRemember(true,'" + testoJs(utente.contoSaved) + "','" + testoJs(utente.passwordSaved) + "' );");
                    }
                    callJs("changeUserPlaceholder(\"Codice Numerico Directa\");");
                    setImage(pathImg);
                    callJs("createBottom();");
                    if (createdOutside)
                        callJs("createInfo();");
                }

            });
            
            String [] tmp2 = pagina2.split("/");
            urlMap.put(tmp2[tmp2.length-1], new Command () {

                @Override
                public void runCommand(String s) {
                    // One applyItemList call per operator name, in the TreeMap's sorted order.
                    for (String ss : operatori.keySet()) {
                        callJs("applyItemList('" + testoJs(ss) + "');");
                    }
                    caricaImmagineAdvisor(advisorName);
                }

            });
            
            String [] tmp3 = pagina3.split("/");
            urlMap.put(tmp3[tmp3.length-1], new Command () {

                @Override
                public void runCommand(String s) {
                    caricaImmagineAdvisor(advisorName);
                }

            });
            
            String [] tmp4 = pagina4.split("/");
            urlMap.put(tmp4[tmp4.length-1], new Command () {

                @Override
                public void runCommand(String s) {
                    caricaImmagineAdvisor(advisorName);
                    for (String ss : mapClienti.keySet()){
                        Cliente cc = mapClienti.get(ss);
                        // Items use the "code - name" form that consigliaCliente later splits on "
                        // - "; HashMap order means the list order is not fixed.
                        callJs("applyItemList('" + cc.getCodice() + " - " + cc.getNome() + "');");
                    }
                }

            });
            
            // False is returned only when building the map throws, for example when loginUrlPage
            // is null.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
    void loginOK() {
        Log.logmsg(0, "LOGIN - OK!");
        // Three outcomes: no master name or no advisor link clears the logged flag and shows an
        // error; otherwise advisor resources are loaded.
        if (!Utilities.hasName()) {
            utente.logged = false;
            Log.logmsg(0, "ERROR - Il master non ha il nome!");
            callJs("showError(\"Errore - Nome master mancante - Contattare dpro@broker.example!\");");
        } else if (!Utilities.isAdvisor()) {
            utente.logged = false;
            Log.logmsg(0, "ERROR - Non Consulente!");
            callJs("showError(\"Errore - Conto non legato a nessun Consulente! \\nChiudere e riprovare.\");");
        } else {
            // Test and demo accounts are both pointed at the same alternate host; both checks run,
            // so either flag is enough.
            if (utente.test || utente.testInterno) {
                baseUrlPromotori = "http://tw2.trading.example";
            }
            if (utente.demo || utente.demoInterno) {
                baseUrlPromotori = "http://tw2.trading.example";
            }
            // Lowercased once here; this name is used in every remote path, the local folder name
            // and the config file names.
            advisorName = utente.nome.toLowerCase();
            setWaitingPage("Caricamento risorse advisor...");
            // The downloads and HTTP calls run off the calling thread, while the waiting page set
            // just above stays visible.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When loading fails, caricaRisorseAdvisor has already shown its own error, so
                    // nothing more is done here.
                    if (caricaRisorseAdvisor(advisorName)) {
                        ArrayList<String> clientiAssociati = Utilities.cercaClienti();
                        // Only a null result counts as "no clients"; an empty list falls through
                        // to the operator routing.
                        if (clientiAssociati == null) {
                            utente.logged = false;
                            Log.logmsg(0, "ERROR - Nessun cliente associato!");
                            callJs("showError(\"ERROR - Nessun cliente associato!\");");
                        } else if (operatori.size() == 1) {
                            operatoreSelezionato = operatori.firstKey();
                            mailOperatore = operatori.get(operatoreSelezionato).getMail();
                            caricaUrl(pagina3);
                        } else {
                            caricaUrl(pagina2);
                        }
                    }
                }
            }).start();
        }
    }
    
    @Override
    void loginKO() {
        Log.logmsg(0, "ERROR - Login Error!");
        callJs("showError(\"Login Error!\");");
    }
    
    private void caricaImmagineAdvisor(final String _advisor_name) {
        // For example, advisor "rossi" gives the base followed by
        // ":8080/axl/resource/get/rossi/logo.png".
        String path_logo_advisor = "" + baseUrlPromotori + ":8080/axl/resource/get/" + _advisor_name + "/logo.png";               
        setImage(path_logo_advisor);
    }
    
    
    /**
     * Returns true only when the advisor config downloads and parses and the operator request
     * answers without an authentication failure; missing column files never make it fail.
     */
    private boolean caricaRisorseAdvisor(final String _advisor_name) {

        String ute_def_trd = System.getProperty("directa.traderlink.user", "DEFAULT_TRADER_USER");
        String psw_def_trd = System.getProperty("directa.traderlink.password", "DEFAULT_TRADER_PASSWORD");
        // If either stored credential is empty, both are replaced by the system-property values
        // (or their built-in defaults), and operatoreDefault records that substitution.
        if (utente.ute_traderlink.equals("") || utente.psw_traderlink.equals("")) {
            utente.ute_traderlink = ute_def_trd;
            utente.psw_traderlink = psw_def_trd;
            utente.operatoreDefault = true;
        }
        advisor_remote_root_path = ":8080/axl/resource/cfg/" + _advisor_name + "/";
        advisor_local_folder = folder_home + "/" + _advisor_name + "/";
        new File(advisor_local_folder).mkdirs();
        String cfg_filename = "config_" + _advisor_name + ".txt";
        // A result of -1 means the download failed; any other value is treated as success.
        long esito = WebManager.downloadJalraTia(baseUrlPromotori + advisor_remote_root_path + cfg_filename, advisor_local_folder + cfg_filename);
        if (esito != -1L) {
            Properties appoggio = new Properties();
            try (FileInputStream in = new FileInputStream(advisor_local_folder + cfg_filename)) {
                appoggio.load(in);
            } catch (Exception e) {
                e.printStackTrace();
                callJs("showError(\"ERROR - Configurazione advisor non leggibile!\");");
                return false;
            }
                      
            // Lowercasing lets lookups such as mail_master match whatever case the file uses; two
            // keys that differ only in case make toMap throw IllegalStateException.
            advisor_config = new Hashtable<>(appoggio.entrySet().stream()
                    .collect(Collectors.toMap (
                            e -> e.getKey().toString().toLowerCase(),
                            e -> e.getValue().toString() )));
            
            advisor_config.entrySet().forEach(e -> {});
            advisor_master_mail=advisor_config.getOrDefault("mail_master", "gruppoclient@broker.example");
            
            // Both credentials are URL-encoded as UTF-8 before being put into the query string;
            // the reply is read as ISO-8859-1.
            String url_operatori = "" + baseUrlPromotori + "/" + _advisor_name.toLowerCase() + "/dashboard/users/all/get?user=" + URLEncoder.encode(utente.ute_traderlink, StandardCharsets.UTF_8) + "&pass=" + URLEncoder.encode(utente.psw_traderlink, StandardCharsets.UTF_8);
            BufferedReader response = WebManager.getPageTimeout(url_operatori, 8080, 3,"iso-8859-1");
            if (response != null) { 
                // Blank lines are dropped and every remaining line is taken as one operator name;
                // contains matches only a whole line equal to the failure text.
                List<String> nomi_operatori = response.lines().filter(s -> !s.trim().isEmpty()).collect(Collectors.toList()); 
                if (nomi_operatori.contains("Autenticazione fallita")) {
                    callJs("showError(\"ERRORE: Autenticazione fallita! Controllare utente login!\");");
                    Log.logmsg(0,"Autenticazione fallita!!!!!!!!!");
                    return false;
                }
                // The operator map is cleared only after a usable reply, so a failed request
                // leaves the previous list in place.
                operatori.clear();
                for (String s : nomi_operatori) {
                    Log.logmsg(0, "OPERATORE - " + s);
                    // Every operator starts with the advisor master mail passed to its
                    // constructor; a later name that maps to the same getName() key overwrites the
                    // earlier one.
                    Operatore o = new Operatore(s, advisor_master_mail);
                    operatori.put(o.getName(), o);
                }
                // Reset on every load so lists from a previous advisor cannot survive.
                configCol_xls = "";
                configCol_csv = "";

                String nomeFileConfigCampi = "campi_";
                String nomeCampi_xls=nomeFileConfigCampi+_advisor_name+"_xls.cfg";
                // Each per-format file contributes only its first line as the whole column list; a
                // missing or empty file leaves that list empty.
                esito = WebManager.downloadJalraTia(baseUrlPromotori + advisor_remote_root_path + nomeCampi_xls, advisor_local_folder + nomeCampi_xls);
                    if (esito != -1L) {
                        List<String> config_campi = FileManager.leggiFile(advisor_local_folder+nomeCampi_xls);
                        if (config_campi.size() > 0) {
                            configCol_xls = config_campi.get(0);
                        }
                    }
                String nomeCampi_csv=nomeFileConfigCampi+_advisor_name+"_csv.cfg";
                    esito = WebManager.downloadJalraTia(baseUrlPromotori + advisor_remote_root_path + nomeCampi_csv, advisor_local_folder + nomeCampi_csv);
                    if (esito != -1L) {
                        List<String> config_campi = FileManager.leggiFile(advisor_local_folder+nomeCampi_csv);
                        if (config_campi.size() > 0) {
                            configCol_csv = config_campi.get(0);
                        }
                    }
                boolean noCol_xls = configCol_xls.equals("");
                boolean noCol_csv = configCol_csv.equals("");
                // The default file is fetched when either list is still empty, and it fills only
                // the empty one. Each line reads "column;csvflag;xlsflag": "Prezzo;csv;xls" adds
                // "Prezzo;" to both empty lists, while "Prezzo;csv;-" adds it only to the csv
                // list.
                if (noCol_xls || noCol_csv){
                    String  nomeCampiDefault=nomeFileConfigCampi+_advisor_name+".cfg";
                    esito = WebManager.downloadJalraTia(baseUrlPromotori + advisor_remote_root_path + nomeCampiDefault, advisor_local_folder + nomeCampiDefault);
                    if (esito != -1L) {
                        try {
                            List<String> config_campi = FileManager.leggiFile(advisor_local_folder+nomeCampiDefault);
                            for (String campi: config_campi){
                                Log.logmsg(0,"EXCEL - colonne default: "+campi);
                                // The first blank line ends parsing, so later lines are ignored.
                                if (campi.trim().equals("")) {
                                    break;
                                }else {
                                    // A line with fewer than three fields throws
                                    // ArrayIndexOutOfBoundsException, which the catch below logs;
                                    // columns appended before that line are kept.
                                    String [] campi_xls_csv = campi.split("\\;");
                                    if (campi_xls_csv[1].equals("csv")&&noCol_csv) {
                                        configCol_csv += campi_xls_csv[0] + ";";
                                    }
                                    if (campi_xls_csv[2].equals("xls")&&noCol_xls) {
                                        configCol_xls += campi_xls_csv[0] + ";";
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.logmsg(0,"ERRORE - nella lettura dei campi "+advisor_local_folder + nomeCampiDefault);
                        }
                    }
                }
                Log.logmsg(0,"EXCEL - Colonne xls: "+configCol_xls);
                Log.logmsg(0,"EXCEL - Colonne csv: "+configCol_csv);

                // Success does not depend on the column lists, which may still be empty here.
                return true;

            }else {
                Log.logmsg(0,"ERRORE - la risposta alla chiamata è nulla o va in timeout!");
                callJs("showError(\"ERROR - Server Timeout!\");");
                return false;
            }
        }else {
            // Reached when the advisor config file could not be downloaded; both the remote URL
            // and the local target are logged.
            Log.logmsg(0,"ERR - " + baseUrlPromotori + advisor_remote_root_path + cfg_filename+"  NOT FOUND!! "+ "Local folder: " + advisor_local_folder + cfg_filename);
            callJs("showError(\"ERROR - Configurazione advisor non trovata!\");");
        } 
        return false;
    }
    

    private void consiglioPromotore() {
        try {
            // A null result shows an error, and an empty map does nothing further; only a
            // non-empty map leads to page 4.
            mapClienti = Utilities.caricaListaClienti();
            if (mapClienti == null) {
                Log.logmsg(0, "ERROR - Nessun cliente!");
                callJs("showError(\"Errore - Nessun Cliente!\");");
            } else if (mapClienti.size() > 0) {
                
                // This task loads the client page and raises the window; when it runs is decided
                // by Utilities.downloadDCL.
                Runnable taskDCL = () -> {
                    caricaUrl(pagina4);
                    toFront();
                };
                Utilities.downloadDCL(taskDCL);
            }  
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        // Hands control to the JavaFX application launch, which drives initialize, setType and the
        // page commands through the base class.
        launch(args);
    }
    
     /**
      * Inner class, so its methods read and write the launcher's fields and call caricaUrl and
      * callJs directly.
      */
     public class DproBridge extends JavaJsBridge {

        public void loginOperatore(String u, String p) {// match function name in
                                                        // HTML page
            Log.logmsg(0, "OPERATORE - login operatore " + u + " pwd: " + p.hashCode());
            String url = "" + baseUrlPromotori + "/" + advisorName.toLowerCase() + "/dashboard/users/all/validate_modello?user=" + URLEncoder.encode(u, StandardCharsets.UTF_8) + "&pass=" + URLEncoder.encode(p, StandardCharsets.UTF_8);
            BufferedReader response = WebManager.getPageTimeout(url, 8080, 3, "iso-8859-1");
            if (response != null) {
                // Only the first non-blank line is checked: it is accepted if it starts with "OK"
                // in any case, and "modelli" anywhere in it, in any case, marks a models operator.
                // For example, "OK modelli" leads to page 3, while "ok" goes straight to
                // consiglio.
                List<String> response_login = response.lines().filter(s -> !s.trim().isEmpty()).collect(Collectors.toList());     
                Log.logmsg(0, "OPERATORE - Risposta richiesta DB operatori: " + response_login.get(0));
                if (response_login.get(0).toUpperCase().startsWith("OK")) { // controllo che inizi con OK

                    operatoreSelezionato = u;

                    // The mail is looked up under the name as typed, so it must match a key loaded
                    // by caricaRisorseAdvisor.
                    mailOperatore = operatori.get(operatoreSelezionato).getMail();
                    boolean isOperatoreModelli = response_login.get(0).toLowerCase().indexOf("modelli")!=-1 ;
                    Log.logmsg(0, "OPERATORE - Puo' gestire i modelli: " + isOperatoreModelli); 
                    if (!isOperatoreModelli) {
                        consiglio(); // se ha visibilita sui modelli lo faccio passare ad una scelta, sennò vado direttamente al consiglio
                    } else {
                        caricaUrl(pagina3);
                    }
                } else {
                    Log.logmsg(0, "ERROR - Login Error!");
                    callJs("showError(\"Login Error!\");");
                }
            } else {
                // The encoded password parameter is replaced with asterisks before the URL is
                // logged.
                Log.logmsg(0, "ERROR - errore di timeout o caricamento url: " + url.replace("&pass=" + URLEncoder.encode(p, StandardCharsets.UTF_8), "&pass=***"));
                callJs("showError(\"Server Timeout Error!\");");
            }
        }
        
        public void consiglio() {
            Log.logmsg(0, "PROMO - Richiesto CONSIGLIO");
            // The waiting page is shown before loading clients, so it stays visible while
            // consiglioPromotore and the DCL download run.
            setWaitingPage(Translate.msg("waitDCL"));
            consiglioPromotore();
        }

        public boolean controlloExcelAperto() {
            return UtilitiesExcel.controllaExcelAperto();
        }

        public String getFileStatus() {
            return UtilitiesExcel.getFileStatus();
        }

        public void consigliaCliente(String cod) {
            Log.logmsg(0, "CONSIGLIO - Consiglio il cliente: " + cod);
            String nomeCliente = "";
            // "123 - Rossi" gives code "123" and name "Rossi"; without the separator the whole
            // text is the code and the name stays empty. Only the second segment is kept as the
            // name.
            if (cod.contains(" - ")) {
                String[] tmp = cod.split(" - ");
                cod = tmp[0];
                nomeCliente = tmp[1]; // solo per trasmettere all'excel
            }
            if (!cod.trim().equals("")) {
                Log.logmsg(0, "CONSIGLIO - Elemento selezionato: " + cod + " contattone: " + utente.contatto);
                
                // A known client with an empty mail goes to page 5 and stops; an unknown code is
                // only reported and still proceeds to the Excel task.
                if (mapClienti.containsKey(cod)){
                    
                if(mapClienti.get(cod).getMail().equals("")){
                    System.out.println("Non ho la mail per il cliente selezionato");
                    caricaUrl(pagina5);
                    return;
                    
                }
                }else
                    System.err.println("perchè non c'è? " + cod);
                
                Hashtable<String, String> parametri = new Hashtable<>();
                parametri.put("cliente", cod);
                parametri.put("token", utente.contatto);
                parametri.put("azione", "consiglio");
                parametri.put("nomecliente", nomeCliente);
                parametri.put("mailoperatore", mailOperatore);
                parametri.put("operatore", operatoreSelezionato);
                // The close confirmation is installed before Excel is opened, so closing the
                // window from now on asks first whenever Excel is still open.
                stage.setOnCloseRequest(confirmCloseEventHandler);
                new Thread(new TaskAperturaExcel(parametri)).start();
            }
        }
        
         public void modello() {
             Log.logmsg(0, "PROMO - Scelto MODELLO " + utente.conto + " contattone: " + utente.contatto);
             setWaitingPage("Attendere l'apertura della Darwin Command Line...");
             newModel();
        }

         public void newModel() { // utilia x mandare in elaborazione un nuovo modello --> lanciadcl-- lanciamuta
             Log.logmsg(0, "MODEL - Richiesto NUOVO MODELLO da " + utente.conto);
             Log.logmsg(0, "DCL - scarico pacchetto engine e lancio darwin muta");
             // Runs on its own thread because gestioneDownloadMuteSchedulato blocks until it
             // reports a status; a false status is only logged and no page changes.
             new Thread() {
                public void run() {                
                boolean status_dcl = Utilities.gestioneDownloadMuteSchedulato(true) ;
                Log.logmsg(0, "DCL - status_dcl-> " + status_dcl);
                if (status_dcl) {
                    Log.logmsg(0, "DCL - Connesso alla DCL");
                    // The command is sent once the connection is confirmed, and before the model
                    // parameters are built.
                    Utilities.sendCommand("BYE");
                    toFront();
                    Hashtable<String, String> parametri = new Hashtable<>();
                    // For a model, the client is the logged-in account itself, and the portfolio
                    // name is fixed to "-".
                    parametri.put("cliente", utente.conto);
                    parametri.put("token", utente.contatto);
                    parametri.put("azione", "modello");
                    parametri.put("nomePortafoglioModello", "-");
                    parametri.put("mailoperatore", mailOperatore);
                    parametri.put("operatore", operatoreSelezionato);
                    setWaitingPage("Attesa apertura Excel");
                    new Thread(new TaskAperturaExcel(parametri)).start();
                    
                } else {
                    Log.logmsg(0, "DCL - Impossibile connettersi alla DCL");

                    }
                }
            }.start();
        }
         
         public void tornaSelezioneCliente() {
             // Returns to the client page without reloading mapClienti; the page 4 command lists
             // the existing map again.
             caricaUrl(pagina4);
         }
    }
    
    private EventHandler<WindowEvent> confirmCloseEventHandler = event -> {
        // The dialog appears only while Excel is open; otherwise the window closes normally.
        if (UtilitiesExcel.controllaExcelAperto()) {
            Alert closeConfirmation = new Alert(
                    Alert.AlertType.CONFIRMATION,
                    "Sei sicuro di voler chiudere l'applicazione prima di terminare il lavoro su Excel?\n\nSe chiudi, non avrai più accesso ai prezzi.\n\n");
            Button exitButton = (Button) closeConfirmation.getDialogPane().lookupButton(ButtonType.OK);
            exitButton.setText("Chiudi");
            closeConfirmation.setTitle("Chiusura Launcher");
            closeConfirmation.setHeaderText("Conferma Chiusura");
            closeConfirmation.initModality(Modality.APPLICATION_MODAL);
            closeConfirmation.initOwner(stage);

            // showAndWait blocks until the user answers; any answer other than OK consumes the
            // event, so the window stays open.
            Optional<ButtonType> closeResponse = closeConfirmation.showAndWait();
            if (!ButtonType.OK.equals(closeResponse.get())) {
                event.consume();
            }
        }
    };
}
