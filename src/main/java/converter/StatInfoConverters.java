package converter;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Column converters of the stat_info table: the date is stored as its day "yyyy-MM-dd" (the form the
 * reporter queries by), the statistics method by its name. Null stays null.
 */
public class StatInfoConverters {
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public String dateToString(Date date) {
        return date == null ? null : new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).format(date);
    }

    public Date stringToDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public String statMethodToString(StatInfo.StatMethod method) {
        return method == null ? null : method.name();
    }

    public StatInfo.StatMethod stringToStatMethod(String value) {
        if (value == null) {
            return null;
        }
        try {
            return StatInfo.StatMethod.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
