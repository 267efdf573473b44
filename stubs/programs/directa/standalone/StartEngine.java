// Stand-in for the DCL engine (Engine.jar): started with account and password, it records its
// arguments, accepts one client on 127.0.0.1:10002 and sends it DARWIN_STATUS, then every line
// appended to /tmp/jalraTia-stubs/engine-status.txt (status codes such as "1024 TRADING LOST").
// It ends on BYE from the client or when the client goes.
package directa.standalone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StartEngine {

	public static void main(String[] args) throws Exception {
		standin.Registro.registra("StartEngine", args);
		try (ServerSocket server = new ServerSocket(10002, 1, InetAddress.getByName("127.0.0.1"));
				Socket client = server.accept()) {
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			out.println("DARWIN_STATUS " + args[0] + " CONNECTED");
			Thread stati = new Thread(() -> segui(out));
			stati.setDaemon(true);
			stati.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String riga;
			while ((riga = in.readLine()) != null && !riga.trim().equals("BYE"))
				;
		}
		standin.Registro.registra("StartEngine-end", args.length > 0 ? new String[] { args[0] } : args);
		System.exit(0);
	}

	private static void segui(PrintWriter out) {
		try {
			java.nio.file.Path f = standin.Registro.CARTELLA.resolve("engine-status.txt");
			long letti = java.nio.file.Files.exists(f) ? java.nio.file.Files.size(f) : 0;
			while (true) {
				Thread.sleep(200);
				if (!java.nio.file.Files.exists(f))
					continue;
				try (RandomAccessFile r = new RandomAccessFile(f.toFile(), "r")) {
					r.seek(letti);
					String riga;
					while ((riga = r.readLine()) != null)
						out.println(riga);
					letti = r.getFilePointer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
