package com.qualevik.dmds.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain rectangle given by its left and top corner plus width and height, so right and bottom are
 * left + width and top + height.
 */
public class DMDSRect implements Parcelable {

	/**
	 * In x-axis left bound of the rectangle
	 */
	public float left = 0.0f;

	/**
	 * In y-axis top bound of the rectangle
	 */
	public float top = 0.0f;

	/**
	 * In x-axis width of the rectangle
	 */
	public float width = 0.0f;

	/**
	 * In y-axis height of the rectangle
	 */
	public float height = 0.0f;

	/**
	 * Reads the four floats in the same order writeToParcel writes them (left, top, width,
	 * height); changing one order without the other swaps the fields.
	 */
	public DMDSRect(final Parcel in) {
		this.left = in.readFloat();
		this.top = in.readFloat();
		this.width = in.readFloat();
		this.height = in.readFloat();
	}

	public DMDSRect(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public static final Creator<DMDSRect> CREATOR = new Creator<DMDSRect>() {
		@Override
		public DMDSRect createFromParcel(final Parcel in) {
			return new DMDSRect(in);
		}

		@Override
		public DMDSRect[] newArray(final int size) {
			return new DMDSRect[size];
		}
	};

	/**
	 * equals is overridden without hashCode, so equal rectangles may still hash differently in
	 * sets and maps.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact classes means a subclass instance is never equal to a DMDSRect.
		if (o == null || DMDSRect.class != o.getClass()) {
			return false;
		}

        DMDSRect rect = (DMDSRect) o;

		// Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==.
		if (Float.compare(rect.getLeft(), getLeft()) != 0) {
			return false;
		}
		if (Float.compare(rect.getTop(), getTop()) != 0) {
			return false;
		}
		if (Float.compare(rect.getWidth(),getWidth()) != 0) {
			return false;
		}
		return Float.compare(rect.getHeight(),getHeight()) == 0;
	}

	/**
	 * Returns the float value of the height of the rectangle
	 * @return float
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * Returns the float value of the left bound of the rectangle
	 * @return float
	 */
	public float getLeft() {
		return left;
	}

	/**
	 * Returns the float value of the top bound of the rectangle
	 * @return float
	 */
	public float getTop() {
		return top;
	}

	/**
	 * Returns the float value of the width of the rectangle
	 * @return float
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * method to set the height of the rectangle
	 *
	 * @param height height of the rectangle
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * method to set the left bound of the rectangle
	 *
	 * @param left left bound of the rectangle
	 */
	public void setLeft(float left) {
		this.left = left;
	}

	/**
	 * method to set the top bound of the rectangle
	 *
	 * @param top top bound of the rectangle
	 */
	public void setTop(float top) {
		this.top = top;
	}

	/**
	 * method to set the width of the rectangle
	 *
	 * @param width width of the rectangle
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public String toString() {
		return "DMDSRect{" +
			"left='" + getLeft() + '\'' +
			", top='" + getTop() + '\'' +
			", width='" + getWidth() + '\'' +
			", height='" + getHeight() + '\'' +
			'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(left);
		dest.writeFloat(top);
		dest.writeFloat(width);
		dest.writeFloat(height);
	}
}
