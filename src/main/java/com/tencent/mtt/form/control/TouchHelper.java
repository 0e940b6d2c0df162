package com.tencent.mtt.form.control;

import android.content.Context;
import android.text.ClipboardManager;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

/**
 * Answers the long-press menu of a link text: 1 opens the link in the background, 2 copies the
 * link, 3 starts text selection where the press was.
 */
public class TouchHelper implements MttCenterPopMenu.CenterPopMenuItemListener {
    private final TextNode item;
    private final InputEvent position;

    public TouchHelper(TextNode item, InputEvent position) {
        this.item = item;
        this.position = position;
    }

    /** The address of the link the text belongs to, or null when it is in none. */
    String getLinkUrl() {
        for (DomElement e = item.node; e != null; e = e.getParent()) {
            if (e instanceof ElementNode && ((ElementNode) e).href != null) {
                return ((ElementNode) e).href;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(int id) {
        String url = getLinkUrl();
        switch (id) {
        case 1:
            if (url != null) {
                AppEngine.getInstance().openUrlInBackground(url);
            }
            break;
        case 2:
            if (url != null) {
                ClipboardManager clipboard = (ClipboardManager) AppEngine2.getInstance().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(url);
            }
            break;
        case 3:
            item.getWebView().setSelection(position);
            break;
        default:
            break;
        }
    }
}
