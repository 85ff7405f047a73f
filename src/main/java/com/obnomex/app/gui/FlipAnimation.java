/*
 * Flips from one view to another over 500 ms by turning them about a vertical axis through their
 * center with a 3D camera, and swaps their visibility halfway. initialize sets the pivot and
 * creates the Camera, so frames can only be applied after the framework has initialized the
 * animation.
 */
package com.obnomex.app.gui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private View fromView;
	private View toView;
	/**
	 * True by default, so the rotation is mirrored unless setReverse(false) is called.
	 */
	private boolean reverse = true;
	private float pivotX;
	private float pivotY;
	private Camera camera;

	public FlipAnimation(View fromView, View toView){
		this.fromView = fromView;
		this.toView = toView;
		setDuration(500);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void setReverse(boolean reverse){
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transform) {
		float centerX = pivotX;
		float centerY = pivotY;
		// Camera auslesen
		Camera camera = this.camera;

		// Matrix auslesen
		Matrix matrix = transform.getMatrix();

		// Rotation in Grad berechnen
		float rotation = (float) ((Math.PI * interpolatedTime * 180) / Math.PI);

		float translation = toView.getWidth() * interpolatedTime;
		// Past halfway the rotation is shifted by 180 and the depth is reversed: with width 200, t
		// 0.75 gives -45 degrees and depth 50, so the incoming view is drawn unmirrored as it
		// returns to flat.
		if (interpolatedTime >= 0.5f) {
			rotation -= 180f;
			fromView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
			translation = toView.getWidth() - translation;
		}

		// Rotation bei Bedarf invertieren
		if (reverse) {
			rotation = -rotation;
		}

		// Matrix mit aktuellen Werten befüllen
		camera.save();
		camera.translate(0, 0, translation);
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();

		// darf erst hier passieren, Reihenfolge wichtig
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// Rotation auf Element-Mitte legen
		pivotX = width /2;
		pivotY = height / 2;
		camera = new Camera();
	}
}
