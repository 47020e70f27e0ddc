/*
 * Draws a set of looping sprite-sheet animations at fixed screen rectangles. The constructor
 * scales each sheet's center-based position into a [left, bottom, width, height] rectangle and
 * builds a looping Animation from the named atlas sprites; draw picks each sheet's current frame
 * from the device uptime minus that sheet's start time.
 */
package app.effects;

import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.Objects;

public final class SpriteSheetEffect extends Effect {

    private final float scaleX, scaleY;
    private final float[][] regionBounds;
    private final Animation[] animations;
    /**
     * Start offsets in seconds, compared against uptime seconds; there must be one entry per
     * sheet.
     */
    private final long[] startTimes;
    private final int sheetCount;

    public SpriteSheetEffect(float scaleX, float scaleY, InstructionsPojo data, TextureAtlas texAtlas) {
        super();

        this.scaleX = scaleX;
        this.scaleY = scaleY;

        var sheetsPojo = Objects.requireNonNull(data.getSpriteSheets());
        sheetCount = sheetsPojo.getName().length;

        int[] initTimes = sheetsPojo.getSpriteSheetsInitTime();
        startTimes = new long[initTimes.length];
        for (int i = 0; i < initTimes.length; i++) {
            startTimes[i] = initTimes[i];
        }

        float[][] pos = sheetsPojo.getSpriteSheetsPos();
        float[] halfWidths = new float[sheetCount];
        for (int i = 0; i < sheetCount; i++) {
            halfWidths[i] = pos[i][2] * 0.5f * scaleX;
        }
        float[] halfHeights = new float[sheetCount];
        for (int i = 0; i < sheetCount; i++) {
            halfHeights[i] = pos[i][3] * 0.5f * scaleY;
        }

        // Positions are centers; bounds are [left, bottom, width, height]
        regionBounds = new float[sheetCount][];
        for (int i = 0; i < sheetCount; i++) {
            // Example: position {100, 200, 50, 40} with scaleX 2 and scaleY 1 gives half sizes 50
            // and 20 and bounds {150, 180, 100, 40}.
            regionBounds[i] = new float[]{
                    pos[i][0] * scaleX - halfWidths[i],
                    pos[i][1] * scaleY - halfHeights[i],
                    pos[i][2] * scaleX,
                    pos[i][3] * scaleY
            };
        }

        animations = new Animation[sheetCount];
        for (int i = 0; i < sheetCount; i++) {
            // The duration value is the time per frame; the atlas sprites serve as frames, since
            // Sprite is a TextureRegion.
            animations[i] = new Animation<>(sheetsPojo.getSpriteSheetsDuration()[i],
                    texAtlas.createSprites(sheetsPojo.getName()[i]), Animation.PlayMode.LOOP);
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float delta) {
        // Time since device boot in seconds, so animation timing does not depend on the delta
        // passed in.
        float time = (float) SystemClock.uptimeMillis() * 0.001f;

        for (int i = 0; i < sheetCount; i++) {
            // LOOP mode wraps the elapsed time, so any elapsed value maps to a valid frame.
            float elapsed = time - startTimes[i];

            TextureRegion keyFrame = (TextureRegion) animations[i].getKeyFrame(elapsed);
            float[] bounds = regionBounds[i];
            spriteBatch.draw(keyFrame, bounds[0], bounds[1], bounds[2], bounds[3]);
        }
    }
}
