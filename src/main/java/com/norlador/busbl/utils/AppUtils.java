package com.norlador.busbl.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Search folding and the intents for contacts.
 */
public class AppUtils {

    /**
     * Lower case with the Serbian Latin letters folded, so "Čajavec" is found as "cajavec".
     */
    public static String encodeString(String text) {
        // Lowercasing first folds the capitals too. Both the text and the query must pass through
        // here, since "đ" becomes two letters: "Đurđevdan" gives "djurdjevdan".
        return text.toLowerCase()
                .replace("č", "c")
                .replace("ć", "c")
                .replace("š", "s")
                .replace("ž", "z")
                .replace("đ", "dj");
    }

    public static Intent createDialIntent(String phone) {
        // The number is appended as given.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    public static Intent createEmailIntent(String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    public static Intent createWebIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
