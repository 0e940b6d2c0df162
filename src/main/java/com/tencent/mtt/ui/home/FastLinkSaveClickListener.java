/*
 * Validates and saves the title and URL typed into the fast link edit dialog. On click it climbs
 * from the button to the dialog root, reads both fields trimmed, and rejects an empty title or URL
 * with a toast. A new title is written to the item and to the speed dial snapshot at the item's
 * new index. A URL equal to the current one, ignoring case, only redraws the links and reports
 * success, while a different URL goes to item.addLink. Paths that do not reach addLink set
 * item.action to 1, except when item.link is null.
 */
package com.tencent.mtt.ui.home;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.engine.image.SpeedDialManager;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;

/**
 * 保存快捷方式的标题和地址
 */
class FastLinkSaveClickListener implements View.OnClickListener {
    final FastLinkItem item;

    FastLinkSaveClickListener(FastLinkItem paramFastLinkItem) {
        this.item = paramFastLinkItem;
    }

    @Override
    public void onClick(View v) {
        // Assumes the clicked button sits two levels below the dialog's root view; the body group
        // holding both fields is looked up from there.
        View localView = (View) v.getParent().getParent();
        View view = localView.findViewById(R.id.bodyVG);
        if (view == null) {
            this.item.action = 1;
        } else {
            EditText localEditText1 = (EditText) view
                    .findViewById(R.id.editText_Title);
            EditText localEditText2 = (EditText) view
                    .findViewById(R.id.editText_URL);
            // A missing field or null text counts as an empty title, which fails the check below.
            String str1;
            if (localEditText1 != null) {
                Editable localEditable1 = localEditText1.getText();
                if (localEditable1 != null) {
                    str1 = localEditable1.toString().trim();
                } else {
                    str1 = "";
                }
            } else {
                str1 = "";
            }
            if (StringUtils.isEmpty(str1)) {
                ToastManager.showResource(R.string.fastlink_title_null_failed,
                        0);
                this.item.action = 1;
            } else if (localEditText2 != null) {
                Editable localEditable2 = localEditText2.getText();
                String str2;
                if (localEditable2 != null) {
                    str2 = localEditable2.toString().trim();
                } else {
                    str2 = "";
                }
                if (StringUtils.isEmpty(str2)) {
                    ToastManager.showResource(R.string.fastlink_url_null_failed,
                            0);
                    this.item.action = 1;
                } else if (this.item.link != null) {
                    if (!StringUtils.isEmpty(str1)) {
                        this.item.setTitle(str1);
                        SpeedDialManager localSpeedDialManager = AppEngine.getInstance()
                                .getSpeedDialManager();
                        ImageInfo localImageInfo = localSpeedDialManager
                                .getSnapshotBySequence(this.item.getNewIndex());
                        if (localImageInfo != null) {
                            localImageInfo.setName(str1);
                            localSpeedDialManager
                                    .applyPendingUrlUpdates(localImageInfo);
                        }
                    }
                    // The comparison ignores case, so changing only the letter case of the URL is
                    // treated as unchanged.
                    if (str2.equalsIgnoreCase(this.item.link.getUrl())) {
                        if (this.item.links != null) {
                            this.item.links.postInvalidate();
                        }
                        ToastManager.showResource(R.string.modify_snap_success,
                                0);
                        this.item.action = 1;
                    } else {
                        this.item.addLink(str2, str1);
                    }
                }
            } else {
                this.item.action = 1;
            }
        }
    }
}
