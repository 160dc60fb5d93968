/*
 * Picks Korean postpositions and splits precomposed Hangul syllables using the standard layout
 * offset = char - 0xAC00 = (initial * 21 + medial) * 28 + final. That layout has 19 initials, 21
 * medials and 28 finals, with final 0 meaning none. The split indexes select entries in the three
 * tables. The particle helpers choose a form by whether the last character has a final consonant.
 */
package com.pritario.comutil;

import java.util.HashMap;
import java.util.regex.Pattern;

public class KoreanUtil
{
    private static final char CHOSUNG[] =
    {
        0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
        0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d,
        0x314e
    };

    private static final char JOONGSUNG[] =
    {
        0x314f, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156, 0x3157,
        0x3158, 0x3159, 0x315a, 0x315b, 0x315c, 0x315d, 0x315e, 0x315f, 0x3160,
        0x3161, 0x3162, 0x3163
    };

    /**
     * Entry 0 is the char 0, which getJongSung returns for a syllable without a final consonant.
     */
    private static final char JONGSUNG[] =
    {
        0, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139,
        0x313a, 0x313b, 0x313c, 0x313d, 0x313e, 0x313f, 0x3140, 0x3141, 0x3142,
        0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314a, 0x314b, 0x314c, 0x314d,
        0x314e
    };

    public static String getEunOrNeun(String str)
    {
        // Empty input throws StringIndexOutOfBoundsException here; only the last character is
        // examined.
        char ch = str.charAt(str.length() - 1);
        if(!isKorean(ch))
            return "";

        // Kept when there is no final consonant; for example, a last char of 0xAC00 has offset 0,
        // so the final index is 0 and this form is returned.
        String postPosition = "는";
        if(hasJongSung(str))
            postPosition = "은";

        return postPosition;
    }

    public static String getEulOrLeul(String str)
    {
        char ch = str.charAt(str.length() - 1);
        if(!isKorean(ch))
            return "";

        String postPosition = "를";
        if(hasJongSung(str))
            postPosition = "을";

        return postPosition;
    }

    public static String getEeOrGa(String str)
    {
        char ch = str.charAt(str.length() - 1);
        if(!isKorean(ch))
            return "";

        String postPosition = "가";
        if(hasJongSung(str))
            postPosition = "이";

        return postPosition;
    }

    public static boolean hasChoSung(String str)
    {
        // The cast to char wraps a char below 0xAC00 to a large offset instead of a negative one,
        // so chars in isKorean's jamo ranges also go through this arithmetic.
        char uniVal = (char) (str.charAt(str.length() - 1) - 0xAC00);
        int cho = ((uniVal - (uniVal % 28)) / 28) / 21;

        char ch = str.charAt(str.length() - 1);
        L.a(KoreanUtil.class, ch + ": " + cho);

        ch = str.charAt(str.length() - 1);
        int unicode = str.charAt(str.length() - 1);
        L.a(KoreanUtil.class, ch + ": " + unicode);

        // Every precomposed syllable has one (index 0 is ㄱ); any other char gives 19 or more.
        return (cho < CHOSUNG.length) ? true : false;
    }

    public static boolean hasJoongSung(String str)
    {
        char uniVal = (char) (str.charAt(str.length() - 1) - 0xAC00);
        // Taking the offset modulo 588 (21 * 28) and dividing by 28 isolates the medial index.
        int jung = (uniVal % 588) / 28;

        char ch = str.charAt(str.length() - 1);
        L.a(KoreanUtil.class, ch + ": " + jung);

        // Every precomposed syllable has one (index 0 is ㅏ); any other char lies past the last
        // syllable's offset.
        return (uniVal < CHOSUNG.length * 588) ? true : false;
    }

    public static boolean hasJongSung(String str)
    {
        // For U+D55C the offset is 10588; 10588 % 28 = 4, so there is a final consonant. Then
        // (10588 - 4) / 28 = 378 gives initial 378 / 21 = 18 and medial 378 % 21 = 0.
        char uniVal = (char) (str.charAt(str.length() - 1) - 0xAC00);
        int jong = (uniVal % 28);

        char ch = str.charAt(str.length() - 1);
        L.a(KoreanUtil.class, ch + ": " + jong);

        return (jong > 0) ? true : false;
    }

    public static char getChoSung(char ch)
    {
        char uniVal = (char) (ch - 0xAC00);
        // Equals offset / 588; any char outside the syllable block yields 19 or more, and indexing
        // CHOSUNG then throws ArrayIndexOutOfBoundsException.
        char cho = (char) (((uniVal - (uniVal % 28)) / 28) / 21);
        L.a(KoreanUtil.class, cho + "");

        return CHOSUNG[cho];
    }

    public static char getJoongSung(char ch)
    {
        char uniVal = (char) (ch - 0xAC00);
        // Taking the quotient modulo 21 gives 0–20, always a valid JOONGSUNG index, even for
        // non-syllable input.
        char jung = (char) (((uniVal - (uniVal % 28)) / 28) % 21);
        L.a(KoreanUtil.class, jung + "");

        return JOONGSUNG[jung];
    }

    public static char getJongSung(char ch)
    {
        char uniVal = (char) (ch - 0xAC00);
        // Modulo 28 gives 0–27, always in range for JONGSUNG.
        char jong = (char) (uniVal % 28);
        L.a(KoreanUtil.class, jong + "");

        return JONGSUNG[jong];

    }

    public static boolean isOnlyChoSung(String str)
    {
        // The star lets an empty string match, so it returns true.
        return Pattern
            .matches(
                "[\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e]*",
                str);
    }

    /**
     * Holds 19 keys whose values are compared against getChoSung's result in
     * equalsChosungOnlyChosung.
     */
    @SuppressWarnings("serial")
    private static HashMap<Character, Integer> mmapChosung = new HashMap<Character, Integer>()
    {
        {
            put('ㄱ', 0x3131);
            put('ㄲ', 0x3132);
            put('ㄴ', 0x3134);
            put('ㄷ', 0x3137);
            put('ㄸ', 0x3138);
            put('ㄹ', 0x3139);
            put('ㅁ', 0x3141);
            put('ㅂ', 0x3142);
            put('ㅃ', 0x3143);
            put('ㅅ', 0x3145);
            put('ㅆ', 0x3146);
            put('ㅇ', 0x3147);
            put('ㅈ', 0x3148);
            put('ㅉ', 0x3149);
            put('ㅊ', 0x314a);
            put('ㅋ', 0x314b);
            put('ㅌ', 0x314c);
            put('ㅍ', 0x314d);
            put('ㅎ', 0x314e);

        }
    };

    public static boolean equalsChosungOnlyChosung(char srcChosung, char chosungAlphaOnly)
    {
        char src = getChoSung(srcChosung);
        String dst = String.valueOf(mmapChosung.get(Character.valueOf(chosungAlphaOnly)));
        L.a(KoreanUtil.class, (int) src + " / " + dst);

        // chosungAlphaOnly must be a key of mmapChosung; for any other char, get returns null and
        // unboxing it for the comparison throws NullPointerException. srcChosung must be a
        // precomposed syllable, as getChoSung requires.
        return ((int) getChoSung(srcChosung) == mmapChosung.get(Character
            .valueOf(chosungAlphaOnly))) ? true : false;
    }

    public static boolean isKorean(char ch)
    {
        // Accepts the Hangul Jamo, Hangul Compatibility Jamo and Hangul Syllables blocks; only the
        // last of these decomposes with the offset arithmetic.
        if(0x1100 <= ch && ch <= 0x11FF)
            return true;
        if(0x3130 <= ch && ch <= 0x318F)
            return true;
        if(0xAC00 <= ch && ch <= 0xD7A3)
            return true;

        return false;
    }
}
