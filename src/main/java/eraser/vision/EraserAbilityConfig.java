/*
 * Tells whether a request's extra-info map names the service provider whose type is 0.
 * getAbilityType reads the value under the provider-type key and yields empty for a null map, a
 * missing key or a non-Integer value. isHonorAbility turns empty into false and otherwise compares
 * the value with that type.
 */
package eraser.vision;

import app.vision.log.VisionLog;

import java.util.Map;
import java.util.Optional;

/**
 * 自助算法能力
 */
public class EraserAbilityConfig {
    private static final String TAG = "EraserAbilityConfig";
    private static final String SERVICE_PROVIDER_TYPE_KEY = "service_provider_type";

    public enum ProviderType {
        HONOR(0),
        GOOGLE(1);

        private final int type;

        ProviderType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private static Optional<Integer> getAbilityType(Map<Object, Object> extraInfo) {
        if (extraInfo == null) {
            VisionLog.error(TAG, "extraInfo is null when getAbilityType");
            return Optional.empty();
        }
        if (!extraInfo.containsKey(SERVICE_PROVIDER_TYPE_KEY)) {
            VisionLog.warn(TAG, "key not found in extraInfo when getAbilityType");
            return Optional.empty();
        }
        Object abilityType = extraInfo.get(SERVICE_PROVIDER_TYPE_KEY);
        // Only a boxed Integer counts; a Long or String holding 0 is treated as absent.
        if (abilityType instanceof Integer) {
            return Optional.of((Integer) abilityType);
        }
        return Optional.empty();
    }

    public static boolean isHonorAbility(Map<Object, Object> extraInfo) {
        Optional<Integer> optionalType = getAbilityType(extraInfo);
        if (!optionalType.isPresent()) {
            return false;
        }
        VisionLog.info(TAG, "extraInfo ability type is: " + optionalType.get());
        // This compares unboxed ints, so a stored 0 gives true and 1 or any other number gives
        // false.
        return optionalType.get() == ProviderType.HONOR.getType();
    }
}
