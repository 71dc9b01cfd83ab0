package com.elvator.common.gesture;

/**
 * What is known of the touch that made an action.
 */
public class TouchEventInfoTracker {
	public static class TouchEventInfo {
		public final float velocityX;
		public final float velocityY;

		public TouchEventInfo(float velocityX, float velocityY) {
			this.velocityX = velocityX;
			this.velocityY = velocityY;
		}
	}
}
