/*
 * Joins character sequences with a delimiter by appending each token and then the delimiter only
 * if another token follows.
 */
package app.video;

import java.util.Iterator;

public class JoinUtils {

    /**
     * The delimiter goes only between tokens, and no tokens give "".
     */
    public static String join(CharSequence delimiter, Iterable<? extends CharSequence> tokens) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<? extends CharSequence> it = tokens.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            // For tokens a, b, c and delimiter "," the result is "a,b,c".
            if (it.hasNext()) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }
}
