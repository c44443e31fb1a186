// Stand-in for Banner's page animations (com.youth.banner), written from the app's callers.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Its field holds a transformer instance here, whereas Banner's own Transformer fields hold
 * transformer classes.
 */
public class Transformer {
    /** 离开的页面留在原处，缩小并淡出；进入的页面正常滑入 */
    public static final ViewPager.PageTransformer DepthPage = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            boolean leaving = position > 0 && position < 1;
            float scale = leaving ? 1 - position / 4 : 1;
            page.setAlpha(position <= -1 || position >= 1 ? 0 : leaving ? 1 - position : 1);
            page.setTranslationX(leaving ? -page.getWidth() * position : 0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };
}
