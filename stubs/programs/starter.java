// Stand-in for the MultiBook, FlashBook and FlashBoard platforms (MBK.jar, FBK.jar, FBD.jar).
public class starter {
	public static void main(String[] args) {
		standin.Registro.registra("starter", args);
	}
}
