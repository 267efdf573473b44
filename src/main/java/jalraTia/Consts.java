/*
 * Holds fixed URL strings used across the program: Java download pages, broker web pages and
 * services, social profile pages, server base addresses, downloadable installers and libraries,
 * remote settings and message files, and guide or product pages for add-on tools.
 */
package jalraTia;

public final class Consts {

	 /**
	  * Pages for getting a Java runtime or development kit, plus the broker page about updating
	  * Java.
	  */
	 public static final String LINK_DOWNLOAD_JAVA = "https://www.java.com/it/download/";
	 public static final String LINK_DOWNLOAD_JAVA_JDK = "http://www.oracle.com/technetwork/java/javase/downloads/jdk8-downloads-2133151.html" ;
	 public static final String LINK_PAGE_JAVA_UPDATE = "https://app1.brokerapp.example/fileDarwin/aggiornajava.html" ;
	 /**
	  * Ends with the USER= query key, so callers append a user code directly to this string.
	  */
	 public static final String LINK_CHECK_USER_CALLCENTER = "https://www1.brokerapp.example/secure/db2www/secserver.mbr/INPUT?USER=" ;
	 public static final String LINK_DARWIN_FREE = "https://www1.brokerapp.example/trading/dfreec" ;
	 public static final String LINK_DPRO_INFO = "http://www.brokersite.example/pub2/it/piat/dpro.html" ;
	 public static final String LINK_DIVENTA_CLIENTE = "http://www.brokersite.example/index.php?l=it&c=diventacliente";
	 public static final String LINK_CONTATTI_DIRECTA = "http://www.brokersite.example/pub2/it/pres/contatti/indice.html";
	 /**
	  * Remote JSON resources: this one for the banner, and the one two lines below for launcher
	  * messages.
	  */
	 public static final String LINK_CHECK_BANNER_MEGA = "https://app1.brokerapp.example/fileDarwin/bannerremoto/banner.json";
	 /**
	  * Its query parameters are already fixed in the constant, so any further parameter has to be
	  * appended with &.
	  */
	 public static final String LINK_DBAR_MOBILE = "https://srv2.brokerapp.example/DBARbroker/prod/webapp/dBarDGO.html?banner=false&css=darwin2";
	 public static final String LINK_REMOTE_MESSAGE_MEGA = "https://app1.brokerapp.example/fileDarwin/messageLauncher.json";
	 /**
	  * Installer downloads, one per desktop platform: an executable for Windows and a zip archive
	  * for macOS.
	  */
	 public static final String LINK_SETUP_WIN = "https://app1.brokerapp.example/launcher/htmlAll/setupAppdAll.exe";
	 public static final String LINK_SETUP_OSX = "https://app1.brokerapp.example/launcher/htmlAll/AllAppMac.zip" ;
	 public static final String LINK_DIRECTA_WEBSITE = "http://www.brokersite.example" ;
	 public static final String LINK_VIDEOCHAT = "https://www.brokerchat.example/it/" ;
	 public static final String LINK_DIRECTATRADING = "https://www1.brokerapp.example" ;
	 public static final String LINK_API = "https://www.brokersite.example/pub2/it/darwin/api.html" ;
	 
	 /**
	  * Public social profile pages, one constant per network.
	  */
	 public static final String LINK_FACEBOOK = "https://www.facebook.com/examplebroker/";
	 public static final String LINK_INSTAGRAM = "https://www.instagram.com/examplebroker/" ;
	 public static final String LINK_TWITTER = "https://twitter.com/examplebroker";
	 public static final String LINK_YOUTUBE = "https://www.youtube.com/user/examplebroker" ;
	 public static final String LINK_LINKEDIN = "https://www.linkedin.com/company/example-broker" ;
	 public static final String LINK_TELEGRAM = "https://t.me/examplebroker" ;

	 /**
	  * Remote settings XML file, followed by bare server base addresses with no trailing slash, so
	  * callers add paths that begin with /.
	  */
	 public static final String LINK_SETTINGS_XML = "https://srv2.brokerapp.example/rs/settingsNew.xml" ; 
	 public static final String LINK_SERVER_32 = "https://srv2.brokerapp.example" ;
	 /**
	  * Downloadable jar, kept beside the base addresses of the application servers.
	  */
	 public static final String LINK_CONVERTITORE = "https://app1.brokerapp.example/libraries/convertitore.jar" ;
	 public static final String LINK_SERVER_APP = "https://app1.brokerapp.example" ;
	 public static final String LINK_SERVER_AXL = "http://axl1.brokerapp.example" ;
	 public static final String LINK_SERVER_TW2 = "http://tw2.brokerapp.example" ;
	 /**
	  * Guide and information pages for add-on services and external trading tools; where both
	  * exist, a guide constant sits next to the tool's own site.
	  */
	 public static final String LINK_GUIDA_MULTICHARTS = "http://www.brokerblog.example/multicharts" ;
	 public static final String LINK_GUIDA_EXCELAPI = "https://srv2.brokerapp.example/apiwiki/#InfoExcel" ;
	 public static final String LINK_TWALERT = "http://servizi.brokerapp.example/CMS/index.php/servizi-avanzati-twalert/" ;
	 public static final String LINK_SOSTRADER = "http://servizi.brokerapp.example/CMS/index.php/dra-dynamic-rating-analysis/" ;
	 public static final String LINK_STOCKPICKING = "http://servizi.brokerapp.example/CMS/index.php/stock-picking-2/" ;
	 public static final String LINK_GANDALF = "http://servizi.brokerapp.example/CMS/index.php/gandalfproject/" ;
	 public static final String LINK_EXANTE = "http://servizi.brokerapp.example/CMS/index.php/exante-plus/" ;
	 public static final String LINK_JUSTETF = "http://servizi.brokerapp.example/CMS/index.php/just-etf/" ;
	 public static final String LINK_ANGOLOLETTORE = "http://www.brokerblog.example/angolo-lettore" ;
	 public static final String LINK_TWBOOK = "https://www.twbook.it/" ;
	 public static final String LINK_MULTICHARTS = "https://www.multicharts.com/" ;
	 public static final String LINK_ALLIANCE_NEWS = "http://servizi.brokerapp.example/CMS/index.php/alliance-news/" ;
	 public static final String LINK_SMSALERT = "http://www.brokerblog.example/d-alert" ;
	 public static final String LINK_GUIDA_VISUALTRADER = "http://www.brokerblog.example/visual-trader-6" ;
	 public static final String LINK_VISUALTRADER = "http://www.visualtrader.it/" ;
	 public static final String LINK_GUIDA_MEDVED = "http://servizi.brokerapp.example/CMS/index.php/medved-trader/" ;
	 public static final String LINK_MEDVED = "https://www.medvedtrader.com/www/frontend" ;

/**
 * Information pages for older trading platforms and one further service.
 */
public static final String LINK_MULTIBOOK = "http://www.brokersite.example/pub2/it/piatold/multibook.html" ;
public static final String LINK_FLASHBOOK =  "http://www.brokersite.example/pub2/it/piatold/400/1.html" ;
public static final String LINK_FLASHBOARD =  "http://www.brokersite.example/pub2/it/piatold/300/1.html" ;
public static final String LINK_DARWIN1 =  "http://www.brokersite.example/pub2/it/darwin/uno.html" ;
public static final String LINK_VIEWTRADE =  "http://servizi.brokerapp.example/CMS/index.php/viewtrade/" ;

}
