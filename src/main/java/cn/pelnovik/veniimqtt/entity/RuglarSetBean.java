/*
 * Bundles a list of RuglarSetEntity items with the local time zone in hours, which each instance
 * computes once when it is built.
 */
package cn.pelnovik.veniimqtt.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.log.Logger;

public class RuglarSetBean {
    public float timeZoneSec;
    public Double timeZone = getTimeZone();
    public List<RuglarSetEntity> value = new ArrayList();

    /**
     * Moves a calendar back by the zone offset, then divides the gap to the current clock by
     * 3,600,000 ms per hour. An offset of +8 hours gives a gap of 28,800,000 ms and a result of
     * 8.0, and +5:30 gives 5.5.
     */
    private static Double getTimeZone() {
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        Calendar instance = Calendar.getInstance();
        // Subtract the zone offset (field 15) from the milliseconds (field 14) to get UTC time
        instance.add(14, -instance.get(15));
        Long utcMillis = instance.getTimeInMillis();
        Long now = Long.valueOf(System.currentTimeMillis());
        String format = decimalFormat.format(Double.valueOf((now.longValue() - utcMillis.longValue()) / 3.6E06));
        // Makes sure the text has a dot as its separator before Double.valueOf, which does not
        // accept a comma.
        if (format.contains(",")) {
            format = format.replace(",", ".");
        }
        Logger.error("当前时区：" + format);
        return Double.valueOf(format);
    }
}
