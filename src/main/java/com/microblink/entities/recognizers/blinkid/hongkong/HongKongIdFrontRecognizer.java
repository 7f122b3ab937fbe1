/*
 * Wraps a native recognizer for the front of a Hong Kong ID in a Java object that holds only a
 * long handle, and forwards each operation to a static native method that takes that handle. A
 * recognizer comes from the no-argument constructor, from copy, or from a Parcel through CREATOR.
 * Each of these paths gets a fresh handle and pairs it with a nested Result built from the native
 * result context. The nested Result keeps its own handle and returns the full document image, or
 * null when native code reports none. Loading the class loads the native library before any of
 * these calls can run.
 */
package com.microblink.entities.recognizers.blinkid.hongkong;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;
import app.recognizer.callback.extension.ExtensionFactors;
import sdk.core.loader.NativeLibraryLoader;

/**
 * Class for managing the scanning of Hong Kong ID front side.
 */
public final class HongKongIdFrontRecognizer extends Recognizer<HongKongIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

	static {
		// Runs at class initialisation, so the native library is loaded before CREATOR, a
		// constructor or any static native method of this class is first used.
		NativeLibraryLoader.ensureLoaded();
	}

	public static final Parcelable.Creator<HongKongIdFrontRecognizer> CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			// A fresh native recognizer is constructed first and the parcel's contents are then
			// restored onto it; the byte argument only selects the three-argument constructor.
			return new HongKongIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
		}

		@Override
		public final Object[] newArray(int size) {
			return new HongKongIdFrontRecognizer[size];
		}
	};

	/**
	 * Create new <code>HongKongIdFrontRecognizer</code>.
	 */
	public HongKongIdFrontRecognizer() {
		// Allocates a new native recognizer and hands its handle to the handle constructor, which
		// builds the matching Result.
		this(nativeConstruct());
	}

	/**
	 * Deserialize a serialized entity.
	 */
	@Override
	public final void deserialize(byte[] data) {
		nativeDeserialize(nativeHandle, data);
	}

	/**
	 * Serialize a entity.
	 */
	@Override
	public final byte[] serialize() {
		return nativeSerialize(nativeHandle);
	}

	public HongKongIdFrontRecognizer(long nativeHandle) {
		// The Result is built around the result context obtained from this same handle, and both
		// are passed to the superclass constructor.
		super(nativeHandle, new HongKongIdFrontRecognizer.Result(nativeGetNativeResultContext(nativeHandle)));
	}

	/**
	 * Sets the factors by which the returned full document image is extended.
	 */
	@Override
	public final void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors) {
		// The factors reach native code as the float array from toArray; a null argument fails
		// here with a NullPointerException before any native call.
		fullDocumentImageExtensionFactorsNativeSet(nativeHandle, extensionFactors.toArray());
	}

	/**
	 * Clone a entity.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Delegates to copy, so a clone gets its own native handle rather than sharing this one,
		// and this method never actually throws CloneNotSupportedException.
		return this.copy();
	}

	public HongKongIdFrontRecognizer(Parcel parcel, long nativeHandle, byte overloadMarker) {
		// Pairs the handle and Result the same way as the handle constructor, and also passes the
		// parcel to the superclass constructor.
		super(nativeHandle, new HongKongIdFrontRecognizer.Result(nativeGetNativeResultContext(nativeHandle)), parcel);
	}

	/**
	 * Copy a entity.
	 */
	@Override
	public final HongKongIdFrontRecognizer copy() {
		// nativeCopy returns a separate handle, so later settings applied to the copy go to a
		// different native object than this one.
		long newNativeContext = nativeCopy(nativeHandle);
		return new HongKongIdFrontRecognizer(newNativeContext);
	}

	/**
	 * Sets whether the full document image should be returned.
	 */
	@Override
	public final void setReturnFullDocumentImage(boolean returnImage) {
		returnFullDocumentImageNativeSet(nativeHandle, returnImage);
	}

	/**
	 * Native disposer.
	 */
	@Override
	public final void destruct(long nativeHandle) {
		nativeDestruct(nativeHandle);
	}

	/**
	 * Re-constitutes a single recognizer result using another recognizer result for the same Recognizer subclass.
	 */
	@Override
	public final void consumeResult(Entity other) {
		// Passing this recognizer itself does nothing; a null argument fails the instanceof check
		// below and is rejected with IllegalArgumentException.
		if (this != other) {
			if (!(other instanceof HongKongIdFrontRecognizer)) {
				throw new IllegalArgumentException("Parameter type has to be HongKongIdFrontRecognizer");
			} else {
				// Hands native code the other recognizer's result handle, not its recognizer
				// handle.
				nativeConsumeResult(nativeHandle, other.result.nativeHandle);
			}
		}
	}

	public static native void detectGlareNativeSet(long nativeHandle, boolean enabled);

	public static native void fullDocumentImageDpiNativeSet(long nativeHandle, int dpi);

	public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeHandle, float[] factors);

	public static native void returnFullDocumentImageNativeSet(long nativeHandle, boolean returnImage);

	public static native long nativeConstruct();

	public static native long nativeCopy(long nativeHandle);

	public static native void nativeConsumeResult(long nativeHandle, long otherResultHandle);

	public static native void nativeDestruct(long nativeHandle);

	public static native void nativeDeserialize(long nativeHandle, byte[] data);

	public static native byte[] nativeSerialize(long nativeHandle);

	/**
	 * Result of HongKongIdFrontRecognizer.
	 */
	public static final class Result extends Recognizer.Result implements FullDocumentImageResult {
		public static final Parcelable.Creator<HongKongIdFrontRecognizer.Result> CREATOR = new Parcelable.Creator() {
			@Override
			public final Object createFromParcel(Parcel parcel) {
				// The native result is constructed before readFromParcel runs, so the parcel data
				// is read into an object that already has a handle.
				Entity.Result result = new HongKongIdFrontRecognizer.Result(HongKongIdFrontRecognizer.Result.nativeConstruct());
				result.readFromParcel(parcel);
				return result;
			}

			@Override
			public final Object[] newArray(int size) {
				return new HongKongIdFrontRecognizer.Result[size];
			}
		};

		public Result(long nativeHandle) {
			super(nativeHandle);
		}

		@Override
		public final String toString() {
			// Returns a fixed label that does not depend on what was scanned.
			return "Hong Kong Id Front Recognizer";
		}

		/**
		 * Returns the full document image, or null if none was produced.
		 */
		@Override
		public final Image getFullDocumentImage() {
			long nativeImage = fullDocumentImageNativeGet(nativeHandle);
			// A zero handle from native code means no image and gives null; otherwise the image is
			// built from that handle, with this Result passed along.
			return nativeImage != 0L ? ImageBuilder.buildImageFromNativeContext(nativeImage, true, this) : null;
		}

		/**
		 * Clone a result.
		 */
		@Override
		public final Recognizer.Result clone() {
			// Inside Result, nativeCopy resolves to Result's own static native, not the outer
			// recognizer's, so this copies the result handle into an independent Result.
			long newNativeContext = nativeCopy(nativeHandle);
			return new HongKongIdFrontRecognizer.Result(newNativeContext);
		}

		/**
		 * Native disposer.
		 */
		@Override
		public final void destruct(long nativeHandle) {
			// Also resolves to Result.nativeDestruct, so it releases the result handle passed in
			// rather than a recognizer handle.
			nativeDestruct(nativeHandle);
		}

		/**
		 * Deserialize a serialized result.
		 */
		@Override
		public final void deserialize(byte[] data) {
			nativeDeserialize(nativeHandle, data);
		}

		/**
		 * Serialize a result.
		 */
		@Override
		public final byte[] serialize() {
			return nativeSerialize(nativeHandle);
		}

		public static native DateResult dateOfBirthNativeGet(long nativeHandle);

		public static native DateResult dateOfIssueNativeGet(long nativeHandle);

		public static native String sexNativeGet(long nativeHandle);

		public static native String documentNumberNativeGet(long nativeHandle);

		public static native String fullNameNativeGet(long nativeHandle);

		public static native String commercialCodeNativeGet(long nativeHandle);

		public static native long fullDocumentImageNativeGet(long nativeHandle);

		public static native void nativeDestruct(long nativeHandle);

		public static native void nativeDeserialize(long nativeHandle, byte[] data);

		public static native byte[] nativeSerialize(long nativeHandle);

		public static native long nativeCopy(long nativeHandle);

		public static native long nativeConstruct();
	}
}
