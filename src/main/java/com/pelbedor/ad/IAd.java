/*
 * Declares the ad-control contract and the numeric codes it uses. Each nested enum keeps an int
 * code and turns it back into a constant with a static valueOf(int) overload. That overload maps
 * unknown codes to a fallback constant. Each toString returns text equal to the constant's name.
 * Callers pick a mode and position, then call showAd, optionally passing an IAdListener, and call
 * hideAd per mode.
 */
package com.pelbedor.ad;

public interface IAd {
	public enum AD_MODE {
		BANNER(1),
		INTERSTITIAL(2),
		NATIVE(3);
		private int mode;
		AD_MODE(int m) {
			mode = m;
		}
		/**
		 * Overloads the generated valueOf(String). Any code other than 1 to 3, for example 0 or
		 * -1, yields INTERSTITIAL.
		 */
		public static AD_MODE valueOf(int adIdx) {
			AD_MODE mode = AD_MODE.INTERSTITIAL;
			switch (adIdx) {
			case 1:
				mode = BANNER;
				break;
			case 2:
				mode = INTERSTITIAL;
				break;
			case 3:
				mode = NATIVE;
				break;
			default:
				mode = INTERSTITIAL;
				break;
			}
			return mode;
		}
		public int getMode() {
			return mode;
		}
		/**
		 * Falls back to "INTERSTITIAL" the same way valueOf(int) does, so the text always matches
		 * name().
		 */
		public String toString() {
			String adIdx = "INTERSTITIAL";
			switch (mode) {
			case 1:
				adIdx = "BANNER";
				break;
			case 2:
				adIdx = "INTERSTITIAL";
				break;
			case 3:
				adIdx = "NATIVE";
				break;
			default:
				adIdx = "INTERSTITIAL";
				break;
			}
			return adIdx;
		}
	}
	/**
	 * Codes 1 to 9 form a 3x3 screen grid read row by row (top, middle, bottom). Codes 100 to 104
	 * name game moments instead of screen places.
	 */
	public enum AD_POS {
		LEFT_TOP(1), 
		MIDDLE_TOP(2), 
		RIGHT_TOP(3),
		LEFT_MIDDLE(4),
		MIDDLE_MIDDLE(5),
		RIGHT_MIDDLE(6),
		LEFT_BOTTOM(7), 
		MIDDLE_BOTTOM(8), 
		RIGHT_BOTTOM(9),

		GAME_START(100),
		GAME_PAUSE(101), 
		GAME_PASSLEVEL(102),
		GAME_CUSTOM(103), 
		GAME_EXIT(104);

		private int pos;
		AD_POS(int p) {
			pos = p;
		}
		/**
		 * Unknown codes fall back to LEFT_TOP. For example, 10 lies between the grid range and
		 * 100, so it returns LEFT_TOP, just like code 1.
		 */
		public static AD_POS valueOf(int p) {
			AD_POS pos = AD_POS.LEFT_TOP;
			switch (p) {
			case 1:
				pos = LEFT_TOP;
				break;
			case 2:
				pos = MIDDLE_TOP;
				break;
			case 3:
				pos = RIGHT_TOP;
				break;
			case 4:
				pos = LEFT_MIDDLE;
				break;
			case 5:
				pos = MIDDLE_MIDDLE;
				break;
			case 6:
				pos = RIGHT_MIDDLE;
				break;
			case 7:
				pos = LEFT_BOTTOM;
				break;
			case 8:
				pos = MIDDLE_BOTTOM;
				break;
			case 9:
				pos = RIGHT_BOTTOM;
				break;
			case 100:
				pos = GAME_START;
				break;
			case 101:
				pos = GAME_PAUSE;
				break;
			case 102:
				pos = GAME_PASSLEVEL;
				break;
			case 103:
				pos = GAME_CUSTOM;
				break;
			case 104:
				pos = GAME_EXIT;
				break;
			default:
				pos = LEFT_TOP;
				break;
			}
			return pos;
		}
		public int getPos() {
			return pos;
		}
		/**
		 * The returned text matches the constant name for every code the constructor receives.
		 */
		public String toString() {
			String p = "LEFT_TOP";
			switch (pos) {
			case 1:
				p = "LEFT_TOP";
				break;
			case 2:
				p = "MIDDLE_TOP";
				break;
			case 3:
				p = "RIGHT_TOP";
				break;
			case 4:
				p = "LEFT_MIDDLE";
				break;
			case 5:
				p = "MIDDLE_MIDDLE";
				break;
			case 6:
				p = "RIGHT_MIDDLE";
				break;
			case 7:
				p = "LEFT_BOTTOM";
				break;
			case 8:
				p = "MIDDLE_BOTTOM";
				break;
			case 9:
				p = "RIGHT_BOTTOM";
				break;
			case 100:
				p = "GAME_START";
				break;
			case 101:
				p = "GAME_PAUSE";
				break;
			case 102:
				p = "GAME_PASSLEVEL";
				break;
			case 103:
				p = "GAME_CUSTOM";
				break;
			case 104:
				p = "GAME_EXIT";
				break;
			default:
				p = "LEFT_TOP";
				break;
			}
			return p;
		}
	}
	/**
	 * Codes 0 to 13 match declaration order, so each code equals the constant's ordinal().
	 */
	public enum INTERSTITIAL_MODE {
		DISABLE(0),
		RANDOM(1),
		MY(2),
		ADMOB(3),
		CHARTBOOST(4),
		WEBVIEW(5),
		MYAD_FULL(6),
		MESSAGEBOX(7),
		HL_FRONT(8),
		SOLO_AD(9),
		ADCOLONY_VIDEO(10),
		CHARTBOOST_VIDEO(11),
		ADMOB_RECT(12),
		FACEBOOK(13);

		private int type;
		INTERSTITIAL_MODE(int i) {
			type = i;
		}
		/**
		 * Unknown codes, such as 14 or -1, yield RANDOM rather than DISABLE. An out-of-range value
		 * therefore never switches interstitials off.
		 */
		public static INTERSTITIAL_MODE valueOf(int modeNum) {
			INTERSTITIAL_MODE mode = RANDOM;
			switch (modeNum) {
			case 0:
				mode = DISABLE;
				break;
			case 1:
				mode = RANDOM;
				break;
			case 2:
				mode = MY;
				break;
			case 3:
				mode = ADMOB;
				break;
			case 4:
				mode = CHARTBOOST;
				break;
			case 5:
				mode = WEBVIEW;
				break;
			case 6:
				mode = MYAD_FULL;
				break;
			case 7:
				mode = MESSAGEBOX;
				break;
			case 8:
				mode = HL_FRONT;
				break;
			case 9:
				mode = SOLO_AD;
				break;
			case 10:
				mode = ADCOLONY_VIDEO;
				break;
			case 11:
				mode = CHARTBOOST_VIDEO;
				break;
			case 12:
				mode = ADMOB_RECT;
				break;
			case 13:
				mode = FACEBOOK;
				break;
			default:
				mode = RANDOM;
				break;
			}
			return mode;
		}
		public int getMode() {
			return type;
		}
		/**
		 * The local variable shadows the field, so the switch reads this.type explicitly.
		 */
		public String toString() {
			String type = "RANDOM";
			switch (this.type) {
			case 0:
				type = "DISABLE";
				break;
			case 1:
				type = "RANDOM";
				break;
			case 2:
				type = "MY";
				break;
			case 3:
				type = "ADMOB";
				break;
			case 4:
				type = "CHARTBOOST";
				break;
			case 5:
				type = "WEBVIEW";
				break;
			case 6:
				type = "MYAD_FULL";
				break;
			case 7:
				type = "MESSAGEBOX";
				break;
			case 8:
				type = "HL_FRONT";
				break;
			case 9:
				type = "SOLO_AD";
				break;
			case 10:
				type = "ADCOLONY_VIDEO";
				break;
			case 11:
				type = "CHARTBOOST_VIDEO";
				break;
			case 12:
				type = "ADMOB_RECT";
				break;
			case 13:
				type = "FACEBOOK";
				break;
			default:
				type = "RANDOM";
				break;
			}
			return type;
		}
	};
	/**
	 * AUTO has code 0 and is both the first constant and the fallback.
	 */
	public enum BANNER_SIZE {
		AUTO(0),
		BANNER(1),
		FULL_BANNER(2),
		LARGE_BANNER(3),
		LEADERBOARD(4),
		MEDIUM_RECTANGLE(5),
		SMART_BANNER(6),
		WIDE_SKYSCRAPER(7);

		private int size;
		BANNER_SIZE(int i) {
			size = i;
		}
		/**
		 * Any code outside 0 to 7 returns AUTO. For example, 8 gives the same size as 0.
		 */
		public static BANNER_SIZE valueOf(int sizeIdx) {
			BANNER_SIZE size = AUTO;
			switch (sizeIdx) {
			case 0:
				size = AUTO;
				break;
			case 1:
				size = BANNER;
				break;
			case 2:
				size = FULL_BANNER;
				break;
			case 3:
				size = LARGE_BANNER;
				break;
			case 4:
				size = LEADERBOARD;
				break;
			case 5:
				size = MEDIUM_RECTANGLE;
				break;
			case 6:
				size = SMART_BANNER;
				break;
			case 7:
				size = WIDE_SKYSCRAPER;
				break;
			default:
				size = AUTO;
				break;
			}
			return size;
		}
		public int getSize() {
			return size;
		}
		/**
		 * The local String shadows the int field, so the switch uses this.size.
		 */
		public String toString() {
			String size = "AUTO";
			switch (this.size) {
			case 0:
				size = "AUTO";
				break;
			case 1:
				size = "BANNER";
				break;
			case 2:
				size = "FULL_BANNER";
				break;
			case 3:
				size = "LARGE_BANNER";
				break;
			case 4:
				size = "LEADERBOARD";
				break;
			case 5:
				size = "MEDIUM_RECTANGLE";
				break;
			case 6:
				size = "SMART_BANNER";
				break;
			case 7:
				size = "WIDE_SKYSCRAPER";
				break;
			default:
				size = "AUTO";
				break;
			}
			return size;
		}
	}

	/**
	 * The pos argument chooses where or when the ad appears. This overload also passes an
	 * IAdListener, which the two-argument form does not take.
	 */
	public void showAd(AD_MODE ad, AD_POS pos, IAdListener ctrl);
	public void showAd(AD_MODE ad, AD_POS pos);
	/**
	 * Takes only the mode, so hiding does not depend on the position used to show the ad.
	 */
	public void hideAd(AD_MODE ad);
}
