/*
 * Animates falling snowflakes in up to four depth layers inside a window rectangle, using values
 * from the wallpaper settings. The constructor loads fifteen flake frames, resolves an optional
 * container layer and the window bounds, and creates one set of frame sprites per requested layer,
 * then calls configure. configure reads the settings for the mode and lets configureLayers drop
 * unrequested layers and derive counts, sizes and wind. It then scatters the flakes and computes
 * the wrap limits. draw reconfigures when the shared AppState snow flag is set, moves each flake
 * by wind and sway, wraps flakes that cross a limit with fresh random values, and draws it with a
 * shared sprite.
 */
package app.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elsalin.snow.decoders.InstructionsPojo;

import app.screens.AppState;
import app.screens.WallpaperSettings;
import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.math.MathUtils;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class SnowEffect extends Effect {
	/**
	 * Modes 2 and 4 read the global MyWall settings; other modes read settings keyed by the data
	 * id.
	 */
	private final int mode;
	/**
	 * Requested layer ids from 0 to 3. Ids missing here are dropped in configureLayers, and one
	 * sprite set is made per entry, so the per-layer arrays line up only when the entries are
	 * distinct and within 0 to 3.
	 */
	private final int[] snowLayers;

	/** index of the app state reload flag used by this mode */
	private final int flagIndex;
	private final WallpaperSettings settings;
	private final InstructionsPojo data;
	private final boolean landscape;

	private final InstructionsPojo.SnowPojo snow;

	/** number of flakes for each layer */
	private int[] flakeCounts;

	/** sprite frame index values for each flake per layer */
	private int[][] spriteIndices;

	/** size (width) for each flake type */
	private float[] sizes;

	/** flake x,y positions for each flake per layer */
	private float[][][] positions; // [[x,y]]

	/** random horizontal drift added to each flake's wind speed */
	private float[][] sway;

	/** windVector values for each layer */
	private float[][] windVectors; // [[x,y]]

	/**
	 * Indexed as [layer][frame]. Flakes in a layer share these fifteen sprites, so each flake's
	 * position and alpha are set right before its draw.
	 */
	private final Sprite[][] sprites;
	private final int frameCount;
	/**
	 * Per-layer wrap limits: flakes travel two sizes past either side, or one size below the
	 * bottom, before they wrap. The top limit is one size above the window top.
	 */
	private float[] leftLimit;
	private float[] rightLimit;
	private float[] bottomLimit;
	private float[] topLimit;
	/**
	 * Per-layer multiplier of the random sway, twice as large in landscape.
	 */
	private float[] swayScale;
	/**
	 * nextInt(range) - halfRange gives a sway factor centred near zero: for originY 1920, range is
	 * 268 and halfRange 134, giving -134 to 133. originY must keep range positive, or nextInt
	 * throws.
	 */
	private final int range;
	private final int halfRange;
	private float drift;
	private final Random random;
	private final TextureRegion[] regions;
	private final Bounds layerBounds;
	private final Bounds windowBounds;
	/**
	 * sqrt(originX*originY)*1.422, times 0.9 in portrait: 1080x1920 gives 1440*1.422*0.9 ≈ 1842.9.
	 * The size and velocity settings are multiplied by it.
	 */
	private final float speedScale;
	/**
	 * Layers whose id is below this value fade toward the window bottom; a value of 0 or less
	 * makes draw skip the fade branch entirely.
	 */
	private final int fadeLength;
	/**
	 * RGBA copied from the snow data, with alpha replaced by the opacity setting.
	 */
	private final float[] color;
	private boolean fadeActive;

	public SnowEffect(Context context, int mode, float originX, float originY, int[] snowLayers, InstructionsPojo data, TextureAtlas texAtlas) {
		super();
		Intrinsics.checkNotNullParameter(context, "cc");
		Intrinsics.checkNotNullParameter(snowLayers, "snowLayers");
		Intrinsics.checkNotNullParameter(data, "data");
		Intrinsics.checkNotNullParameter(texAtlas, "texAtlas");
		this.mode = mode;
		this.snowLayers = snowLayers;
		this.data = data;
		// Modes 1 and 2 share snow flag 0; every other mode uses flag 1.
		this.flagIndex = (mode == 1 || mode == 2) ? 0 : 1;
		this.landscape = originX >= originY;
		this.speedScale = landscape ? (float) Math.sqrt(originX * originY) * 1.422f : (float) Math.sqrt(originX * originY) * 1.422f * 0.9f;
		this.settings = WallpaperSettings.Companion.get(context);
		InstructionsPojo.SnowPojo snow = data.getSnow();
		Intrinsics.checkNotNull(snow);
		this.snow = snow;
		this.flakeCounts = new int[0];
		this.spriteIndices = new int[0][];
		this.sizes = new float[0];
		this.positions = new float[0][][];
		this.sway = new float[0][];
		this.windVectors = new float[0][];
		this.frameCount = 15;
		this.leftLimit = new float[0];
		this.rightLimit = new float[0];
		this.bottomLimit = new float[0];
		this.topLimit = new float[0];
		this.swayScale = new float[0];
		this.range = (int) (0.14f * originY);
		this.halfRange = (int) (0.07f * originY);
		this.random = new Random();
		this.fadeLength = snow.getFade();
		this.color = new float[4];
		// Frames are looked up as snow0 through snow14; a missing frame fails the not-null check.
		this.regions = new TextureRegion[frameCount];
		for (int i = 0; i < frameCount; i++) {
			final String name = "snow" + i;
			final TextureAtlas.AtlasRegion region = texAtlas.findRegion(name);
			Intrinsics.checkNotNullExpressionValue(region, "findRegion(...)");
			regions[i] = region;
		}
		final String container = snow.getContainer();
		InstructionsPojo.Layer foundLayer = null;
		Bounds bnds = null;
		if (container != null) {
			for (InstructionsPojo.Layer l : data.getLayers()) {
				if (Intrinsics.areEqual(l.getName(),container)) {
					foundLayer = l;
					break;
				}
			}
			Intrinsics.checkNotNull(foundLayer);
			bnds = new Bounds(foundLayer.getPosition(),null,originX,originY,foundLayer.getRelativeW(), foundLayer.getRelativeH());
		}
		this.layerBounds = bnds;
		final float[] win = snow.getWindow();
		// The window is placed relative to the container bounds when both exist; with no window
		// array, a fixed default array with no parent bounds is used.
		this.windowBounds = (win != null) ? new Bounds(win,layerBounds,originX,originY, false, false) : new Bounds(new float[] {0.5f,0.5f,1f,1f},null,originX,originY, false, false);

		final Sprite[][] sb = new Sprite[snowLayers.length][];
		int i = 0;
		for (int length = sb.length; i < length; i++) {
			final Sprite[] sblock = new Sprite[frameCount];
			int k = 0;
			int j = frameCount;
			while (k < j) {
				sblock[k] = new Sprite(regions[k]);
				k++;
			}
			sb[i] = sblock;
		}
		this.sprites = sb;
		// configure needs regions, sprites and windowBounds, so it runs last.
		configure();
	}

	private void configure() {
		if (mode == 2 || mode == 4) {
			final float intensity = settings.getIntensityMyWallPref().get();
			final int snowDir = settings.getSnowDirMyWallPref().get();
			float opacity = settings.getOpacityMyWallPref().get();
			float size = settings.getMyWallSizePref().get() * speedScale;
			float vel = settings.getMyWallVelocityPref().get() * speedScale;
			float[] rgba = snow.getRgba();
			// Copying stops the alpha override from writing into the snow data's own array.
			float[] rgb = Arrays.copyOf(rgba, rgba.length);
			Intrinsics.checkNotNullExpressionValue(rgb, "copyOf(this, size)");
			rgb[3] = opacity;
			// Modes 2 and 4 use a fixed per-layer dim table; other modes take it from the snow
			// data.
			configureLayers(intensity,snowDir,rgb,vel,size,new float[] {0.004f, 0.007f, 0.011f, 0.015f});
		} else {
			final float intensity = settings.getIntensityPref().get(data.getId());
			final int snowDir = settings.getSnowDirPref().get(data.getId());
			final float opacity = settings.getOpacityPref().get(data.getId());
			final float size = settings.getSizePref().get(data.getId()) * speedScale;
			final float vel = settings.getVelocityPref().get(data.getId()) * speedScale;
			final float[] rgbaClone = snow.getRgba();
			final float[] rgb = Arrays.copyOf(rgbaClone, rgbaClone.length);
			Intrinsics.checkNotNullExpressionValue(rgb, "copyOf(this, size)");
			rgb[3] = opacity;
			configureLayers(intensity,snowDir,rgb,vel,size,snow.getDim());
		}

		final int[] nums = flakeCounts;
		final int numL = nums.length;
		final int[][] sI = new int[nums.length][];
		int j = 0;
		int k = sI.length;
		while (j < k) {
			final int f = nums[j];
			final int[]indices = new int[f];
			int m = 0;
			while (m < f) {
				indices[m] = random.nextInt(frameCount);
				m++;
			}
			sI[j] = indices;
			j++;
		}
		this.spriteIndices = sI;
		// Flakes start scattered uniformly across the window, so snow fills the screen from the
		// first frame.
		float[][][] fs = new float[numL][][];
		j = 0;
		k = fs.length;
		for (; j < k; j++) {
			final int len = flakeCounts[j];
			final float[][] block = new float[len][];
			int m = 0;
			while (m < len) {
				float[] floats = new float[2];
				float right = windowBounds.getLeft() + windowBounds.getWidth() * random.nextFloat();
				float bottom = windowBounds.getBottom() + windowBounds.getHeight() * random.nextFloat();
				floats[0] = right;
				floats[1] = bottom;
				block[m] = floats;
				m++;
			}
			fs[j] = block;
		}
		this.positions = fs;
		this.swayScale = landscape ? new float[] {12,14,18,24} : new float[] {6,7,9,12};
		j = 0;
		k = snowLayers.length;
		for (; j < k; j++) {
			for (int n = 0, kl = regions.length; n < kl; n++) {
				float w = sizes[j];
				// Height keeps the region's aspect ratio: width 20 on a 32x48 region gives height
				// 30.
				float w2 = w * regions[n].getRegionHeight() / regions[n].getRegionWidth();
				sprites[j][n].setBounds(0f,0f,w,w2);
				sprites[j][n].setColor(color[0],color[1],color[2],color[3]);
				sprites[j][n].setOriginCenter();
			}
		}
		float[] lim = new float[numL];
		for (int n = 0; n < numL; n++) {
			lim[n] = windowBounds.getLeft() - 2 * sizes[n];
		}
		leftLimit = lim;
		lim = new float[numL];
		for (int n = 0; n < numL; n++) {
			lim[n] = windowBounds.getRight() + 2 * sizes[n];
		}
		rightLimit = lim;
		lim = new float[numL];
		for (int n = 0; n < numL; n++) {
			lim[n] = windowBounds.getBottom() - sizes[n];
		}
		bottomLimit = lim;
		lim = new float[numL];
		for (int n = 0; n < numL; n++) {
			lim[n] = windowBounds.getBottom() + windowBounds.getHeight() + sizes[n];
		}
		topLimit = lim;

		// Sway starts at zero for every flake and is only rolled when a flake wraps.
		float[][] sw = new float[numL][];
		int n = 0;
		for (int length2 = sw.length; n < length2; n++) {
			sw[n] = new float[flakeCounts[n]];
		}
		sway = sw;
	}

	private void configureLayers(float intensity, int snowDir, float[] rgb, float vel, float size, float[] dim) {
		// This local table shadows the field: five wind directions indexed by snowDir, so snowDir
		// must be 0 to 4.
		final float[][]windVectors = {{-2.3f,1},{-1,1},{0.1f,1},{1,1},{2.3f,1}};
		// Per-layer x and y multipliers: higher layers fall faster and drift less sideways.
		final List<float[]> pl = ArraysKt.toList(new float[][] {{0.8f,0.8f},{0.65f,1.533f},{0.416f,2}, {0.33f, 3.4f}});
		ArraysKt.copyInto(rgb, color, 0, 0, rgb.length);
		final float sz = size - 1.0f;
		// Higher layers grow more steeply with the size setting: with size 2 (sz 1), layer 0 gets
		// dim[0]*2.3 and layer 3 gets dim[3]*3.
		final List<Float> dm = ArraysKt.toList(new Float[]{dim[0] * (size + 0.3f * sz), dim[1] * (size + 0.5f * sz), dim[2] * (size + 0.8f * sz), dim[3] * (size + 1.0f * sz)});
		// Intensity is split across the layers and truncated: 300 gives 150, 108, 38 and 3 flakes.
		final List<Integer> nm = ArraysKt.toList(new Integer[]{(int) (intensity * 0.5f), (int) (intensity * 0.36f), (int) (intensity * 0.127f), (int) (intensity * 0.013f)}); // DENSITY
		final int[] present = new int[] {0,1,2,3};
		// Ids from 0 to 3 that snowLayers does not request.
		final int[] extrema = CollectionsKt.toIntArray(ArraysKt.subtract(present, ArraysKt.asIterable(snowLayers)));

		// Walking downward keeps lower indices valid after each removal. remove(int) removes by
		// position, so the three lists stay in step.
		for (int i = nm.size(); -1 < i; i--) {
			for (int index : extrema) {
				if (i == index) {
					nm.remove(i);
					pl.remove(i);
					dm.remove(i);
				}
			}
		}
		flakeCounts = CollectionsKt.toIntArray(nm);
		sizes = CollectionsKt.toFloatArray(dm);
		float[][] wv = new float[flakeCounts.length][];
		int i = 0;
		for (int length = wv.length; i < length; i++) {
			wv[i] = new float[2];
		}
		this.windVectors = wv;
		i = 0;
		// Example: snowDir 2 with layer multipliers 0.8 and 0.8 gives wind (0.08*vel, 0.8*vel).
		// draw subtracts y, so a positive y means falling.
		for (int size2 = pl.size(); i < size2; i++) {
			this.windVectors[i][0] = windVectors[snowDir][0] * vel * pl.get(i)[0];
			this.windVectors[i][1] = windVectors[snowDir][1] * vel * pl.get(i)[1];
		}
		// Sway grows with velocity, so faster snow also drifts further sideways.
		drift = 0.0007f * vel;
	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		Intrinsics.checkNotNullParameter(batch, "batch");
		AppState.Companion companion = AppState.Companion;
		// Only an instance that requests layer 3 clears the shared flag. Instances that draw
		// before it in the same frame also reconfigure; one that draws after it does not.
		if (companion.getSnowFlags()[flagIndex]) {
			configure();
			if (ArraysKt.contains(snowLayers,3)) companion.getSnowFlags()[flagIndex] = false;
		}
		if (fadeLength > 0) {
			int n = 0;
			int nmLength = flakeCounts.length;
			while (n < nmLength) {
				// Fading is decided per layer from the requested id at this position.
				fadeActive = snowLayers[n] < fadeLength;
				int m = 0;
				int length = flakeCounts[n];
				while (m < length) {
					positions[n][m][0] += (windVectors[n][0] + sway[n][m]) * delta;
					positions[n][m][1] -= windVectors[n][1] * delta;
					boolean rightCheck = positions[n][m][0] > rightLimit[n];

					// Leaving on the right re-enters one size left of the window, inside
					// leftLimit, so the flake does not wrap again at once. Each wrap also rerolls
					// height, sway and frame.
					if (rightCheck) {
						positions[n][m][0] = windowBounds.getLeft() - sizes[n];
						positions[n][m][1] = windowBounds.getBottom() + random.nextFloat() * windowBounds.getHeight();
						sway[n][m] = (random.nextInt(range) - halfRange) * drift * swayScale[n];
						spriteIndices[n][m] = random.nextInt(frameCount);
					}
					if (positions[n][m][0] < leftLimit[n]) {
						positions[n][m][0] = rightLimit[n];
						positions[n][m][1] = windowBounds.getBottom() + random.nextFloat() * windowBounds.getHeight();
						sway[n][m] = (random.nextInt(range) - halfRange) * drift * swayScale[n];
						spriteIndices[n][m] = random.nextInt(frameCount);
					}
					// Falling below bottomLimit restarts the flake one size above the window top
					// at a random x.
					if (positions[n][m][1] < bottomLimit[n]) {
						positions[n][m][1] = topLimit[n];
						positions[n][m][0] = windowBounds.getLeft() + random.nextFloat() * windowBounds.getWidth();
						sway[n][m] = (random.nextInt(range) - halfRange) * drift * swayScale[n];
						spriteIndices[n][m] = random.nextInt(frameCount);
					}
					if (fadeActive) {
						// Alpha follows the square root of the height fraction: a flake halfway up
						// the window gets the colour alpha times about 0.71, and zero at the
						// window bottom.
						sprites[n][spriteIndices[n][m]].setAlpha(color[3] * (float) Math.sqrt(MathUtils.clamp(positions[n][m][1] - windowBounds.getBottom(), 0f, windowBounds.getHeight()) / windowBounds.getHeight()));
					}

					sprites[n][spriteIndices[n][m]].setPosition(positions[n][m][0],positions[n][m][1]);
					sprites[n][spriteIndices[n][m]].draw(batch);
					m++;
				}
				n++;
			}
		} else {
			// Same movement and wrapping as the fade branch, but alpha stays as configure set it.
			int i = 0;
			int numL = flakeCounts.length;
			while (i < numL) {
				int j = 0;
				int length = flakeCounts[i];
				while (j < length) {
					positions[i][j][0] += (windVectors[i][0] + sway[i][j]) * delta;
					positions[i][j][1] -= windVectors[i][1] * delta;
					boolean rightCheck = positions[i][j][0] > rightLimit[i];

					if (rightCheck) {
						positions[i][j][0] = windowBounds.getLeft() - sizes[i];
						positions[i][j][1] = windowBounds.getBottom() + random.nextFloat() * windowBounds.getHeight();
						sway[i][j] = (random.nextInt(range) - halfRange) * drift * swayScale[i];
						spriteIndices[i][j] = random.nextInt(frameCount);
					}
					if (positions[i][j][0] < leftLimit[i]) {
						positions[i][j][0] = rightLimit[i];
						positions[i][j][1] = windowBounds.getBottom() + random.nextFloat() * windowBounds.getHeight();
						sway[i][j] = (random.nextInt(range) - halfRange) * drift * swayScale[i];
						spriteIndices[i][j] = random.nextInt(frameCount);
					}
					if (positions[i][j][1] < bottomLimit[i]) {
						positions[i][j][1] = topLimit[i];
						positions[i][j][0] = windowBounds.getLeft() + random.nextFloat() * windowBounds.getWidth();
						sway[i][j] = (random.nextInt(range) - halfRange) * drift * swayScale[i];
						spriteIndices[i][j] = random.nextInt(frameCount);
					}

					sprites[i][spriteIndices[i][j]].setPosition(positions[i][j][0], positions[i][j][1]);
					sprites[i][spriteIndices[i][j]].draw(batch);
					j++;
				}
				i++;
			}
		}
	}
}
