/*
 * Each test drives one of the app's classes that work inside the analytics and sign-in libraries,
 * using stub versions of the library types or real Android objects from Robolectric. Results are
 * checked through return values, private fields read by reflection, or lines that ShadowLog
 * collects under the tag "GAv4", which the analytics stubs write to. Tests that post work to the
 * main thread idle its looper before asserting.
 */
package unnamed;

import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.zzg;
import com.google.android.gms.analytics.zzi;
import com.google.android.gms.analytics.zzk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own parts of the analytics and sign-in client libraries, each doing its own job.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void batcherStopsAtHitCountAndByteSizeAndDiscardsBadHits() {
        HitBatcher batcher = new HitBatcher(new HitFormatter());
        // HitConfig gives a limit of 20 hits, so the 20 adds succeed and the 21st is refused with
        // the count unchanged.
        for (int i = 0; i < HitConfig.maxHitsPerBatch(); i++) {
            assertTrue(batcher.addHit(hit("t", "e" + i)));
        }
        assertFalse(batcher.addHit(hit("t", "more")));
        assertEquals(HitConfig.maxHitsPerBatch(), batcher.getCount());
        assertTrue(new String(batcher.getPayload()).startsWith("t=e0\nt=e1\n"));

        int max = Settings.maxBatchBytes.get();
        batcher = new HitBatcher(new HitFormatter());
        // With max 8192, this hit is "a=" plus 4094 characters, 4096 bytes. The next hit adds a
        // separator byte: 4094 more characters give 4096+1, so 8193 in all, while 4093 give
        // exactly 8192.
        assertTrue(batcher.addHit(hit("a", repeat(max / 2 - 2))));
        // The separator before a hit counts: one byte too many, then exactly full.
        assertFalse(batcher.addHit(hit("b", repeat(max - max / 2 - 2))));
        assertTrue(batcher.addHit(hit("b", repeat(max - max / 2 - 3))));
        assertEquals(max, batcher.getPayload().length);
        assertEquals(2, batcher.getCount());

        batcher = new HitBatcher(new HitFormatter());
        // An empty value leaves formatHit nothing to write, and a value of maxHitLength characters
        // plus its key is too long; both adds return true yet leave the batch empty.
        assertTrue(batcher.addHit(hit("empty", "")));
        assertTrue(batcher.addHit(hit("long", repeat(HitConfig.maxHitLength()))));
        assertEquals(0, batcher.getCount());
        assertEquals(0, batcher.getPayload().length);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAv4");
        // Warnings start with the discarded hit's parameters, so only the ending is compared.
        assertTrue(logs.get(0).msg.endsWith("Error formatting hit"));
        assertTrue(logs.get(1).msg.endsWith("Hit size exceeds the maximum size limit"));
    }

    @Test
    public void measurementTaskCallsInItsFixedOrder() {
        List<String> calls = new ArrayList<String>();
        zzk dispatcher = new zzk() {
            @Override
            public void a(zzg hit) {
                calls.add("own");
            }
        };
        zzg hit = new zzg(dispatcher);
        for (String name : Arrays.asList("p1", "p2")) {
            // Each processor records its name and adds '?' if it got another hit or if something
            // was already logged under GAv4, which checks that the processors run before that log
            // line.
            zzk.a(dispatcher).add(seen -> calls.add(name + (seen == hit && ShadowLog.getLogsForTag("GAv4").isEmpty() ? "" : "?")));
        }
        new MeasurementTask(dispatcher, hit).run();
        // The dispatcher's own a(zzg) call comes first, then the processors in list order.
        assertEquals(Arrays.asList("own", "p1", "p2"), calls);
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());
    }

    @Test
    public void futureTaskReportsFailureToHandlerOrLog() throws Exception {
        List<Throwable> handled = new ArrayList<Throwable>();
        RuntimeException failure = new RuntimeException("job");
        Runnable job = () -> { throw failure; };
        // The handler given to zzk is the one the task reaches through the wrapper's dispatcher
        // field.
        TrackedFutureTask task = new TrackedFutureTask(new zzk.a(new zzk((t, e) -> handled.add(e))), job, null);
        task.run();
        assertEquals(Collections.singletonList(failure), handled);
        // The failure also stays in the future, so get() throws ExecutionException with it as the
        // cause.
        assertSame(failure, assertThrows(ExecutionException.class, task::get).getCause());

        // A dispatcher built without a handler leaves the failure to the log, in exactly this
        // format.
        new TrackedFutureTask(new zzk.a(new zzk()), job, null).run();
        assertEquals("MeasurementExecutor: job failed with " + failure, ShadowLog.getLogsForTag("GAv4").get(0).msg);
    }

    @Test
    public void signInAccountReadFromTaggedFields() {
        Parcel parcel = Parcel.obtain();
        List<Scope> scopes = Arrays.asList(new Scope("email"), new Scope("profile"));
        // SafeParcelWriter writes each field under its numbered tag inside a length header, so the
        // creator matches fields by tag, not by position.
        int header = beginObjectHeader(parcel);
        writeInt(parcel, 1, 3);
        writeString(parcel, 2, "id", false);
        writeString(parcel, 3, "tokenId", false);
        writeString(parcel, 4, "email", false);
        // Tag 40 is not one the account has and it sits out of order, so the creator must skip it
        // and still read tag 5 onwards.
        writeString(parcel, 40, "unknown field", false);
        writeString(parcel, 5, "displayName", false);
        writeParcelable(parcel, 6, Uri.parse("http://photo"), 0, false);
        writeString(parcel, 7, "serverAuthCode", false);
        writeLong(parcel, 8, 1234567890123L);
        writeString(parcel, 9, "idToken", false);
        writeTypedList(parcel, 10, scopes, false);
        writeString(parcel, 11, "obfuscatedIdentifier", false);
        writeString(parcel, 12, "additionalIdentifier", false);
        finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        GoogleSignInAccount account = (GoogleSignInAccount) new GoogleSignInAccountCreator().createFromParcel(parcel);
        assertEquals(3, (int) ReflectionHelpers.getField(account, "versionCode"));
        // Each string field holds its own name.
        for (String name : Arrays.asList("id", "tokenId", "email", "displayName", "serverAuthCode", "idToken",
                "obfuscatedIdentifier", "additionalIdentifier")) {
            assertEquals(name, ReflectionHelpers.getField(account, name));
        }
        assertEquals(Uri.parse("http://photo"), ReflectionHelpers.getField(account, "photoUrl"));
        assertEquals(1234567890123L, (long) ReflectionHelpers.getField(account, "expirationTime"));
        assertEquals(scopes, ReflectionHelpers.getField(account, "scopes"));
    }

    @Test
    public void signInCacheReturnsStoredDefaultAccount() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        GoogleSignInCache cache = GoogleSignInCache.getInstance(context);
        // Without a stored default id the cache gives null.
        assertNull(cache.getDefaultAccount());

        prefs.edit().putString("defaultGoogleSignInAccount", "42").commit();
        // An id whose account entry is missing also gives null.
        assertNull(cache.getDefaultAccount());
        prefs.edit().putString("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"a@b.c\"}").commit();
        assertEquals("a@b.c", ReflectionHelpers.getField(cache.getDefaultAccount(), "email"));

        // Text that is not JSON gives null rather than an exception.
        prefs.edit().putString("googleSignInAccount:42", "not json").commit();
        assertNull(cache.getDefaultAccount());
    }

    @Test
    public void comparatorOrdersByCanonicalClassName() {
        List<zzi> parts = Arrays.asList(new Bravo(), new Alpha.Zulu(), new Alpha());
        // Alpha comes before Alpha.Zulu because a name that is a prefix of another sorts first.
        Collections.sort(parts, new CanonicalClassComparator(null));
        // The enclosing class counts: "...Alpha.Zulu" comes before "...Bravo".
        assertEquals(Arrays.asList(Alpha.class, Alpha.Zulu.class, Bravo.class),
                Arrays.asList(parts.get(0).getClass(), parts.get(1).getClass(), parts.get(2).getClass()));
    }

    @Test
    public void campaignFinisherFinishesPendingBroadcast() {
        // A one-slot array lets the anonymous receiver hand out the PendingResult it gets from
        // goAsync().
        BroadcastReceiver.PendingResult[] result = new BroadcastReceiver.PendingResult[1];
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = goAsync();
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(receiver, new IntentFilter("com.android.vending.INSTALL_REFERRER"));
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // The broadcast is delivered on the main looper, so onReceive has run only after it idles.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBroadcastPendingResult pending = Shadow.extract(result[0]);
        assertFalse(pending.getFuture().isDone());

        new CampaignReceiverFinisher(receiver, result[0]).run();
        assertTrue(pending.getFuture().isDone());
        // A null pending result must be tolerated; the test passes as long as run() returns.
        new CampaignReceiverFinisher(receiver, null).run();
    }

    @Test
    public void signInDialogFragmentShowsDialogAndReportsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        // The fragment replaces this listener with its own, so reaching this one fails the test.
        dialog.setOnCancelListener(d -> fail("the dialog's own listener is replaced"));
        List<DialogInterface> cancelled = new ArrayList<DialogInterface>();
        SignInDialogFragment.newInstance(dialog, cancelled::add).show(activity.getFragmentManager(), "sign-in");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // The cancel notice is posted to the main looper, so it reaches the fragment's listener
        // only after idling.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(dialog), cancelled);
    }

    @Test
    public void lerpRoundsToNearest() {
        // The results fit a + (b - a) * t rounded to nearest: 2.5 becomes 3, 10 - 2.5 = 7.5
        // becomes 8, and t = 1.5 is not clamped, giving 15.
        assertEquals(3, Interpolators.lerp(0, 10, 0.25f));
        assertEquals(8, Interpolators.lerp(10, 0, 0.25f));
        assertEquals(15, Interpolators.lerp(0, 10, 1.5f));
    }

    private static Hit hit(String key, String value) {
        return new Hit(Collections.singletonMap(key, value));
    }

    private static String repeat(int length) {
        // A new char array is all '\0', so replacing that gives length copies of 'x'.
        return new String(new char[length]).replace('\0', 'x');
    }

    static class Alpha extends zzi {
        static class Zulu extends zzi {
        }
    }

    static class Bravo extends zzi {
    }
}
