// Stand-in of the host's API for this mod.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

// Nothing is uploaded to a GPU, so the vertices are not kept.
public class BufferBuilder implements VertexConsumer {
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public void m_5752_() {
    }

    public RenderedBuffer m_231175_() {
        return new RenderedBuffer();
    }

    public static final class RenderedBuffer {
    }
}
