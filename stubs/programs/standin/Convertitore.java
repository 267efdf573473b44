// Stand-in for the saved-settings converter (convertitore.jar).
package standin;

public class Convertitore {
	public static void main(String[] args) {
		Registro.registra("Convertitore", args);
	}
}
