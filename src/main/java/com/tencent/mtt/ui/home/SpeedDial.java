/*
 * Empty public class; it declares no fields, constructors or methods.
 */
package com.tencent.mtt.ui.home;

public class SpeedDial {
}
