package app.decode;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.DecodeHintType;

/**
 * Guesses the character encoding of a byte sequence.
 */
public final class StringEncodingDetector {

    /**
     * The platform default charset is read once when the class loads. It is the last-resort answer
     * and feeds the Japanese check.
     */
    private static final String defaultCharset = Charset.defaultCharset().name();
    /** True if the default charset is SJIS or EUC_JP. */
    private static final boolean isJapaneseCharset = "SJIS".equalsIgnoreCase(defaultCharset) ||
            "EUC_JP".equalsIgnoreCase(defaultCharset) ||
            "Shift_JIS".equalsIgnoreCase(defaultCharset) || "EUC-JP".equalsIgnoreCase(defaultCharset);

    /**
     * @param bytes The bytes from which the string is encoded
     * @param hints The hint map, which may contain the string encoding if {@link DecodeHintType#CHARACTER_SET} is set.
     * @return The name of the encoding. Not null.
     */
    public static String guessEncoding(byte[] bytes, Map<DecodeHintType,?> hints) {
        // A CHARACTER_SET hint wins without looking at the bytes, and its value is returned via
        // toString.
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            return hints.get(DecodeHintType.CHARACTER_SET).toString();
        }
        // Does it start with a BOM?
        boolean hasUTF8BOM = bytes.length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;
        boolean canBeLatin1 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;
        int utf8BytesLeft = 0;
        int utf2BytesChars = 0;
        int utf3BytesChars = 0;
        int utf4BytesChars = 0;
        int sjisBytesLeft = 0;
        int sjisKatakanaChars = 0;
        int sjisDoubleBytesChars = 0;
        int currentKatakanaCount = 0;
        int currentDoubleByteCount = 0;
        int maxSJISKatakanaCount = 0;
        int maxSJISDoubleByteCount = 0;
        int length = bytes.length;
        // Scanning stops early once all three candidates are ruled out.
        for (int i = 0; i < length && (canBeLatin1 || canBeShiftJIS || canBeUTF8); i++) {
            int value = bytes[i] & 0xFF;

            // UTF-8 stuff
            if (canBeUTF8) {
                if (utf8BytesLeft > 0) {
                    // While continuation bytes are owed, any byte with the high bit clear rules
                    // out UTF-8.
                    if ((value & 0x80) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft--;
                    }
                } else if ((value & 0x80) != 0) {
                    // The lead byte sets how many continuation bytes follow: 110xxxxx needs 1,
                    // 1110xxxx needs 2, and 11110xxx needs 3. 11111xxx rules UTF-8 out. For
                    // example, 0xE3 leaves 2 and counts as a 3-byte char.
                    if ((value & 0x40) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                            utf2BytesChars++;
                        } else {
                            utf8BytesLeft++;
                            if ((value & 0x10) == 0) {
                                utf3BytesChars++;
                            } else {
                                utf8BytesLeft++;
                                if ((value & 0x08) == 0) {
                                    utf4BytesChars++;
                                } else {
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    }
                } // else value is ASCII
            }

            // ISO-8859-1 stuff
            if (canBeLatin1) {
                // Bytes 0x80-0x9F rule out Latin-1. Bytes 0xA0-0xBF, 0xD7 and 0xF7 are counted in
                // sjisDoubleBytesChars for the 10% test below.
                if (value > 0x7F && value < 0xA0) {
                    canBeLatin1 = false;
                } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                    sjisDoubleBytesChars++;
                }
            }

            // Shift_JIS stuff
            if (canBeShiftJIS) {
                if (sjisBytesLeft > 0) {
                    // A Shift_JIS trail byte must be 0x40-0xFC and must not be 0x7F.
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        canBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    canBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    sjisKatakanaChars++;
                    currentKatakanaCount++;
                    if (currentKatakanaCount > maxSJISKatakanaCount) {
                        maxSJISKatakanaCount = currentKatakanaCount;
                    }
                    currentDoubleByteCount = 0;
                } else if (value > 0x7F) {
                    sjisBytesLeft++;
                    currentDoubleByteCount++;
                    if (currentDoubleByteCount > maxSJISDoubleByteCount) {
                        maxSJISDoubleByteCount = currentDoubleByteCount;
                    }
                    currentKatakanaCount = 0;
                } else {
                    currentDoubleByteCount = 0;
                    currentKatakanaCount = 0;
                }
            }
        }
        // A sequence cut off at the end of the input disqualifies that encoding.
        if (canBeUTF8 && utf8BytesLeft > 0) {
            canBeUTF8 = false;
        }
        if (canBeShiftJIS && sjisBytesLeft > 0) {
            canBeShiftJIS = false;
        }

        // Easy -- if there is BOM or at least 1 valid not-single byte character (and no evidence it can't be UTF-8), done
        if (canBeUTF8 && (hasUTF8BOM || utf2BytesChars+utf3BytesChars+utf4BytesChars > 0)) {
            // UTF-8 is tested before Shift_JIS. A BOM counts only when the array is longer than 3
            // bytes.
            return "UTF8";
        }
        // Easy -- if assuming Shift_JIS or >= 3 valid consecutive not-ascii characters (and no evidence it can't be), done
        if (canBeShiftJIS && (isJapaneseCharset || maxSJISKatakanaCount >= 3 || maxSJISDoubleByteCount >= 3)) {
            return "SJIS";
        }
        // Distinguishing Latin-1 and Shift_JIS is tricky. Shift_JIS will also decode as Latin-1.
        // Here, scan a bit and keep count of weird characters that one would not expect to appear
        // in Shift_JIS; if there are a suspiciously high number of these, conclude that the
        // encoding is likely not Shift_JIS
        if (canBeLatin1 && canBeShiftJIS) {
            // exactly two katakana in a single run, or at least 10% unusual Latin-1 characters
            if ((maxSJISKatakanaCount == 2 && sjisKatakanaChars == 2) || sjisDoubleBytesChars * 10 >= length) {
                // For example, 50 bytes with 5 unusual ones gives 5 * 10 >= 50, so SJIS.
                return "SJIS";
            }
            return "ISO8859_1";
        } else if (canBeLatin1) {
            return "ISO8859_1";
        } else if (canBeShiftJIS) {
            return "SJIS";
        } else if (canBeUTF8) {
            return "UTF8";
        } else {
            // Otherwise, we take a wild guess with platform encoding
            return defaultCharset;
        }
    }
}
