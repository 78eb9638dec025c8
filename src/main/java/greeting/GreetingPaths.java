/*
 * Two path constants built with the platform separator, giving "/greeting/sample" and
 * "/greeting/customized" where the separator is "/".
 */
package greeting;

import java.io.File;

public class GreetingPaths {
  public static final String samplePath = File.separator + "greeting" + File.separator + "sample";
  public static final String customizedPath = File.separator + "greeting" + File.separator + "customized";
}
