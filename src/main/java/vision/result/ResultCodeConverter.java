/*
 * Maps error codes from the cloud service onto the app's vision result codes, from either an int
 * or a string. Values that are not listed fall to a fixed default.
 */
package vision.result;

import app.vision.log.VisionLog;

public class ResultCodeConverter {

    /**
     * Logs every input at error level, even one that maps cleanly.
     */
    public static int toVisionResultCode(int cloudResultCode) {
        VisionLog.error("CommandEraserResultCode", "cloud sdk code convert to visionResultCode, cloud err code is " + cloudResultCode);
        // Java matches a case wherever it sits, so the outer default, though written first, runs
        // only for codes other than 300000 to 300009. Those map in order to 3101 to 3110; for
        // example, 300004 gives 3105.
        switch (cloudResultCode) {
            default:
                // 400000 to 400004 map in order to 3001 to 3005, so 400002 gives 3003. Any other
                // int, such as 0, gives 2101.
                switch (cloudResultCode) {
                    case 400000:
                        return 3001;
                    case 400001:
                        return 3002;
                    case 400002:
                        return 3003;
                    case 400003:
                        return 3004;
                    case 400004:
                        return 3005;
                    default:
                        return 2101;
                }
            case 300000:
                return 3101;
            case 300001:
                return 3102;
            case 300002:
                return 3103;
            case 300003:
                return 3104;
            case 300004:
                return 3105;
            case 300005:
                return 3106;
            case 300006:
                return 3107;
            case 300007:
                return 3108;
            case 300008:
                return 3109;
            case 300009:
                return 3110;
        }
    }

    /**
     * Exact string match with no trimming; for example, "101114001001" gives 1001. A null argument
     * throws NullPointerException, as any switch on a String does.
     */
    public static int toVisionResultCodeFromString(String cloudResultCode) {
        switch (cloudResultCode) {
            case "10114001012":
                return 1007;
            case "101103100102":
                return 1012;
            case "101103100104":
                return 1024;
            case "unknown":
                return 1011;
            case "101114001001":
                return 1001;
            case "101114001002":
                return 1002;
            case "101114001003":
                return 1003;
            case "101114001004":
                return 1004;
            case "101114001005":
                return 1005;
            case "101114001007":
                return 1022;
            case "101114001011":
                return 1006;
            case "101114001013":
                return 1008;
            case "101114001015":
                return 1009;
            case "101114001016":
                return 1010;
            case "101114001017":
                return 1013;
            case "101114001018":
                return 1014;
            case "101114001019":
                return 1015;
            case "101114001020":
                return 1023;
            case "101114001024":
                return 1016;
            case "101114001026":
                return 1017;
            case "101114001027":
                return 1018;
            case "101114001028":
                return 1019;
            case "101114001029":
                return 1020;
            case "101114001030":
                return 1021;
            case "101114001035":
                return 13006;
            case "101114001041":
                return 1030;
            case "101114001044":
                return 13002;
            case "101114001045":
                return 13003;
            // "0" maps to 0, while any string not listed above gives 101.
            case "0":
                return 0;
            default:
                return 101;
        }
    }
}
