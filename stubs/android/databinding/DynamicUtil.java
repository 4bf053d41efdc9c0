/*
 * Stand-in for the data binding runtime's DynamicUtil (data binding 3.x, not served here): the
 * unboxing that generated Binding classes call.
 */
package android.databinding;

public class DynamicUtil {

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }
}
