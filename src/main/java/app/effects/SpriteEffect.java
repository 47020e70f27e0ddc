/*
 * Places one atlas sprite at a layer's rectangle, computed once in the constructor, and draws it
 * unchanged each frame. The layer is found by the sprite's name. When that layer names a
 * container, the container's absolute bounds become the parent for the layer's own bounds.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SpriteEffect extends Effect {

    private final Sprite sprite;

    public SpriteEffect(String name, float w, float h, InstructionsPojo data, TextureAtlas texAtlas, Function0 onError) {
        Bounds parentBounds;
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(texAtlas, "texAtlas");
        Intrinsics.checkNotNullParameter(onError, "onError");
        Sprite created = texAtlas.createSprite(name);
        // A missing region is reported through onError, and an empty sprite is used so
        // construction can continue.
        if (created == null) {
            onError.invoke();
            created = new Sprite();
        }
        this.sprite = created;

        InstructionsPojo.Layer layer = null;
        InstructionsPojo.Layer[] layers = data.getLayers();
        int layerCount = layers.length;

        InstructionsPojo.Layer container;
        for(int i = 0; i < layerCount; ++i) {
            container = layers[i];
            if (Intrinsics.areEqual(container.getName(), name)) {
                layer = container;
                break;
            }
        }

        // Throws when no layer carries the sprite's name.
        Intrinsics.checkNotNull(layer);
        container = null;
        if (layer.getContainer() != null) {
            InstructionsPojo.Layer[] containerLayers = data.getLayers();
            int containerCount = containerLayers.length;

            for (int i = 0; i < containerCount; ++i) {
                InstructionsPojo.Layer candidate = containerLayers[i];
                if (Intrinsics.areEqual(candidate.getName(), layer.getContainer())) {
                    container = candidate;
                    break;
                }
            }

            // A named container that matches no layer throws here.
            Intrinsics.checkNotNull(container);
        }

        if (container != null) {
            parentBounds = new Bounds(container.getPosition(), null, w, h, container.getRelativeW(), container.getRelativeH());
        } else {
            parentBounds = null;
        }

        // w is passed as the first size argument, so it scales x and h scales y.
        Bounds bounds = new Bounds(layer.getPosition(), parentBounds, w, h, layer.getRelativeW(), layer.getRelativeH());
        this.sprite.setBounds(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        Intrinsics.checkNotNullParameter(batch, "batch");
        // The bounds set in the constructor never change, so drawing needs no per-frame work.
        this.sprite.draw(batch);
    }
}
