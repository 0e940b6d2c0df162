/*
 * Extends HelperCallbacker, keeping the QQMSFApp given at construction in the app field.
 */
package com.tencent.mtt;

import com.tencent.qphone.base.util.HelperCallbacker;

// 签名失效时的回调
class MsfSignCallbacker extends HelperCallbacker {
    final QQMSFApp app;

    MsfSignCallbacker(QQMSFApp qqmsfapp)
    {
        app = qqmsfapp;
    }

    @Override
    public void onInvalidSign()
    {
    }
}
