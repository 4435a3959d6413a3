/*
 * Positions a circular magnifier over an image shown through a view matrix. mapTouch converts a
 * view touch into image coordinates and must run before updateBounds. updateBounds maps that point
 * back to view space, places the loupe circle near it and computes the image-space rectangle
 * around the touch. setViewWidth scales the radius, offset and stroke widths from a view size. The
 * matrix and the point and value arrays are scratch buffers reused on every call.
 */
package eraser;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

public class Loupe {
    // SCALE VARIABLES
    public float radius = 120;
    
    // POSITIONS
    public float touchX;
    public float touchY;
    public float loupeX;
    public float loupeY;
    
    public float zoomOffset = 300f;
    
    public Matrix matrix = new Matrix();
    
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    
    public Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    
    public Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public RectF loupeRect = new RectF();
    
    public Rect clipRect = new Rect();;
    
    // Loupe Calculation Buffers
    public RectF mappedRect = new RectF();
    
    public float[] matrixValues = new float[9];

    public float[] pointBuffer = new float[2];
    
    // CONSTRUCTOR
    public Loupe(){
        initPaints();
    }
    
    // CALCULATIONS
    public void mapTouch(Matrix imageMatrix, float touchX, float touchY){
        pointBuffer[0] = touchX;
        pointBuffer[1] = touchY;
        
        // The inverse of the image matrix takes view coordinates to image coordinates, so touchX
        // and touchY end up in bitmap pixels.
        imageMatrix.invert(matrix);
        matrix.mapPoints(pointBuffer);
        this.touchX = pointBuffer[0];
        this.touchY = pointBuffer[1];
    }
    
    public float getImageX(){
        return this.touchX;
    }
    
    public float getImageY(){
        return this.touchY;
    }
    
    // Paints
    public final void initPaints(){
        ringPaint.setColor(0xddffffff);
        ringPaint.setStyle(Paint.Style.STROKE);
        
        whitePaint.setColor(0xffffffff);
        whitePaint.setStyle(Paint.Style.STROKE);
        
        redPaint.setColor(0xffff0000);
    }
    
    public void updateBounds(Matrix imageMatrix, int width, int height){
        float touchX = this.touchX;
        float touchY = this.touchY;
        
        // Map the touch point to view coordinates
        pointBuffer[0] = touchX;
        pointBuffer[1] = touchY;
        
        imageMatrix.mapPoints(pointBuffer);
        
        float bitmapX = pointBuffer[0];
        float bitmapY = pointBuffer[1];
        
        // The loupe center starts zoomOffset above the touch and is then clamped so the whole
        // circle stays inside width by height.
        loupeY = bitmapY - zoomOffset;
        loupeX = bitmapX;

        // Check if we are not out of bounds
        // on the left boundary
        if (loupeX < radius) {
            loupeX = radius;
        }
        
        // on the right boundary
        if (loupeX > width - radius) {
            loupeX = width - radius;
        }

        // on the bottom boundary
        if (loupeY + radius > height)
            loupeY = height - radius;
            
        // on the top boundary
        if (loupeY < radius) {    
            // When the loupe is too close to the top, it moves below the touch instead: with
            // zoomOffset 300 and radius 120, a touch at view y 350 gives 50, which is under 120,
            // so the center moves to 650.
            loupeY = bitmapY + zoomOffset;
        }
        
        imageMatrix.getValues(matrixValues);
        
        // Half-side of the sampled square in view pixels, scaled by the current X zoom; radius 120
        // at scale 2 gives 60, a 120-pixel square that the inverse matrix shrinks to 60 image
        // pixels.
        float rectRadius = radius * matrixValues[Matrix.MSCALE_X]/4f;
        
        mappedRect.set((int)(bitmapX - rectRadius), (int)(bitmapY - rectRadius), (int)(bitmapX + rectRadius), (int)(bitmapY + rectRadius));
        
        // Clipping
        imageMatrix.invert(matrix);
        matrix.mapRect(mappedRect);
        // Rounded to whole image pixels into clipRect, while loupeRect below stays in view
        // coordinates.
        mappedRect.round(clipRect);
        
        loupeRect.set((int)(loupeX - radius), (int)(loupeY - radius), (int)(loupeX + radius), (int)(loupeY + radius));
    }
    
    // Set Scaling
    public void setViewWidth(int scaledSize){
        // Radius is 15% of the given size; 1080 gives radius 162, zoomOffset about 270, and ring
        // and white stroke widths of about 11.3 and 3.2.
        radius = 0.15f * scaledSize;
        
        zoomOffset = 1.66667f * radius;
        
        ringPaint.setStrokeWidth(radius * 0.07f);
        whitePaint.setStrokeWidth(radius * 0.02f);
    }
}
