/*
 * Maps an eraser result code to an external one. 0 stays 0; 105, 200 and 102 each get their own
 * code; -1, 101, 103 and 500 become 2003; any other code passes through unchanged.
 */
package eraser.vision;

/**
 * 将消除结果码转换为对外错误码
 */
public class ErrorCodeMapper {
    public static int toErrorCode(int eraserResultCode) {
        if (eraserResultCode == 0) {
            return 0;
        }
        switch (eraserResultCode) {
            case 105:
                return 30002;
            case 200:
                return 2013;
            case 102:
                return 2011;
            case -1:
            case 101:
            case 103:
            case 500:
                return 2003;
            default:
                return eraserResultCode;
        }
    }
}
