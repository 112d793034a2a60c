/*
 * Formats and converts times in the device's default time zone: whole days from milliseconds, the
 * current hour, the zone's standard UTC offset in hours, pattern-based formatting, and a short
 * relative label that picks a today, yesterday or older form.
 */
package app.util;

import com.jalrorel.R;
import com.jalrorel.baseconfig.DraletroApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	public static int millisToDays(Long millis) {
		// Integer division truncates, so 90,000,000 ms gives 1 day; a null argument fails on
		// unboxing.
		return (int) (millis / 86400000L);
	}
	
	public static int getCurrentHour() {
        long time = System.currentTimeMillis();
        Date mDate = new Date(time);
        // "HH" yields 00 to 23 in the default zone, so the parsed value is that hour; 0 is
        // returned if parsing fails.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH");
        String country = simpleDateFormat1.format(mDate);
        try {
            return Integer.parseInt(country);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Double getTimezoneOffsetHours() {
        DecimalFormat df = new DecimalFormat("#0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        Calendar calendar = Calendar.getInstance();
        // Subtracting ZONE_OFFSET shifts the clock back to UTC, so the difference from now is the
        // standard offset without any daylight-saving part; a +5:30 zone gives 19,800,000 ms,
        // formatted as 5.5.
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        long millisUtc = calendar.getTimeInMillis();

        String timezoneOffsetHours = df.format((System.currentTimeMillis() - millisUtc) / 3600000d);//小时时区偏移
        if (timezoneOffsetHours.contains(",")) {
            timezoneOffsetHours = timezoneOffsetHours.replace(",", ".");
        }
        return Double.valueOf(timezoneOffsetHours);
    }

	public static String formatDate(long timestamp, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		java.util.Date date = new Date(timestamp);
		return simpleDateFormat.format(date);
	}

	public static String formatRelativeTime(long timestamp) {
        try {
            SimpleDateFormat todayTime = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Formatting and then parsing with a date-only pattern yields today's local midnight.
            java.util.Date todayDate = sdf.parse(sdf.format(System.currentTimeMillis()));
            long today = todayDate.getTime();
            long yesterday = today - 24 * 3600 * 1000;

            // After midnight shows the time only, and the previous 24 hours add the yesterday
            // prefix; older stamps, or any parse failure, use month-day form, and a stamp exactly
            // at midnight counts as yesterday.
            if (timestamp > today) {
                return todayTime.format(timestamp);
            } else if (timestamp > yesterday) {
                return DraletroApplication.getInstance().getString(R.string.yesterday) + " " + todayTime.format(timestamp);
            }

            return new SimpleDateFormat("MM-dd HH:mm").format(timestamp);
        }catch (Exception e){
            return new SimpleDateFormat("MM-dd HH:mm").format(timestamp);
        }
	}
}
