/*
 * Draws a two-part preview swatch: the top half is filled with the color from setColor and the
 * bottom half with the one from setOrgColor. setColor calls invalidate so the new color shows at
 * once, while setOrgColor does not, so its value appears at the next redraw.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerColorView extends View {

    private int mColor = 0;
    private int mOrgColor = 0;

    public ColorPickerColorView( Context context ) {
        super( context );
    }

    public ColorPickerColorView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public ColorPickerColorView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    public void setColor( int color ) {
        mColor = color;
        invalidate();
    }

    public void setOrgColor( int color ) {
        mOrgColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Both halves are filled before super.draw runs; h / 2 is integer division, so a 101 px tall
     * view gets a 50 px top half and a 51 px bottom half.
     */
    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        Paint paint = new Paint();
        paint.setColor( mColor );
        paint.setStyle( Paint.Style.FILL );
        canvas.drawRect( 0, 0, w, h / 2, paint );

        paint.setColor( mOrgColor );
        canvas.drawRect( 0, h / 2, w, h, paint );
        super.draw( canvas );
    }
}
