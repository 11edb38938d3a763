/*
 * Turns a separator-joined value into words that each start with a capital, joined by single
 * spaces; the rest of each word is kept as given.
 */
package com.ss.phont;

/**
 * Display text for a camera parameter value: "cloudy-daylight" gives "Cloudy Daylight", "auto" gives "Auto".
 */
public final class ParamFormatter {
    public static String format(String value) {
        StringBuilder text = new StringBuilder();
        for (String word : value.split("[-_ ]")) {
            // Leading or doubled separators give empty words, which are skipped so no extra spaces
            // appear; for example "a__b" gives "A B".
            if (word.length() == 0) continue;
            if (text.length() > 0) text.append(' ');
            text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return text.toString();
    }
}
