// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package mx.gwtutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MxroGWTUtils {

    /**
     * Returns a new list in reverse order.
     */
    public static <T> List<T> flip(final List<T> list) {
        List<T> flipped = new ArrayList<T>(list);
        Collections.reverse(flipped);
        return flipped;
    }

}
