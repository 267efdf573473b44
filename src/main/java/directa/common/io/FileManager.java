/*
 * Static helpers for local file work: timestamped backup copies, reading and writing text lines,
 * zip extraction, whole-file copies, fetching a URL's text, and storing or reading one encrypted
 * line through a supplied Encrypter. Most methods catch their own exceptions, print a trace or
 * message, and report failure as false, null or an empty string instead of throwing. The methods
 * share no state. The verbose backup builds on compose and check_path, txt_2_array builds on
 * txt_2_string, and unZipFile2 streams each entry through copyInputStream.
 */
package directa.common.io;

import directa.common.Encrypter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileManager {

	public static String backup(String path, String filename) {
		SimpleDateFormat backupDateFormatter = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		File source = new File(path + filename);

		// path is joined with no separator added, so it must already end with one; the copy is
		// named from the source's last-modified time in the yyyyMMdd_HHmmss pattern followed by
		// "_" and the file name, inside a "backup" subfolder.
		String output = path + "backup\\"
				+ backupDateFormatter.format(source.lastModified()) + "_"
				+ filename;

		File target = new File(output);

		try {
			// Without copy options this throws when the target already exists or the backup folder
			// is absent; the error is only printed and the computed path is still returned.
			Files.copy(source.toPath(), target.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Returns false when the source is missing, when the copy throws IOException, or when a null
	 * argument makes compose or check_path throw NullPointerException; verbose only controls
	 * console messages.
	 */
	public static boolean backup(String origin_dir, String target_dir,
			String filename, boolean verbose) {
		try {
			String origine = compose(origin_dir, filename);
			if (!check_path(origine)) {
				if (verbose)
					System.out.println("Backup: file " + origine
							+ " NON TROVATO!");
				return false;
			} else {
				if (verbose)
					System.out
							.println("copio "
									+ origine
									+ "\nin "
									+ Paths.get(compose(
											target_dir,
											DateManager
													.backup_name(new File(
															origine)))));
				// The target name is computed again with the same DateManager.backup_name call
				// used in the verbose message.
				Files.copy(Paths.get(origine), Paths.get(compose(target_dir,
						DateManager.backup_name(new File(origine)))));
				if (verbose)
					System.out.println("Backup OK");
				return true;
			}
		} catch (NullPointerException | IOException e) {
			return false;
		}
	}

	/**
	 * The separator follows dir's style: compose("C:\\dati", "x.txt") gives "C:\\dati\\x.txt",
	 * compose("/tmp", "x.txt") gives "/tmp/x.txt", and "/tmp/" gets no extra slash.
	 */
	public static String compose(String dir, String filename) {
		if (!dir.endsWith("\\") && !dir.endsWith("/"))
			return dir + (dir.contains("\\") ? "\\" : "/") + filename;
		else
			return dir + filename;
	}

	/**
	 * Replaces any existing file_out, writing one element per line; any exception, including a
	 * null list, yields false.
	 */
	public static boolean writeToFile(String file_out, List<String> what2write) {
		try {
			try (FileOutputStream out = new FileOutputStream(file_out);
					PrintStream p = new PrintStream(out)) {
				what2write.stream().forEach(p::println);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("IMPOSSIBILE CREARE IL FILE: " + file_out);
			return false;
		}
	}

	/**
	 * Keeps every line as read, blanks included, decoded as UTF-8 by Files.lines; returns null on
	 * any failure.
	 */
	public static List<String> leggiFile(String nomeFile){
		try(Stream<String> stream = Files.lines(Paths.get(nomeFile))){
			List<String> lista = stream.collect(Collectors.toList());
			return lista;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * _separator is a regular expression for String.split, so "|" or "." must be escaped, and
	 * trailing empty fields are dropped; null whenever txt_2_string returns null.
	 */
	public static Vector<String[]> txt_2_array(String _filename,
			String _separator) {

		Vector<String> in = FileManager.txt_2_string(_filename);

		if (in != null) {

			Vector<String[]> out = new Vector<String[]>();

			for (String singolaRiga : in) {
				out.add(singolaRiga.split(_separator));
			}
			return out;
		} else
			return null;
	}

	/**
	 * Trims each line and skips blank ones, using FileReader's platform default charset; returns
	 * null rather than an empty vector when the file is missing, unreadable or holds only blank
	 * lines, so callers must test for null.
	 */
	public static Vector<String> txt_2_string(String _filename) {
		String line = null;
		File src = new File(_filename);

		Vector<String> out = new Vector<String>();

		if (src.exists()) {
			try {

				BufferedReader listFile = new BufferedReader(new FileReader(src));

				while ((line = listFile.readLine()) != null) {
					if (!line.trim().equals(""))
						out.add(line.trim());
				}
				listFile.close();
			} catch (Exception e) {
				System.out.println("error reading file " + _filename);
				e.printStackTrace();
				return null;
			}

			return out.size() != 0 ? out : null;

		} else {
			System.out.println("file " + _filename + " not found");
			return null;
		}
	}


	/**
	 * A null path throws NullPointerException, which the verbose backup catches and turns into
	 * false.
	 */
	public static boolean check_path(String path) throws NullPointerException {
		return (new File(path.trim()).exists());
	}

	/**
	 * Each entry's canonical path must lie under the canonical target folder, so names with ".."
	 * that resolve outside it abort the whole extraction with false; entries already written stay
	 * on disk.
	 */
	public static boolean unZipFile2(String nomeFile, String target_path) {

		try {

			System.out.println("DBG - Scompatterei " + nomeFile + " in " + target_path);

			ZipFile zipFile = new ZipFile(nomeFile);

			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			Path basePath = new File(target_path + "/").getCanonicalFile().toPath();

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();

				File outFile = new File(target_path + "/" + entry.getName()).getCanonicalFile();
				if (!outFile.toPath().startsWith(basePath)) {
					zipFile.close();
					throw new IOException("Zip entry outside of target folder: " + entry.getName());
				}

				System.out.println("Extracting file: " + target_path + "/" + entry.getName());
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				// Parent folders are created here because an archive may list files without
				// separate directory entries.
				outFile.getParentFile().mkdirs();

				copyInputStream(
						zipFile.getInputStream(entry),
						new BufferedOutputStream(new FileOutputStream(outFile)));


			}

			zipFile.close();
			return true;

		} catch (IOException ioe) {
			System.out.println("Unhandled exception:");
			ioe.printStackTrace();
			return false;
		}
	}



	/**
	 * Copies in chunks of up to 1,000,000 bytes until read returns -1, then closes both streams,
	 * so callers pass ownership of them.
	 */
	private static final void copyInputStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1000000];
		int len;

		while ((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}

		in.close();
		out.close();
	}


	/**
	 * Truncates or creates dest and transfers source.size() bytes from position 0; exceptions
	 * reach the caller and both channels are closed in finally.
	 */
	public static void copyFileUsingFileChannels(File source, File dest)
			throws IOException {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(source).getChannel();
			outputChannel = new FileOutputStream(dest).getChannel();
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} finally {
			if (inputChannel != null)
				inputChannel.close();
			if (outputChannel != null)
				outputChannel.close();
		}
	}



	/**
	 * Opens in append mode, creating the file if absent; returns false on IOException.
	 */
	public static boolean appendToFile(String file_out, List<String> what2write) {
		try {
			try (FileWriter fw = new FileWriter(file_out, true);
					BufferedWriter bw = new BufferedWriter(fw);
					PrintWriter out = new PrintWriter(bw)) {

				what2write.forEach(out::println);

				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Lines are read as UTF-8 and joined with no line breaks between them; null on any failure.
	 */
	public static String getUrlSource(String url) {
		try {
			URL indirizzo = new URL(url);
			URLConnection yc = indirizzo.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					yc.getInputStream(), "UTF-8"));

			StringBuilder a = new StringBuilder();

			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				a.append(inputLine);
			}
			in.close();
			return a.toString();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Writes the encrypted content as one line, replacing the file; false on any exception.
	 */
	public static boolean ScriviContenutoCriptatoSuFile(String path_file, String contenuto, Encrypter encoder){
		try {
			PrintWriter writer = new PrintWriter(path_file);
			writer.println(encoder.encrypt(contenuto));
			writer.close();

			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Decrypts only the first line, matching the single line ScriviContenutoCriptatoSuFile writes;
	 * any exception gives "".
	 */
	public static String getContenutoFileCriptato(String path_file, Encrypter encoder){
		try {
			FileReader reader = new FileReader(path_file);

			BufferedReader buffer = new BufferedReader(reader);

			String contenuto = encoder.decrypt(buffer.readLine());
			buffer.close();
			return contenuto;
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * Decodes with the platform default charset; a failed read returns "", the same as an empty
	 * file.
	 */
	public static String file2String(String fileName) {

		String content = "";
		try {
			content = new String (Files.readAllBytes(Paths.get(fileName)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Decoded bytes become a String in the platform default charset; invalid Base64 throws
	 * IllegalArgumentException.
	 */
	public static String decode (String s){
		byte[] _b = Base64.getDecoder().decode(s.getBytes());
		return new String(_b);
	}

	public static String encode (String s){
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	/**
	 * Missing parent folders and the file are created first; a creation error is only printed, and
	 * the write attempt alone decides the result.
	 */
	public static boolean write2file (String s, String fileName){

		Path path = Paths.get(fileName);

		if(!checkPath(fileName))
			try {
				// a bare file name has no parent folder to create
				Path parent = path.getParent();
				if (parent != null)
					Files.createDirectories(parent);
				Files.createFile(path);
			} catch (IOException e) {
				e.printStackTrace();
			}

		try {
			Files.write(path, s.getBytes());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean checkPath (String path){
		return Files.exists(Paths.get(path));
	}

	public static void deleteFile (String path){
		try {
			Files.delete(Paths.get(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void makeFolder(String s){
		Path path = Paths.get(s);
		try {
			Files.createDirectory(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies into folder d keeping the source's file name; fails if that name already exists
	 * there.
	 */
	public static void copyFile(String s, String d){
		Path source = Paths.get(s);
		Path nwdir = Paths.get(d);
		try {
			Files.copy(source, nwdir.resolve(source.getFileName()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a filesystem path, resolved against the working directory if relative, into a file:
	 * URL string; null on failure.
	 */
	public static final String getStringPath(String url) {
		try {
			String s = Paths.get(url).toUri().toURL().toExternalForm();
			return s;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resolves a classpath resource relative to FileManager's package unless it starts with "/";
	 * null when not found.
	 */
	public static final String getStringLocalPath(String url) {
		if(url != null) {
			URL _url = FileManager.class.getResource(url);
			return _url == null ? null : _url.toExternalForm();
		}else return null;

	}
}
