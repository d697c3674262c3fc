/*
 * Exposes one method to JavaScript under the name "EncryptKeyGenerator": it creates a random
 * 256-bit AES key and resolves the promise with the key bytes as Base64 text, or rejects with the
 * code "failed_to_generate" when key creation throws.
 */
package com.dorlaria.encryptkeygenerator;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptKeyGeneratorModule extends ReactContextBaseJavaModule {

    public EncryptKeyGeneratorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "EncryptKeyGenerator";
    }

    @ReactMethod
    public void generateKey(Promise promise) {
        try {
            int keySize = 256;
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(keySize);
            SecretKey secretKey = keyGen.generateKey();
            // A 256-bit key gives 32 raw bytes.
            byte[] secretKeyBytes = secretKey.getEncoded();
            // 32 bytes encode to 44 Base64 characters. The DEFAULT flag also appends a newline, so
            // JavaScript receives 45 characters unless it trims them.
            promise.resolve(Base64.encodeToString(secretKeyBytes,Base64.DEFAULT));
        } catch (Exception e) {
            promise.reject("failed_to_generate", e.getMessage());
        }
    }

}
