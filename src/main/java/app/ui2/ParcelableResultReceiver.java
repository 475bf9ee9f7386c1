/*
 * Carries a result receiver across a Parcel as a binder. Reading resolves the binder to a local
 * IResultReceiver in the same process, or wraps it in a proxy otherwise. Writing creates a
 * CancelDialogListener for this object when none is set, so a binder is written on every call.
 */
package app.ui2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.media.b_2;

public class ParcelableResultReceiver implements Parcelable {
    /**
     * Type code 9 makes b_2 build this class and its arrays.
     */
    public static final Parcelable.Creator<ParcelableResultReceiver> CREATOR = new b_2(9);

    public IResultReceiver receiver;

    public ParcelableResultReceiver(Parcel parcel) {
        IBinder sBinder = parcel.readStrongBinder();
        // A null binder leaves receiver null until writeToParcel fills it in.
        if (sBinder == null) {
            this.receiver = null;
        } else {
            IInterface iInterface = sBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iInterface == null || !(iInterface instanceof IResultReceiver)) {
                // Proxy
                ResultReceiverProxy proxy = new ResultReceiverProxy();
                proxy.binder = sBinder;
                this.receiver = proxy;
            } else {
                this.receiver = (IResultReceiver) iInterface;
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The lock stops two concurrent writes from each creating a listener.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new CancelDialogListener(this);
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    /**
     * Empty by default; subclasses can override it.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

}
