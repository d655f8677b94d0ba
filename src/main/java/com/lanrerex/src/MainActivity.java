package com.lanrerex.src;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Launcher activity: shows Intro, then Game on the same screen once Intro is pressed.
 */
public class MainActivity extends Activity {
    protected int HAUTEUR_ECRAN; // hauteur de l'écran, en px
    protected int LARGEUR_ECRAN; // largeur de l'écran, en px

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics ecran = getResources().getDisplayMetrics();
        HAUTEUR_ECRAN = ecran.heightPixels;
        LARGEUR_ECRAN = ecran.widthPixels;
        setContentView(new Intro(this, HAUTEUR_ECRAN, LARGEUR_ECRAN));
    }

    public void afficherJeu(){
        setContentView(new Game(this, HAUTEUR_ECRAN, LARGEUR_ECRAN));
    }
}
