package ch.beekeeper.sdk.core.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatter {
    /**
     * Non-greedy, so "{{a}} and {{b}}" becomes two bold runs rather than one.
     */
    private static final String BOLD = "\\{\\{(.*?)\\}\\}";
    private static final String HTML_BOLD = "<b>$1</b>";
    private static final String PATTERN_STRING = "\\[\\[(\\d+)\\]\\]";

    private static final Pattern PATTERN = Pattern.compile(PATTERN_STRING);

    public static Spanned generateHtml(String string) {
        // Other HTML in the string is also interpreted by fromHtml, including any inserted
        // parameters.
        string = string.replaceAll(BOLD, HTML_BOLD);

        return Html.fromHtml(string);
    }

    public static String removeNewLines(@Nullable String input) {
        return input == null ? "" : input.replace("\n", "");
    }

    /**
     * Formats a string similar to {@link String#format} does, but using indexes instead of the
     * simple '%' signs. This helps when a string in the same has to be used more than once.
     * It encodes text between {{ }} as &lt;b&gt; html tags.
     *
     * @param input  the input formatted string.
     * @param params list of params to put in placeholders.
     * @return the formatted string.
     */
    public static Spanned format(@NonNull String input, Object... params) {
        StringBuilder formatted = new StringBuilder();
        Matcher matcher = PATTERN.matcher(input);

        int start = 0;

        // For "[[1]] met [[0]]" with params ("A", "B") the result is "B met A"; an index may
        // repeat.
        while (matcher.find()) {
            formatted.append(input, start, matcher.start());
            // assume numbers will always be positive
            int index = Integer.parseInt(matcher.group(1));
            // The pattern matches only digits, so no negative index; a number too large for int
            // makes parseInt throw.
            if (index >= params.length) {
                throw new IllegalArgumentException("Missing argument for placeholder [[" + index + "]]");
            }
            formatted.append(params[index]);
            start = matcher.end();
        }
        // Appends the text after the last placeholder, or the whole input when there is none.
        formatted.append(input, start, input.length());

        return generateHtml(formatted.toString());
    }
}
