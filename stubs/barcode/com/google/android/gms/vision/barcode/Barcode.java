// Stand-in for Google mobile-vision's Barcode (play-services-vision is not in the build): the
// result the barcode-scanner stand-in hands back, carrying the code the user typed.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    protected Barcode(Parcel in) {
        rawValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
