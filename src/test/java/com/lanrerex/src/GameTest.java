/*
 * Runs the app end to end under Robolectric. It launches MainActivity, presses Intro so Game
 * replaces it, then steps Game one frame at a time by drawing it onto a recording Canvas, with
 * MotionEvents dispatched between frames. The helpers share the activity field that launch sets,
 * and shown reads whatever view that activity currently holds, so launch must run before any other
 * helper. Tests write Game, Fusee and Meteor fields directly, for example to park meteors, set the
 * score or place a meteor over the rocket, so that each assertion isolates one rule.
 */
package com.lanrerex.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game as the program joins it: MainActivity, a press on Intro, then Game driven by
 * touch events and frames. Robolectric draws nothing by itself, so each frame is one draw.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Set by launch and read by shown and the preference checks, so every test launches before
     * using it.
     */
    private MainActivity activity;

    /** Records the bitmaps that a frame draws, and where each was last drawn. */
    static class Recorder extends Canvas {
        /**
         * Keeps draw order and duplicates, so a test can gather every bitmap shown over several
         * frames.
         */
        final List<Bitmap> drawn = new ArrayList<>();
        /**
         * Holds only the y of the last draw of each bitmap; the scroll test compares it between
         * two frames.
         */
        final Map<Bitmap, Float> top = new HashMap<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float y, Paint paint) {
            // Only this float overload is overridden, so only bitmaps drawn through it are
            // recorded.
            drawn.add(bitmap);
            top.put(bitmap, y);
        }
    }

    private View shown() {
        // The content frame's first child is the view last passed to setContentView: Intro at
        // launch, then Game after afficherJeu.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Recorder frame(View view) {
        Recorder canvas = new Recorder();
        // Each call to view.draw is one whole frame, with the game's update and its drawing
        // together.
        view.draw(canvas);
        return canvas;
    }

    private static void touch(View view, int action, double x, double y) {
        // Both the down time and the event time are 0, as are the meta state. The event is
        // recycled only after dispatch, so the view never holds it afterward.
        MotionEvent event = MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Starts the app from its launcher activity and returns the view it shows. */
    private View launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shown();
    }

    private Game startGame() {
        // Any press on Intro is expected to switch to Game, so (10, 10) is arbitrary.
        touch(launch(), MotionEvent.ACTION_DOWN, 10, 10);
        return (Game) shown();
    }

    /** Puts every meteor out of play, so that only the test's own meteors act. */
    private static void parkMeteors(Game game) {
        for (Meteor m : game.meteor) {
            // A y of -1000 is far above the screen, and speed 0 keeps the meteor there, so it
            // neither falls nor respawns.
            m.setY(-1000);
            m.setVitesse(0);
        }
    }

    private static void overRocket(Meteor m, Fusee f) {
        m.setX(f.getX());
        m.setY(f.getY());
        m.setVitesse(0);
    }

    /** Where a new or respawned meteor starts: its height up, then up to 50 px down. */
    private static void assertJustAboveTheTop(Meteor m) {
        // With height h, the constructor sets y = -h + random * 50, with random in [0, 1), so y
        // lies in [-h, 50 - h).
        assertTrue(m.getY() >= -m.getHauteur() && m.getY() < 50 - m.getHauteur());
    }

    @Test
    public void startShowsIntroWithTheRocketAndABobbingPrompt() {
        Intro intro = (Intro) launch();
        Recorder canvas = frame(intro);
        assertTrue(canvas.drawn.contains(intro.fond) && canvas.drawn.contains(intro.fusee));

        // The prompt is expected to bob between 40% and 55% of the screen height, with 3 px of
        // slack for a step that overshoots. 300 frames must hold at least one rise to the top and
        // a return to the bottom.
        double top = intro.HAUTEUR_ECRAN * 0.4, bottom = intro.HAUTEUR_ECRAN * 0.55;
        boolean reachedTop = false, backAtBottom = false;
        for (int i = 0; i < 300; i++) {
            frame(intro);
            assertTrue(intro.textPosY >= top - 3 && intro.textPosY <= bottom + 3);
            reachedTop |= intro.textPosY <= top;
            backAtBottom |= reachedTop && intro.textPosY >= bottom;
        }
        assertTrue(backAtBottom);
    }

    @Test
    public void aPressOnIntroShowsTheGameOnTheSameScreen() {
        Intro intro = (Intro) launch();
        touch(intro, MotionEvent.ACTION_DOWN, 10, 10);

        Game game = (Game) shown();
        assertEquals(intro.HAUTEUR_ECRAN, game.HAUTEUR_ECRAN, 0);
        assertEquals(intro.LARGEUR_ECRAN, game.LARGEUR_ECRAN, 0);
        assertTrue(frame(game).drawn.contains(game.fusee));
    }

    @Test
    public void aFingerHeldBesideTheRocketSteersItUnderTheFinger() {
        Game game = startGame();
        parkMeteors(game);
        Fusee rocket = game.maFusee;
        // The expected move per frame is a fifth of the rocket's width.
        double step = rocket.getLargeur() / 5;

        double start = rocket.getX();
        touch(game, MotionEvent.ACTION_DOWN, game.LARGEUR_ECRAN * 0.9, 300);
        frame(game);
        assertEquals(start + step, rocket.getX(), 1e-9);
        for (int i = 0; i < 60; i++) frame(game);
        // After 60 frames the rocket's centre must sit within one step of the finger. The next
        // frame must not move it, so it settles instead of oscillating.
        assertEquals(game.LARGEUR_ECRAN * 0.9, rocket.getX() + rocket.getLargeur() / 2, step);
        double settled = rocket.getX();
        frame(game);
        assertEquals(settled, rocket.getX(), 0);

        touch(game, MotionEvent.ACTION_UP, game.LARGEUR_ECRAN * 0.9, 300);
        // After the release, a new press on the left side reverses the direction from the settled
        // spot.
        touch(game, MotionEvent.ACTION_DOWN, game.LARGEUR_ECRAN * 0.1, 300);
        frame(game);
        assertEquals(settled - step, rocket.getX(), 1e-9);
        for (int i = 0; i < 60; i++) frame(game);
        assertEquals(game.LARGEUR_ECRAN * 0.1, rocket.getX() + rocket.getLargeur() / 2, step);

        // A press released before any frame is drawn leaves the rocket where it was.
        touch(game, MotionEvent.ACTION_DOWN, game.LARGEUR_ECRAN * 0.9, 300);
        touch(game, MotionEvent.ACTION_UP, game.LARGEUR_ECRAN * 0.9, 300);
        settled = rocket.getX();
        frame(game);
        assertEquals(settled, rocket.getX(), 0);
    }

    @Test
    public void eachFrameMeteorsFallTheScoreGrowsAndTheBackgroundScrolls() {
        Game game = startGame();
        Meteor first = game.meteor[0];
        double y = first.getY();
        assertJustAboveTheTop(first);
        frame(game);
        assertTrue(first.getY() > y);

        parkMeteors(game);
        // Starting from score 0 with one meteor at speed 10, one frame must move it exactly 10 px
        // down and add exactly 7 points. The parked meteor stays at -1000.
        game.score = 0;
        first.setX(0);
        first.setY(0);
        first.setVitesse(10);

        Recorder before = frame(game);
        assertEquals(10, first.getY(), 1e-9);
        assertEquals(-1000, game.meteor[1].getY(), 0);
        assertEquals(7, game.score);
        Recorder after = frame(game);
        assertTrue(after.top.get(game.fond) > before.top.get(game.fond));

        // A meteor at the bottom edge must respawn on the next frame above the top, with a random
        // x below 95% of the width and a speed of at least 1.5% of the height.
        first.setY(game.HAUTEUR_ECRAN);
        frame(game);
        assertJustAboveTheTop(first);
        assertTrue(first.getX() >= 0 && first.getX() < 0.95 * game.LARGEUR_ECRAN);
        assertTrue(first.getVitesse() >= 0.015 * game.HAUTEUR_ECRAN);
    }

    @Test
    public void aSecondMeteorJoinsPast5000PointsAndAThirdPast10000() {
        Game game = startGame();
        parkMeteors(game);
        // A frame that starts at exactly 5000 still keeps one meteor. The next frame, after the
        // score has grown, adds the second; 10001 adds the third.
        game.score = 5000;
        frame(game);
        assertEquals(1, game.nombreMeteor);
        frame(game);
        assertEquals(2, game.nombreMeteor);
        game.score = 10001;
        frame(game);
        assertEquals(3, game.nombreMeteor);
    }

    @Test
    public void onlyAMeteorReachingTheRocketHitsIt() {
        Game game = startGame();
        parkMeteors(game);
        Fusee rocket = game.maFusee;
        Meteor meteor = game.meteor[0];

        // The meteor sits one rocket width to the right, then one to the left, then exactly its
        // own height above the rocket, so edges touch but never overlap. Damage must stay at 3.
        overRocket(meteor, rocket);
        meteor.setX(rocket.getX() + rocket.getLargeur());
        frame(game);
        meteor.setX(rocket.getX() - rocket.getLargeur());
        frame(game);
        overRocket(meteor, rocket);
        meteor.setY(rocket.getY() - meteor.getHauteur());
        frame(game);
        assertEquals(3, rocket.getDommages());

        // Overlapping by half the meteor's height is enough to hit.
        meteor.setY(rocket.getY() - meteor.getHauteur() / 2);
        frame(game);
        assertEquals(2, rocket.getDommages());
    }

    @Test
    public void aHitBlinksTheRocketUnhittableForFiftyFramesAndTheLastPointEndsTheGame() {
        Game game = startGame();
        parkMeteors(game);
        Fusee rocket = game.maFusee;
        overRocket(game.meteor[0], rocket);

        frame(game);
        assertEquals(2, rocket.getDommages());
        assertTrue(rocket.getInvincible());
        List<Bitmap> shown = new ArrayList<>();
        int frames = 0;
        // The meteor stays over the rocket at speed 0, so it hits again as soon as invincibility
        // ends. The count of frames until then must be 50, capped at 100 so a failure cannot loop
        // forever.
        while (rocket.getDommages() == 2 && frames < 100) {
            shown.addAll(frame(game).drawn);
            frames++;
        }
        assertEquals(50, frames);
        // While invincible, the rocket alternates between the red and second images and never
        // shows the normal one.
        assertTrue(shown.contains(game.fuseeRouge) && shown.contains(game.fusee2));
        assertFalse(shown.contains(game.fusee));

        assertEquals(1, rocket.getDommages());
        shown.clear();
        // From 1 point of damage, the next hit must end the game and show the third image. The
        // following frame shows the replay button.
        for (int i = 0; i < 100 && !game.gameover; i++) shown.addAll(frame(game).drawn);
        assertTrue(game.gameover && shown.contains(game.fusee3));
        assertTrue(frame(game).drawn.contains(game.boutonRejouer));
    }

    @Test
    public void gameOverKeepsTheBestScoreAndReplayStartsANewGame() {
        Game game = startGame();
        // The best score is saved as a string under "Meilleur_score" only when it is higher: 700
        // survives a 500, then 900 replaces it.
        game.gameover = true;
        game.score = 700;
        frame(game);
        game.score = 500;
        frame(game);
        assertEquals("700", activity.getPreferences(Context.MODE_PRIVATE).getString("Meilleur_score", null));
        game.score = 900;
        frame(game);
        assertEquals("900", activity.getPreferences(Context.MODE_PRIVATE).getString("Meilleur_score", null));

        game.nombreMeteor = 3;
        game.maFusee.setDommages(1);
        // A press at (1, 1), away from the replay button, must leave the game over.
        touch(game, MotionEvent.ACTION_DOWN, 1, 1);
        frame(game);
        assertTrue(game.gameover);

        // A press at the centre of the replay button resets the score to 0, the meteor count to 1
        // and the damage to 3.
        touch(game, MotionEvent.ACTION_DOWN, game.LARGEUR_ECRAN / 2, game.boutonRejouerPosY + game.boutonRejouerHauteur / 2);
        frame(game);
        assertFalse(game.gameover);
        assertEquals(0, game.score);
        assertEquals(1, game.nombreMeteor);
        assertEquals(3, game.maFusee.getDommages());
    }

    @Test
    public void creditsShowOnTheirButtonAndTheirReplayStartsANewGame() {
        Game game = startGame();
        game.gameover = true;
        game.score = 700;
        // After a press on the credits button, the credits background must show on two frames in a
        // row.
        touch(game, MotionEvent.ACTION_DOWN, game.LARGEUR_ECRAN / 2, game.boutonCreditPosY + game.boutonCreditHauteur / 2);
        assertTrue(frame(game).drawn.contains(game.fondCredit));
        assertTrue(frame(game).drawn.contains(game.fondCredit));

        touch(game, MotionEvent.ACTION_UP, 0, 0);
        // On the credits screen, the press lands 5% of the screen height below the centre of the
        // game-over replay button.
        touch(game, MotionEvent.ACTION_DOWN, game.LARGEUR_ECRAN / 2,
                game.boutonRejouerPosY + game.boutonRejouerHauteur / 2 + game.HAUTEUR_ECRAN * 0.05);
        frame(game);
        assertFalse(game.credit || game.gameover);
        assertEquals(0, game.score);
        assertTrue(frame(game).drawn.contains(game.fusee));
    }
}
