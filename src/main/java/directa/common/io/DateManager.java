/*
 * Static date and time helpers. They build backup file names from a file's modification time, give
 * today's date and the localized current time in a zone, check whether epoch milliseconds fall on
 * the current day, format with a pattern in the system zone, and sum the Rome and New York UTC
 * offsets. Most helpers default to Europe/Paris.
 */
package directa.common.io;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;

public class DateManager {
	/**
	 * Formats in the JVM's default time zone, not Europe/Paris.
	 */
	private static SimpleDateFormat backupDateFormatter  = new SimpleDateFormat("yyyyMMdd_HHmmss");
	

	/*invio un file e mi arriva backup name */
	public static String backup_name(File file) {
		// A null file gives a fixed placeholder name; otherwise the result is the modification
		// time as yyyyMMdd_HHmmss, then an underscore, then the file name.
		return file==null?"19700101_000000_file.null":backupDateFormatter.format(Long.valueOf(file.lastModified())) + "_" + file.getName();
	}
	
	public static String today_iso() {
		// BASIC_ISO_DATE gives yyyyMMdd with no separators.
		return LocalDate.now(ZoneId.of("Europe/Paris")).format(DateTimeFormatter.BASIC_ISO_DATE);
	}
	
	public static String now_hhmmss() { //applico il sistema locale al momento.
		return now_hhmmss("Europe/Paris");
	}
	
	public static String now_hhmmss(String zone) { //applico il sistema locale al momento. lo rende leggibile in base alla zona desiderata (e alla lingua sempre del sistema)
		// The FULL style text depends on the default locale as well as on the zone.
		return DateTimeFormatter.ofLocalizedTime(FormatStyle.FULL).withZone(ZoneId.of(zone)).format(Instant.now());
	}
	
	public static void main(String[] args) {
		System.out.println(now_hhmmss());
		System.out.println(now_hhmmss("America/New_York"));
		System.out.println(now_hhmmss("America/Chicago"));
	}



public static boolean isToday(long epoch_to_check,String zona) {
    // Compares calendar dates in the zone, not a 24-hour window, so 23:59 and 00:01 of the next
    // day count as different days.
    if (ChronoUnit.DAYS.between(Instant.ofEpochMilli(epoch_to_check).atZone(ZoneId.of(zona)).toLocalDate(),Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.of(zona)).toLocalDate()) == 0)
        return true;
    return false;
}

public static boolean isToday(long epoch_to_check) {
    if (ChronoUnit.DAYS.between(Instant.ofEpochMilli(epoch_to_check).atZone(ZoneId.of("Europe/Paris")).toLocalDate(),Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.of("Europe/Paris")).toLocalDate()) == 0)
        return true;
    return false;
}


public static final String ts2string(long ts, String pattern) {
    // Unlike the other helpers, this uses the system default zone; an invalid pattern makes
    // ofPattern throw IllegalArgumentException.
    LocalDateTime date=LocalDateTime.ofInstant(Instant.ofEpochMilli(ts),ZoneId.systemDefault());
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
    String s = date.format(formatter);
    return s;
}

public static long get_offset_timezone_usa()
{
	Instant instant = Instant.now();
	//somma dei valori assoluti degli offset di Roma e New York, in millisecondi
	return (Math.abs(instant.atZone(ZoneId.of("Europe/Rome")).getOffset().getTotalSeconds())+Math.abs(instant.atZone(ZoneId.of("America/New_York")).getOffset().getTotalSeconds()))*1000;
}

}
