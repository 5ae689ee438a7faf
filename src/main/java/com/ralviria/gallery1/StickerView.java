/*
 * Inflates the clipart layout into itself, shows the given drawable in it and turns touch events
 * into changes to one Matrix, which is set on the image after every event. A first-finger down
 * saves the matrix and start point, and a pinch start saves it again. Each move rebuilds the
 * matrix from that saved copy, so offsets and scales are measured from the gesture start and do
 * not add up across move events. setColor recolors the drawable and records the color in the
 * image's tag.
 */
package com.ralviria.gallery1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Full-size layout around one image that one finger drags and two fingers scale and rotate through
 * the image matrix. Each instance moves, tints and returns its own image; only the freeze flag is
 * static, so setFreeze affects all of them.
 */
public class StickerView extends RelativeLayout{
    public LayoutInflater inflater;

    Context context;
    ImageView clipartImage;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout currentSticker;
    /**
     * While true, onTouch skips all gesture work but still returns true, so events stay consumed.
     */
    static boolean frozen=false;
    Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Despite the name, holds the finger distance in pixels when the second finger went down; each
     * pinch scale divides the current distance by it.
     */
    float baseScale=1;
    private float distance = 0;
    private float startAngle = 0;
    private float angle = 0;
    /**
     * Finger coordinates from the second-finger down, in the order x0, x1, y0, y1. Beyond that,
     * only its null check matters: a first-finger down resets it, which blocks rotation until a
     * second finger lands.
     */
    public float[] touchPoints = null;
    private PointF midPoint = new PointF();
    PointF startPoint;

    int mode=0;
    String logTag="error";

    /*
    0=>none
    1=>Drag
    2=>pinch */


    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    public StickerView(Context context,Drawable draw) {
        super(context);
        startPoint=new PointF();
        this.context=context;
        currentSticker=this;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clipart,this,true);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        currentSticker.setLayoutParams(layoutParams);
        clipartImage=findViewById(R.id.clipart);
        clipartImage.setImageDrawable(draw);
        // The tag starts at 0 and holds the last tint after setColor.
        clipartImage.setTag(0);
        this.setOnTouchListener(new View.OnTouchListener(){
            // Fed only first-finger down events, and its double-tap handler does nothing.
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {


                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    return false;
                }
            });


            @Override
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            public boolean onTouch(View v, MotionEvent event){
                if(!frozen){
                    // MATRIX scale type makes the image draw through setImageMatrix rather than
                    // its layout scale type.
                    clipartImage.setScaleType(ImageView.ScaleType.MATRIX);
                    switch(event.getAction() & MotionEvent.ACTION_MASK){

                        case MotionEvent.ACTION_DOWN:

                            gestureDetector.onTouchEvent(event);
                            savedMatrix.set(matrix);
                            startPoint.set(event.getX(), event.getY());
                            Log.d(logTag, "mode=DRAG" );
                            mode=1;
                            touchPoints = null;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            baseScale = computeDistance(event);
                            // Fingers 5 pixels apart or closer do not start a pinch: mode stays 1
                            // and the one-finger drag continues.
                            if (baseScale > 5f) {
                                savedMatrix.set(matrix);
                                computeMidPoint(midPoint, event);
                                mode = 2;
                            }
                            touchPoints = new float[4];
                            touchPoints[0] = event.getX(0);
                            touchPoints[1] = event.getX(1);
                            touchPoints[2] = event.getY(0);
                            touchPoints[3] = event.getY(1);
                            // The angle between the two fingers at this moment becomes the zero
                            // for rotation.
                            startAngle = computeAngle(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(mode==1){
                                matrix.set(savedMatrix);
                                if(clipartImage.getLeft() >= (-392)){
                                    // The offset is the finger's travel since the down event;
                                    // moving from (100,200) to (130,180) shifts the image by
                                    // (30,-20).
                                    matrix.postTranslate(event.getX() - startPoint.x,event.getY() - startPoint.y);
                                }
                            }
                            else if(mode==2){
                                distance = computeDistance(event);
                                if (distance > 5f) {
                                    matrix.set(savedMatrix);
                                    // Fingers 200 px apart at the start and 300 px now give 1.5,
                                    // applied around the starting midpoint.
                                    float scale = distance / baseScale;
                                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (touchPoints != null && event.getPointerCount() == 2) {
                                    angle = computeAngle(event);
                                    float rotation = angle - startAngle;
                                    float[] points = new float[9];
                                    matrix.getValues(points);
                                    // The rotation center is the translation (entries 2 and 5)
                                    // plus half the view's width and height times entry 0. Each
                                    // move applies the full angle change since the second finger
                                    // went down.
                                    float tx = points[2];
                                    float ty = points[5];
                                    float sx = points[0];
                                    float xc = (clipartImage.getWidth() / 2) * sx;
                                    float yc = (clipartImage.getHeight() / 2) * sx;
                                    matrix.postRotate(rotation, tx + xc, ty + yc);

                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // Lifting any finger sets mode to 0. After a pinch, the remaining
                            // finger does not drag until a new down event.
                            mode=0;
                            Log.d(logTag, "mode=NONE" );
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            mode=0;
                            Log.d(logTag, "mode=NONE" );
                            break;
                    }
                    clipartImage.setImageMatrix(matrix);
                }


                return true;
            }

        });


    }
    @SuppressLint("FloatMath")
    private float computeDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers: (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers: (100,100) and (300,200) give (200,150).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float computeAngle(MotionEvent event) {

        double dx = (event.getX(0) - event.getX(1));
        double dy = (event.getY(0) - event.getY(1));

        // atan2 gives the direction of the vector from pointer 1 to pointer 0 in -180 to 180
        // degrees; dx = 10, dy = 10 gives 45.
        double radians = Math.atan2(dy, dx);
            return (float) Math.toDegrees(radians);

    }


    public ImageView getImageView() {
        return clipartImage;
    }


    @SuppressLint("NewApi")
    public float getOpacity(){
        // Alpha of the ImageView itself, from 0 to 1, not of its drawable.
        return clipartImage.getAlpha();
    }


    public void setColor(int colorVal) {
        clipartImage.getDrawable().setColorFilter(null);
        // Each output channel is a third of R+G+B plus that channel of the chosen color, clamped
        // to 255, and alpha is kept. A pixel (30,60,90) with color (100,0,50) becomes about
        // (159,59,109).
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[]
                {
                        0.33f, 0.33f, 0.33f, 0, Color.red(colorVal),
                        0.33f, 0.33f, 0.33f, 0, Color.green(colorVal),
                        0.33f, 0.33f, 0.33f, 0, Color.blue(colorVal),
                        0,    0,    0,    1, 0,
                });
        clipartImage.getDrawable().setColorFilter(filter);
        clipartImage.setTag(colorVal);
        // Fires any long-click listener set on this view after each tint change.
        currentSticker.performLongClick();
    }

    public void setFreeze(boolean check) {
        frozen=check;
    }


}
