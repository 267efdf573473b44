// Stand-in for the GUI 3 platform (gui3.jar).
package directa.gui.core2;

public class TestDK {
	public static void main(String[] args) {
		standin.Registro.registra("TestDK", args);
	}
}
