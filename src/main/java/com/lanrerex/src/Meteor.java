package com.lanrerex.src;

public class Meteor{
    protected double largeur;
    protected double hauteur;
    protected double vitesse; // vitesse de chute, en px par image
    protected double posX; // position X, en px
    protected double posY; // position Y, en px

    /**
     * As wide as the rocket and, on a 9:16 screen, as tall as wide. A new meteor starts where
     * Game puts a respawned one, just above the top, with the speed that Game.redemarer gives.
     */
    public Meteor(double LARGEUR_ECRAN, double HAUTEUR_ECRAN){
        largeur = 0.1237* LARGEUR_ECRAN;
        hauteur = 0.07*HAUTEUR_ECRAN;

        posX= LARGEUR_ECRAN * Math.random() * 0.95;
        posY= -hauteur + Math.random() * 50;
        vitesse= HAUTEUR_ECRAN * Math.random() * 0.01 + HAUTEUR_ECRAN * 0.015;
    }

    // On retourne la POSITION réel, en px
    public double getX()            {return posX;}
    public double getY()            {return posY;}
    public double getHauteur()      {return hauteur;}
    public double getLargeur()      {return largeur;}
    public double getVitesse()      {return vitesse;}

    public void   setX(double X)            {posX=X;}
    public void   setY(double Y)            {posY=Y;}
    public void   setVitesse(double v)      {vitesse=v;}
}
