/*
 * Runs the whole game as a self-redrawing View: each onDraw picks the game-over, credits or play
 * screen, then calls invalidate so another frame follows. During play, a frame moves the rocket
 * toward the last touch, draws the background, meteors, rocket and score, then advances meteors,
 * adds meteors as the score grows, respawns those below the screen, adds 7 points and checks hits.
 * Touch state set in onTouchEvent is read by every screen, and the best score lives in the
 * activity's private preferences under one key.
 */
package com.lanrerex.src;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lanrerex.R;

public class Game extends View {

    protected double LARGEUR_ECRAN = 0; // largeur de l'écran, en px
    protected double HAUTEUR_ECRAN = 0; // hauteur de l'écran, en px
    protected boolean ecranAppuie = false; //indique si l'utilisateur touche l'écran ou non
    protected int posAppuie; //abscisse sur laquelle l'utilisateur a appuyé
    protected int posAppuieY; //ordonnée sur laquelle l'utilisateur a appuyé
    protected boolean gameover = false; //si le jeu est perdu
    protected boolean credit = false; //si on affiche les crédits
    protected double boutonCreditLargeur;
    protected double boutonCreditHauteur;
    protected double boutonCreditPosX;
    protected double boutonCreditPosY;
    protected double boutonRejouerLargeur;
    protected double boutonRejouerHauteur;
    protected double boutonRejouerPosX;
    protected double boutonRejouerPosY;
    protected MainActivity context;
    int score; //score de l'utilisateur lors de la partie
    /**
     * Only the first nombreMeteor entries of the three-slot meteor array are moved, drawn and
     * tested, so this must stay between 1 and 3.
     */
    protected int nombreMeteor =1; //nombre de meteor qui doivent tomber
    String bestScore;

    protected Bitmap fusee;
    protected Bitmap fusee2;
    protected Bitmap fusee3;
    protected Bitmap fuseeRouge;
    protected Bitmap fond;
    protected Bitmap asteroide;

    protected Bitmap boutonRejouer;
    protected Bitmap boutonCredit;
    protected Bitmap fondCredit;

    protected Meteor [] meteor;
    protected Fusee maFusee;

    protected Paint paint;

    public Game(Context context, int h, int l){
        super(context);
        this.context =((MainActivity)context);
        LARGEUR_ECRAN = l;
        HAUTEUR_ECRAN = h;
        score = 0;

        // Buttons are placed as screen fractions; on 1080x1920 the replay button spans x 108 to
        // 972 and y 1248 to 1536.
        boutonRejouerHauteur = HAUTEUR_ECRAN *0.15 ;
        boutonRejouerLargeur = LARGEUR_ECRAN *0.8;
        boutonRejouerPosX = LARGEUR_ECRAN *0.1;
        boutonRejouerPosY = HAUTEUR_ECRAN *0.65;
        boutonCreditHauteur = HAUTEUR_ECRAN *0.1 ;
        boutonCreditLargeur = LARGEUR_ECRAN *0.6;
        boutonCreditPosX = LARGEUR_ECRAN *0.2;
        boutonCreditPosY = HAUTEUR_ECRAN *0.85;

        maFusee = new Fusee(LARGEUR_ECRAN, HAUTEUR_ECRAN);
        // All three meteors exist from the start; augmenterMeteor only raises how many of them are
        // active.
        meteor = new Meteor[3];
        meteor[0] = new Meteor(LARGEUR_ECRAN, HAUTEUR_ECRAN);
        meteor[1] = new Meteor(LARGEUR_ECRAN, HAUTEUR_ECRAN);
        meteor[2] = new Meteor(LARGEUR_ECRAN, HAUTEUR_ECRAN);

        //Image de ma fusee
        fusee =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fvhd),maFusee.getHauteur(),maFusee.getLargeur());
        fusee2 =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fvhd2),maFusee.getHauteur(),maFusee.getLargeur());
        fusee3 =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fvhd3),maFusee.getHauteur(),maFusee.getLargeur());
        fuseeRouge =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fvhdr),maFusee.getHauteur(),maFusee.getLargeur());

//Arriere plan
        fond =   getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fond3),(4.1666)* HAUTEUR_ECRAN,LARGEUR_ECRAN);

        // One asteroid bitmap, sized from meteor[0], is drawn for every meteor.
        asteroide = getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.asteroide),meteor[0].getHauteur(),meteor[0].getLargeur());

        boutonRejouer =  getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.rejouer),boutonRejouerHauteur,boutonRejouerLargeur);
        boutonCredit =  getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.credits),boutonCreditHauteur,boutonCreditLargeur);
        fondCredit = getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.fondcredit),HAUTEUR_ECRAN *1.03,LARGEUR_ECRAN);


    }

    /**
     * Coordinates are captured only on ACTION_DOWN, and ecranAppuie stays true until ACTION_UP, so
     * holding a finger keeps acting on the same point each frame.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Si l'utilisateur clic on calcule la position ou il a cliqué ecranAppuie = true
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ecranAppuie = true;
            posAppuie = (int) event.getX();
            posAppuieY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            ecranAppuie=false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Affichage du jeu
        if(gameover){
            afficherGameOver(canvas);
        }else if(credit){
            afficherCredits(canvas);
        }else{
            afficherJeu(canvas);
        }
        // Redessine en continu
        invalidate();
    }


    /**
     * Respawns each active meteor that has fallen below the screen just above the top, at a random
     * x within 95% of the width, with a speed picked by score band and divided by (i+1). For
     * example, on a 1920 px screen at score 12000, meteor 1 gets (28.8 + up to 17.28) / 2, i.e.
     * 14.4 to about 23 px per frame.
     */
    public void remonterMeteor(Meteor[] m){
        for(int i=0;i<nombreMeteor;i++) {
            if (m[i].getY() > HAUTEUR_ECRAN) {
                m[i].setY(-m[i].getHauteur()+Math.random()*50);
                m[i].setX(LARGEUR_ECRAN * Math.random() * 0.95);
                // Scores below 15000 all use the same base of 1.5% of the height plus up to 0.9%;
                // the higher bands raise the base, and above 25000 the random part as well.
                if(score>5000 && score<10000){
                    m[i].setVitesse((HAUTEUR_ECRAN*Math.random()*0.009 + HAUTEUR_ECRAN *0.015)/(i+1));
                }else if(score>=10000&&score<15000) {
                    m[i].setVitesse((HAUTEUR_ECRAN * Math.random() * 0.009 + HAUTEUR_ECRAN * 0.015) / (i + 1));
                }else if(score>=15000&&score<20000) {
                    m[i].setVitesse((HAUTEUR_ECRAN * Math.random() * 0.009 + HAUTEUR_ECRAN * 0.018) / (i + 1));
                }else if(score>=20000&&score<25000){
                    m[i].setVitesse((HAUTEUR_ECRAN*Math.random()*0.009 + HAUTEUR_ECRAN *0.02)/(i+1));
                }else if(score>=25000){
                    m[i].setVitesse((HAUTEUR_ECRAN*Math.random()*0.01 + HAUTEUR_ECRAN *0.02)/(i+1));
                }else {
                    m[i].setVitesse((HAUTEUR_ECRAN * Math.random() * 0.009 + HAUTEUR_ECRAN * 0.015) / (i + 1));
                }
            }
        }
    }

    /**
     * Advances each active meteor down by its own speed, once per play frame.
     */
    public void descendreMeteor(Meteor[] m){
        for(int i=0;i<nombreMeteor;i++) {
            meteor[i].setY(meteor[i].getY()+meteor[i].getVitesse());
        }
    }


    /**
     * A hit needs the meteor's vertical middle to reach the rocket top, the meteor top still above
     * the screen bottom minus a quarter of the rocket height, the rocket not invincible, and the
     * two left edges within one rocket width of each other.
     */
    public void collision(Fusee f, Meteor[] m){
        for(int i=0;i<nombreMeteor;i++) {
            if (m[i].getY() + m[i].getHauteur()*0.5 >= f.getY() && !f.getInvincible() && m[i].getY()< (HAUTEUR_ECRAN-f.getHauteur()/4)) {
                if ((m[i].getX() - f.getX() < f.getLargeur() && (f.getX() - m[i].getX() < (f.getLargeur())))) {
                    if (f.getDommages() == 1) {
                        gameover = true;
                        // Clearing the touch keeps a finger still held from play from being read
                        // as a game-over button press.
                        ecranAppuie = false;
                    } else {
                        f.setDommages(f.getDommages() - 1);
                        // Invincibility and blinking last until afficherFusee's counter passes 50,
                        // so one meteor costs a single hit.
                        f.setInvincible(true);
                        f.setClignote(true);

                    }
                }
            }
        }
    }

    /**
     * Puts back score 0, three hits and a single active meteor, respawning the active meteors
     * above the screen at fresh speeds.
     */
    public void redemarer(){
        score = 0;
        for(int i=0;i<nombreMeteor;i++) {
            meteor[i].setY(-meteor[i].getHauteur() + Math.random() * 50);
            meteor[i].setX(LARGEUR_ECRAN * Math.random() * 0.95);
            meteor[i].setVitesse(HAUTEUR_ECRAN * Math.random() * 0.01 + HAUTEUR_ECRAN * 0.015);
        }
        maFusee.setDommages(3);
        nombreMeteor =1;

        gameover = false;
    }


    /**
     * Drawn every frame while gameover is set, so the best-score check and button hit tests repeat
     * each frame.
     */
    public void afficherGameOver(Canvas canvas){
        Paint paint =new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawPaint(paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize((float) (HAUTEUR_ECRAN/9.6));
        paint.setFakeBoldText(true);
        canvas.drawBitmap(fond,0,(float) (-2.08*HAUTEUR_ECRAN),null );
        canvas.drawBitmap(boutonRejouer,(float) boutonRejouerPosX,(float) boutonRejouerPosY,null);
        canvas.drawBitmap(boutonCredit,(float) boutonCreditPosX,(float) boutonCreditPosY,null);
        canvas.drawText("GAME OVER", (float)LARGEUR_ECRAN /2,(float)HAUTEUR_ECRAN *0.25f,paint);
        paint.setTextSize((float)HAUTEUR_ECRAN /16);
        canvas.drawText("Score: "+ Integer.toString(score), (float)LARGEUR_ECRAN /2,(float)HAUTEUR_ECRAN *0.45f,paint);
        // Once the score has been written, later frames find it no longer greater than the stored
        // value and skip the write.
        if(lireMeilleurScore()=="Erreur" || score > Integer.parseInt(lireMeilleurScore())){
            ecrireMeilleurScore(Integer.toString(score));
        }
        canvas.drawText("Best: "+ lireMeilleurScore(), (float)LARGEUR_ECRAN /2,(float)HAUTEUR_ECRAN *0.55f,paint);

        if(ecranAppuie){
            // The hit test uses the last ACTION_DOWN position while the finger is still down.
            if(posAppuie>boutonRejouerPosX && posAppuie<boutonRejouerPosX+boutonRejouerLargeur
                    && posAppuieY>boutonRejouerPosY && posAppuieY<boutonRejouerPosY+boutonRejouerHauteur ){
                redemarer();
            }else if(posAppuie>boutonCreditPosX && posAppuie<boutonCreditPosX+boutonCreditLargeur
                    && posAppuieY>boutonCreditPosY && posAppuieY<boutonCreditPosY+boutonCreditHauteur){
                credit = true;
                gameover=false;
                // The flags make the next onDraw choose the credits screen; this call draws it in
                // the current frame as well.
                afficherCredits(canvas);
            }
        }
    }

    /**
     * Order within a frame: input, drawing, then updates, so the screen shows positions from
     * before this frame's moves and collisions are checked after respawning.
     */
    public void afficherJeu(Canvas canvas){
        //Vérifie ce qui a été touché
        if (ecranAppuie) {
            // Passing the touch x minus half the rocket width compares the rocket's left edge with
            // where it would be if centred on the touch.
            if (maFusee.toucheDroite(posAppuie - (int) maFusee.getLargeur()/2)) {
                maFusee.bougeDroite();
            } else if (maFusee.toucheGauche(posAppuie - (int) maFusee.getLargeur()/2)) {
                maFusee.bougeGauche();
            }
        }

// Brush
        Paint paint =new Paint();
        canvas.drawPaint(paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize((float) (HAUTEUR_ECRAN/24));
        paint.setFakeBoldText(true);

//Arriere plan
        afficherFond(canvas);
// METEORS
        for(int i=0;i<nombreMeteor;i++) {
            canvas.drawBitmap(asteroide,(float) meteor[i].getX(),(float) meteor[i].getY(),null);
        }
//        FUSEE
        afficherFusee(canvas);
            //Score
        canvas.drawText("Score: "+ Integer.toString(score), (float)LARGEUR_ECRAN *0.5f,(float)HAUTEUR_ECRAN/20,paint);

        // METEORS
        descendreMeteor(meteor);
        // At 7 points per frame the second meteor activates after 715 frames (score 5005).
        augmenterMeteor();
        remonterMeteor(meteor);
        score=score+7;
        collision(maFusee, meteor);
    }

    /**
     * Picks the bitmap by remaining hits: intact at 3, then the two damaged ones at 2 and 1.
     */
    public void afficherFusee(Canvas canvas){
        if(!maFusee.getClignote()) {


            switch (maFusee.getDommages()) {
                case 1:
                    canvas.drawBitmap(fusee3, (float) maFusee.getX(), (float) maFusee.getY(), null);
                    break;
                case 2:
                    canvas.drawBitmap(fusee2, (float) maFusee.getX(), (float) maFusee.getY(), null);
                    break;
                case 3:
                    canvas.drawBitmap(fusee,(float) maFusee.getX(), (float) maFusee.getY(), null);
                    break;

            }
        }else{
            // While blinking, the counter rises each frame; counter%10 of 5 or less draws the red
            // rocket, so starting from 1 the pattern runs red for 1-5, normal for 6-9, red for
            // 10-15, and so on.
            if(((maFusee.getCompteur())%10)<=5){
                maFusee.setCompteur(maFusee.getCompteur()+1);
                canvas.drawBitmap(fuseeRouge,(float) maFusee.getX(), (float) maFusee.getY(), null);
                // The blink ends on the frame that moves the counter from 50 to 51, about 50
                // frames after the hit, and the counter goes back to 1 for the next hit.
                if(maFusee.getCompteur()>50){
                    maFusee.setClignote(false);
                    maFusee.setInvincible(false);
                    maFusee.setCompteur(1);
                }
            }else{
                maFusee.setCompteur(maFusee.getCompteur()+1);
                switch (maFusee.getDommages()) {
                    case 1:
                        canvas.drawBitmap(fusee3, (float) maFusee.getX(), (float) maFusee.getY(), null);
                        break;
                    case 2:
                        canvas.drawBitmap(fusee2, (float) maFusee.getX(), (float) maFusee.getY(), null);
                        break;
                    case 3:
                        canvas.drawBitmap(fusee,(float) maFusee.getX(), (float) maFusee.getY(), null);
                        break;

                }
            }
        }
    }

    /**
     * The offset starts at -3.1666 heights, showing the image's bottom screenful at score 0, and
     * moves down 0.0000625 heights per point; the image's top reaches the screen top near score
     * 50666.
     */
    public void afficherFond(Canvas canvas){
        canvas.drawBitmap(fond,0,(float)((-4.1666*HAUTEUR_ECRAN)+HAUTEUR_ECRAN+(6.25/100000)*HAUTEUR_ECRAN*score),null );
    }

    public void afficherCredits(Canvas canvas){
        Paint paint =new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawPaint(paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize((float) (HAUTEUR_ECRAN/12));
        paint.setFakeBoldText(true);
        canvas.drawBitmap(fondCredit,0,0,null);
        canvas.drawText("CREDITS", (float)LARGEUR_ECRAN /2,(float)HAUTEUR_ECRAN *0.25f,paint);
        paint.setTextSize((float) HAUTEUR_ECRAN /25);
        paint.setFakeBoldText(false);
        paint.setTextAlign(Paint.Align.LEFT);
        //On affiche tout les textes ici
        canvas.drawText("Author: Jean Exemple",(float)LARGEUR_ECRAN /7,(float)HAUTEUR_ECRAN *0.33f,paint);
        canvas.drawText("Contact: contact@jeu.example",(float)LARGEUR_ECRAN /7,(float)HAUTEUR_ECRAN *0.39f,paint);
        canvas.drawText("• Music:",(float)LARGEUR_ECRAN /7,(float)HAUTEUR_ECRAN *0.47f,paint);
        canvas.drawText(" http://www.bensound.com",(float)LARGEUR_ECRAN /6,(float)HAUTEUR_ECRAN *0.53f,paint);
        canvas.drawText("• Rocket image:",(float)LARGEUR_ECRAN /7,(float)HAUTEUR_ECRAN *0.59f,paint);
        canvas.drawText(" http://openclipart.org",(float)LARGEUR_ECRAN /6,(float)HAUTEUR_ECRAN *0.65f,paint);
        // The replay button sits 5% of the height lower here than on the game-over screen, and the
        // hit test below is shifted by the same amount.
        canvas.drawBitmap(boutonRejouer,(float) boutonRejouerPosX,(float) (boutonRejouerPosY + HAUTEUR_ECRAN *0.05),null);

        if(ecranAppuie){
            if(posAppuie>boutonRejouerPosX && posAppuie<boutonRejouerPosX+boutonRejouerLargeur
                    && posAppuieY>boutonRejouerPosY + HAUTEUR_ECRAN *0.05  && posAppuieY<boutonRejouerPosY+boutonRejouerHauteur+ HAUTEUR_ECRAN *0.05 ){
                credit = false;
                redemarer();
            }
        }
    }

    /**
     * Adds at most one meteor per call: the second above 5000 points, the third above 10000;
     * redemarer drops back to one.
     */
    public void augmenterMeteor(){
        if(score>5000 && nombreMeteor==1){
            nombreMeteor++;
        } else if(score>10000 && nombreMeteor ==2){
            nombreMeteor++;
        }
    }

    public String lireMeilleurScore(){
        String nomFichier ="Meilleur_score";
        SharedPreferences settings = context.getPreferences(Context.MODE_PRIVATE);
        // The "Erreur" default is returned when no best score has been saved yet.
        return settings.getString(nomFichier,"Erreur");
    }

    public void ecrireMeilleurScore(String score){
        String nomFichier ="Meilleur_score";
        // The score is stored as a string; commit writes it before returning.
        context.getPreferences(Context.MODE_PRIVATE).edit().putString(nomFichier,score).commit();
    }

    /**
     * Scales bm to the given height and width; passing 0 for one side derives it from the other
     * using bm's aspect ratio, e.g. a 200x100 image with width 400 and height 0 gets height 200.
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
