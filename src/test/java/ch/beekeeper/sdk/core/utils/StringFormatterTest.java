/*
 * Checks how StringFormatter.format fills indexed placeholders and turns marked runs into bold
 * spans.
 */
package ch.beekeeper.sdk.core.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class StringFormatterTest {

    @Test
    public void placesParamsByIndexAndBoldsMarkedRuns() {
        // [[n]] takes the argument at zero-based index n, and {{ }} marks a bold run; both marks
        // are removed from the text.
        Spanned text = StringFormatter.format("{{[[1]]}} met [[0]] and {{[[1]]}}", "Ann", "Bob");

        assertEquals("Bob met Ann and Bob", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(2, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(0, text.getSpanStart(bold[0]));
        // The first bold span covers offsets 0 to 3, which are the three characters of the second
        // argument.
        assertEquals(3, text.getSpanEnd(bold[0]));
    }

    @Test
    public void missingParamIsRefused() {
        // [[2]] asks for a third argument when only two are given, which must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> StringFormatter.format("[[2]]", "a", "b"));
    }
}
