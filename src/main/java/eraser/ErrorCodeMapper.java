/*
 * Turns raw eraser error codes into app-level codes.
 */
package eraser;

/**
 * Description: 错误码映射表
 */
public class ErrorCodeMapper {
    public static int mapErrorCode(int error) {
        // -1, 101, 103 and 500 all map to 2003
        if (!(error == -1
                || error == 101
                || error == 103
                || error == 500)) {

            // Only 102 becomes 2011 and 200 becomes 2013; any other code, such as 404, is returned
            // unchanged.
            if (error == 102) {
                return 2011;
            }
            if (error == 200) {
                return 2013;
            }
            return error;

        }
        return 2003;
    }
}
