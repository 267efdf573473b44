/*
 * Prints each message to the console and, once Logger has opened a file, also writes it there;
 * messages logged earlier are held in memory and copied into the file when it opens.
 */
package directa.common.io;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public class Logging {

  private static PrintWriter logw=null;
  private static ArrayList<String> temp_log=new ArrayList<String>();

  public static void logme(String msg){
    System.out.println(msg);
    if (logw!=null){
      try{
        logw.println(msg);
      }catch(Exception e){
        e.printStackTrace();
      }
    } else
      temp_log.add(msg);
  };

  public static void Logger(String nomelog){
    try{
      
      File f=new File(nomelog);
      
      // A log larger than 100000 bytes is deleted so it restarts empty; smaller logs are appended
      // to.
      if(f.exists()&&f.length()>100000)f.delete();
      
      logw=new PrintWriter(new FileWriter(nomelog,true));

      
      if (logw!=null&&!temp_log.isEmpty()){
        // temp_log is never cleared, so each later Logger call replays it again.
        for(String t:temp_log) logw.println(t);
      }
    } catch(Exception e){
      e.printStackTrace();
      logw=null;
    }
  }

  public static void close(){
    // The PrintWriter has no autoflush, so buffered lines may reach the file only on close.
    if (logw!=null) logw.close();
  }
}
