package app.video;

import java.util.Iterator;

public class JoinUtils {

    /**
     * The delimiter goes only between tokens, and no tokens give "". Each token must be a
     * CharSequence.
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = tokens.iterator(); it.hasNext(); ) {
            sb.append((CharSequence) it.next());
            if (it.hasNext()) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }
}
