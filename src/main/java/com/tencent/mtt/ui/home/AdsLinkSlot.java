/*
 * Plain holder pairing an AdsLink with an int index; no behavior.
 */
package com.tencent.mtt.ui.home;

class AdsLinkSlot {
    AdsLink adsLink;
    int index;
}
