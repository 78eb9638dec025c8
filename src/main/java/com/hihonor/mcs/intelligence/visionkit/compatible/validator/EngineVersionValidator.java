/*
 * Decides whether the installed engine's version name satisfies a version rule such as
 * ">=:10.0.0&&<:11.0.0". support first parses the rule with isValidVersionRule, which stores the
 * logic operator and the two sides in fields. It then checks each side with compareVersion, which
 * splits off the comparison operator and compares dotted numbers part by part. An empty installed
 * version or an unparsable rule makes support return true.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible.validator;

import android.text.TextUtils;

import app.vision.log.VisionLog;

import java.util.regex.Pattern;

/**
 * 校验引擎版本
 */
public class EngineVersionValidator extends AbstractValidator {

    private static final String TAG = "EngineVersionValidator";

    /**
     * Each side must be one comparison operator, a colon and exactly three dot-separated digit
     * groups; matches() needs the whole side to fit, so spaces around && or || make a rule
     * invalid.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(>|>=|<=|<|!=|=):\\d+\\.\\d+\\.\\d+");

    private static final String SEPARATOR = ":";

    private static final String LOGIC_AND = "&&";

    private static final String LOGIC_OR = "||";

    private String engineVersionRule;

    /**
     * Set by isValidVersionRule and read by support, so isValidVersionRule must run before these
     * are used.
     */
    private String leftPrat = "";

    private String rightPrat = "";

    private String logic = "";

    public EngineVersionValidator(String engineVersionRule) {
        this.engineVersionRule = engineVersionRule;
    }

    @Override
    public String getValidateMessage() {
        return "installed: " + mEngineInfo.getVersionName() + ", versionRule: " + engineVersionRule;
    }

    @Override
    public boolean support() {
        String engineVer = mEngineInfo.getVersionName();
        if (TextUtils.isEmpty(engineVer) || !isValidVersionRule(engineVersionRule)) {
            return true;
        }

        if (TextUtils.isEmpty(logic)) {
            return compareVersion(engineVer, leftPrat);
        } else if (LOGIC_AND.equalsIgnoreCase(logic)) {
            return compareVersion(engineVer, leftPrat) && compareVersion(engineVer, rightPrat);
        } else if (LOGIC_OR.equalsIgnoreCase(logic)) {
            return compareVersion(engineVer, leftPrat) || compareVersion(engineVer, rightPrat);
        }
        VisionLog.error(TAG, "logic is invalid" + logic);
        return true;
    }

    private boolean isValidVersionRule(String engineVersionRule) {
        if (TextUtils.isEmpty(engineVersionRule)) {
            return false;
        }
        // && is tested before ||, so a rule holding both splits on && and keeps || inside a side,
        // which then fails the pattern and makes the rule invalid.
        if (engineVersionRule.contains(LOGIC_AND)) {
            logic = LOGIC_AND;
        } else if (engineVersionRule.contains(LOGIC_OR)) {
            logic = LOGIC_OR;
        }
        if (!TextUtils.isEmpty(logic)) {
            // split takes a regex, so the logic operator is matched literally
            String[] splitVer = engineVersionRule.split(Pattern.quote(logic));
            if (splitVer.length < 2) {
                return false;
            }
            // Only the first two pieces are used, so "a&&b&&c" checks a and b and ignores c.
            leftPrat = splitVer[0];
            rightPrat = splitVer[1];
            return VERSION_PATTERN.matcher(leftPrat).matches() && VERSION_PATTERN.matcher(rightPrat).matches();
        }
        leftPrat = engineVersionRule;
        return VERSION_PATTERN.matcher(engineVersionRule).matches();
    }

    private boolean compareVersion(String engineVer, String versionRule) {
        // Worked example: "<=:10.2.0" gives op "<=" and dependedVer "10.2.0"; with engine "10.1.5"
        // the result is 1 - 2 = -1, so the check passes.
        String[] strings = versionRule.split(SEPARATOR);
        String op = strings[0];
        String dependedVer = strings[1];
        int result = compareVersionStrings(engineVer, dependedVer);
        switch (op) {
            case "=":
                return result == 0;
            case ">":
                return result > 0;
            case ">=":
                return result >= 0;
            case "<":
                return result < 0;
            case "<=":
                return result <= 0;
            case "!=":
                return result != 0;
            default:
                VisionLog.error(TAG, "un support operator: " + op);
                return true;
        }
    }

    /**
     * Returns a sign like compareTo: the first differing numeric part decides, e.g. "10.2.1-beta"
     * against "10.0.0" gives 2 - 0 = 2; when all shared parts match, the longer version wins, so
     * "10.2" against "10.2.0" gives 2 - 3 = -1.
     */
    private int compareVersionStrings(String engineVer, String dependedVer) {
        Pattern dotPattern = Pattern.compile("\\.");
        String[] parts1 = dotPattern.split(engineVer);
        String[] parts2 = dotPattern.split(dependedVer);
        int length = Math.min(parts1.length, parts2.length);
        try {
            for (int i = 0; i < length; i++) {
                int a = parseLeadingNumber(parts1[i]);
                int b = Integer.parseInt(parts2[i]);
                if (a != b) {
                    return a - b;
                }
            }
        } catch (NumberFormatException ec) {
            VisionLog.error(TAG, "Invalid version number format: " + engineVer + " or " + dependedVer);
        }
        return parts1.length - parts2.length;
    }

    /**
     * Parses the leading decimal digits of a version part, ignoring any suffix such as "-beta".
     */
    private static int parseLeadingNumber(String part) {
        int end = 0;
        while (end < part.length() && part.charAt(end) >= '0' && part.charAt(end) <= '9') {
            end++;
        }
        return Integer.parseInt(part.substring(0, end));
    }
}
