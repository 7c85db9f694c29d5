package com.melronex.yeuhoabinh2.util;

import java.text.Normalizer;

public class Vietnamese {
    /**
     * Vietnamese text in plain ASCII letters: diacritics dropped, đ to d ("Ất Sửu" gives "At Suu").
     */
    public static String Encode(String text) {
        // NFD splits each letter from its marks (Ấ into A plus two marks), and \p{M} removes the
        // marks.
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // đ/Đ is a separate letter with no decomposition, so it is mapped by hand.
        return plain.replace('đ', 'd').replace('Đ', 'D');
    }
}
