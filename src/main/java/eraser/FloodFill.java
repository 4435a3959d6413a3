/*
 * Flood-fills a region of an ARGB pixel array whose colors match a target within a per-channel
 * tolerance, writing the replacement color into both that array and a parallel mask array.
 * floodFill first stores the target through setTarget, then runs a queue-driven scan-line fill in
 * which canFill and matchesTarget decide each pixel. setTolerance should be called beforehand,
 * because every test reads the tolerance. Pixels are addressed row-major as x + y * w.
 */
package eraser;

import android.graphics.Color;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {

	public int mask[];
	public int pixels[];
	public int width;
	public int height;

	// Allowed difference per color channel when matching the target color
	public int tolerance = 0;
	/**
	 * Target channels in red, green, blue, alpha order, as filled by setTarget; matchesTarget
	 * compares alpha against index 3.
	 */
	public int[] targetRgba = { 0, 0, 0, 0 };

	public FloodFill(int[] mask, int[] bitmap, int w, int h) {
		this.width = w;
		this.height = h;
		this.mask = mask;
		this.pixels = bitmap;
	}

	/**
	 * Each channel must lie within target plus or minus tolerance; with tolerance 10 and target
	 * red 200, a red of 195 passes and 211 fails.
	 */
	public boolean matchesTarget(int colorToMatch)
	{
		int cA = (colorToMatch >>> 24 & 0xff);
		int cR = (colorToMatch >>> 16 & 0xff);
		int cG = (colorToMatch >>> 8 & 0xff);
		int cB = (colorToMatch >>> 0 & 0xff);
		
		if(cA >= targetRgba[3]-tolerance && cA <= targetRgba[3]+tolerance){
			if(cR >= targetRgba[0]-tolerance && cR <= targetRgba[0]+tolerance) {
				if(cG >= targetRgba[1]-tolerance && cG <= targetRgba[1]+tolerance) {
					if(cB >= targetRgba[2]-tolerance && cB <= targetRgba[2]+tolerance) {
						return true;
					}
				}
			}
		}
		
		return false;
	}

	private boolean canFill(int[] bitmap, boolean[] filled, int i) {
		return !filled[i] && matchesTarget(bitmap[i]);
	}

	// Scan-Line floodfill
	public void floodFill(int[] bitmap, int[] mask, Point pt, int targetColor,
			int replacementColor, int w, int h) {

		// Set Target
		setTarget(targetColor);

		// Exit if target equals fill
		if (targetColor == replacementColor)
			return;

		// Queue
		Queue<Point> q = new LinkedList<Point>();
		// Marks pixels already written, so canFill rejects them even when the replacement color
		// still matches the target under the tolerance; this keeps the loop from revisiting them.
		boolean[] filled = new boolean[w * h];
		do {

			// First, try and go West
			int x = pt.x;
			int y = pt.y;

			// First, offset West until no matches
			while (x > 0 && canFill(bitmap, filled, x - 1 + (y * w))) {
				x--;
			}

			// These flags enqueue one seed per contiguous run of fillable pixels in the rows above
			// and below, and they reset when that run ends so the next run gets its own seed.
			boolean spanNorth = false;
			boolean spanSouth = false;

			/**
			 * Replace the color to fill the bounds scanning amount the x-axis if
			 * they match
			 */
			while (x < w && canFill(bitmap, filled, x + (y * w))) {

				bitmap[x + (y * w)] = replacementColor;
				filled[x + (y * w)] = true;
				mask[x + (y * w)] = replacementColor;

				// Check north
				if (!spanNorth && y > 0
						&& canFill(bitmap, filled, x + ((y - 1) * w))) {
					q.add(new Point(x, y - 1));
					spanNorth = true;
				} else if (spanNorth
						&& y > 0
						&& !canFill(bitmap, filled, x + ((y - 1) * w))) {
					spanNorth = false;
				}

				// Check south
				if (!spanSouth && y < h - 1
						&& canFill(bitmap, filled, x + ((y + 1) * w))) {
					q.add(new Point(x, y + 1));
					spanSouth = true;
				} else if (spanSouth && y < h - 1
						&& !canFill(bitmap, filled, x + ((y + 1) * w))) {
					spanSouth = false;
				}

				x++;
			}

		} while ((pt = q.poll()) != null);

	}

	public void setTarget(int color){
		targetRgba[0] = Color.red(color);
		targetRgba[1] = Color.green(color);
		targetRgba[2] = Color.blue(color);
		targetRgba[3] = Color.alpha(color);
	}

	public void setTolerance(int _tolerance){
		tolerance = _tolerance;
	}
	
}
