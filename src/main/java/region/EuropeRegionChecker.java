package region;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether the device's region is in Europe's data protection area (the EEA, the United Kingdom and
 * Switzerland), where the privacy screens show the European wording.
 */
public final class EuropeRegionChecker {
    private static final String REGION_PROPERTY = "ro.product.locale.region";

    private static final Set<String> EUROPE_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    private EuropeRegionChecker() {
    }

    /**
     * Whether the region the system is set to (or, where the system names none, the locale's
     * country) is a European one.
     */
    public static boolean isEurope() {
        String region = SystemPropertiesEx.get(REGION_PROPERTY, "");
        if (region == null || region.isEmpty()) {
            region = Locale.getDefault().getCountry();
        }
        return EUROPE_REGIONS.contains(region.toUpperCase(Locale.ROOT));
    }
}
