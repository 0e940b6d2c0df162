/*
 * Declares an empty package-private class with no members.
 */
package com.tencent.mtt.ui.imageviewer;

class ImageViewerPlaceholder {}
