package android.support.a;

import android.content.Context;

/**
 * Stand-in for multidex's install. This VM already loads every class from the class path, so
 * there is nothing to install.
 */
public final class a {
    public static void a(Context context) {
    }
}
