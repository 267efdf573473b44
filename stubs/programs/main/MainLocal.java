// Stand-in for the FMNavigator client (its jars listed in updates/directa.txt).
package main;

public class MainLocal {
	public static void main(String[] args) {
		standin.Registro.registra("MainLocal", args);
	}
}
