package jalraTia;

/**
 * Interfaccia per le azioni da eseguire
 */
public interface Command {
    void runCommand(String command) ;
}
