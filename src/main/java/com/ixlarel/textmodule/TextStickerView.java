/*
 * TextView that mirrors a TextInfo. setTextInfo copies every setting into view properties, and
 * getTextInfo writes the current position back into the same object. The down, move and up events
 * share lastRawX, lastRawY and lastUpTime: a down remembers where the finger is, a move shifts the
 * view by the raw delta, and an up records the time used to spot a double tap. A listener must be
 * set before the first touch, because every touch calls it without a null check.
 */
package com.ixlarel.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * A text sticker over the photo. A touch brings it to the front and shows its border, a drag moves it and a double
 * tap asks for an edit.
 */
public class TextStickerView extends TextView {

    public interface TextStickerListener {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTextEditRequested();
    }

    private TextInfo textInfo;
    private TextStickerListener textStickerListener;
    private boolean borderVisible;
    private final Paint borderPaint = new Paint();
    private float lastRawX, lastRawY;
    /**
     * Starts far in the past so that the first down cannot count as a double tap. Half of
     * MIN_VALUE keeps eventTime minus this value from overflowing. With MIN_VALUE itself, the
     * subtraction would wrap to a negative number and pass the timeout check.
     */
    private long lastUpTime = Long.MIN_VALUE / 2;

    public TextStickerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setTextInfo(TextInfo info) {
        textInfo = info;
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getX());
        setY(info.getY());
        setRotation(info.getRotation());
        setText(info.getText());
        // Typeface.create looks up the font by its family name.
        setTypeface(info.getFontName().isEmpty() ? Typeface.DEFAULT : Typeface.create(info.getFontName(), Typeface.NORMAL));
        // The alpha product is divided as an int, so it truncates toward zero.
        setTextColor(ColorUtils.setAlphaComponent(info.getTextColor(), Color.alpha(info.getTextColor()) * info.getTextAlpha() / 100));
        setShadowLayer(info.getShadowProgress(), 0, 0, info.getShadowColor());
        // Note that bgAlpha is divided by 255 here, while textAlpha is divided by 100.
        setBackgroundColor(ColorUtils.setAlphaComponent(info.getBgColor(), Color.alpha(info.getBgColor()) * info.getBgAlpha() / 255));
    }

    /** The sticker's info, with its position after a move. */
    public TextInfo getTextInfo() {
        // getX and getY include any drag, because ACTION_MOVE moves the view through setX and
        // setY.
        textInfo.setX(getX());
        textInfo.setY(getY());
        return textInfo;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setTextStickerListener(TextStickerListener textStickerListener) {
        this.textStickerListener = textStickerListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible) {
            // The stroke is centred on the rect's edges, so insetting by half its width keeps the
            // whole line inside the view instead of clipping its outer half.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touched sticker becomes the last child, the one that an edit replaces.
                bringToFront();
                textStickerListener.onTouchDown(this);
                setBorderVisibility(true);
                // Raw, screen-relative coordinates are used because the view's own coordinates
                // shift as the view moves under the finger.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // The gap is measured from the previous up to this down. For example, an up at 40
                // ms and a down at 100 ms is 60 ms apart, which is within the timeout and requests
                // an edit.
                if (event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    textStickerListener.onTextEditRequested();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A raw x that goes from 5 to 35 moves the sticker 30 pixels right.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastUpTime = event.getEventTime();
                textStickerListener.onTouchUp(this);
                break;
        }
        // Consuming every event, including unhandled actions, keeps the rest of the gesture coming
        // to this view.
        return true;
    }
}
