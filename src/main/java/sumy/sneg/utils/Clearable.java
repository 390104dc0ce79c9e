/*
 * Declares a single clear() operation for objects that can be reset.
 */
package sumy.sneg.utils;

public interface Clearable {
    void clear();
}
