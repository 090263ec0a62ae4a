/* Part of the stand-ins for the BottomDialogs and MaterialStyledDialogs libraries, which no
 * registry here serves: both show a material-dialogs MaterialDialog, whose content and custom view
 * exclude each other, so a custom view is shown below the content text in one body. */
package com.github.javiersantos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogBody {
    private DialogBody() {
    }

    /** Sets the content, with the custom view below it when there is one (none when it is null). */
    public static MaterialDialog.Builder apply(MaterialDialog.Builder builder, CharSequence content, View customView) {
        if (customView == null) {
            return content == null ? builder : builder.content(content);
        }
        LinearLayout body = new LinearLayout(builder.getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(builder.getContext());
        text.setText(content);
        body.addView(text);
        body.addView(customView);
        return builder.customView(body, true);
    }
}
