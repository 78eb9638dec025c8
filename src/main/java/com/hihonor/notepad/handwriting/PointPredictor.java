/*
 * Extrapolates the next point of a stroke. It takes the direction from the most recent distinct
 * earlier point to the last point and places a new point 10 pixels further along it. The
 * prediction is appended to the given list and also returned; null means no prediction was made.
 */
package com.hihonor.notepad.handwriting;

import app.smoothing.Point3D;

import java.util.List;

public class PointPredictor {
    public Point3D predictPoint(List<Point3D> points) {
        // At least two points are needed to get a direction.
        if (points == null || points.size() < 2) {
            return null;
        }
        Point3D curPoint = points.get(points.size() - 1);
        int lastIndex = points.size() - 2;
        if (lastIndex < 0 || lastIndex >= points.size()) {
            return null;
        }
        Point3D preciousPoint = points.get(lastIndex);
        double distance = curPoint.squaredDistanceTo(preciousPoint);
        /*如果最后两点相距10个像素点以上，那么最后预测点过于不准确，因此舍弃*/
        if (distance > 10 * 10) {
            return null;
        }

        // Walks back from the second-to-last point to the first point that differs from the last
        // by more than 0.01 in x or y; if all points match, both offsets stay small and the method
        // returns null.
        Point3D searchPoint = preciousPoint;
        double offsetX = 0;
        double offsetY = 0;
        int index = points.size() - 2;
        //找到不重复点
        while (index >= 0) {
            searchPoint = points.get(index);
            offsetX = Math.abs(curPoint.x - searchPoint.x);
            offsetY = Math.abs(curPoint.y - searchPoint.y);
            if (offsetX > 0.01 || offsetY > 0.01) {
                break;
            }
            index--;
        }
        Point3D predictPoint;
        // The slope form is used when x differs. The step along x is 10 times |dx| divided by the
        // distance, so the new point lies exactly 10 away. Example: last point (10,0) and earlier
        // point (7,4) give dx 3, squared distance 25, ratio 36, deltaX 6 and k -4/3, so the
        // prediction is (16,-8).
        if (offsetX > 0.01) {
            double k = (double) (curPoint.y - searchPoint.y) / (curPoint.x - searchPoint.x);
            double distanceToSearch = curPoint.squaredDistanceTo(searchPoint);
            double ratio = (10.0 * 10 * (curPoint.x - searchPoint.x) * (curPoint.x - searchPoint.x))
                    / distanceToSearch;
            double deltaX = Math.sqrt(ratio);
            double predictX;
            if (curPoint.x > searchPoint.x) {
                predictX = curPoint.x + deltaX;
            } else {
                predictX = curPoint.x - deltaX;
            }
            double predictY = curPoint.y + (predictX - curPoint.x) * k;
            predictPoint = new Point3D((float) predictX, (float) predictY);
            points.add(predictPoint);
            return predictPoint;
        } else if (offsetY > 0.01) {
            double inverseK = (double) (curPoint.x - searchPoint.x) / (curPoint.y - searchPoint.y);
            double distanceToSearch = curPoint.squaredDistanceTo(searchPoint);
            double ratio = (10.0 * 10 * (curPoint.y - searchPoint.y) * (curPoint.y - searchPoint.y))
                    / distanceToSearch;
            double deltaY = Math.sqrt(ratio);
            double predictY;
            if (curPoint.y > searchPoint.y) {
                predictY = curPoint.y + deltaY;
            } else {
                predictY = curPoint.y - deltaY;
            }
            double predictX = curPoint.x + inverseK * (predictY - curPoint.y);
            predictPoint = new Point3D((float) predictX, (float) predictY);
            points.add(predictPoint);
        } else {
            predictPoint = null;
        }
        return predictPoint;
    }
}
