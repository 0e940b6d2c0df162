/*
 * Stand-in for the outside sign-in library's callback: the library calls onInvalidSign when the
 * app's sign is no longer valid.
 */
package com.tencent.qphone.base.util;

public abstract class HelperCallbacker {

    public abstract void onInvalidSign();
}
