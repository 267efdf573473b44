/*
 * Reads and writes Windows registry values by running the reg command-line tool and parsing its
 * text output, with "NOT_FOUND" marking a value that wasn't found.
 */
package directa.common.io;

import directa.common.log.Log;
import directa.common.info.InfoRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RegManager {

  /**
   * tipo is the type text in reg's output, used as a regex delimiter: a line like "    Path
   * REG_SZ    C:\x" with tipo "REG_SZ" splits into a name part trimming to "Path" and a data part.
   */
  private static String get_from_win_registry(String chiave, String voce, String tipo){
    String valore = "NOT_FOUND";
    try{
      ProcessBuilder builder = new ProcessBuilder("reg", "query", chiave);
      Process reg = builder.start();
      try(BufferedReader output = new BufferedReader(new InputStreamReader(reg.getInputStream()));){

        // Takes the first output line whose value name, the text before tipo, is voce: the key
        // path header and other values' names don't match.
        List<String> righe = output.lines()
            .filter(l -> !l.isEmpty() && l.split(tipo)[0].trim().equals(voce))
            .collect(Collectors.toList());

       if(righe.size() > 0){
        String occorrenza = righe.get(0);
        // The last non-empty trimmed piece is the data after the type, "C:\x" in the example
        // above.
        valore = Arrays.asList(occorrenza.split(tipo))
            .stream()
            .filter(string -> !string.isEmpty())
            .map(String::trim)
            .collect(Collectors.toCollection(ArrayDeque::new))
            .descendingIterator().next();
       // registro l'occorrenza per avere un po'di debug...

         Log.logMessaggio(0, "DBG", "occorrenza: " + occorrenza +
                                    "\t-->\t" +
                                    "chiave: " + chiave + ",\t" +
                                    "voce: " + voce + ",\t" +
                                    "valore: " + valore, null);


        }
      }

      // Waiting only after the output is read drains the pipe first.
      reg.waitFor();

    } catch(IOException e){
      e.printStackTrace();
    } catch(InterruptedException e){
      e.printStackTrace();
    }
    return valore;
  }

  public static String get_from_win_registry(InfoRegistry info){
    return get_from_win_registry(info.getChiave(), info.getVoce(), info.getTipo());
  }

  /**
   * Looks up each entry in order and returns the first value found; collect forces every entry to
   * be queried, even after a match.
   */
  public static String get_from_win_registry(List<InfoRegistry> infos){
    List<String> output = infos.stream()
        .map(info -> RegManager.get_from_win_registry(info))
        .filter(stringa -> !stringa.equals("NOT_FOUND"))
        .collect(Collectors.toList());
    return output.isEmpty() ? "NOT_FOUND" : output.get(0);
  }

  public static void set_to_win_registry(String NomeChiave, String NomeValore, String Dati){
    // "/f" overwrites an existing value without a prompt; the exit code isn't checked.
    ProcessBuilder builder = new ProcessBuilder("REG", "ADD", NomeChiave, "/v", NomeValore, "/d", Dati, "/f");
    try{
      Process reg = builder.start();
      reg.waitFor();
    }catch(IOException e){
      e.printStackTrace();
    }catch(InterruptedException e){
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
  }
}
