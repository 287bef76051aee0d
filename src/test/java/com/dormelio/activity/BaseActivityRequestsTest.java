/*
 * Checks sendRequest and sendSMSRequest on a screen, using AddAlarmActivity: values and errors
 * from RxJava 1 observables reach an HttpCallback on the main thread, and a request still open is
 * dropped when the screen is destroyed. Delivery may pass through other threads, so the test polls
 * with short real sleeps and main-looper idles until answers arrive.
 */
package com.dormelio.activity;

import android.os.Looper;

import com.dormelio.http.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

import static com.dormelio.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityRequestsTest {

    @Test
    public void screenRequestsDeliverOnTheMainThreadUntilTheScreenIsDestroyed() throws Exception {
        ActivityController<AddAlarmActivity> screen = Robolectric.buildActivity(AddAlarmActivity.class).setup();
        Answers answers = new Answers();
        screen.get().sendRequest(Observable.just("weather"), answers);
        // The error goes to onFailure, which records its message, so "offline" lands in the list.
        screen.get().sendRequest(Observable.<String>error(new IOException("offline")), answers);
        screen.get().sendSMSRequest(Observable.just("token"), answers);
        PublishSubject<String> pending = PublishSubject.create();
        // A subject that never emits stands for a request still in flight when the screen goes
        // away.
        screen.get().sendRequest(pending, answers);
        // Up to 500 rounds of a 10 ms sleep and a 10 ms idle, about 5 s of real time, until three
        // answers are in and the open request has subscribed.
        for (int i = 0; i < 500 && (answers.got.size() < 3 || !pending.hasObservers()); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(3, answers.got.size());
        assertTrue(answers.got.contains("weather"));
        assertTrue(answers.got.contains("token"));
        assertTrue(answers.got.contains("offline"));
        // No callback ran off the main looper.
        assertFalse(answers.offMain);

        screen.pause().stop().destroy();
        // Destroying the screen removes the subscription to the open request.
        assertFalse(pending.hasObservers());
        // A value sent after destroy must reach no callback; the sleep and idle give any stray
        // delivery time to show.
        pending.onNext("late");
        Thread.sleep(50);
        idle(50);
        assertEquals(3, answers.got.size());
    }

    /** Values and error messages in the order they came; notes any that came off the main thread. */
    public static class Answers implements ApiManager.HttpCallback<String> {
        public final List<String> got = new ArrayList<>();
        public boolean offMain;

        @Override
        public void onSuccess(String result) {
            // |= keeps offMain true once any callback has run off the main thread.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            got.add(result);
        }

        @Override
        public void onFailure(Throwable error) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            got.add(error.getMessage());
        }
    }
}
