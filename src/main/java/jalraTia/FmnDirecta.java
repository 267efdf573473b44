/*
 * Builds the Java command line that starts a client application. It first creates a folder tree
 * under the user's Documents directory. It then downloads a manifest of jars and fetches again any
 * jar that is missing or whose MD5 differs from the one listed. Finally it adds the classpath, the
 * main class and the credentials to the shared Deploy's command line. start runs these steps in a
 * fixed order: the folders set path and tempPath, and the update step writes the manifest that
 * addJars reads.
 */
package jalraTia;

import directa.common.Workstation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FmnDirecta {
    /**
     * Every download name is appended to this base, so it must end with a slash.
     */
    private String storage = "https://downloads.partner.example/";
    private String nameClass = "main.MainLocal";
    private String path;
    String libsPath;
    private String tempPath;
    /**
     * Absolute jar paths in manifest order, filled by addJars and joined into the classpath by
     * goFB.
     */
    private ArrayList<String> arrJar = new ArrayList<>();

    /**
     * Static, so each call to start replaces the Deploy that goFB writes into.
     */
    private static Deploy deploy;

    public static void main(String[] args) {
        // These defaults are used unless exactly two arguments are given.
        String username = "demo_account",
                password = "<PASSWORD>";
        if(args.length == 2) {
            username = args[0];
            password = args[1];
        }

        start(username, password, new Deploy());
    }

    public static void start(String username, String password, Deploy _deploy) {
        deploy = _deploy;

        FmnDirecta fmn = new FmnDirecta();
        fmn.createFolder();
        fmn.checkUpdateClient();
        fmn.addJars();
        // goFB only adds entries to deploy.commandline; nothing here starts the process.
        fmn.goFB(username, password);
    }

    private void goFB(String username, String password) {
        deploy.commandline.add("java");
        deploy.commandline.add("-classpath");
        // On Windows each path is quoted and joined with ';', elsewhere joined unquoted with ':';
        // jars a and b give "a";"b" or a:b.
        if (!Workstation.isMac && !Workstation.isLinux) {
            deploy.commandline.add(arrJar.stream().map(name -> "\"" + name + "\"").collect(Collectors.joining(";")));
        } else {
            deploy.commandline.add(arrJar.stream().collect(Collectors.joining(":")));
        }
        deploy.commandline.add(nameClass);
        // The credentials become the last two program arguments of the main class.
        deploy.commandline.add(username) ;
        deploy.commandline.add(password);
    }

    private void addJars() {
        try {
            // If the manifest is unreadable the exception is printed and arrJar stays empty,
            // leaving an empty classpath.
            List<String> data = Files.readAllLines(Paths.get(tempPath+"directa.txt"));
            for (String s: data){
                // The regex class "[|]" splits on a literal bar, since a bare | means alternation;
                // lines must have exactly three fields.
                String[] d = s.split("[|]");
                if(d.length!=3) continue;

                File f = new File(path+d[1]);
                arrJar.add(f.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates only the last level, so parents must already exist; the trailing '/' lets
     * callers append names directly.
     */
    private String createFolder(String folder) {
        File f = new File(folder);
        if(!f.exists())
            new File(folder).mkdir();
        return folder+'/';
    }

    /**
     * Each folder is made inside the previous one: home /home/u gives path
     * /home/u/Documents/FMNavigator/ and tempPath /home/u/Documents/FMNavigator/temp/.
     */
    private void createFolder() {
        path = createFolder(System.getProperty("user.home")+"/Documents");
        path = createFolder(path+"FMNavigator");
        libsPath = createFolder(path+"fmnClient_lib");
        tempPath = createFolder(path+"temp");
    }

    /**
     * Streams the file in 1024-byte blocks into the MD5 digest until read returns -1.
     */
    private byte[] createChecksum(String filename) throws Exception {
        try (InputStream fis =  new FileInputStream(filename)) {
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            return complete.digest();
        }
    }

    private String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        String result = "";
        for (int i=0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so byte
            // 0x0a gives 0x10a, then "10a", then "0a".
            result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring(1);
        }
        return result;
    }

    private void checkUpdateClient() {
        try {
            downloadFromStorage("updates/directa.txt", tempPath+"directa.txt");
            List<String> data = Files.readAllLines(Paths.get(tempPath+"directa.txt"));
            for (String s: data){
                String[] d = s.split("[|]");
                if(d.length!=3) continue;
                boolean update = false;
                File jar = new File(path + d[1]);
                // A missing jar, or an MD5 that differs ignoring case from the third field,
                // triggers a download from updates/ plus the first field to path plus the second
                // field.
                if(!jar.exists()) update = true;
                if(!update) {
                    if (!getMD5Checksum(path + d[1]).equalsIgnoreCase(d[2])) update = true;
                }
                if(update) {
                    // The inner try lets the remaining manifest lines be checked after one jar
                    // download fails.
                    try {
                        downloadFromStorage("updates/" + d[0], path + d[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFromStorage(String filename, String dest) throws Exception {
        String url = storage + filename;
        URL download = new URL(url);
        File file = new File(dest);
        // The URL stream opens before the output file, so a failed connection leaves dest
        // untouched; otherwise the file is truncated and refilled from position 0.
        try (ReadableByteChannel rbc = Channels.newChannel(download.openStream());
                FileOutputStream fileOut = new FileOutputStream(file)) {
            fileOut.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
            fileOut.flush();
        }
    }
}
