package helper;

import java.nio.charset.Charset;

/**
 * First letters of the pinyin of Chinese text, read from where each character lies in GB2312
 * (its first-level characters are ordered by pinyin). Letters and digits are kept; other
 * characters give nothing.
 */
public class PinyinUtil {
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    public static String getInitials(String text) {
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 0x80) {
                if (Character.isLetterOrDigit(c)) {
                    initials.append(c);
                }
                continue;
            }
            byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (gb.length != 2) {
                continue;
            }
            int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    initials.append(LETTERS.charAt(i));
                    break;
                }
            }
        }
        return initials.toString();
    }
}
