/* Stand-in for the MaterialStyledDialogs library, which no registry here serves: the Builder
 * members that PuzzleActivity calls, shown as a material-dialogs MaterialDialog whose icon is the
 * header drawable. */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.DialogBody;

public class MaterialStyledDialog {
    private MaterialStyledDialog() {
    }

    public static class Builder {
        private final MaterialDialog.Builder builder;
        private CharSequence description;
        private View customView;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        /**
         * The library draws this drawable as a wide header above the title, but this stub shows it
         * only as the MaterialDialog's small title icon.
         */
        public Builder setHeaderDrawable(int drawableRes) {
            builder.iconRes(drawableRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            if (view != null) {
                view.setPadding(left, top, right, bottom);
            }
            customView = view;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public MaterialDialog show() {
            return DialogBody.apply(builder, description, customView).show();
        }
    }
}
