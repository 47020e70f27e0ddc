/*
 * Animates a row of roof light points from instruction data and draws them each frame through
 * draw. setup turns normalized positions and sizes into screen coordinates and centers a sprite on
 * each point. It also allocates per-point alpha and state arrays, or leaves everything empty when
 * the roof lights preference for this id is off. draw cycles through three phases that share the
 * index, cycles, alpha and stage fields: points light one after another, everything fades out,
 * then the points flicker in two alternating groups before the loop restarts. A shared roof flag
 * for this effect's anchor makes the next draw rerun setup.
 */
package app.effects;

import static java.util.Objects.requireNonNull;

import java.util.Objects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import app.screens.AppState;
import app.screens.WallpaperSettings;

public final class RoofSparksEffect extends Effect
{
	private final InstructionsPojo	data;

	private final TextureAtlas		atlas;

	private final WallpaperSettings	config;

	private final float				arrowVel;
	private final float				flickeringVel;
	private final float				arrowDisappearVel;

	/**
	 * Opacity of each point, from 0 to 1; during flicker only element 0 is driven and every
	 * point's opacity is derived from it.
	 */
	private float[]					alphas;
	/**
	 * Arrow state of each point: 0 waiting, 1 brightening, 2 lit and possibly fading.
	 */
	private int[]					states;

	/**
	 * Master opacity of the flicker phase, multiplied into every point while it is below 1.
	 */
	private float					alpha;
	private int						phase;
	private int						stage;
	private int						index;
	/**
	 * Counts full arrow passes in phase 0 and flicker rises in phase 2, and is reset to 0 between
	 * those phases.
	 */
	private int						cycles;

	private Sprite[]				sprites;
	/**
	 * When true, sprite i is drawn at point i, so the atlas must hold at least count sprites;
	 * otherwise sprite 0 is moved and drawn once per point.
	 */
	private boolean					multiSprite;
	private int						count;
	private float[][]				positions;

	private float					stepUp;
	private float					stepDown;

	private boolean					ready;

	private final float				width;

	private final float				height;

	/**
	 * Selects which entry of the shared roof flags this instance watches.
	 */
	private final int				anchor;

	// ------------------------------------------------------------------------

	public RoofSparksEffect(Context c, int frame, float width, float height, InstructionsPojo data,
			TextureAtlas texAtlas)
	{
		super();

		this.width = width;
		this.height = height;
		this.data = data;
		this.atlas = texAtlas;
		// Frames 1 and 2 share flag 0, and any other frame uses flag 1.
		this.anchor = frame == 1 || frame == 2 ? 0 : 1;
		this.config = WallpaperSettings.Companion.get(c);
		this.arrowVel = requireNonNull(data.getRoofSparks()).getArrowVel();
		this.flickeringVel = requireNonNull(data.getRoofSparks()).getFlickeringVel();
		this.arrowDisappearVel = requireNonNull(data.getRoofSparks()).getArrowDisappearVel();

		setup();
	}

	// ------------------------------------------------------------------------

	private float[][] toPoints(Bounds bounds, float[] data, float w, float h)
	{
		float[][] target;

		// Pairs of normalized values become points: with w 200 and h 100 the pair (0.5, 0.25)
		// gives (100, 25), and bounds with left 10 and bottom 20 move it to (110, 45). A trailing
		// odd value is dropped by the integer division.
		if (bounds != null)
		{
			target = new float[data.length / 2][];
			for (int i = 0; i < target.length; i++)
				target[i] = new float[]{bounds.getLeft() + data[i * 2] * w, bounds.getBottom() + data[i * 2 + 1] * h};
		}
		else
		{
			target = new float[data.length / 2][];
			for (int i = 0; i < target.length; i++)
				target[i] = new float[]{data[i * 2] * w, data[i * 2 + 1] * h};
		}

		return target;
	}

	// ------------------------------------------------------------------------

	private void setup()
	{
		// When not purchased, count is 0 and the arrays are null, and draw draws nothing.
		ready = config.getLightsRoofPref().get(data.getId());
		if (ready)
		{
			final String container = requireNonNull(data.getRoofSparks()).getContainer();
			InstructionsPojo.Layer group = null;
			// A null container means positions are relative to the whole width and height.
			if (container != null)
			{
				for (InstructionsPojo.Layer layer : data.getLayers())
					if (Objects.equals(layer.getName(), container))
					{
						group = layer;
						break;
					}

				// a named container layer has to exist
				requireNonNull(group);
			}
			final Bounds bounds = group != null
					? new Bounds(group.getPosition(), null, width, height, group.getRelativeW(), group.getRelativeH())
					: null;

			final float w = bounds != null ? bounds.getWidth() : this.width;
			final float h = bounds != null ? bounds.getHeight() : this.height;
			// With w 400 and h 100, r is 200.
			final float r = (float)Math.sqrt(w * h);
			// With one size per position, sizes scale per axis; otherwise both axes scale by r, so
			// the data's width-to-height ratio is kept instead of following the area's shape.
			final float vw = requireNonNull(data.getRoofSparks().getDimensions()).length == requireNonNull(
					data.getRoofSparks().getPositions()).length ? w : r;
			final float vh = requireNonNull(data.getRoofSparks().getDimensions()).length == requireNonNull(
					data.getRoofSparks().getPositions()).length ? h : r;

			final float[][] ds = toPoints(null, requireNonNull(data.getRoofSparks().getDimensions()), vw, vh);
			final float[][] ps = toPoints(bounds, requireNonNull(data.getRoofSparks().getPositions()), w, h);

			// One size entry gives every sprite the same size; otherwise sprite j takes size j, so
			// there must be at least as many size pairs as sprites.
			final boolean single = ds.length <= 1;

			sprites = (Sprite[]) atlas.createSprites(data.getRoofSparks().getName()).toArray();
			if (single)
				for (Sprite s : requireNonNull(sprites))
					s.setBounds(0, 0, ds[0][0], ds[0][1]);
			else
			{
				int j = 0;
				for (Sprite s : requireNonNull(sprites))
				{
					s.setBounds(0, 0, ds[j][0], ds[j][1]);
					j++;
				}
			}

			if (requireNonNull(sprites).length > 1)
				multiSprite = true;
			count = ps.length;

			alphas = new float[count];
			states = new int[count];

			// Subtracting half the size stores each sprite's lower-left corner so the sprite
			// centers on its point; the local name data shadows the field here.
			float[][] data = new float[count][];
			for (int i = 0; i < data.length; i++)
				data[i] = new float[]{
						ps[i][0] - 0.5f * (single ? ds[0][0] : ds[i][0]),
						ps[i][1] - 0.5f * (single ? ds[0][1] : ds[i][1])
				};

			positions = data;
		}
		else
		{
			sprites = null;
			count = 0;
			alphas = null;
			states = null;
			positions = null;
		}
	}

	// ------------------------------------------------------------------------

	private int nextIndex(int index)
	{
		// Wraps from the last point back to 0, so with count 3 the order is 0, 1, 2, 0.
		return index == count - 1 ? 0 : index + 1;
	}

	// ------------------------------------------------------------------------

	private void updateArrows(SpriteBatch batch, int maxCycles, float delta)
	{
		// Steps scale with frame time: with arrowVel 2 and delta 0.016 a point gains 0.032 per
		// frame and reaches full in about 32 frames.
		stepUp = arrowVel * delta;
		stepDown = arrowDisappearVel * delta;

		for (int i = 0; i < count; i++)
		{
			switch (requireNonNull(states)[i])
			{
			case 0:
				// Only the point at index starts brightening; because the loop runs upward, the
				// point after one that just reached full starts in the same frame.
				if (i == index)
					requireNonNull(states)[i]++;
				break;

			case 1:
				requireNonNull(alphas)[i] += stepUp;
				if (requireNonNull(alphas)[i] >= 1.0f)
				{
					requireNonNull(alphas)[i] = 1.0f;

					// Reaching full hands the turn to the next point, and wrapping to 0 counts one
					// complete pass.
					index = nextIndex(index);
					if (index == 0)
						cycles++;

					requireNonNull(states)[i]++;
				}
				break;

			case 2:
				// During the first pass every lit point fades, leaving a trail behind the head;
				// after a wrap only points past index keep fading.
				if (cycles == 0 || i > index)
					requireNonNull(alphas)[i] -= stepDown;

				// Snaps tiny values to 0 so a fade ends exactly.
				if (requireNonNull(alphas)[i] <= 0.02f)
					requireNonNull(alphas)[i] = 0.0f;

				// A lit point whose turn comes again brightens anew while fewer than maxCycles
				// passes are done.
				if (i == index && cycles < maxCycles)
					requireNonNull(states)[i]--;

				break;
			}

			if (multiSprite)
			{
				requireNonNull(sprites)[i].setPosition(requireNonNull(positions)[i][0], requireNonNull(positions)[i][1]);
				requireNonNull(sprites)[i].setAlpha(requireNonNull(alphas)[i]);
				requireNonNull(sprites)[i].draw(batch);
			}
			else
			{
				requireNonNull(sprites)[0].setPosition(requireNonNull(positions)[i][0], requireNonNull(positions)[i][1]);
				requireNonNull(sprites)[0].setAlpha(requireNonNull(alphas)[i]);
				requireNonNull(sprites)[0].draw(batch);
			}
		}
	}

	// ------------------------------------------------------------------------

	private void updateFlicker(SpriteBatch spriteBatch, float delta)
	{
		switch (stage)
		{
		// Clears the arrow states so the next phase 0 starts fresh.
		case 0:
			for (int i = 0; i < count; i++)
				requireNonNull(states)[i] = 0;

			stage++;
			break;

		case 1:
			// Element 0 swings between 0 and 1, and each time it reaches 1 counts one cycle.
			requireNonNull(alphas)[0] += flickeringVel * delta;
			if (requireNonNull(alphas)[0] >= 1.0f)
			{
				requireNonNull(alphas)[0] = 1.0f;

				stage++;
				cycles++;
			}
			break;

		case 2:
			requireNonNull(alphas)[0] -= flickeringVel * delta;
			if (requireNonNull(alphas)[0] <= 0.0f)
			{
				requireNonNull(alphas)[0] = 0.0f;

				stage--;
			}
			break;
		}

		// Even points follow alphas[0] and odd points its complement, so the two groups swap
		// brightness.
		if (multiSprite)
			for (int i = 0; i < count; i++)
			{
				requireNonNull(sprites)[i].setPosition(requireNonNull(positions)[i][0], requireNonNull(positions)[i][1]);
				if (alpha < 1f)
					requireNonNull(sprites)[i].setAlpha(alpha * (i % 2 == 0 ? requireNonNull(alphas)[0] : 1 - requireNonNull(alphas)[0]));
				else
					requireNonNull(sprites)[i].setAlpha(i % 2 == 0 ? requireNonNull(alphas)[0] : 1 - requireNonNull(alphas)[0]);
				requireNonNull(sprites)[i].draw(spriteBatch);
			}
		else
			for (int i = 0; i < count; i++)
			{
				requireNonNull(sprites)[0].setPosition(requireNonNull(positions)[i][0], requireNonNull(positions)[i][1]);
				if (alpha < 1f)
					requireNonNull(sprites)[0].setAlpha(alpha * (i % 2 == 0 ? requireNonNull(alphas)[0] : 1 - requireNonNull(alphas)[0]));
				else
					requireNonNull(sprites)[0].setAlpha(i % 2 == 0 ? requireNonNull(alphas)[0] : 1 - requireNonNull(alphas)[0]);
				requireNonNull(sprites)[0].draw(spriteBatch);
			}
	}

	// ------------------------------------------------------------------------

	@Override
	public void draw(SpriteBatch batch, float delta)
	{
		// Rerunning setup rereads the preference and reallocates the per-point arrays at zero;
		// clearing the flag limits this to once per raise.
		if (AppState.Companion.getRoofFlags()[anchor])
		{
			setup();
			AppState.Companion.getRoofFlags()[anchor] = false;
		}

		// phase 0: arrows run, 1: everything fades out, 2: flicker until enough cycles, then start over
		if (ready)
			switch (phase)
			{
			case 0:
				// Passing 2 lets lit points relight, but the phase ends as soon as the first pass
				// completes and cycles reaches 1.
				updateArrows(batch, 2, delta);
				if (cycles >= 1)
				{
					cycles = 0;
					index = 0;

					phase++;
				}
				break;

			case 1:
				for (int i = 0; i < count; i++)
				{
					// This fade uses a fixed 0.05 per frame regardless of delta, about 20 frames
					// from full.
					requireNonNull(alphas)[i] -= 0.05f;
					if (requireNonNull(alphas)[i] <= 0f)
					{
						requireNonNull(alphas)[i] = 0f;

						// The move to flicker waits only on the last point reaching 0, and alpha
						// starts at 0 so the flicker fades in.
						if (i == count - 1)
						{
							phase++;
							alpha = 0f;
						}
					}

					if (multiSprite)
					{
						requireNonNull(sprites)[i].setPosition(requireNonNull(positions)[i][0], requireNonNull(positions)[i][1]);
						requireNonNull(sprites)[i].setAlpha(requireNonNull(alphas)[i]);
						requireNonNull(sprites)[i].draw(batch);
					}
					else
					{
						requireNonNull(sprites)[0].setPosition(requireNonNull(positions)[i][0], requireNonNull(positions)[i][1]);
						requireNonNull(sprites)[0].setAlpha(requireNonNull(alphas)[i]);
						requireNonNull(sprites)[0].draw(batch);
					}
				}
				break;

			case 2:
				updateFlicker(batch, delta);

				// After 40 flicker rises the master alpha falls 0.025 per frame, about 40 frames
				// from full, and then every counter and per-point value resets so phase 0
				// restarts.
				if (cycles >= 40)
				{
					alpha -= 0.025f;

					if (alpha <= 0f)
					{
						alpha = 0f;
						stage = 0;
						cycles = 0;
						phase = 0;

						for (int i = 0; i < count; i++)
						{
							requireNonNull(alphas)[i] = 0f;
							requireNonNull(states)[i] = 0;
						}
					}
				}
				else
				{
					// Until then the master alpha rises 0.05 per frame and is held at 1.
					alpha += 0.05f;
					if (alpha >= 1f)
						alpha = 1f;
				}

				break;
			}
	}
}
