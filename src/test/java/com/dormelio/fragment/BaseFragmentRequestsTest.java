/*
 * Checks that sendRequest on a page pushed onto MainActivity delivers values and errors to its
 * callback on the main thread. Once the page is popped, it must drop the subscription. Answers
 * records what arrived in got, and its offMain flag tracks the threads.
 */
package com.dormelio.fragment;

import com.dormelio.activity.MainActivity;
import com.dormelio.activity.BaseActivityRequestsTest.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import rx.Observable;
import rx.subjects.PublishSubject;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentRequestsTest {

    @Test
    public void pageRequestsDeliverOnTheMainThreadUntilThePageIsDestroyed() throws Exception {
        MainActivity main = startMain();
        ThirdPartyFragment page = ThirdPartyFragment.newInstance();
        main.pushFragment(top(main), page);
        idle(100);
        Answers answers = new Answers();
        page.sendRequest(Observable.just("weather"), answers);
        page.sendRequest(Observable.<String>error(new IOException("offline")), answers);
        PublishSubject<String> pending = PublishSubject.create();
        page.sendRequest(pending, answers);
        // Up to 500 rounds, each sleeping real time for the worker thread and idling the looper
        // for delivery, until both answers arrived and the pending subject is subscribed.
        for (int i = 0; i < 500 && (answers.got.size() < 2 || !pending.hasObservers()); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(answers.got.contains("weather"));
        assertTrue(answers.got.contains("offline"));
        assertFalse(answers.offMain);

        main.popFragment();
        idle(100);
        assertFalse(pending.hasObservers());
        // A value after the pop must not reach the callback, so the count stays at the two earlier
        // answers.
        pending.onNext("late");
        Thread.sleep(50);
        idle(50);
        assertEquals(2, answers.got.size());
    }
}
