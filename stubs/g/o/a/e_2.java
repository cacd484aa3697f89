/*
 * Stand-in for XXPermissions' OnPermissionCallback, under the minified name the app calls
 * (g.o.a.e_2), because that library is not served. a = onDenied, b = onGranted.
 */
package g.o.a;

import java.util.List;

public interface e_2 {

    /** Some permissions were refused; doNotAskAgain when one of them is refused for good. */
    default void a(List<String> permissions, boolean doNotAskAgain) {
    }

    /** Some permissions were granted; allGranted when every one asked for was. */
    void b(List<String> permissions, boolean allGranted);
}
