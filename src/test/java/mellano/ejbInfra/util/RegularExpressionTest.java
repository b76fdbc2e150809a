/*
 * Checks wildcard matching in RegularExpression.equals: * matches any run of characters, ? matches
 * one, a backslash makes * literal, and the pattern must cover the whole name, as GET* against
 * XGET and A*C against ABCX show.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The wildcard filter of the generators' -joltPackages / -joltServices options
 * (JoltParser tests each name with RegularExpression.equals).
 */
public class RegularExpressionTest {

    @Test
    public void wildcards() {
        assertTrue(new RegularExpression("GET*").equals("GETCUST"));
        assertFalse(new RegularExpression("GET*").equals("XGET"));
        assertTrue(new RegularExpression("A?C").equals("ABC"));
        assertTrue(new RegularExpression("A\\*").equals("A*"));
        assertFalse(new RegularExpression("A\\*").equals("AB"));
        // The * must give up its first C: ABCXC matches only when * takes BCX and the final C
        // matches the last letter.
        assertTrue(new RegularExpression("A*C").equals("ABCXC"));
        assertFalse(new RegularExpression("A*C").equals("ABCX"));
    }
}
