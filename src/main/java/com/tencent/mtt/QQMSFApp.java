package com.tencent.mtt;

import android.app.Application;

/**
 * The application that the sign-in library's callback (MsfSignCallbacker) belongs to.
 */
public class QQMSFApp extends Application {
}
