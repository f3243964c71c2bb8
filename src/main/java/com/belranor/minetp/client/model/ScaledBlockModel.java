/*
 * Wraps a baked block model and scales its vertex positions, so a model built for one block can be
 * drawn larger without changing its source geometry. getQuads copies each quad of the wrapped
 * model, moves the position fields of its four vertices through scale, and rebuilds the quad with
 * the original tint, face, sprite and shading. Every other BakedModel query goes straight to the
 * wrapped model, so lighting, particles and item transforms stay as they were.
 */
package com.belranor.minetp.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Hands everything on to the wrapped model, with its quads' vertex positions scaled: horizontally about the
 * block's centre and vertically from its base, so the model grows around and above its own block.
 */
public class ScaledBlockModel implements BakedModel {
    private final BakedModel wrapped;
    /**
     * A factor of 1 leaves that axis as it is, and factors above 1 enlarge it. Each factor is
     * applied per call to fresh copies, so it never builds up.
     */
    private final float scaleX;
    private final float scaleY;
    private final float scaleZ;

    public ScaledBlockModel(BakedModel wrapped, float scaleX, float scaleY, float scaleZ) {
        this.wrapped = wrapped;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        List<BakedQuad> scaled = new ArrayList<>();
        for (BakedQuad quad : wrapped.getQuads(state, side, random)) {
            // Works on a copy so that writing the scaled positions can never alter the wrapped
            // model's quads, whatever getVertices hands back.
            int[] vertices = quad.getVertices().clone();
            // Four vertices per quad; each starts with its x, y and z as float bits.
            int stride = vertices.length / 4;
            // Steps from the first int of one vertex to the first int of the next. The loop only
            // touches the first three ints of each vertex, so colour, UV and normal data are
            // copied unchanged.
            for (int i = 0; i < vertices.length; i += stride) {
                vertices[i] = scale(vertices[i], 0.5f, scaleX);
                // The y axis pivots on 0, the block's base, so the model grows upward only. With a
                // factor of 3, a top at y 1.0 moves to 3.0 and the base stays at 0.0.
                vertices[i + 1] = scale(vertices[i + 1], 0f, scaleY);
                vertices[i + 2] = scale(vertices[i + 2], 0.5f, scaleZ);
            }
            // The face direction is kept as it was, so culling and shading still follow the
            // unscaled face.
            scaled.add(new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), quad.getSprite(), quad.isShade()));
        }
        return scaled;
    }

    @Override public boolean useAmbientOcclusion() { return wrapped.useAmbientOcclusion(); }
    @Override public boolean isGui3d() { return wrapped.isGui3d(); }
    @Override public boolean usesBlockLight() { return wrapped.usesBlockLight(); }
    @Override public boolean isCustomRenderer() { return wrapped.isCustomRenderer(); }
    @Override public TextureAtlasSprite getParticleIcon() { return wrapped.getParticleIcon(); }
    @Override public ItemTransforms getTransforms() { return wrapped.getTransforms(); }
    @Override public ItemOverrides getOverrides() { return wrapped.getOverrides(); }

    /**
     * Decodes the float, moves it away from the pivot by the factor and re-encodes it. With pivot
     * 0.5 and factor 3, x 1.0 becomes 0.5 + 0.5 × 3 = 2.0 and x 0.0 becomes -1.0, which spreads a
     * one-block model over three blocks centred on its own.
     */
    private static int scale(int bits, float pivot, float factor) {
        return Float.floatToRawIntBits(pivot + (Float.intBitsToFloat(bits) - pivot) * factor);
    }
}
