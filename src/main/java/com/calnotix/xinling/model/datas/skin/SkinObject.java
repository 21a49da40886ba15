/*
 * Pairs a skin type with an opaque ARGB base colour derived from it. Setting the type recomputes
 * the colour, and setBaseColor can then override it until the next type change. The nested enum
 * maps each type to a stored integer and back.
 */
package com.calnotix.xinling.model.datas.skin;

import android.graphics.Color;

public class SkinObject {

	private int baseColor;
	private SkinType skinType;

	public SkinObject() {
		setSkinType(SkinType.SkinType_Red);
	}

	public SkinType getSkinType() {
		return skinType;
	}

	/**
	 * The colour follows the type; for example, SkinType_Blue gives argb(255, 0, 162, 235). None,
	 * null and any unlisted type fall to the last else and get Red's colour.
	 */
	public void setSkinType(SkinType skinType) {

		this.skinType = skinType;

		if (this.skinType == SkinType.SkinType_Red) {
			setBaseColor(Color.argb(0xff, 255, 62, 149));
		} else {
			if (this.skinType == SkinType.SkinType_Green) {
				setBaseColor(Color.argb(0xff, 18, 165, 85));
			} else {
				if (this.skinType == SkinType.SkinType_Purple) {
					setBaseColor(Color.argb(0xff, 145, 40, 212));
				} else {
					if (this.skinType == SkinType.SkinType_Blue) {
						setBaseColor(Color.argb(0xff, 0, 162, 235));
					} else {
						if (this.skinType == SkinType.SkinType_LightGreen) {
							setBaseColor(Color.argb(0xff, 55, 235, 213));
						} else {
							setBaseColor(Color.argb(0xff, 255, 62, 149));
						}
					}
				}
			}
		}

	}

	public int getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(int baseColor) {
		this.baseColor = baseColor;
	}

	public enum SkinType {
		SkinType_None(0), SkinType_Red(1), SkinType_Green(2), SkinType_Purple(3), SkinType_Blue(4), SkinType_LightGreen(
				5);

		private int value = 0;

		private SkinType(int value) {
			this.value = value;
		}

		/**
		 * Reverse of value(): 3 returns SkinType_Purple, while 0 or any number outside 1 to 5
		 * leaves the SkinType_None default.
		 */
		public static SkinType valueOf(int value) {
			SkinType lineType = SkinType_None;
			switch (value) {
			case 1:
				lineType = SkinType_Red;
				break;
			case 2:
				lineType = SkinType_Green;
				break;
			case 3:
				lineType = SkinType_Purple;
				break;
			case 4:
				lineType = SkinType_Blue;
				break;
			case 5:
				lineType = SkinType_LightGreen;
				break;
			}
			return lineType;
		}

		public int value() {
			return this.value;
		}
	}
}
