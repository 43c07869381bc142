/*
 * Draws an image or color swatch radio button. When mColor is Color.TRANSPARENT it draws a bitmap,
 * either a line_none variant or the resource set by initResId; otherwise it draws a solid fill of
 * mColor. A checked, pressed or selected button then gets the color_pressed nine-patch over that
 * area, while an unselected solid fill gets a thin dark border instead. RadioButton's own drawing
 * follows on top, and decoded bitmaps are recycled at the end of each draw. The color setters
 * repaint, while initResId and setLineType take effect only on the next draw.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

public class CommonImageRadioButton extends RadioButton
{
    private boolean     mIsLine = false;
    /**
     * Starts transparent, so by default the image path is used rather than a fill.
     */
    private int         mColor  = Color.TRANSPARENT;
    private int         mEndColor = Color.TRANSPARENT;
    private int         mGradationType = 0;
    /**
     * Drawable id drawn when mColor is transparent and the button is not line type; it is -1 until
     * initResId is called.
     */
    private int         mResId = -1;
    
    public CommonImageRadioButton(Context context) 
    {
        super(context);
        initResource();
    }
    public CommonImageRadioButton(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initResource();
    }
    public CommonImageRadioButton(Context context, AttributeSet attrs, int def) 
    {
        super(context, attrs, def);
        initResource();
    }

    void setLineType(boolean bLine){
        mIsLine = bLine;
    }
    public void initResId(int redId){
        mResId = redId;
    }
    public void initGradationType(int gType){
        mGradationType = gType;
    }
    
    protected void initResource() {

    }

    void setColor(int color){
        mColor = color;
        invalidate();
    }
    
    int getColor(){
    	return mColor;
    }
    
    void setColor(int sColor, int eColor){
        mColor = sColor;
        mEndColor = eColor;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
    
    @Override
    public void draw(Canvas canvas){
        boolean port  = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        
        Utils.dipToPx(getContext(), 1);
        float margin = 0;
        float w =  (float) getWidth();
        float h =  (float) getHeight();
        Bitmap bitmap = null;
        Bitmap bitmap_cp = null;
        NinePatch color_pressed = null;
        Rect src = null;
        RectF rect = null;
        
        // The line variant has no pressed landscape image, and both orientations decode the same
        // mResId for the image variant.
        if (mColor == Color.TRANSPARENT){
            if (mIsLine) {
                if (port)
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_none);
                else
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_none_land);
            }
            else {
                if (port)
                    bitmap = BitmapFactory.decodeResource(getResources(), mResId);
                else
                    bitmap = BitmapFactory.decodeResource(getResources(), mResId);
            }
        }
        if (isChecked() || isPressed() || isSelected()){
            rect = new RectF();
            if (mColor == Color.TRANSPARENT){
                rect.set(0, 0, w-margin, h-margin);
                src = new Rect();
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, src, rect, null);
            }
            else {
                Paint paint = null;
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mColor);
                rect.set(0, 0, w, h);
                canvas.drawRect(rect, paint);
            }
            
            // The pressed frame is drawn over the same 0,0 to w,h rect as the image or fill
            // beneath it.
            bitmap_cp = BitmapFactory.decodeResource(getResources(), R.drawable.color_pressed); 
            color_pressed = new NinePatch(bitmap_cp, bitmap_cp.getNinePatchChunk(), "");
            color_pressed.draw(canvas, rect);
        }
        else {
            rect = new RectF();
            // Falls back to a plain fill when a color is set or no bitmap was decoded; with a
            // transparent mColor that fill paints nothing, and only the border remains.
            if (mColor == Color.TRANSPARENT && bitmap != null){
                rect.set(0, 0, w-margin, h-margin);
                src = new Rect();            
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());            
                canvas.drawBitmap(bitmap, src, rect, null);
            }
            else {
                Paint paint = null;
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mColor);
                rect.set(0, 0, w, h);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.STROKE);
                // The border color is a fixed gray 60,60,60 at full alpha, one pixel wide,
                // whatever mColor is.
                paint.setARGB(255, 60, 60, 60);
                paint.setStrokeWidth(1);
                // Four lines trace the top, right, bottom and left edges, with the bottom on row
                // h-1 and the left on column 0.
                canvas.drawLine(0,0,    w-1,0,      paint);
                canvas.drawLine(w,0,    w-1,h-1,    paint);
                canvas.drawLine(0,h-1,  w,h-1,      paint);
                canvas.drawLine(0,0,    0,h-1,      paint);
            }
        }
        
        super.draw(canvas);
        
        // Recycled after super.draw, since both bitmaps are decoded anew on every draw.
        if (bitmap_cp != null) {
            bitmap_cp.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

}
