/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package co.velnedex.page;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="co.velnedex.page.permission.C2D_MESSAGE";
    }
}
