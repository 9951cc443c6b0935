/*
 * The vertex and texture-coordinate buffers are built once, at construction. loadGLTexture uploads
 * the app icon into one GL texture, and draw renders the square as a four-vertex triangle strip.
 * loadGLTexture must run on the GL thread before draw, because draw binds the texture name it
 * generates.
 */
package org.eu.guiatv.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.eu.guiatv.R;

/**
 * A square of side 2 centred on the origin, textured with the app icon.
 */
public class Quad {

	private final FloatBuffer vertexBuffer;
	private final FloatBuffer textureBuffer;
	private final int[] textures = new int[1];

	// Triangle strip: bottom left, bottom right, top left, top right
	private static final float[] VERTICES = { -1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f };
	/**
	 * The bottom vertices get v=1 and the top ones v=0, so the bitmap, whose first row is its top,
	 * appears upright.
	 */
	private static final float[] TEXTURE = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	public Quad() {
		vertexBuffer = toBuffer(VERTICES);
		textureBuffer = toBuffer(TEXTURE);
	}

	private static FloatBuffer toBuffer(float[] values) {
		// Four bytes per float, in native order, because GL reads client arrays from native
		// memory. Resetting the position to 0 makes GL read from the first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	public void loadGLTexture(GL10 gl, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	public void draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		// 12 coordinates / 3 per vertex = 4 vertices, which form the strip's two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTICES.length / 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
