// Stand-in for the Darwin platform (darwin.jar).
package directa.ui;

public class Darwin {
	public static void main(String[] args) {
		standin.Registro.registra("Darwin", args);
	}
}
