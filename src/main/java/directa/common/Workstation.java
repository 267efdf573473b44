/*
 * Reads OS and JVM system properties once, at class load, into static constants. Platform flags
 * are derived from them by case-insensitive substring matches on the OS name. A few static fields
 * (display, folders, proxy) are not final and can be reassigned elsewhere. Instances expose only
 * three properties, looked up by key.
 */
package directa.common;

/**
 * Classe helper per dati relativi all'hardware utilizzato.
 */

public class Workstation {
    public static final String os_arch = System.getProperty("os.arch");
    public static final String os_name = System.getProperty("os.name");
    public static final String os_version = System.getProperty("os.version");
    public static final String java_vm_name = System.getProperty("java.vm.name");
    public static final String java_vm_version = System.getProperty("java.specification.version");
    public static final String java_version = System.getProperty("java.version");
    /**
     * Flags can overlap: an OS name such as "Windows 10" sets both isWin and isWindows10.
     */
    public static final boolean isMac = os_name.toLowerCase().contains("mac os x");
    public static final boolean isWin = os_name.toLowerCase().contains("win");
    public static final boolean isLinux = os_name.toLowerCase().contains("linux");
    public static final boolean isXP = os_name.toLowerCase().contains("xp");
    public static final boolean isElCapitan = isMac && os_version.startsWith("10.11");
    public static final boolean isSeven = os_name.toLowerCase().contains("windows 7");
    public static final boolean isWindows8 = os_name.toLowerCase().contains("windows 8");
    public static final boolean isWindows10 = os_name.toLowerCase().contains("windows 10");
    public static boolean isRetinaDisplay = false;
    /**
     * Paths end with "/" so that file names can be appended directly.
     */
    public static String workingFolder = System.getProperty("user.home") + "/.directa/darwin2_1/";
    public static String multicharts_folder = System.getProperty("user.home") + "/.directa/multicharts/";
    /**
     * Falls back to "it" when the property is absent.
     */
    public static final String userlanguage = System.getProperty("user.language") == null ? "it" : System.getProperty("user.language");
    public static boolean proxy = false;

    public Workstation(){
    }

    public String getUserAgent() {
        return "";
    }

    /**
     * Only three keys are recognised, and any other key returns an empty string. cosa must not be
     * null.
     */
    public String getInfo(String cosa) {
        if (cosa.equals("os_name")) {
            return os_name;
        }
        if (cosa.equals("os_version")) {
            return os_version;
        }
        if (cosa.equals("java_version")) {
            return java_version;
        }
        return "";
    }

    /**
     *
     * @return true if the architecture is 64 bit
     */

    public static final boolean is64bit() {

        boolean is64bit = false;

        try {

            if (System.getProperty("os.name").contains("Windows")) {
                is64bit = (System.getenv("ProgramFiles(x86)") != null);
            } else {
                is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return is64bit;
    }
}
