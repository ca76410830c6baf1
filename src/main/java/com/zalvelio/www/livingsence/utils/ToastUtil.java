/*
 * Shows the given text as a short toast in the given context.
 */
package com.zalvelio.www.livingsence.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
