package com.galvovo.student.im.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvovo.student.im.R;

/**
 * A link in the privacy prompt: type 3 opens the user agreement, type 2 the privacy policy, at the
 * addresses the login screen's own links use.
 */
public class PrivacyTextClick extends ClickableSpan {
    private final Context context;
    private final int type;

    public PrivacyTextClick(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Any type other than 3 opens the privacy policy, not only 2.
        String url = type == 3 ? "https://www.exam-portal.example/#/appuseragreement"
                : "https://www.exam-portal.example/#/newAndroidUser";
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The primary color with no underline, so links differ from the prompt text by color
        // alone.
        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
        ds.setUnderlineText(false);
    }
}
