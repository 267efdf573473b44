/*
 * Contract for a logger: detail, message and error logging at a numeric level with caller text and
 * a throwable, plain log lines, a log path, diagnostic mail sending and setup through init.
 */
package directa.common.log;

public interface Logger {

	public String getLogPath();

	public void logDettaglio(int level, String mitt_msg, String chiamante,
			Throwable thr);

	public void logMessaggio(int level, String mitt_msg, String chiamante,
			Throwable thr);

	public void logErrore(int level, String mitt_msg, String chiamante,
			Throwable thr);

	public void log(String str);

	public void log(int type, String str);

	public boolean inviaDiagnostica(String mail_subject, String message_body,
			String recipient);

	public abstract void init(String parent_path, String user_id,
			boolean append_logs);
}
