package dns3;

/**
 * The reporting configuration handed to DNS event dispatchers.
 */
public class DnsConfig {
}
