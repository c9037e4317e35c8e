package com.sc.sc_abookn;

// A Button that draws a count on R.drawable.badge at its top right corner, as BadgeTabWidget does for tabs.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class BadgeButton extends Button {
	String badgeText = "";
	boolean badgeShow = false;

	public BadgeButton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setBadgeText(String text) {
		badgeText = text;
		invalidate();
	}

	public void showBadge() {
		badgeShow = true;
		invalidate();
	}

	public void hideBadge() {
		badgeShow = false;
		invalidate();
	}

	public void setBackgroundshin(int drawableId) {
		setBackgroundResource(drawableId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An empty count draws nothing beyond the button itself.
		if (!badgeShow || badgeText == null || badgeText.equals(""))
			return;

		float dens = getResources().getDisplayMetrics().density;

		// The badge is 20 dp square, 15 px in from the right edge and 15 px down from the top.
		Drawable badge = getResources().getDrawable(R.drawable.badge);
		int scaleWid = (int) (20 * dens);
		int scaleHig = (int) (20 * dens);
		int badgeX = (getWidth() - scaleWid) - 15;
		int badgeY = 15;
		badge.setBounds(badgeX, badgeY, badgeX + scaleWid, badgeY + scaleHig);
		badge.draw(canvas);

		Typeface font = Typeface.create("Verdana", Typeface.BOLD);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float fontSize = 13;
		paint.setTypeface(font);
		paint.setTextSize(fontSize * dens);
		paint.setARGB(255, 255, 255, 255);
		Rect textBound = new Rect();
		paint.getTextBounds(badgeText, 0, badgeText.length(), textBound);
		int textX = badgeX + (scaleWid / 2) - textBound.width() / 2;
		int textY = badgeY + scaleHig / 2 + (textBound.height() / 2);
		canvas.drawText(badgeText, textX, textY, paint);
	}
}
