/*
 * Base type for effects, each drawn every frame with a time delta.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Effect {

    public abstract void draw(SpriteBatch batch, float delta);

}
