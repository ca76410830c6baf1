// Stand-in for Google Play services, a host that cannot run here: one suggestion for typed text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The whole address, with the given style over it when there is one. */
    public CharSequence getFullText(CharacterStyle style) {
        SpannableString text = new SpannableString(fullText);
        // The whole text gets the style, where Play services styles only the parts that match the
        // query.
        if (style != null) text.setSpan(CharacterStyle.wrap(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
