/*
 * Reuses TextFragment's title-and-text page and adds only a confirm step, opened at once from
 * init.
 */
package com.dormelio.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;

/**
 * Restore factory settings: explains what it does and asks; on yes it broadcasts
 * ACTION_RESTORE_FACTORY for the service. Either answer closes the page.
 */
public class RestoreFragment extends TextFragment {

    public static RestoreFragment newInstance() {
        return new RestoreFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.info_restore_title;
    }

    @Override
    protected int getTextId() {
        return R.string.info_restore_text;
    }

    @Override
    protected void init() {
        // super.init fills the title and text first, so they are already shown behind the dialog.
        super.init();
        // cancelable(false) leaves the two buttons as the only way out, so every dismissal passes
        // through onAny and ends in popFragment.
        materialDialog = new MaterialDialog.Builder(getContext())
                .content(R.string.info_restore_confirm)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button sends the broadcast; the page closes right away
                        // without waiting for any reply.
                        if (which == DialogAction.POSITIVE) {
                            getContext().sendBroadcast(new Intent("com.dormelio.ACTION_RESTORE_FACTORY"));
                        }
                        popFragment();
                    }
                })
                .show();
    }
}
