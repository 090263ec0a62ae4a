/* Stand-in for the BottomDialogs library, which no registry here serves: the Builder members that
 * the activities call, shown as a material-dialogs MaterialDialog. */
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.DialogBody;

public class BottomDialog {
    private BottomDialog() {
    }

    public interface ButtonCallback {
        void onClick(@NonNull BottomDialog dialog);
    }

    public static class Builder {
        private final BottomDialog dialog = new BottomDialog();
        private final MaterialDialog.Builder builder;
        private CharSequence content;
        private View customView;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            builder.negativeText(text);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            if (view != null) {
                view.setPadding(left, top, right, bottom);
            }
            return setCustomView(view);
        }

        public Builder onPositive(ButtonCallback callback) {
            builder.onPositive(forward(callback));
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            builder.onNegative(forward(callback));
            return this;
        }

        private MaterialDialog.SingleButtonCallback forward(final ButtonCallback callback) {
            return new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                    // The library hands the callback its BottomDialog, on which dismiss() can be
                    // called; this stub passes an empty placeholder with no members.
                    callback.onClick(dialog);
                }
            };
        }

        /**
         * The library slides the dialog up as a sheet from the screen's bottom, but this stub
         * shows an ordinary centred MaterialDialog.
         */
        public BottomDialog show() {
            DialogBody.apply(builder, content, customView).show();
            return dialog;
        }
    }
}
