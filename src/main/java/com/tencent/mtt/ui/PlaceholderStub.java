/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.tencent.mtt.ui;

class PlaceholderStub {
}
