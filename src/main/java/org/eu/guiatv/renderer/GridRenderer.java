package org.eu.guiatv.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GridRenderer implements GLSurfaceView.Renderer {  
	private Quad quad;
    private float xrot;                 // X Rotation
    private float yrot;                 // Y Rotation
    private float zrot;                 // Z Rotation
    private Context context;  
      
    public GridRenderer(Context c){
        context = c;  
        // Initialize our object
        quad = new Quad();
    }  
      
    /**
     * The draw method to repeatedly draw our graphical objects
     */
    @Override
    public void onDrawFrame(GL10 gl) {  
        // Clears the screen and depth buffer.  
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);  
        // Replace the current matrix with the identity matrix  
        gl.glLoadIdentity();  
        // Translates 5 units into the screen.  
        gl.glTranslatef(0, 0, -5);
        // A uniform 0.8 scale draws the quad at 80% of its size, 5 units in front of the camera.
        gl.glScalef(0.8f, 0.8f, 0.8f);
        
        // Draw our square.
        gl.glRotatef(xrot, 1, 0, 0); // X  
        // The rotations are applied in X, Y, Z order, and changing that order changes the
        // resulting orientation.
        gl.glRotatef(yrot, 0, 1, 0); // Y  
        gl.glRotatef(zrot, 0, 0, 1); // Z  
        // After drawing, each angle grows by a fixed number of degrees per frame, so spin speed
        // follows frame rate: at 60 frames per second X turns 18 degrees per second.
        quad.draw(gl);

        // increment the rotation for all the axis  
        xrot += 0.3f; // X Axis  
        yrot += 0.2f; // Y Axis  
        zrot += 0.4f; // Z Axis  
    }  
    /**
     * Called when the surface is resized and when it's created.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {  
        // Prevent a divide by zero in the aspect ratio
        if (height == 0) {
            // Clamping to 1 keeps the aspect-ratio division finite, so a zero-height surface gets
            // an aspect equal to its width.
            height = 1;
        }
        // Sets the current view port to the new size.  
        gl.glViewport(0, 0, width, height);  
        // Select the projection matrix  
        gl.glMatrixMode(GL10.GL_PROJECTION);  
        // Reset the projection matrix  
        gl.glLoadIdentity();  
        // Calculate the aspect ratio of the window  
        GLU.gluPerspective(gl, 45.0f, (float) width / (float) height,  
                0.1f, 100.0f);  
        // Select the modelview matrix  
        gl.glMatrixMode(GL10.GL_MODELVIEW);  
        // Reset the modelview matrix  
        gl.glLoadIdentity();  
    }  
    /**
     * Called when the surface is created or recreated.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {  
        // Load the texture for the square  
        quad.loadGLTexture(gl,this.context);  
          
        // Texturing must be enabled for the texture loaded above to appear on the quad.
        gl.glEnable(GL10.GL_TEXTURE_2D);  
        //Enable Smooth Shading, default not really needed.
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Clears to yellow with zero alpha.
        gl.glClearColor(1.0f, 1.0f, 0.0f, 0.0f);
        
        //Depth buffer setup.
        gl.glClearDepthf(1.0f);
        
        //Enables depth testing.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        
        //The type of depth testing to do.
        gl.glDepthFunc(GL10.GL_LEQUAL);  

        // Alpha blending
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // With source-alpha blending, texels whose alpha is below 1 let whatever is behind them
        // show through.
        gl.glEnable(GL10.GL_BLEND);

        // Really nice perspective calculations.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }  
}
