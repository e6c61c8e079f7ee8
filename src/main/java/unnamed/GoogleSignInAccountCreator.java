/*
 * Rebuilds a GoogleSignInAccount from a parcel in the SafeParcel layout. The object header gives
 * the end position; each field then starts with an int header whose low 16 bits are its id, and
 * the matching SafeParcelReader call consumes the value. Fields absent from the parcel keep the
 * defaults set here, null or zero, and are passed to the constructor as such.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position just past this object's data; the loop
        // stops there.
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String id = null;
        String tokenId = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        long expirationTime = 0L;
        String idToken = null;
        ArrayList scopes = null;
        String obfuscatedIdentifier = null;
        String additionalIdentifier = null;

        while (parcel.dataPosition() < objectEnd) {
            int header = parcel.readInt();
            // The full header still goes to each reader so it can find the field's size; an id of
            // 8, for example, stores a long into expirationTime.
            switch (0xffff & header) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    tokenId = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    expirationTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    additionalIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by size rather than failing, so a parcel carrying
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Checks that reading stopped exactly at objectEnd before the account is built.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new GoogleSignInAccount(versionCode, id, tokenId, email, displayName, photoUrl, serverAuthCode,
                expirationTime, idToken, scopes, obfuscatedIdentifier, additionalIdentifier);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as GoogleSignInAccount so arrays from this creator hold that type.
        return new GoogleSignInAccount[size];
    }
}
