/*
 * Shows the title screen as a self-redrawing View: each frame draws the background, the rocket
 * where Fusee starts it, a zero score and a "TAP TO START" label that bobs 2 px per frame. Any
 * ACTION_DOWN hands control to MainActivity.afficherJeu.
 */
package com.lanrerex.src;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lanrerex.R;

public class Intro extends View {
    protected double LARGEUR_ECRAN;
    protected double HAUTEUR_ECRAN;
    /**
     * Direction of the label: true moves it up the screen (y decreasing).
     */
    protected boolean texteMonte = true;
    protected int textPosYmin;
    protected int textPosYmax;
    protected int textPosY;
    protected Bitmap fond;
    protected Bitmap fusee;
    protected MainActivity context;

    public Intro(Context context, int h, int l){
        super(context);
        this.context =((MainActivity)context);
        LARGEUR_ECRAN = l;
        HAUTEUR_ECRAN = h;

        // textPosYmin is the lower position (larger y); on a 1920 px screen the label moves
        // between 1056 and 768, taking 144 frames per sweep.
        textPosYmin = (int) (HAUTEUR_ECRAN*0.55);
        textPosYmax = (int) (HAUTEUR_ECRAN*0.4);
        textPosY = textPosYmin;

        // The background is two heights tall and drawn at -HAUTEUR_ECRAN, so only its lower half
        // is visible.
        fond =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fond2),(2*HAUTEUR_ECRAN),LARGEUR_ECRAN);
        // Same fractions as the Fusee constructor, so the rocket matches its starting size and
        // place in the game.
        fusee =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fvhd),HAUTEUR_ECRAN*0.15,LARGEUR_ECRAN*0.1237);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            context.afficherJeu();
        }
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        tapToPlay(canvas);
        invalidate();
    }

    public void tapToPlay(Canvas canvas){

        if(texteMonte){
            // The direction flips only after y has passed a bound, so the label can go up to 2 px
            // beyond it.
            if (textPosY <textPosYmax){
                texteMonte=false;
            }else {
                textPosY=textPosY-2;
            }
        }else{
            if (textPosY >textPosYmin){
                texteMonte=true;
            }else {
                textPosY=textPosY+2;
            }
        }

        Paint paint = new Paint();
        canvas.drawPaint(paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize((float) (HAUTEUR_ECRAN/24));
        paint.setFakeBoldText(true);
        canvas.drawBitmap(fond,0,(float)-HAUTEUR_ECRAN,null);
        //Fusee
        canvas.drawBitmap(fusee,(float)((LARGEUR_ECRAN/2)-(LARGEUR_ECRAN*0.1237/2)),(float)(HAUTEUR_ECRAN-HAUTEUR_ECRAN*0.15 - HAUTEUR_ECRAN*0.15/5),null);
        //Score
        canvas.drawText("Score: "+ "0", (float)LARGEUR_ECRAN *0.5f,(float)HAUTEUR_ECRAN/20,paint);
        //Tap to Start
        paint.setTextSize((float)(HAUTEUR_ECRAN/15));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(" TAP TO START ", (float)LARGEUR_ECRAN /2,textPosY,paint);

    }

    /**
     * Draws only a black fill and a white "Score:" label at 55% of the height.
     */
    public void afficherJeu(Canvas canvas){
        Paint paint = new Paint();
        canvas.drawPaint(paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize((float) (HAUTEUR_ECRAN/24));
        paint.setFakeBoldText(true);

        canvas.drawText("Score:", (float)LARGEUR_ECRAN /2,(float)HAUTEUR_ECRAN *0.55f,paint);

    }

    /**
     * Same scaling helper as in Game: a zero height or width is derived from the other side using
     * the bitmap's aspect ratio.
     */
    public Bitmap getResizedBitmap(Bitmap bm, double newHeight, double newWidth) {
        if(newHeight==0){
            newHeight = newWidth/((double)bm.getWidth()/ bm.getHeight());
        }else if(newWidth==0){
            newWidth = newHeight/((double)bm.getHeight()/ bm.getWidth());
        }

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = (float)newWidth / width;
        float scaleHeight = (float)newHeight / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }
}
