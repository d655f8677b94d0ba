/*
 * Holds the player rocket's size, pixel position, remaining hits and blink state, all sized from
 * the screen at construction; Game moves it in fifth-of-width steps and drives the blink through
 * the counter.
 */
package com.lanrerex.src;

public class Fusee{
    protected double largeur;
    protected double hauteur;
    protected int dommages=3;
    protected int compteur=1;
    protected boolean clignote=false;
    protected boolean invincible=false;
    protected double posX; // position X, en px
    protected double posY; // position Y, en px

    public Fusee(double LARGEUR_ECRAN, double HAUTEUR_ECRAN){
        largeur = 0.1237* LARGEUR_ECRAN;
        hauteur = 0.15*HAUTEUR_ECRAN;

        // On centre la fusee au millieu de, et en bas de l'écran
        posX= LARGEUR_ECRAN/2 -largeur/2;
        // Bottom edge sits a fifth of the rocket height above the screen bottom: on a 1920 px
        // screen, hauteur is 288 and posY is 1920-288-57.6 = 1574.4.
        posY= HAUTEUR_ECRAN  - hauteur - hauteur/5;
    }

    // On retourne la POSITION réel, en px
    public double getX()            {return posX;}
    public double getY()            {return posY;}
    public double getHauteur()      {return hauteur;}
    public double getLargeur()      {return largeur;}
    public int    getDommages()     {return dommages;}
    public boolean getClignote()    {return clignote;}
    public int    getCompteur()     {return compteur;}
    public boolean getInvincible()  {return invincible;}
    public void   faireClignoter()  {}

    public void   setX(int X)           {posX=X;}
    public void   setY(int Y)           {posY=Y;}
    public void   setDommages(int d)    {dommages=d;}
    public void   setClignote(boolean b){clignote=b;}
    public void   setCompteur(int c)    {compteur=c;}
    public void   setInvincible(boolean i)    {invincible=i;}

    public boolean toucheDroite(int x)  {return ((x-posX)>0);}
    /**
     * The threshold is just over one step (largeur/5), so a left step never passes the target and
     * toucheDroite then stays false, which avoids a right-left jitter.
     */
    public boolean toucheGauche(int x)  {return ((posX-x)>largeur/4.9);}

    public void   bougeDroite()         {posX=posX+largeur/5;}
    public void   bougeGauche()      {posX=posX-largeur/5;}
}
