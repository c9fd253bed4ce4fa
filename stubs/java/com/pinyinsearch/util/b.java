// Stand-in for PinyinSearch's (obfuscated) PinyinUtil: b(unit) gives the pinyin sort key of a
// search unit. Chinese runs go through ICU's Han-Latin transliterator (Android 10+); anything
// else, and Chinese on older systems, is kept as written.
package com.pinyinsearch.util;

import android.icu.text.Transliterator;
import android.os.Build;

import com.pinyinsearch.model.PinyinSearchUnit;

public class b {

    private static Transliterator hanToAscii;
    private static boolean loaded;

    /** Sort key: e.g. "中国银行" -> "zhong guo yin xing", "8号店" -> "8 hao dian". */
    public static String b(PinyinSearchUnit unit) {
        if (unit == null || unit.getBaseData() == null) {
            return null;
        }
        String text = unit.getBaseData();
        StringBuilder key = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = i;
            while (end < text.length() && isHan(text.codePointAt(end))) {
                end += Character.charCount(text.codePointAt(end));
            }
            if (end > i) {
                // A whole run at once, so the transliterator can use context ("重庆" -> chong qing).
                String run = text.substring(i, end);
                String pinyin = toPinyin(run);
                if (pinyin == null) {
                    key.append(run);
                } else {
                    if (key.length() > 0 && key.charAt(key.length() - 1) != ' ') {
                        key.append(' ');
                    }
                    key.append(pinyin.trim()).append(' ');
                }
                i = end;
            } else {
                int cp = text.codePointAt(i);
                key.appendCodePoint(cp);
                i += Character.charCount(cp);
            }
        }
        return key.toString().trim().replaceAll(" +", " ");
    }

    private static boolean isHan(int cp) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(cp);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    private static synchronized String toPinyin(String han) {
        if (!loaded) {
            loaded = true;
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    hanToAscii = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (RuntimeException e) {
                    hanToAscii = null;
                }
            }
        }
        return hanToAscii == null ? null : hanToAscii.transliterate(han);
    }
}
