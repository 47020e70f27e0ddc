/*
 * Draws rising, growing and fading smoke puffs at points placed inside a named container layer, or
 * across the originX by originY area when the smoke data names no container. The constructor
 * resolves the layer bounds and a size scale, then builds one SmokeParticle per configured
 * position. draw rebuilds the particles whenever the AppState smoke flag for this effect's side is
 * set, then clears that flag. Each particle animates four staggered puffs with a single sprite.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import app.screens.AppState;
import kotlin.jvm.internal.Intrinsics;

public final class SmokeEffect extends Effect {
	private final InstructionsPojo data;
	private final TextureAtlas atlas;
	private final Bounds bounds;
	/**
	 * Null only when the smoke data names no container; a named container with no matching layer
	 * fails the not-null check.
	 */
	private final InstructionsPojo.Layer layer;
	private final float originX;
	private final float originY;
	private final float width;
	private final float height;
	private final float scale;
	/**
	 * Replaced as a whole by buildParticles, which restarts every puff's animation.
	 */
	private SmokeParticle[] particles;
	/**
	 * Index into AppState's smoke flags: 0 for modes 1 and 2, 1 for any other mode.
	 */
	private final int side;

	public SmokeEffect(int mode, float originX, float originY, InstructionsPojo data, TextureAtlas texAtlas) {
		super();
		Intrinsics.checkNotNullParameter(data, "data");
		Intrinsics.checkNotNullParameter(texAtlas, "texAtlas");
		this.originX = originX;
		this.originY = originY;
		this.data = data;
		this.atlas = texAtlas;
		this.side = (mode == 1 || mode == 2) ? 0 : 1;

		final InstructionsPojo.SmokePojo smoke = data.getSmoke();
		Intrinsics.checkNotNull(smoke);
		final String container = smoke.getContainer();
		InstructionsPojo.Layer foundLayer = null;
		if (container != null) {
			for (InstructionsPojo.Layer l : data.getLayers()) {
				if (Intrinsics.areEqual(l.getName(),container)) {
					foundLayer = l;
					break;
				}
			}
			Intrinsics.checkNotNull(foundLayer);
		}
		this.layer = foundLayer;
		// Without bounds, width and height fall back to originX and originY, so particle
		// coordinates become fractions of those values.
		this.bounds = (layer != null) ? new Bounds(layer.getPosition(), null, originX, originY, layer.getRelativeW(), layer.getRelativeH()) : null;
		this.width = (bounds != null) ? bounds.getWidth() : originX;
		this.height = (bounds != null) ? bounds.getHeight() : originY;
		// Geometric mean of the area. For 1080x1920 this is 1440, giving speed 0.36 per unit delta
		// and puff spacing 0, 43.2, 86.4 and 129.6.
		this.scale = (float) Math.sqrt(width * height);
		// Runs last because SmokeParticle is an inner class whose constructor reads bounds, width,
		// height, originX, originY and scale from this instance.
		buildParticles();
	}

	/**
	 * Sizes the sprite and centres it on (0,0); render later moves it with setPosition and keeps
	 * this size.
	 */
	private Sprite createSmokeSprite(TextureAtlas atlas, float width, float height) {
		final Sprite sprite = atlas.createSprite("smoke");
		sprite.setBounds(-width * 0.5f, -height * 0.5f, width, height);
		Intrinsics.checkNotNull(sprite);
		return sprite;
	}

	private void buildParticles() {
		final InstructionsPojo.SmokePojo smoke = data.getSmoke();
		Intrinsics.checkNotNull(smoke);
		float[] opacity = smoke.getOpacity();
		Intrinsics.checkNotNull(opacity);

		final float[][] positions = data.getSmoke().getPositions();
		Intrinsics.checkNotNull(positions);
		final float[][] wh = data.getSmoke().getSmokeWH();
		Intrinsics.checkNotNull(wh);

		// The positions array sets the count, so smokeWH and opacity need at least as many entries
		// or indexing throws. A puff of width fraction 0.1 with scale 1440 is 144 wide.
		final SmokeParticle[] pb = new SmokeParticle[positions.length];
		for (int i = 0; i < positions.length; i++) {
			final Sprite sprite = createSmokeSprite(atlas,wh[i][0] * scale,wh[i][1] * scale);
			final float[] coord = positions[i];
			final float alpha = opacity[i];
			pb[i] = new SmokeParticle(sprite,coord,alpha);
		}
		particles = pb;
	}

	@Override
	public void draw(SpriteBatch batch, float delta) {
		Intrinsics.checkNotNullParameter(batch, "batch");
		final AppState.Companion companion = AppState.Companion;
		// The flag is shared through AppState; clearing it after the rebuild makes the rebuild
		// happen once each time the flag is set.
		if (companion.getSmokeFlags()[side]) {
			buildParticles();
			companion.getSmokeFlags()[side] = false;
		}
		final SmokeParticle[] p = particles;
		Intrinsics.checkNotNull(p);
		for (SmokeParticle smoke : p) smoke.render(batch, delta);
	}

	public final class SmokeParticle {
		private final Sprite sprite;
		private final float x;
		private final float y;
		private final float maxAlpha;
		private float step;
		private final float speed;
		private final float[] offsets;
		private final float[] scales;

		public SmokeParticle(Sprite smoke, float[] coord, float maxAlpha) {
			Intrinsics.checkNotNullParameter(smoke, "smoke");
			Intrinsics.checkNotNullParameter(coord, "coordinates");
			this.sprite = smoke;
			this.maxAlpha = maxAlpha;
			this.offsets = new float[4];
			// The four puffs start a quarter apart in scale, so they sit at different points of
			// the grow-and-fade cycle.
			this.scales = new float[] {0f, 0.25f, 0.5f, 0.75f};
			// Scaling happens about the sprite centre, so puffs grow in place around x and y.
			smoke.setOriginCenter();
			if (bounds != null) {
				// This centres the sprite on the fractional point: with bounds left 100, width
				// 800, coord 0.5 and a sprite 200 wide, x = 100 + 400 - 100 = 400, so the centre
				// is at 500.
				this.x = bounds.getLeft() + coord[0] * width - smoke.getWidth() * 0.5f;
				this.y = bounds.getBottom() + coord[1] * height - smoke.getHeight() * 0.5f;
			} else {
				this.x = coord[0] * originX - smoke.getWidth() * 0.5f;
				this.y = coord[1] * originY - smoke.getHeight() * 0.5f;
			}
			this.speed = 0.00025f * scale;
			int j = 0;
			for (int length = offsets.length; j < length; j++) {
				offsets[j] = j * scale * 0.03f;
			}
		}

		/**
		 * One sprite serves all four puffs, so position, scale and alpha must be set before each
		 * puff's draw call. The position uses the offset from before this frame's rise.
		 */
		public final void render(SpriteBatch batch, float delta) {
			Intrinsics.checkNotNullParameter(batch, "batch");
			step = speed * delta;
			int k = 0;
			for (int kLength = offsets.length; k < kLength; k++) {
				sprite.setPosition(x,y + offsets[k]);
				offsets[k] += step;
				// The growth per step is 9 * 0.00025 * delta, so scale cancels out. At delta 1 a
				// puff grows from 0 past 0.995 in about 442 frames, whatever the screen size.
				scales[k] += 9f * step / scale;
				sprite.setScale(scales[k], scales[k]);

				// Past 0.995 the puff restarts at the base with zero scale and is drawn invisible
				// this frame. Otherwise alpha falls linearly as it grows: scale 0.5 with maxAlpha
				// 0.8 gives 0.4.
				if (scales[k] > 0.995f) {
					offsets[k] = 0f;
					scales[k] = 0f;
					sprite.setAlpha(0f);
				} else {
					sprite.setAlpha((1f - scales[k]) * maxAlpha);
				}
				sprite.draw(batch);
			}
		}
	}
}
