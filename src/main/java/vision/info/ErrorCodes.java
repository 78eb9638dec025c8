/*
 * Holds a fixed list of eight error codes, 10000 through 10007, and a map from seven of them to
 * other integers, built once when the class loads. 10006 appears in the list but has no map entry,
 * so errorMap.get(10006) returns null.
 */
package vision.info;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 错误码的集合
 */
public class ErrorCodes {

    public final static List<Integer> errorCodes = Arrays.asList(10000,
            10001, 10002, 10003, 10004, 10005, 10006, 10007);

    public final static HashMap<Integer, Integer> errorMap = buildErrorMap();

    private static HashMap<Integer, Integer> buildErrorMap(){
        HashMap<Integer, Integer> error = new HashMap<>();
        error.put(10000, 264);
        error.put(10001, 343);
        error.put(10002, 292);
        error.put(10003, 65);
        error.put(10004, 187);
        error.put(10005, 541);
        error.put(10007, 214);
        return error;
    }

}
