/*
 * Stands in for the C++ game on TunePurchase's j2n calls. Each replaced method records its name
 * and arguments in a shared list and prints them. Tests then block in await, which also runs the
 * main looper so that billing callbacks posted there get delivered.
 */
package org.cocos2dx.cpp.iap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the C++ game's side of TunePurchase: each j2n call is printed and recorded.
 */
@Implements(TunePurchase.class)
public class ShadowTunePurchase {
    /**
     * The list is static and is never emptied here, so TunePurchaseTest clears it before each
     * test. It is synchronized because billing callbacks may record from other threads while await
     * reads it.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        // deepToString also prints array arguments, so two String[] arguments appear as nested
        // lists such as "name[[a, b], []]". j2nOnInitialized(true) becomes
        // "j2nOnInitialized[true]".
        String call = name + Arrays.deepToString(args);
        System.out.println("j2n " + call);
        calls.add(call);
    }

    /** Runs the main looper until a call whose name starts so has come, for up to five seconds. */
    public static String await(String name) throws InterruptedException {
        // 500 passes of 10 ms sleep give about five seconds. Each pass first idles the main looper
        // so posted callbacks can record.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterating a synchronizedList needs its lock, or a concurrent add could throw during
            // the scan.
            synchronized (calls) {
                for (String call : calls) {
                    // This is a prefix match that returns the oldest call, so "j2nOnPayment"
                    // matches a success, a failure or a cancel alike.
                    if (call.startsWith(name)) {
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        // On timeout, every call recorded so far is listed to show what did arrive.
        throw new AssertionError("no " + name + " in " + calls);
    }

    @Implementation
    protected static void j2nOnInitialized(boolean result) {
        record("j2nOnInitialized", result);
    }

    @Implementation
    protected static void j2nOnProductRequestSuccess(String[] productsJsons, String[] purchasesDatas) {
        record("j2nOnProductRequestSuccess", productsJsons, purchasesDatas);
    }

    @Implementation
    protected static void j2nOnProductRequestFailure(String errorString) {
        record("j2nOnProductRequestFailure", errorString);
    }

    @Implementation
    protected static void j2nOnPaymentSuccess(String productIdJson, String originalJson, String signature) {
        record("j2nOnPaymentSuccess", productIdJson, originalJson, signature);
    }

    @Implementation
    protected static void j2nOnPaymentFailure(int errorCode, String result) {
        record("j2nOnPaymentFailure", errorCode, result);
    }

    @Implementation
    protected static void j2nOnPaymentCanceled(String result) {
        record("j2nOnPaymentCanceled", result);
    }

    @Implementation
    protected static void j2nOnConsumeSuccess(String result) {
        record("j2nOnConsumeSuccess", result);
    }

    @Implementation
    protected static void j2nOnConsumeFailure(String result) {
        record("j2nOnConsumeFailure", result);
    }
}
