/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.mtt.ui.home;

public class HotWordsParse {
}
