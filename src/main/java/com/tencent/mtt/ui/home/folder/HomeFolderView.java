/*
 * Builds and styles a home-page folder block: a vertical list whose direct children are ad views
 * and link rows. setLinks turns each LinkLine into either ad views (selected lines) or one
 * horizontal row of FoldLinkView cells that share contentWidth. refreshEdgeBackgrounds then fixes
 * the top borders and bottom-corner pressed drawables of the first and last children. applyTheme
 * and setZIndex later restyle the built tree, while updateAds and releaseAds walk only the ad
 * views collected in adsItems. Drawables, row height and the divider paint are static, so all
 * instances share them, including the divider's alpha.
 */
package com.tencent.mtt.ui.home.folder;

import MTT.PicInfo;
import MTT.PicRsp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.graphics.drawable.DrawableUtils;
import com.tencent.mtt.ui.FoldLink;
import com.tencent.mtt.ui.LinkLine;
import com.tencent.mtt.ui.home.AdsLink;
import com.tencent.mtt.ui.layout.LinearLayout2;
import com.tencent.mtt.ui.layout.UiComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HomeFolderView extends LinearLayout2 {
    private static int foldRowHeight = 0;
    private static int foldTitlePaddingLeft = 0;
    private static Drawable selectorPressed = null;
    private static Drawable bottomRoundedPressed = null;
    private static Drawable bottomLeftRoundedPressed = null;
    private static Drawable bottomRightRoundedPressed = null;
    private static Drawable folderDotIcon = null;
    private static Drawable facebookIcon = null;
    /**
     * Static, so the alpha set by any instance's setZIndex applies to the divider of every
     * instance.
     */
    private static Paint dividerPaint = new Paint();
    /**
     * Ad views made by addAdsLinks, created lazily on the first ad; null means none were built
     * yet, and updateAds and releaseAds iterate only this list.
     */
    private List adsItems = null;
    private LinearLayout2 lastSubFolder;
    /**
     * Width that rows and ad views are sized to; it is read when they are built, so a later change
     * only affects rows built after it.
     */
    private int contentWidth = 0;
    /**
     * Set while updateAds runs so a nested call returns at once instead of walking the list again.
     */
    private boolean updatingAds = false;
    /**
     * When true, drawBackground skips the top divider and setZIndex stops setting the content
     * background.
     */
    private boolean dividerHidden = false;
    private int recommendedIconWidth = 0;
    private int recommendedIconHeight = 0;

    static {
        // Runs once when the class loads and dereferences AppEngine's resources, so the engine
        // must be set up before the first HomeFolderView is touched.
        Resources res = AppEngine.getInstance().getResources();
        foldRowHeight = res.getDimensionPixelSize(R.dimen.navigation_fold_row_height);
        selectorPressed = res.getDrawable(R.drawable.list_selector_pressed);
        bottomRoundedPressed = res.getDrawable(R.drawable.setting_selector_bottom_rounder_pressed);
        bottomLeftRoundedPressed = res.getDrawable(R.drawable.list_selector_bottom_rounder_left_pressed);
        bottomRightRoundedPressed = res.getDrawable(R.drawable.list_selector_bottom_rounder_right_pressed);
        folderDotIcon = res.getDrawable(R.drawable.startpage_foldertitle_dot);
        facebookIcon = res.getDrawable(R.drawable.ads_icon_facebook);
        foldTitlePaddingLeft = res.getDimensionPixelSize(R.dimen.home_fold_title_padding_left);
        dividerPaint.setColor(0xffe6e6e6);
    }

    public HomeFolderView(Context context) {
        Resources res = context.getResources();
        int paddings = res.getDimensionPixelSize(R.dimen.navigation_fold_padding);
        // Screen width minus the padding on both sides, e.g. a 720 px screen with 16 px padding
        // gives 688; setMargins later recomputes it from the margins instead.
        contentWidth = AppEngine.getInstance().getDisplayInfo().getScreenWidth() - paddings - paddings;
        // Runs before any child exists and while dividerHidden is still false, so it only sets
        // this view's content background and the divider alpha.
        setZIndex(0);
        setOrientation((byte) 1);
        setAlignment((byte) 2);
        setSize(-2, -1);
        recommendedIconWidth = res.getDimensionPixelSize(R.dimen.recommended_icon_width);
        recommendedIconHeight = res.getDimensionPixelSize(R.dimen.recommended_icon_height);
    }

    @Override
    protected void drawBackground(Canvas canvas, Paint p, int ox, int oy) {
        super.drawBackground(canvas, p, ox, oy);
        if (!dividerHidden) {
            // One line along the top edge from ox to ox + width at y = oy, drawn after the
            // background so it stays on top.
            canvas.drawLine(ox, oy, ox + width, oy, dividerPaint);
        }
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        super.setMargins(left, top, right, bottom);
        // Replaces the padding-based width with screen width minus the left and right margins;
        // rows already built keep their old sizes.
        contentWidth = AppEngine.getInstance().getDisplayInfo().getScreenWidth() - (marginLeft + marginRight);
    }

    public void setLinks(List linkLines, boolean night) {
        // A null or empty list returns before anything is cleared, leaving the earlier ad list and
        // children as they are.
        if (linkLines == null || linkLines.size() < 1) {
            return;
        }

        stopScrolling();
        // Forgets earlier ad views so updateAds and releaseAds only see the ones built from this
        // list.
        if (adsItems != null)
            adsItems.clear();
        lastSubFolder = null;

        LinearLayout2 subFolder;
        Iterator<LinkLine> iterator = linkLines.iterator();
        while (iterator.hasNext()) {
            LinkLine line = iterator.next();
            // A selected line is treated as an ad line whose items become AdsFoldView children;
            // any other line becomes one row of link cells, or nothing if no cell could be built.
            if (line.getSelected()) {
                List ads = line.getItems();
                addAdsLinks(ads);
            } else {
                List links = line.getItems();
                subFolder = buildSubFolder(links, night);
                if (subFolder != null) {
                    addChild(subFolder);
                }
                lastSubFolder = subFolder;
            }
        }
        
        // Must run after all children are added, because it styles whichever children are first
        // and last at this point.
        refreshEdgeBackgrounds();
    }

    /**
     * Adds one full-width ad view per item that is an AdsLink, directly to this view rather than
     * inside a row, in list order; other FoldLink items are skipped.
     */
    private void addAdsLinks(List ads) {
        if (ads == null)
            return;

        Iterator<FoldLink> iterator = ads.iterator();
        while (iterator.hasNext()) {
            FoldLink link = iterator.next();
            if (link instanceof AdsLink) {
                AdsFoldView adsView = new AdsFoldView();
                adsView.setAdsLink((AdsLink)link);
                adsView.setPressedDrawable(selectorPressed);
                adsView.setSize(contentWidth, foldRowHeight);
                addChild(adsView);

                if (adsItems == null) {
                    adsItems = new ArrayList();
                }
                adsItems.add(adsView);
            }
        }
    }

    /**
     * Returns null for a null or empty list or when no item produced a cell; otherwise a row of
     * contentWidth by foldRowHeight whose cells split that width.
     */
    private LinearLayout2 buildSubFolder(List links, boolean night) {
        if (links == null || links.size() < 1) {
            return null;
        }

        LinearLayout2 subFolder = new LinearLayout2();
        subFolder.setSize(contentWidth, foldRowHeight);
        subFolder.setAlignment((byte) 2);

        Iterator<FoldLink> itor = links.iterator();
        while (itor.hasNext()) {
            FoldLink link = itor.next();
            String title = link.getTitle();
            // Items with an empty title get no cell, so they do not count in the width split.
            if (StringUtils.isEmpty(title)) {
                continue;
            }
            // The type picks the cell kind: 0 a normal link, 7 a title cell with a dot icon and no
            // link, 4 a link with its own default color; any other type adds nothing.
            int depth = link.getType();

            if (depth == 0) {
                FoldLinkView foldLink = new FoldLinkView();
                foldLink.setLink(link);
                // The link's own text color wins unless it is -1; otherwise the color passed to
                // scheduleLongPress depends on night mode.
                if (link.getTextColor() != -1) {
                    foldLink.scheduleLongPress(link.getTextColor());
                } else if (night) {
                    foldLink.scheduleLongPress(0xff1479ad);
                } else {
                    foldLink.scheduleLongPress(0xff41a3de);
                }
                if (link.getBackgroundColor() != -1) {
                    foldLink.setFillColor(link.getBackgroundColor());
                }
                // With an extra id, the icon comes from the first PicInfo in the settings' PicRsp
                // whose id equals it, decoded from its bytes and drawn at the recommended icon
                // size; no match leaves the cell without an icon.
                if (link.getExtra() != null) {
                    PicRsp rsp = AppEngine.getServiceManager().getSettingManager().getPicRsp();
                    if (rsp != null) {
                        if (rsp.picInfos != null) {
                            Iterator iter = rsp.picInfos.iterator();
                            while (iter.hasNext()) {
                                PicInfo pic = (PicInfo) iter.next();
                                if (pic.id.equals(link.getExtra())) {
                                    byte[] byteBuffer = pic.data;
                                    Bitmap bitmap =
                                            BitmapFactory.decodeByteArray(byteBuffer, 0,
                                                    byteBuffer.length);
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    foldLink.setIcon(drawable, recommendedIconWidth,
                                            recommendedIconHeight);
                                    break;
                                }
                            }
                        }
                    }
                }
                foldLink.setPressedTextColor(0xffffffff);
                foldLink.setText(link.getTitle());
                foldLink.setPressedDrawable(selectorPressed);
                foldLink.setGravity((byte) 2);
                subFolder.addChild(foldLink);
            } else if (depth == 7) {
                // No setLink call here, so this cell carries no link, and it is also marked not
                // touchable and shows no right border.
                FoldLinkView foldLink = new FoldLinkView();
                if (link.getTextColor() != -1) {
                    foldLink.scheduleLongPress(link.getTextColor());
                } else {
                    foldLink.scheduleLongPress(0xffb3b3b3);
                }
                if (link.getBackgroundColor() != -1) {
                    foldLink.setFillColor(link.getBackgroundColor());
                }

                foldLink.setGravity((byte) 2);
                foldLink.setIcon(folderDotIcon, folderDotIcon.getIntrinsicWidth(),
                        folderDotIcon.getIntrinsicHeight());
                foldLink.setPadding(foldTitlePaddingLeft, 0, 0, 0);
                foldLink.setTextOffset(foldTitlePaddingLeft);
                foldLink.setTouchable(false);
                foldLink.setRightBorderVisible(false);
                foldLink.setText(link.getTitle());
                foldLink.setPressedDrawable(selectorPressed);
                foldLink.setGravity((byte) 2);
                subFolder.addChild(foldLink);
            } else if (depth == 4) {
                FoldLinkView foldLink = new FoldLinkView();
                foldLink.setLink(link);
                if (link.getTextColor() != -1) {
                    foldLink.scheduleLongPress(link.getTextColor());
                } else {
                    foldLink.scheduleLongPress(0xff294c94);
                }
                if (link.getBackgroundColor() != -1) {
                    foldLink.setFillColor(link.getBackgroundColor());
                }
                foldLink.setText(link.getTitle());
                foldLink.setPressedDrawable(selectorPressed);
                foldLink.setGravity((byte) 2);
                subFolder.addChild(foldLink);
            }
        }

        // A row with no child list at all is dropped the same way as an empty one.
        if (subFolder.getChildren() == null) {
            return null;
        }

        Vector linkItems = subFolder.getChildren();
        int itemCount = linkItems.size();
        if (itemCount == 0) {
            return null;
        }

        // a row of two gets an empty third cell
        if (itemCount == 2) {
            FoldLinkView foldLink = new FoldLinkView();
            subFolder.addChild(foldLink);
            // Counted by hand so the split below divides by three, e.g. 900 px gives 300 per cell.
            itemCount++;
        }

        // Integer division can leave a remainder, which the last cell takes below.
        int itemWidth = contentWidth / itemCount;
        // A single cell spans the whole width and shows its right border.
        if (itemCount == 1) {
            FoldLinkView lastChild = (FoldLinkView) linkItems.get(0);
            lastChild.setSize(contentWidth, foldRowHeight);
            lastChild.setRightBorderVisible(true);
        } else {
            Iterator iter = linkItems.iterator();
            while (iter.hasNext()) {
                UiComponent uicomponent = (UiComponent) iter.next();
                uicomponent.setSize(itemWidth, foldRowHeight);
            }

            FoldLinkView lastChild = (FoldLinkView) linkItems.get(linkItems.size() - 1);
            // This equals itemWidth plus the division remainder: for contentWidth 1000 and 3
            // cells, itemWidth is 333 and the last cell gets 1000 - 999 + 333 = 334, so the row
            // fills exactly.
            int newWidth = contentWidth - itemCount * itemWidth + itemWidth;
            lastChild.setSize(newWidth, foldRowHeight);
            lastChild.setRightBorderVisible(true);
        }

        return subFolder;
    }

    /**
     * Styles only the first and last direct children; rows in between keep the plain selector set
     * when they were built. The casts inside rows rely on every cell being a FoldLinkView, which
     * buildSubFolder ensures.
     */
    private void refreshEdgeBackgrounds() {
        Vector children = getChildren();
        if (children == null || children.size() < 1) {
            return;
        }

        int childrenCount = children.size();

        // top border
        Object first = children.get(0);
        // An ad view loses its own top border, while a row loses the top border of each of its
        // cells.
        if (first instanceof AdsFoldView) {
            ((AdsFoldView)first).setTopBorderVisible(false);
        } else {
            Vector firstFolders = ((UiComponent)first).getChildren();
            if (firstFolders != null) {
                int firstSubCount = firstFolders.size();
                if (firstSubCount > 0) {
                    Iterator iter = firstFolders.iterator();
                    while (iter.hasNext()) {
                        UiComponent uicomponent = (UiComponent) iter.next();
                        ((FoldLinkView)uicomponent).setTopBorderVisible(false);
                    }
                }
            }
        }

        // bottom corner
        Object last = children.get(childrenCount - 1);
        // A single-child folder goes through both steps, since that child is both first and last.
        // An ad view or a one-cell row gets a fully rounded bottom; a wider row gets left rounding
        // on its first cell and right rounding on its last.
        if (last instanceof AdsFoldView) {
            ((AdsFoldView)last).setPressedDrawable(bottomRoundedPressed);
        } else {
            Vector lastFolders = ((UiComponent)last).getChildren();
            if (lastFolders != null) {
                int lastSubCount = lastFolders.size();
                if (lastSubCount == 0) {
                    return;
                }

                if (lastSubCount == 1) {
                    ((FoldLinkView)lastFolders.get(0)).setPressedDrawable(bottomRoundedPressed);
                } else {
                    ((FoldLinkView)lastFolders.get(0))
                            .setPressedDrawable(bottomLeftRoundedPressed);
                    ((FoldLinkView)lastFolders.get(lastFolders.size() - 1))
                            .setPressedDrawable(bottomRightRoundedPressed);
                }
            }
        }
    }

    /**
     * Only flips the flag; a content background that setZIndex already set stays until something
     * else replaces it.
     */
    public void applyNoTitleLayout() {
        // A folder without a title shows its content without the divider line on top.
        dividerHidden = true;
    }

    /**
     * With no children the whole folder is hidden. Otherwise it drops the divider and background
     * and gives every cell of every row the theme's home_Folder_BG drawable, wrapped by
     * DrawableUtils.getStateDrawable for the pressed state, which overrides the rounded corners
     * from refreshEdgeBackgrounds.
     */
    public void applyTheme() {
        Vector children = getChildren();
        if (children == null || children.size() < 1) {
            setVisible(false);
            return;
        }

        dividerHidden = true;
        setBackground(null);

        Context context = AppEngine.getInstance().getContext();
        Resources res = AppEngine.getInstance().getResources();
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(R.attr.home_Folder_BG, tv, true);
        Drawable pressed = res.getDrawable(tv.resourceId);
        pressed =
                DrawableUtils.getStateDrawable(pressed, new int[] {
                    android.R.attr.state_pressed
                });

        Iterator<UiComponent> iter = children.iterator();
        while (iter.hasNext()) {
            UiComponent uicomponent = iter.next();
            // Only LinearLayout2 children are treated as rows here; other children keep their
            // styling.
            if (uicomponent instanceof LinearLayout2) {
                Vector foldItems = uicomponent.getChildren();
                if (foldItems == null) {
                    // Returns from the whole method, so rows after one with no child list are not
                    // restyled.
                    return;
                }

                // A lone cell is resized to width -1 and padded on the left like a title, instead
                // of the contentWidth it got in buildSubFolder.
                if (foldItems.size() == 1) {
                    FoldLinkView onlyItem = ((FoldLinkView)foldItems.get(0));
                    onlyItem.setSize(-1, foldRowHeight);
                    onlyItem.setGravity((byte) 2);
                    onlyItem.setPadding(foldTitlePaddingLeft, 0, 0, 0);
                }

                Iterator<UiComponent> itor = foldItems.iterator();
                while (itor.hasNext()) {
                    UiComponent foldItem = itor.next();
                    if (foldItem instanceof FoldLinkView) {
                        FoldLinkView foldLink = (FoldLinkView) foldItem;
                        foldLink.setPressedDrawable(pressed);
                        foldLink.setRightBorderVisible(false);
                        foldLink.setTopBorderVisible(false);
                    }
                }
            }
        }
    }

    public boolean hasAdsItems() {
        // True only when addAdsLinks has built at least one ad view since adsItems was last
        // cleared.
        return (adsItems != null && adsItems.size() > 0);
    }

    /**
     * Does nothing without ad views or while already running; each ad loads content for
     * contentWidth, and those with content are shown and refreshed while the rest are hidden.
     */
    public void updateAds() {
        if (!hasAdsItems() || updatingAds) {
            return;
        }

        updatingAds = true;
        // Locks the list itself, so other code synchronizing on the same list waits until the pass
        // ends.
        synchronized (adsItems) {
            Iterator<AdsFoldView> iter = adsItems.iterator();
            while (iter.hasNext()) {
                AdsFoldView ads = iter.next();
                ads.loadAdsContent(contentWidth);
                if (ads.hasContent()) {
                    ads.setVisible(true);
                    ads.refreshAds();
                } else {
                    ads.setVisible(false);
                }
            }
        }
        updatingAds = false;
    }

    /**
     * Calls refreshAds on every ad view, without loading content or changing visibility.
     */
    public void releaseAds() {
        if (!hasAdsItems()) {
            return;
        }

        Iterator<AdsFoldView> iter = adsItems.iterator();
        while (iter.hasNext()) {
            AdsFoldView ads = iter.next();
            ads.refreshAds();
        }
    }

    /**
     * Besides the z-index, this reapplies theme values: the content background from
     * home_folder_content_bg unless dividerHidden, the same z-index on every descendant through
     * propagateAlpha, and the divider alpha from night_alpha.
     */
    @Override
    public void setZIndex(int zIndex) {
        super.setZIndex(zIndex);

        Context context = AppEngine.getInstance().getContext();
        TypedValue tv = new TypedValue();
        if (!dividerHidden) {
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.home_folder_content_bg, tv, true);
            Resources res = AppEngine.getInstance().getResources();
            setBackground(res.getDrawable(tv.resourceId));
        }
        propagateAlpha(this, zIndex);

        Resources.Theme themeNightAlpha = context.getTheme();
        themeNightAlpha.resolveAttribute(R.attr.night_alpha, tv, true);
        float alpha = tv.getFloat();
        // Values below 1 are cut to 30%: night_alpha 0.5 gives 0.15 and a paint alpha of
        // round(38.25) = 38, while 1.0 stays at 255.
        if (alpha < 1.0) {
            alpha = (float) (alpha * 0.3);
        }

        dividerPaint.setAlpha(Math.round(alpha * 255));
    }

    /**
     * Walks the whole subtree depth-first, calling setZIndex on each descendant before visiting
     * its children, and stops at components with no child list.
     */
    private void propagateAlpha(UiComponent uic, int zIndex) {
        Vector children = uic.getChildren();
        if (children == null || children.size() <= 0) {
            return;
        }

        Iterator<UiComponent> itor = children.iterator();
        while (itor.hasNext()) {
            UiComponent uicomponent = itor.next();
            uicomponent.setZIndex(zIndex);
            propagateAlpha(uicomponent, zIndex);
        }
    }

}
