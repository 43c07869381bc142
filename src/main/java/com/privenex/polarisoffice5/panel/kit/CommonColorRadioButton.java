/*
 * Draws a color swatch radio button. When the stored color is Color.TRANSPARENT, each draw paints
 * a "none" bitmap chosen by orientation and line type; otherwise it paints a solid fill of that
 * color. A nine-patch frame goes on top of the swatch, and then RadioButton draws its own content
 * over everything. The frame is the pressed nine-patch while the button is checked, pressed or
 * selected, and the outline nine-patch otherwise; mIsGrayOutline picks between the option and
 * panel variants. State and size changes call invalidate so the frame follows the button state,
 * and bitmaps are decoded on every draw and recycled once it ends.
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

public class CommonColorRadioButton extends RadioButton
{
    /**
     * Set through setLineType; when the color is transparent, it picks the line_none drawables
     * instead of the color_none ones.
     */
    private boolean     mIsLine = false;
    private boolean     mIsGrayOutline = false;
    /**
     * Swatch color, starting as white; Color.TRANSPARENT means draw the "none" bitmap instead of a
     * fill.
     */
    private int         mColor  = Color.WHITE;
    
    public CommonColorRadioButton(Context context) 
    {
        super(context);
        initResource();
    }
    public CommonColorRadioButton(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initResource();
    }
    public CommonColorRadioButton(Context context, AttributeSet attrs, int def) 
    {
        super(context, attrs, def);
        initResource();
    }

    /**
     * Neither this nor setGrayOutline calls invalidate, so the change only shows on the next draw;
     * setColor, by contrast, repaints at once.
     */
    void setLineType(boolean bLine) {
        mIsLine = bLine;
    }
    void setGrayOutline(boolean bGrayOutline) {
        mIsGrayOutline = bGrayOutline;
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

    /**
     * Checked and pressed changes alter which nine-patch draw picks, so a repaint is forced
     * whenever the drawable state changes.
     */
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
        float sx = 0;
        float sy = 0;
        
        Bitmap bitmap = null;
        Bitmap bitmap_cp = null;
        NinePatch nine_cp = null;
        NinePatch nine_outline = null;
        
        Rect src = null;
        RectF rect = new RectF();
        
        // Any one of the three states counts as selected; e.g. a checked but unpressed button
        // still gets the pressed frame.
        boolean bSelect = isChecked() || isPressed() || isSelected();
        
        // Only landscape line swatches have a separate pressed bitmap; in portrait the same
        // line_none image is used whatever the state.
        if (mColor == Color.TRANSPARENT){
            if (mIsLine) {
                if (port)
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_none);
                else if (bSelect)
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_none_land_pressed);
                else
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_none_land);
            }
            else {
                if (port)
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_none);
                else
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_none_land);
            }
        }
        
        // Both branches draw the same swatch content; they differ only in which nine-patch frame
        // goes over it.
        if (bSelect){
            rect.set(sx, sy, w, h);
            if (mColor == Color.TRANSPARENT){
                if (bitmap != null){
                    rect.set(sx, sy, w-margin, h-margin);
                    src = new Rect();
                    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawBitmap(bitmap, src, rect, null);
                }
            }
            else {
            	Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mColor);
                canvas.drawRect(rect, paint);
            }
            // With margin at 0, the frame covers the same 0,0 to w,h area as the fill, so the
            // nine-patch border sits on the swatch edges.
            rect.set(sx, sy, w+margin, h+margin);            
            if (mIsGrayOutline)
                bitmap_cp = BitmapFactory.decodeResource(getResources(), R.drawable.color_pressed_option);
            else
                bitmap_cp = BitmapFactory.decodeResource(getResources(), R.drawable.color_pressed_panel);
            nine_cp = new NinePatch(bitmap_cp, bitmap_cp.getNinePatchChunk(), "");
            nine_cp.draw(canvas, rect);
        }
        else {
            rect = new RectF();
            if (mColor == Color.TRANSPARENT){
                if (bitmap != null) {
                    rect.set(sx, sy, w-margin, h-margin);
                    src = new Rect();
                    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawBitmap(bitmap, src, rect, null);
                }
            }
            else {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mColor);                
                rect.set(sx, sy, w, h);
                canvas.drawRect(rect, paint);
            }
            rect.set(sx, sy, w-margin, h-margin);
            if (mIsGrayOutline)
                bitmap_cp = BitmapFactory.decodeResource(getResources(), R.drawable.color_outline_option);
            else
                bitmap_cp = BitmapFactory.decodeResource(getResources(), R.drawable.color_outline_panel);
            nine_outline = new NinePatch(bitmap_cp, bitmap_cp.getNinePatchChunk(), "");
            nine_outline.draw(canvas, rect);
        }
        
        // Called after the custom painting so the RadioButton's own drawable and text appear above
        // the swatch and frame.
        super.draw(canvas);
        
        // Recycled only after super.draw returns; both bitmaps are decoded fresh on every call, so
        // each draw releases what it decoded.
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
