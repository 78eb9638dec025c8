/*
 * Predicts the next stylus point by extending the line through the last point and the latest
 * earlier point that differs from it by more than 0.01 on either axis. The prediction lies 10
 * units beyond the last point and is appended to the list as well as returned. It returns null for
 * fewer than two points, when the last two points are over 10 apart, or when no earlier point
 * differs enough.
 */
package com.hihonor.notes.handwriting;

import geometry.spline.Vector3;

import java.util.List;

public class StrokeExtrapolator {
	public Vector3 predictNextPoint(List<Vector3> stylusPoints) {
		Vector3 predictPoint = null;
		if (stylusPoints == null || stylusPoints.size() < 2) {
			return predictPoint;
		}
		int size = stylusPoints.size();
		Vector3 endPoint = stylusPoints.get(size - 1);
		int prevIndex = stylusPoints.size() - 2;
		if (prevIndex < 0 || prevIndex >= stylusPoints.size()) {
			return predictPoint;
		}
		Vector3 prePoint = stylusPoints.get(prevIndex);
		if (endPoint.squaredDistanceTo(prePoint) > 100.0d) {
			return null;
		}
		// Walk back to the latest point that differs noticeably from the end point
		while (true) {
			if (prevIndex < 0) {
				break;
			}
			Vector3 candidate = stylusPoints.get(prevIndex);
			if (Math.abs(endPoint.x - candidate.x) > 0.01 || Math.abs(endPoint.y - candidate.y) > 0.01) {
				prePoint = candidate;
				break;
			} else {
				prevIndex--;
				prePoint = candidate;
			}
		}
		// Steps along x unless the horizontal difference is tiny. The square root equals 10 times
		// dx over the distance, which is the x share of a 10-unit step. For example, end (10,0)
		// and earlier point (4,0) give dx 6 and distance 6, so x becomes 20 and the prediction is
		// (20,0).
		if (Math.abs(endPoint.x - prePoint.x) > 0.01) {
			double slope = ((double) (endPoint.y - prePoint.y)) / ((double) (endPoint.x - prePoint.x));
			double x = endPoint.x > prePoint.x ? ((double) endPoint.x) + Math.sqrt((((endPoint.x - prePoint.x) * 100.0) * (endPoint.x - prePoint.x)) / endPoint.squaredDistanceTo(prePoint)) : ((double) endPoint.x) - Math.sqrt((((endPoint.x - prePoint.x) * 100.0) * (endPoint.x - prePoint.x)) / endPoint.squaredDistanceTo(prePoint));
			predictPoint = new Vector3((float) x, (float) (((double) endPoint.y) + (slope * (x - ((double) endPoint.x)))));
			stylusPoints.add(predictPoint);
		} else if (Math.abs(endPoint.y - prePoint.y) > 0.01) {
			double slope = ((double) (endPoint.x - prePoint.x)) / ((double) (endPoint.y - prePoint.y));
			double y = endPoint.y > prePoint.y ? ((double) endPoint.y) + Math.sqrt((((endPoint.y - prePoint.y) * 100.0) * (endPoint.y - prePoint.y)) / endPoint.squaredDistanceTo(prePoint)) : ((double) endPoint.y) - Math.sqrt((((endPoint.y - prePoint.y) * 100.0) * (endPoint.y - prePoint.y)) / endPoint.squaredDistanceTo(prePoint));
			predictPoint = new Vector3((float) (((double) endPoint.x) + (slope * (y - ((double) endPoint.y)))), (float) y);
			stylusPoints.add(predictPoint);
		}
		return predictPoint;
	}
}
