/*
 * Draws a gradient swatch radio button by filling the view with a shader built from a start and an
 * end color. mShaderType selects a linear, radial or four-piece "square" layout, and
 * mDirectionType selects where the gradient starts. After the fill, a pressed nine-patch is drawn
 * when the button is checked, pressed or selected, and an outline nine-patch otherwise;
 * RadioButton then draws its own content on top. Every constructor sets linear type with direction
 * 4, so a fresh button shades left to right. Colors change through setColor, which repaints, while
 * setGradientType only takes effect on the next draw.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privenex.polarisoffice5.R;

public class CommonGradientRadioButton extends RadioButton
{
    /**
     * Values for mShaderType; any other value leaves the view unfilled, so only the frame is
     * drawn.
     */
    public static final int SHADERTYPE_LINEAR   = 0;
    public static final int SHADERTYPE_RADIAL   = 1;
    public static final int SHADERTYPE_SQUARE   = 2;    
    
    /**
     * Both colors start transparent, so until setColor is called the fill is invisible even though
     * a shader is set.
     */
    private int mStartColor = Color.TRANSPARENT;
    private int mEndColor   = Color.TRANSPARENT;
    private int mShaderType  = SHADERTYPE_LINEAR;
    private int mDirectionType = 0;
    
    public CommonGradientRadioButton(Context context) 
    {
        super(context);
        setGradientType(SHADERTYPE_LINEAR, 4);
    }
    public CommonGradientRadioButton(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        setGradientType(SHADERTYPE_LINEAR, 4);
    }
    public CommonGradientRadioButton(Context context, AttributeSet attrs, int def) 
    {
        super(context, attrs, def);
        setGradientType(SHADERTYPE_LINEAR, 4);
    }
    
    /**
     * Does not call invalidate, so a type change on a button that is already shown appears only
     * after a later repaint, e.g. from setColor or a state change.
     */
    public void setGradientType(int shaderType, int directionType){
        mShaderType = shaderType;
        mDirectionType = directionType;
    }

    void setColor(int sColor, int eColor) {
        mStartColor = sColor;
        mEndColor = eColor;
        invalidate();
    }
    
    /**
     * 해당 클래스에서 Gradation 와 Border, Pressed 이펙트를 구현하였습니다.
     */
    @Override
    public void draw(Canvas canvas){
        int w =  getWidth();
        int h =  getHeight();
        float sx = 0f;
        float sy = 0f;

        // Length of the view diagonal, sqrt(w*w + h*h); e.g. w 30 and h 40 give 50. The radial
        // corner cases use it as the radius, so the end color reaches exactly the opposite corner.
        float diagonal_len = (float)Math.pow(((Math.pow((double)w , 2) + Math.pow((double)h , 2))), 0.5);
        
        Bitmap bitmap_cp = null;
        NinePatch nine_cp = null;
        Bitmap bitmap_outline = null;
        NinePatch nine_outline = null;
        Shader shader1 = null;
        RectF rect = new RectF();
        rect.set(sx, sy, w, h);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        
        int shaderColor0 = mStartColor;
        int shaderColor1 = mEndColor;        
        
        paint.setAntiAlias(true);
        // direction codes 1-8 are edges and corners, 9 is the center
        if (mShaderType == SHADERTYPE_LINEAR){
            // Each case maps the start color to one point and the end color to another: 1 runs top
            // to bottom, 2 bottom to top, 3 right to left and 4 left to right. Cases 5 to 8 run
            // corner to opposite corner, starting top-left, top-right, bottom-left and
            // bottom-right in turn. Code 9 and any other value draw no fill here.
            switch (mDirectionType) {
            case 1:
                // TileMode.MIRROR only matters beyond the start and end points; here both points
                // lie on the view edges, so inside the rectangle the ramp runs once from start to
                // end color.
                shader1 = new LinearGradient(sx, sy,
                        sx, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 2:
                shader1 = new LinearGradient(sx, h,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 3:
                shader1 = new LinearGradient(w, sy,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 4:
                shader1 = new LinearGradient(sx, sy,
                        w, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 5:
                shader1 = new LinearGradient(sx, sy,
                        w, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 6:
                shader1 = new LinearGradient(w, sy,
                        sx, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 7:
                shader1 = new LinearGradient(sx, h,
                        w, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 8:
                shader1 = new LinearGradient(w, h,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            default:
                break;
            }
        }
        else if (mShaderType == SHADERTYPE_RADIAL){
            // Radial gradients are centered on a corner (5 to 8) or the middle (9); codes 1 to 4
            // have no case and leave the view unfilled.
            switch (mDirectionType) {
            case 5:
                shader1 = new RadialGradient(sx, sy, diagonal_len,
                                    shaderColor0, shaderColor1, TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 6:
                shader1 = new RadialGradient(w, sy, diagonal_len,
                        shaderColor0, shaderColor1, TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 7:
                shader1 = new RadialGradient(sx, h, diagonal_len,
                        shaderColor0, shaderColor1, TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 8:
                shader1 = new RadialGradient(w, h, diagonal_len,
                        shaderColor0, shaderColor1, TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            case 9:                
                // The center is w/2, h/2 and the radius half the diagonal; with w 30 and h 40 that
                // is center 15,20 and radius 25, just reaching the corners. w and h are ints, so
                // an odd width of 31 puts the center at 15.
                shader1 = new RadialGradient(w/2, h/2, diagonal_len/2,
                        shaderColor0, shaderColor1, TileMode.MIRROR);
                paint.setShader(shader1);
                canvas.drawRect(rect, paint);
                break;
            default:
                break;
            }
        }
        else if (mShaderType == SHADERTYPE_SQUARE){            
            // The square type splits the view into pieces along a diagonal or around the center,
            // each with its own linear gradient, so the color bands bend at the seams instead of
            // running straight.
            Path path = new Path();
            
            switch (mDirectionType) {
            case 5:
                shader1 = new LinearGradient(sx, sy,
                        w, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                // The first piece covers the top-right half above the 0,0 to w,h diagonal with a
                // left-to-right ramp. The h+1 and 0,1 points push its lower edge one pixel below
                // the diagonal, so it overlaps the second piece and no gap shows along the seam.
                path.moveTo(sx, sy);
                path.lineTo(w, sy);
                path.lineTo(w, h+1);
                path.lineTo(sx,1);
                path.close();
                canvas.drawPath(path, paint);
                
                // Clearing the path makes the next moveTo start a separate outline, not one joined
                // to the piece just drawn.
                path.reset();
                
                shader1 = new LinearGradient(sx, sy,
                        sx, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                // The second piece is the bottom-left triangle with a top-to-bottom ramp, so both
                // pieces begin in the start color at the 0,0 corner.
                path.moveTo(sx, sy);
                path.lineTo(w, h);
                path.lineTo(sx, h);
                path.close();
                canvas.drawPath(path, paint); 
                break;
            case 6:
                // Mirror of case 5 about the top-right corner: the upper-left piece shades right
                // to left and the lower-right piece top to bottom. The one-pixel offsets again
                // overlap the pieces along the w,0 to 0,h diagonal.
                shader1 = new LinearGradient(w, sy,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w, sy);
                path.lineTo(w, sy+1);
                path.lineTo(sx, h+1);
                path.lineTo(sx, sy);
                path.close();
                canvas.drawPath(path, paint);
                
                path.reset();
                
                shader1 = new LinearGradient(w, sy,
                        w, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w, sy);
                path.lineTo(w, h);
                path.lineTo(sx, h);
                path.close();
                canvas.drawPath(path, paint);
                
                break;
            case 7:
                // Both ramps start at the bottom-left corner: the upper-left piece runs upward
                // along the left edge, and the lower-right piece runs rightward along the bottom.
                shader1 = new LinearGradient(sx, h,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(sx, h);
                path.lineTo(sx, sy);
                path.lineTo(w, sy);
                path.lineTo(w, 1);
                path.lineTo(sx, h+1);
                path.close();
                canvas.drawPath(path, paint);
                
                path.reset();
                
                shader1 = new LinearGradient(sx, h,
                        w, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(sx, h);
                path.lineTo(w, sy);
                path.lineTo(w, h);
                path.close();
                canvas.drawPath(path, paint);
                
                break;
            case 8:
                // Both ramps start at the bottom-right corner: the upper-right piece shades
                // upward, and the lower-left piece shades leftward.
                shader1 = new LinearGradient(w, h,
                        w, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w, h);
                path.lineTo(w, h+1);
                path.lineTo(sx, 1);
                path.lineTo(sx, sy);
                path.lineTo(w, sy);
                path.close();
                canvas.drawPath(path, paint);
                
                path.reset();
                
                shader1 = new LinearGradient(w, h,
                        sx, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w, h);
                path.lineTo(sx, h);
                path.lineTo(sx, sy);
                path.close();
                canvas.drawPath(path, paint);
                
                break;
            case 9:
                // Four triangles meet at the center w/2, h/2. Each ramp starts on the center line
                // and ends at its own edge, so the start color sits in the middle and the end
                // color on all four sides.
                shader1 = new LinearGradient(sx, h/2,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                // Top triangle; its +1 offsets add a pixel row below the center and the sides so
                // it overlaps the side triangles drawn next.
                path.moveTo(w/2, h/2+1);
                path.lineTo(sx, 1);
                path.lineTo(sx, sy);
                path.lineTo(w, sy);
                path.lineTo(w, 1);
                path.close();
                canvas.drawPath(path, paint);
                
                path.reset();
                
                shader1 = new LinearGradient(sx, h/2,
                        sx, h, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w/2, h/2);
                path.lineTo(w, h);
                path.lineTo(sx, h);
                path.close();
                canvas.drawPath(path, paint);
                
                path.reset();
                
                shader1 = new LinearGradient(w/2, sy,
                        sx, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w/2, h/2);
                path.lineTo(w/2, h/2+1);
                path.lineTo(sx, h+1);
                path.lineTo(sx, sy);
                path.close();
                canvas.drawPath(path, paint);
                
                path.reset();
                
                shader1 = new LinearGradient(w/2, sy,
                        w, sy, shaderColor0, shaderColor1,TileMode.MIRROR);
                paint.setShader(shader1);
                path.moveTo(w/2, h/2);
                path.lineTo(w, sy);
                path.lineTo(w, h+1);
                path.lineTo(w/2, h/2+1);
                path.close();
                canvas.drawPath(path, paint);
                
                break;
            default:
                break;
            }
        }

        // rect still spans 0,0 to w,h from the start of draw, so the frame lines up with the fill
        // for every shader type.
        if (isChecked() || isPressed() || isSelected()) {
            bitmap_cp = BitmapFactory.decodeResource(getResources(), R.drawable.color_pressed_panel);
            nine_cp = new NinePatch(bitmap_cp, bitmap_cp.getNinePatchChunk(), "");
            nine_cp.draw(canvas, rect);
        }
        else {
            bitmap_outline = BitmapFactory.decodeResource(getResources(), R.drawable.color_outline_panel);
            nine_outline = new NinePatch(bitmap_outline, bitmap_outline.getNinePatchChunk(), "");
            nine_outline.draw(canvas, rect);
        }
                
        // Drawn after the fill and frame so the RadioButton's own drawable and text appear on top.
        super.draw(canvas);

        // Both nine-patch bitmaps are decoded on each draw; only the one used this time is
        // non-null, and it gets recycled.
        if (bitmap_cp != null) {
            bitmap_cp.recycle();
        }
        if (bitmap_outline != null) {
            bitmap_outline.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }
    
    /**
     * Repaints on state changes because the choice of pressed or outline frame depends on checked,
     * pressed and selected.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
