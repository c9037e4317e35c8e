/*
 * Lets each tab in the strip show a numeric badge. Counts are kept per tab index in a map. Setting
 * a count toggles that tab's visibility so it is redrawn. Drawing then finds the tab's position
 * among the children, and if its count is positive, paints a scaled badge image with the number
 * near the tab's top-right.
 */
package com.sc.sc_abookn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import java.util.HashMap;

public class BadgeTabWidget extends TabWidget {
    /**
     * Keyed by tab index. An index that was never set reads as 0, so that tab gets no badge.
     */
    HashMap<Integer,Badge> map = new HashMap<Integer,Badge>();
    private class Badge
    {
        int num = 0;
        public void setNum(int num)
        {
            this.num = num;
        }
        public int getNum()
        {
            return this.num;
        }
    }
    public BadgeTabWidget(Context context) {
        super(context);
    }

    public BadgeTabWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public int getBadgeNumAtIndex(int index)
    {
        Badge badge = map.get(index);
        if(badge == null)
            return 0;
        else
            return badge.getNum();
    }

    /**
     * The index must be an existing child, or getChildAt returns null and the visibility calls
     * fail.
     */
    public void setBadgeAtIndex(int num, int index)
    {
        Badge badge = map.get(index);
        if(badge == null)
        {
            badge = new Badge();
            map.put(index, badge);
        }
        badge.setNum(num);
        // toggle visibility to force the tab to redraw
        getChildAt(index).setVisibility(View.INVISIBLE);
        getChildAt(index).setVisibility(View.VISIBLE);
    }
    @Override
    protected boolean drawChild(Canvas canvas, View tab, long drawingTime)
    {
        boolean invalidate = super.drawChild(canvas, tab, drawingTime);

        // find index of view
        int index = 0;
        // If the tab is not found among the first getTabCount children, index stays 0 and tab 0's
        // count is used.
        for(int i = 0 ; i < getTabCount() ; i++)
            if(getChildAt(i) == tab)
            {
                index = i;
                break;
            }

        // Zero and negative counts leave only the tab itself drawn.
        if(getBadgeNumAtIndex(index) <= 0)
            return invalidate; // don't draw empty.

        // Getting screen density
        float dens = getResources().getDisplayMetrics().density;

        // Load the graphic that will be used as the alert badge
        Bitmap badge = BitmapFactory.decodeResource(getResources(), R.drawable.badge);

        // The badge is 20dp square, so at density 2.0 it is 40x40 pixels.
        int scaleWid = (int)(20 * dens);
        int scaleHig = (int)(20 * dens);
        badge = Bitmap.createScaledBitmap(badge, scaleWid, scaleHig, true);

        // The 15 offsets are raw pixels that are not scaled by density. A tab whose right edge is
        // 300 with a 40px badge puts the badge at x 245, y 15.
        int badgeX = (tab.getRight() - badge.getWidth()) - 15;
        int badgeY = 15;

        // Draw the notification badge
        Paint p = new Paint();

        canvas.drawBitmap(badge, badgeX, badgeY, p); // Draw the badge

        // Draw the badge count number

        // typeface
        Typeface font = Typeface.create("Verdana", Typeface.BOLD);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float fontSize = 13;
        paint.setTypeface(font);
        paint.setTextSize(fontSize * dens); // Text Size
        paint.setARGB(255, 255, 255, 255);
        String badgeStr = ""+getBadgeNumAtIndex(index);
        Rect textBound = new Rect();
        paint.getTextBounds(badgeStr, 0, badgeStr.length(), textBound);
        // Centers the text in the badge. For a badge at x 245, 40px wide, with text 14px wide,
        // textX is 245 + 20 - 7 = 258. textY adds half the text height below the middle because
        // drawText positions text by its baseline.
        int textX = badgeX + (badge.getWidth() / 2) - textBound.width()/2;
        int textY = badgeY + badge.getHeight() / 2 + (textBound.height()/2);
        canvas.drawText(badgeStr, textX, textY, paint); // Draw the badge count number

        return invalidate;
    }
}
