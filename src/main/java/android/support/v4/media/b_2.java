/*
 * Rebuilds one of several media-session parcelables from a Parcel, chosen by the type code given
 * at construction, and builds typed arrays for the same code. Most cases hand the Parcel to a
 * constructor. Others read fields in a fixed order that has to match whatever wrote the Parcel.
 * The description case converts a framework MediaDescription and moves a media URI out of its
 * extras.
 */
package android.support.v4.media;

import app.state.ParcelableBundle;
import app.ui2.ParcelableResultReceiver;

import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

public final class b_2 implements Parcelable.Creator {
    /**
     * Shared by createFromParcel and newArray: 0 to 10 select the cases below and any other value
     * falls to ParcelImpl. ParcelableResultReceiver.CREATOR, for example, uses 9.
     */
    public final int a;

    public b_2(int type) {
        super();
        this.a = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.a) {
            case 0:
                return new MediaBrowserCompat$MediaItem(parcel);
            case 1:
                Object result = null;
                int sdk = Build.VERSION.SDK_INT;
                // The framework description is read first, and a null result makes this case
                // return null.
                final Object description = MediaDescription.CREATOR.createFromParcel(parcel);
                if (description != null) {
                    d_2 builder = new d_2();
                    MediaDescription cast = (MediaDescription) description;
                    builder.a = cast.getMediaId();
                    builder.b = cast.getTitle();
                    builder.c = cast.getSubtitle();
                    builder.d = cast.getDescription();
                    builder.e = cast.getIconBitmap();
                    builder.f = cast.getIconUri();
                    Bundle extras = cast.getExtras();
                    Uri mediaUri = null;
                    if (extras != null) {
                        Bundle bundle2 = extras;
                        // The class loader is set before getParcelable so the Uri stored in the
                        // extras can be unmarshalled.
                        bundle2.setClassLoader(c_2.class.getClassLoader());
                        mediaUri = (Uri) bundle2.getParcelable("android.support.v4.media.description.MEDIA_URI");
                    }
                    if (mediaUri != null) {
                        Bundle bundle3 = extras;
                        // Extras holding only the URI and the null-bundle flag (size 2) carried
                        // nothing else, so they become null. Otherwise both helper keys are
                        // removed and the remaining entries are kept.
                        if (bundle3.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundle3.size() == 2) {
                            extras = null;
                        } else {
                            bundle3.remove("android.support.v4.media.description.MEDIA_URI");
                            bundle3.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                        }
                    }
                    builder.g = extras;
                    if (mediaUri != null) {
                        builder.h = mediaUri;
                    } else if (sdk >= 23) {
                        builder.h = cast.getMediaUri();
                    }
                    MediaDescriptionCompat compat = new MediaDescriptionCompat(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h);
                    // Keeps the framework object on the compat instance in field i.
                    compat.i = description;
                    result = compat;
                }
                return result;
            case 2:
                MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat(parcel);
                return mediaMetadataCompat;
            case 3:
                // Reads an int and then a float, so the writer must use the same order.
                return new RatingCompat(parcel.readInt(), parcel.readFloat());
            case 4:
                MediaSessionCompat$QueueItem qu = new MediaSessionCompat$QueueItem(parcel);
                return qu;
            case 5:
                MediaSessionCompat$ResultReceiverWrapper receiver = new MediaSessionCompat$ResultReceiverWrapper();
                // A framework ResultReceiver is read with its own creator and stored in field a.
                receiver.a = ResultReceiver.CREATOR.createFromParcel(parcel);
                return receiver;
            case 6:
                // A null class loader makes readParcelable use the default loader.
                Parcelable parcelable = parcel.readParcelable(null);
                MediaSessionCompat$Token token = new MediaSessionCompat$Token(parcelable);
                return token;
            case 7:
                ParcelableVolumeInfo info = new ParcelableVolumeInfo();
                // Five ints are read into a, c, d, e and b in that order, which the writer must
                // match.
                info.a = parcel.readInt();
                info.c = parcel.readInt();
                info.d = parcel.readInt();
                info.e = parcel.readInt();
                info.b = parcel.readInt();
                return info;
            case 8:
                PlaybackStateCompat state = new PlaybackStateCompat(parcel);
                return state;
            case 9:
                ParcelableResultReceiver res = new ParcelableResultReceiver(parcel);
                return res;
            case 10:
                ParcelableBundle bundle5 = new ParcelableBundle(parcel);
                // After the constructor has read its part, one more int is read into value.
                bundle5.value = parcel.readInt();
                return bundle5;

            default:
                // Any unknown code, including negative ones, is treated as a ParcelImpl.
                ParcelImpl parcelImpl = new ParcelImpl(parcel);
                return parcelImpl;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Mirrors the createFromParcel mapping, so each array type matches the instances created
        // for the same code.
        switch (this.a) {
            case 0:
                return new MediaBrowserCompat$MediaItem[size];
            case 1:
                MediaDescriptionCompat[] compats = new MediaDescriptionCompat[size];
                return compats;
            case 2:
                MediaMetadataCompat[] metadataCompats = new MediaMetadataCompat[size];
                return metadataCompats;
            case 3:
                RatingCompat[] compats2 = new RatingCompat[size];
                return compats2;
            case 4:
                MediaSessionCompat$QueueItem[] queueItems = new MediaSessionCompat$QueueItem[size];
                return queueItems;
            case 5:
                MediaSessionCompat$ResultReceiverWrapper[] resultReceiverWrappers = new MediaSessionCompat$ResultReceiverWrapper[size];
                return resultReceiverWrappers;
            case 6:
                MediaSessionCompat$Token[] tokens = new MediaSessionCompat$Token[size];
                return tokens;
            case 7:
                ParcelableVolumeInfo[] infos = new ParcelableVolumeInfo[size];
                return infos;
            case 8:
                PlaybackStateCompat[] states = new PlaybackStateCompat[size];
                return states;
            case 9:
                ParcelableResultReceiver[] result = new ParcelableResultReceiver[size];
                return result;
            case 10:
                ParcelableBundle[] bundles = new ParcelableBundle[size];
                return bundles;

            default:
                ParcelImpl[] impls = new ParcelImpl[size];
                return impls;
        }
    }
}
