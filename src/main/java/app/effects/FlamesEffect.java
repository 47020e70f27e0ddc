/*
 * Draws a fixed number of looping sprite-sheet flames at scaled positions. The constructor
 * converts normalized positions and sizes to pixels, picks the landscape or portrait size by
 * comparing the two scales, and stores a start offset per flame. Draw then picks each flame's
 * frame from the time elapsed since its own offset, so the flames play out of step.
 */
package app.effects;

import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FlamesEffect extends Effect {
    private final int flameCount;
    private final long[] startTimes;
    private final float scaleX;
    private final float scaleY;
    private final float flameSize;
    private float flameBaseSize;
    private final float[][] flamePositions;
    private final float[] flameWidths;
    private final float[] flameHeights;
    private float[] flameScales;
    private Animation animation;

    public FlamesEffect(float scaleX, float scaleY, InstructionsPojo data, TextureAtlas texAtlas) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(texAtlas, "texAtlas");
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        InstructionsPojo.FlamesPojo flames = data.getFlames();

        Intrinsics.checkNotNull(flames);

        this.flameCount = flames.getFlamesNr();

        // Landscape when scaleX is at least scaleY, so equal scales count as landscape.
        int landscape = scaleX >= scaleY ? 1 : 0;
        int[] initTimes = flames.getFlamesInitTime();
        Collection<Long> initTimeList = new ArrayList<>(initTimes.length);

        for (int initTime : initTimes) {
            initTimeList.add((long) initTime);
        }

        this.startTimes = CollectionsKt.toLongArray(initTimeList);

        float sizeFactor = landscape != 0 ? flames.getFlameSizeLand() : flames.getFlameSizePort();
        this.flameSize = sizeFactor * this.scaleY;
        // Example: portrait factor 0.1, scaleY 1000 and ratio 2 give a height of 100 and a base
        // width of 50.
        this.flameBaseSize = this.flameSize / flames.getFlameSizeRatio();

        float[] rawPositions = flames.getFlamesPos();
        int pointCount = rawPositions.length / 2;
        float[][] points = new float[pointCount][];

        for (int i = 0; i < pointCount; ++i) {
            float[] point = new float[2];
            point[0] = rawPositions[i * 2] * this.scaleX;
            point[1] = rawPositions[i * 2 + 1] * this.scaleY;
            points[i] = point;
        }

        this.flamePositions = points;
        this.flameWidths = new float[this.flameCount];
        this.flameHeights = new float[this.flameCount];
        this.flameScales = flames.getFlamesScale();
        // flamePositions, flameScales and the start times must each hold at least flameCount
        // entries.
        int count = this.flameCount;

        // shift each flame from its center point to its lower-left corner
        for (int i = 0; i < count; ++i) {
            float[] position = this.flamePositions[i];
            position[0] = position[0] - this.flameBaseSize * 0.5F * this.flameScales[i];
            // The vertical shift ignores the flame's scale, so every flame keeps the same bottom
            // edge and taller ones grow upward. Example: scale 1.5 with the sizes above gives 75
            // by 150.
            position[1] = position[1] - this.flameSize * 0.5F;
            this.flameWidths[i] = this.flameBaseSize * this.flameScales[i];
            this.flameHeights[i] = this.flameSize * this.flameScales[i];
        }

        Animation.PlayMode playMode = Animation.PlayMode.LOOP;
        // Looping play mode lets any elapsed time map to a frame.
        this.animation = new Animation(flames.getFlamesDuration(), texAtlas.createSprites(flames.getName()), playMode);
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        Intrinsics.checkNotNullParameter(batch, "batch");
        long now = SystemClock.uptimeMillis();
        int count = this.flameCount;

        for (int i = 0; i < count; ++i) {
            // Milliseconds since boot minus the flame's offset, converted to seconds for the
            // animation.
            float stateTime = (float) (now - this.startTimes[i]) * 0.001F;
            TextureRegion frame = (TextureRegion) this.animation.getKeyFrame(stateTime);
            float[] position = this.flamePositions[i];
            batch.draw(frame, position[0], position[1], this.flameWidths[i], this.flameHeights[i]);
        }

    }
}
