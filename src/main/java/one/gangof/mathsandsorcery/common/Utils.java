package one.gangof.mathsandsorcery.common;

import com.badlogic.gdx.graphics.Color;

import one.gangof.mathsandsorcery.Env;

public class Utils {

    /**
     * Despite the name, this prepends the pad text amount times regardless of the input's length;
     * for example ("7", 2, "0") gives "007".
     */
    public static String padLeft(String in, int amount, String pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amount; i++) {
            sb.append(pad);
        }
        return sb.toString() + in;
    }

    /**
     * Progress of 0.75 or more gives green, 0.25 or more gives orange, and anything lower gives
     * red. The original alpha is preserved.
     */
    public static void setColorForProgress(Color color, float progress) {
        float alpha = color.a;
        if (progress >= 0.75f) {
            color.set(Env.COLOR_GREEN);
        } else if (progress >= 0.25f) {
            color.set(Env.COLOR_ORANGE);
        } else {
            color.set(Env.COLOR_RED);
        }
        color.a = alpha;
    }

    /**
     * Breaks the text at the last space at or before each charWrap boundary, or hard-cuts a word
     * with no space. charWrap must be above 0.
     */
    public static String wrapString(String string, int charWrap) {
        //LB starts at 0, NB starts at charWrap (assuming char wrap will not be zero)
        int lastBreak = 0;
        int nextBreak = charWrap;

        //check String length is longer than wrap length
        if (string.length() > charWrap) {
            String setString = "";

            while (true) {
                //Check if char at next break is something we cant use or if it is larger than LB
                if ((string.charAt(nextBreak) != ' ') && nextBreak > lastBreak) {
                    //Reduce NB is a character that cant be used
                    nextBreak--;
                } else {
                    //If Next break is the same as last break (no space)
                    if (nextBreak == lastBreak) {
                        //Make the next break Last Break + charWrap;
                        nextBreak = lastBreak + charWrap;
                    }
                    //Append string band use trim to remove and starting or ending white space
                    setString += string.substring(lastBreak, nextBreak).trim() + "\n";

                    //Update last Break to next Break, past the space it breaks at
                    lastBreak = string.charAt(nextBreak) == ' ' ? nextBreak + 1 : nextBreak;
                    //Update next break to the next possible point
                    nextBreak = lastBreak + charWrap;
                    //Check if updated setBreak is longer than or as long as the string
                    if (nextBreak >= string.length()) {
                        //Final set of string
                        setString += string.substring(lastBreak).trim();
                        //Set should be finished so break loop
                        break;
                    }
                }
            }
            //Retrurn new string
            return setString;
            //If original string length is less than or equal to define char wrap
        } else
            return string;
    }

    /**
     * For 3725 seconds this gives "01:02:05", or "02:05" without hours. Any hours are dropped from
     * the output when includeHours is false.
     */
    public static String formatSeconds(int source, boolean includeHours) {
        int remaining = source % 3600;
        int h = source / 3600;
        int m = remaining / 60;
        int s = remaining % 60;

        // Padding is for values below 10 only; negative inputs produce text such as "0-1".
        String hh = (h < 10 ? "0" : "") + h;
        String mm = (m < 10 ? "0" : "") + m;
        String ss = (s < 10 ? "0" : "") + s;

        StringBuilder sb = new StringBuilder();
        if (includeHours) {
            sb.append(hh);
            sb.append(":");
        }
        sb.append(mm);
        sb.append(":");
        sb.append(ss);
        return sb.toString();
    }

    /**
     * Returns -1, 0 or 1. Parts are compared numerically only at the first index where their
     * strings differ; null counts as having no parts.
     */
    public static int versionCompare(String version1, String version2) {
        String[] parts1 = new String[0];
        if (version1 != null) {
            parts1 = version1.split("\\.");
        }
        String[] parts2 = new String[0];
        if (version2 != null) {
            parts2 = version2.split("\\.");
        }

        int i = 0;
        for (; i < parts1.length && i < parts2.length; i++) {
            if (!parts1[i].equals(parts2[i])) {
                break;
            }
        }
        if (i < parts1.length && i < parts2.length) {
            // Throws NumberFormatException when the differing part is not an integer, for example
            // "1.a".
            int diff = Integer.valueOf(parts1[i]).compareTo(Integer.valueOf(parts2[i]));
            return Integer.signum(diff);
        } else {
            // When one version is a prefix of the other, the longer one is greater, so "1.2.0" is
            // greater than "1.2".
            return Integer.signum(parts1.length - parts2.length);
        }
    }
}
