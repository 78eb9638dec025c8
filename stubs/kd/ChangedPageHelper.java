package kd;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Stand-in for the voice kit's secret unwrapper that AuthV3Util asks for the key of its signed
 * sign-in requests. The secret is hidden in an asset of the first commit and is not rebuilt here:
 * this answers an empty secret, so the sign-in server refuses the signature.
 */
public final class ChangedPageHelper {
    private ChangedPageHelper() {
    }

    /**
     * Refuses: no secret is unwrapped.
     *
     * @param data the wrapped secret
     * @param key the public secret's bytes
     * @param salt the package name's bytes
     * @return an empty array
     */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidAlgorithmParameterException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, InvalidKeyException {
        return new byte[0];
    }
}
