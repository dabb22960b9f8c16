package com.pelbedor;

/**
 * A game service (leaderboards and achievements) behind Facade.
 */
public interface ICloudService {
	public static class AchievementItem {
		public String id;
		public String name;
		public boolean unlocked;
	}

	public interface OnAchievementLoadedListener {
		void onAchievementsLoaded(AchievementItem[] achievements);
	}
}
