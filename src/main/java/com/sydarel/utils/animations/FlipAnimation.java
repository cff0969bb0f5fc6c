/*
 * Each frame interpolates an angle over 300 ms and turns a Camera by it; initialize stores the
 * view's centre before the first frame so the turn pivots there.
 */
package com.sydarel.utils.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One half of a 3D turn about the vertical axis through the view's centre, from one angle to
 * another.
 */
public class FlipAnimation extends Animation {
	private static final long DURATION = 300;

	private final float mFromDegrees;
	private final float mToDegrees;
	private final Camera mCamera = new Camera();
	private float mCenterX;
	private float mCenterY;

	public FlipAnimation(float fromDegrees, float toDegrees) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2f;
		mCenterY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Camera turns about the origin, the top-left corner; shifting the centre to the origin
		// first and back afterwards makes the view turn about its centre.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
